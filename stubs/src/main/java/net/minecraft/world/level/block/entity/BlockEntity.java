// Stand-in for Minecraft's BlockEntity (with Forge's capabilities): data kept at a block position,
// saved as NBT, with an update tag for the client.
package net.minecraft.world.level.block.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class BlockEntity implements ICapabilityProvider {
    private final BlockEntityType<?> type;
    /** level */
    @Nullable protected Level f_58857_;
    /** worldPosition */
    protected final BlockPos f_58858_;
    private BlockState blockState;
    private final Map<ResourceLocation, ICapabilityProvider> capabilities = new LinkedHashMap<>();

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        // Keeps the position object as given, where Minecraft stores pos.immutable(), so a mutable
        // position changed after construction moves this block entity too.
        this.f_58858_ = pos;
        this.blockState = state;
        // Forge gathers capabilities as the block entity is made.
        AttachCapabilitiesEvent<BlockEntity> event = new AttachCapabilitiesEvent<>(BlockEntity.class, this);
        MinecraftForge.EVENT_BUS.post(event);
        capabilities.putAll(event.getCapabilities());
    }

    public BlockEntityType<?> getType() { return type; }

    /** getBlockPos */
    public BlockPos m_58899_() { return f_58858_; }
    /** getBlockState */
    public BlockState m_58900_() { return blockState; }
    public void setBlockState(BlockState state) { this.blockState = state; }
    /** getLevel */
    @Nullable public Level m_58904_() { return f_58857_; }
    public void setLevel(Level level) { this.f_58857_ = level; }

    /** setChanged */
    public void m_6596_() {
    }

    /** saveAdditional; Forge keeps the capabilities under ForgeCaps. */
    protected void m_183515_(CompoundTag tag) {
        CompoundTag caps = new CompoundTag();
        capabilities.forEach((id, provider) -> {
            if (provider instanceof ICapabilitySerializable<?> s) caps.m_128365_(id.toString(), s.serializeNBT());
        });
        if (!caps.isEmpty()) tag.m_128365_("ForgeCaps", caps);
    }

    /** load */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void m_142466_(CompoundTag tag) {
        CompoundTag caps = tag.m_128469_("ForgeCaps");
        capabilities.forEach((id, provider) -> {
            if (provider instanceof ICapabilitySerializable s && caps.m_128441_(id.toString())) s.deserializeNBT(caps.get(id.toString()));
        });
    }

    /** saveWithoutMetadata */
    public CompoundTag m_187482_() {
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        return tag;
    }

    /** The world-save form: the data plus id and position. */
    public CompoundTag saveWithFullMetadata() {
        CompoundTag tag = m_187482_();
        // An unregistered type is written as the id "null" here, where Minecraft throws a
        // RuntimeException instead of saving.
        tag.m_128359_("id", String.valueOf(ForgeRegistries.BLOCK_ENTITY_TYPES.getKey(type)));
        tag.m_128405_("x", f_58858_.m_123341_());
        tag.m_128405_("y", f_58858_.m_123342_());
        tag.m_128405_("z", f_58858_.m_123343_());
        return tag;
    }

    /** getUpdateTag: what the client gets with the chunk. */
    public CompoundTag m_5995_() { return new CompoundTag(); }

    /** getUpdatePacket: what the client gets on a block update, or null. */
    @Nullable public Packet<ClientGamePacketListener> m_58483_() { return null; }

    /** Forge: the client's handling of the update packet. */
    public void onDataPacket(ClientboundBlockEntityDataPacket packet) {
        CompoundTag tag = packet.getTag();
        if (tag != null) m_142466_(tag);
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        for (ICapabilityProvider provider : capabilities.values()) {
            LazyOptional<T> found = provider.getCapability(cap, side);
            if (found.isPresent()) return found;
        }
        return LazyOptional.empty();
    }
}
