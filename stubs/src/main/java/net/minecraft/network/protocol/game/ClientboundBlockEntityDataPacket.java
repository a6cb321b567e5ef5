// Stand-in for Minecraft's ClientboundBlockEntityDataPacket: a block entity's update tag for the client.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ClientboundBlockEntityDataPacket implements Packet<ClientGamePacketListener> {
    private final BlockPos pos;
    private final CompoundTag tag;

    private ClientboundBlockEntityDataPacket(BlockPos pos, CompoundTag tag) { this.pos = pos; this.tag = tag; }

    public ClientboundBlockEntityDataPacket(FriendlyByteBuf buf) { this(buf.m_130135_(), buf.readNbt()); }

    /** create: carries the block entity's update tag (getUpdateTag). */
    public static ClientboundBlockEntityDataPacket m_195640_(BlockEntity be) {
        return new ClientboundBlockEntityDataPacket(be.m_58899_(), be.m_5995_());
    }

    /**
     * Only the position and tag are written; the game's packet also sends the block entity type
     * between them.
     */
    @Override public void write(FriendlyByteBuf buf) { buf.m_130064_(pos); buf.writeNbt(tag); }

    public BlockPos getPos() { return pos; }
    public CompoundTag getTag() { return tag; }
}
