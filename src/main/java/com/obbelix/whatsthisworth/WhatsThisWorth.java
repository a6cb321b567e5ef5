/*
 * Mod entry point that Forge constructs once while loading the mod. It attaches the deferred
 * registers and a common-setup listener to the mod bus, registers the server config spec, and
 * subscribes seven handler classes to the game event bus. Network registration waits until common
 * setup.
 */
package com.obbelix.whatsthisworth;

import com.obbelix.whatsthisworth.command.WWCommand;
import com.obbelix.whatsthisworth.compat.RecruitsClaimCompat;
import com.obbelix.whatsthisworth.config.WWConfig;
import com.obbelix.whatsthisworth.economy.ChestOwnerAttachHandler;
import com.obbelix.whatsthisworth.economy.ChestOwnershipHandler;
import com.obbelix.whatsthisworth.economy.ContainerLedgerHandler;
import com.obbelix.whatsthisworth.economy.LoadedChunkTracker;
import com.obbelix.whatsthisworth.economy.ScanTickHandler;
import com.obbelix.whatsthisworth.network.WWNetwork;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod("whatsthisworth")
public class WhatsThisWorth {

    public WhatsThisWorth() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        ModRegistry.register(modEventBus);

        modEventBus.addListener(this::commonSetup);

        // Server-side config.
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, WWConfig.SPEC);

        // Passing Class objects subscribes only their static @SubscribeEvent methods, and no
        // handler instances are created.
        MinecraftForge.EVENT_BUS.register(LoadedChunkTracker.class);
        MinecraftForge.EVENT_BUS.register(ChestOwnerAttachHandler.class);
        MinecraftForge.EVENT_BUS.register(ChestOwnershipHandler.class);
        MinecraftForge.EVENT_BUS.register(ContainerLedgerHandler.class);
        MinecraftForge.EVENT_BUS.register(ScanTickHandler.class);
        MinecraftForge.EVENT_BUS.register(WWCommand.class);
        MinecraftForge.EVENT_BUS.register(RecruitsClaimCompat.class);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // Common setup handlers may run in parallel with other mods, so enqueueWork defers channel
        // registration to the main thread, where it runs serially.
        event.enqueueWork(WWNetwork::register);
    }
}
