/*
 * Stores an optional owner UUID for a container and turns it to and from NBT under the "Owner"
 * key. Impl is the simple field-backed form that the capability provider creates.
 */
package com.obbelix.whatsthisworth.economy;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.capabilities.AutoRegisterCapability;

@AutoRegisterCapability
public interface ChestOwnerData {
    UUID getOwner();
    void setOwner(UUID owner);

    default CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        // A null owner writes an empty tag, and deserializeNBT reads a missing key back as null,
        // so an unowned container stays unowned across a save and load.
        if (getOwner() != null) tag.m_128362_("Owner", getOwner());
        return tag;
    }

    default void deserializeNBT(CompoundTag tag) {
        setOwner(tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null);
    }

    class Impl implements ChestOwnerData {
        private UUID owner;

        @Override
        public UUID getOwner() {
            return owner;
        }

        @Override
        public void setOwner(UUID owner) {
            this.owner = owner;
        }
    }
}
