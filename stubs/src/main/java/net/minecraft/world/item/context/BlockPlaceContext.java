// Stand-in for Minecraft's BlockPlaceContext: who places what where, and which way they look.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public class BlockPlaceContext {
    private final Player player;
    private final InteractionHand hand;
    private final ItemStack stack;
    private final BlockHitResult hit;
    private final BlockPos pos;

    public BlockPlaceContext(Player player, InteractionHand hand, ItemStack stack, BlockHitResult hit) {
        this.player = player;
        this.hand = hand;
        this.stack = stack;
        this.hit = hit;
        BlockPos clicked = hit.getBlockPos();
        // The clicked block is replaced when it can be (air, grass); otherwise the block goes against its face.
        this.pos = player.m_9236_().m_8055_(clicked).m_247087_() ? clicked : clicked.m_121945_(hit.getDirection());
    }

    /** getLevel */
    public Level m_43725_() { return player.m_9236_(); }
    /** getClickedPos: where the block goes. */
    public BlockPos m_8083_() { return pos; }
    /** getHorizontalDirection: the horizontal way the player faces. */
    public Direction m_8125_() { return Direction.fromYRot(player.getYRot()); }

    /** getNearestLookingDirection: up or down when the player looks steeply, else the facing. */
    public Direction m_7820_() {
        if (player.getXRot() < -45) return Direction.UP;
        if (player.getXRot() > 45) return Direction.DOWN;
        return m_8125_();
    }

    public Player getPlayer() { return player; }
    public InteractionHand getHand() { return hand; }
    public ItemStack getItemInHand() { return stack; }
}
