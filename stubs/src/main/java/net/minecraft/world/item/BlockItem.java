// Stand-in for Minecraft's BlockItem: an item that places its block the way the game does for a player.
package net.minecraft.world.item;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
    }

    public Block getBlock() { return block; }

    @Override public String getDescriptionId() { return block.getDescriptionId(); }

    /** getBlockEntityData: the stack's BlockEntityTag, or null. */
    @Nullable
    public static CompoundTag m_186336_(ItemStack stack) { return stack.m_41737_("BlockEntityTag"); }

    /**
     * Places the block: placement state, setBlock, setPlacedBy, then Forge's EntityPlaceEvent (a cancelled
     * event undoes the placement); one item is used up.
     */
    public InteractionResult place(BlockPlaceContext ctx) {
        Level level = ctx.m_43725_();
        BlockPos pos = ctx.m_8083_();
        if (!level.m_8055_(pos).m_60629_(ctx)) return InteractionResult.FAIL;
        BlockState state = block.m_5573_(ctx);
        if (state == null) return InteractionResult.FAIL;
        BlockState replaced = level.m_8055_(pos);
        if (!level.m_7731_(pos, state, 11)) return InteractionResult.FAIL;
        Player player = ctx.getPlayer();
        ItemStack stack = ctx.getItemInHand();
        block.m_6402_(level, pos, state, player, stack);
        if (player != null) {
            BlockEvent.EntityPlaceEvent event = new BlockEvent.EntityPlaceEvent(level, pos, state, replaced, player);
            if (MinecraftForge.EVENT_BUS.post(event)) {
                level.m_7731_(pos, replaced, 3);
                return InteractionResult.FAIL;
            }
        }
        stack.m_41774_(1);
        return InteractionResult.SUCCESS;
    }
}
