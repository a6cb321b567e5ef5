/*
 * Attaches an owner record to each BaseContainerBlockEntity when Forge fires
 * AttachCapabilitiesEvent for block entities. Every attached Provider owns its own
 * ChestOwnerData.Impl. It returns that instance only for the CHEST_OWNER capability and passes NBT
 * save and load to it, so the owner is kept with the block entity's data. ChestOwnershipHandler
 * later writes the placing player into this record.
 */
package com.obbelix.whatsthisworth.economy;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class ChestOwnerAttachHandler {
    private static final ResourceLocation CAPABILITY_ID =
            new ResourceLocation("whatsthisworth", "chest_owner");

    public static final Capability<ChestOwnerData> CHEST_OWNER =
            CapabilityManager.get(new CapabilityToken<>() {});

    @SubscribeEvent
    public static void onAttach(AttachCapabilitiesEvent<BlockEntity> event) {
        // Block entities that are not BaseContainerBlockEntity get no provider, so asking them for
        // CHEST_OWNER yields an empty LazyOptional.
        if (!(event.getObject() instanceof BaseContainerBlockEntity)) return;
        event.addCapability(CAPABILITY_ID, new Provider());
    }

    private static class Provider implements ICapabilitySerializable<CompoundTag> {
        private final ChestOwnerData data = new ChestOwnerData.Impl();
        /**
         * Built once per provider, so every lookup shares the same data instance.
         */
        private final LazyOptional<ChestOwnerData> optional = LazyOptional.of(() -> data);

        @Override
        public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
            // The side argument is ignored, so all sides see the same owner, and the null side
            // does too.
            return cap == CHEST_OWNER ? optional.cast() : LazyOptional.empty();
        }

        @Override
        public CompoundTag serializeNBT() {
            return data.serializeNBT();
        }

        @Override
        public void deserializeNBT(CompoundTag tag) {
            data.deserializeNBT(tag);
        }
    }

    private ChestOwnerAttachHandler() {}
}
