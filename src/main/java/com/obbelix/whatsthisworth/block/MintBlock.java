package com.obbelix.whatsthisworth.block;

import com.obbelix.whatsthisworth.ModRegistry;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

/**
 * The <b>Mint</b>: two cells side by side.
 * <p>
 * This block holds the {@link MintBlockEntity}; the second cell is a {@link MintDummyBlock} placed next to it,
 * on the clockwise side if that is free and otherwise on the counter-clockwise side.
 * <ul>
 * <li>Player placement fails if neither side cell can be replaced.</li>
 * <li>Removing the mint also removes its dummy cells and drops the contents.</li>
 * </ul>
 */
public class MintBlock extends Block implements EntityBlock {

    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;

    public MintBlock(BlockBehaviour.Properties props) {
        super(props);
        // The default state faces north. m_5573_ replaces it with the placement facing.
        m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    /** Block properties shared by the mint and its dummy cell. */
    public static BlockBehaviour.Properties defaultProperties() {
        return BlockBehaviour.Properties.m_284310_().m_60913_(3.5F, 6.0F).m_60918_(SoundType.f_56749_).m_60999_()
                .m_60955_();
    }

    // --- State ---

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING);
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rot) {
        return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
    }

    // --- Placement ---

    /**
     * Player placement: the mint faces the player. Fails if neither side cell is free for the dummy.
     */
    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        // Clockwise and counter-clockwise are taken relative to this facing. m_6402_ and m_6810_
        // derive the dummy side from FACING the same way, because the chosen side is not stored
        // anywhere.
        Direction facing = ctx.m_8125_().m_122424_();
        // try the clockwise side first.
        BlockPos dummy = ctx.m_8083_().m_121945_(facing.m_122427_());
        // This only checks for room. The dummy is written later in m_6402_, which picks the side
        // again.
        if (!ctx.m_43725_().m_8055_(dummy).m_60629_(ctx)) {
            // otherwise the counter-clockwise side.
            dummy = ctx.m_8083_().m_121945_(facing.m_122428_());
            if (!ctx.m_43725_().m_8055_(dummy).m_60629_(ctx)) {
                return null; // no room -> placement fails
            }
        }
        return m_49966_().m_61124_(FACING, facing);
    }

    /**
     * Places the dummy cell beside the mint and records the placer as owner.
     */
    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        Direction facing = state.m_61143_(FACING);
        // clockwise side if replaceable, otherwise counter-clockwise side.
        BlockPos dummy = pos.m_121945_(facing.m_122427_());
        // If the clockwise cell is taken, the counter-clockwise side is used with no further
        // check. This relies on m_5573_ having refused placement when neither side was free.
        if (!level.m_8055_(dummy).m_247087_()) {
            dummy = pos.m_121945_(facing.m_122428_());
        }
        // Only the server writes the dummy and the owner. Clients receive the result from the
        // server.
        if (!level.f_46443_) { // place footprint
            level.m_7731_(dummy, ModRegistry.MINT_DUMMY.get().m_49966_().m_61124_(FACING, facing), 3);
            // record the placer as owner
            if (level.m_7702_(pos) instanceof MintBlockEntity mint && placer != null) {
                mint.setOwner(placer.m_20148_(), placer.m_7755_().getString());
            }
        }
    }

    // --- Removal ---

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // A change that keeps the mint block in place skips this branch, so its dummy and contents
        // survive it.
        if (!state.m_60713_(newState.m_60734_())) {
            // the mint itself is replaced: remove the dummy cells and drop the contents.
            Direction facing = state.m_61143_(FACING);
            // Both sides are checked because the dummy may sit on either one. Only this mint's own
            // dummy cell is removed; a neighbouring mint's dummy and other blocks are left alone.
            for (Direction side : new Direction[] { facing.m_122427_(), facing.m_122428_() }) {
                BlockPos dummy = pos.m_121945_(side);
                if (holds(level, dummy, ModRegistry.MINT_DUMMY.get(), facing) && isDummyCellOf(level, pos, facing, dummy)) {
                    level.m_46961_(dummy, false);
                    break;
                }
            }
            // Contents are dropped before super runs, while the block entity is still reachable at
            // pos.
            if (level.m_7702_(pos) instanceof MintBlockEntity mint) {
                mint.dropContents();
            }
        }
        super.m_6810_(state, level, pos, newState, isMoving);
    }

    /**
     * Whether the cell beside a mint at pos with this facing is its dummy's cell. Placement fills the
     * clockwise side first, so the counter-clockwise cell is the mint's only while its clockwise cell
     * holds no dummy of its facing and no mint of that facing beyond the cell has it on its own
     * clockwise side.
     */
    static boolean isDummyCellOf(Level level, BlockPos pos, Direction facing, BlockPos cell) {
        BlockPos clockwise = pos.m_121945_(facing.m_122427_());
        return cell.equals(clockwise) || !(holds(level, clockwise, ModRegistry.MINT_DUMMY.get(), facing)
                || holds(level, cell.m_121945_(facing.m_122428_()), ModRegistry.MINT.get(), facing));
    }

    static boolean holds(Level level, BlockPos pos, Block block, Direction facing) {
        BlockState state = level.m_8055_(pos);
        return state.m_60713_(block) && state.m_61143_(FACING) == facing;
    }

    // --- Interaction, rendering, entity ---

    /** Opens the mint screen unless the player is sneaking. */
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
            BlockHitResult hit) {
        if (player.m_6144_()) { // sneaking falls through to normal item use
            return InteractionResult.PASS;
        }
        // The client only reports success. The server opens the screen and answers CONSUME.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }
        if (player instanceof ServerPlayer serverPlayer && level.m_7702_(pos) instanceof MintBlockEntity mint) {
            NetworkHooks.openScreen(serverPlayer, mint, pos);
        }
        return InteractionResult.CONSUME;
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new MintBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state,
            BlockEntityType<T> type) {
        // The client gets no ticker, so serverTick only ever runs on the server. The instanceof
        // test skips entities of other types.
        return level.f_46443_ ? null
                : (lvl, p, s, be) -> {
                    if (be instanceof MintBlockEntity mint)
                        mint.serverTick();
                };
               
    }
}
