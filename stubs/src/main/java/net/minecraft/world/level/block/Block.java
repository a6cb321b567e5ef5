// Stand-in for Minecraft's Block: states, placement, drops and the game's hooks a block overrides.
package net.minecraft.world.level.block;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraftforge.registries.ForgeRegistries;

public class Block extends BlockBehaviour implements ItemLike {
    /** stateDefinition */
    protected final StateDefinition<Block, BlockState> f_49792_;
    private BlockState defaultState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        m_7926_(builder);
        this.f_49792_ = builder.create(BlockState::new);
        this.defaultState = f_49792_.m_61090_();
    }

    /** createBlockStateDefinition: where a block adds its properties. */
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
    }

    /** registerDefaultState */
    protected final void m_49959_(BlockState state) { this.defaultState = state; }

    /** defaultBlockState */
    public final BlockState m_49966_() { return defaultState; }

    public StateDefinition<Block, BlockState> getStateDefinition() { return f_49792_; }

    /** getStateForPlacement */
    @Nullable
    public BlockState m_5573_(BlockPlaceContext ctx) { return m_49966_(); }

    /** setPlacedBy */
    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
    }

    /** The block's loot table, blocks/<path> in its namespace. */
    @Override
    public List<ItemStack> m_49635_(BlockState state, LootParams.Builder builder) {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(this);
        if (id == null || properties.isAir()) return List.of();
        return builder.level().m_7654_().getLootData()
                .getDrops(new ResourceLocation(id.m_135827_(), "blocks/" + id.m_135815_()));
    }

    /** dropResources: spawns the block's drops as item entities at its centre. */
    public static void dropResources(BlockState state, Level level, BlockPos pos) {
        if (!(level instanceof ServerLevel serverLevel)) return;
        for (ItemStack drop : state.m_60734_().m_49635_(state, new LootParams.Builder(serverLevel))) {
            // Spawns each stack at the exact centre, even an empty one, and ignores the
            // doTileDrops game rule. Minecraft pops drops with a small random offset and skips
            // them when that rule is off.
            level.m_7967_(new ItemEntity(level, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, drop));
        }
    }

    @Override public Item m_5456_() {
        for (Item item : ForgeRegistries.ITEMS.getValues()) {
            if (item instanceof net.minecraft.world.item.BlockItem b && b.getBlock() == this) return item;
        }
        return net.minecraft.world.item.Items.AIR;
    }

    public String getDescriptionId() {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(this);
        // An unregistered block gives block.unregistered, and slashes in the path stay as they
        // are. Minecraft gives block.unregistered_sadface and turns slashes into dots.
        return id == null ? "block.unregistered" : "block." + id.m_135827_() + "." + id.m_135815_();
    }

    @Override public String toString() {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(this);
        return id == null ? super.toString() : id.toString();
    }
}
