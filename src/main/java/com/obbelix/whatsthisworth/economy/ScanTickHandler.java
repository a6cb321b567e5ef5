package com.obbelix.whatsthisworth.economy;

import com.obbelix.whatsthisworth.config.WWConfig;
import com.obbelix.whatsthisworth.network.WWNetwork;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Runs the server-side scan on the configured cadence: lazily builds the
 * derived registries, then counts item circulation, updates player wealth and
 * broadcasts the values to clients.
 */
public final class ScanTickHandler {

    /** Game time of the last scan pass, to honor the configured interval. */
    private static long lastScanGameTime = 0L;

    @SubscribeEvent
    public static void onServerStarting(ServerStartingEvent event) {
        // A fresh server restarts the cadence clock and clears the derived
        // registries; they are rebuilt lazily on the first scan.
        lastScanGameTime = 0L;
        // All six registries hold static state and would otherwise carry data over from the
        // previous world.
        CompressionRegistry.reset();
        CraftDepthRegistry.reset();
        LootRarityRegistry.reset();
        MiningTierRegistry.reset();
        VeinSizeRegistry.reset();
        DimensionOriginRegistry.reset();
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase runs, so each tick is considered once.
        if (event.phase != TickEvent.Phase.END) return;
        // Only check whether a scan is due once per second (every 20 ticks).
        if (event.getServer().m_129921_() % 20 != 0) return;

        ServerLevel overworld = event.getServer().m_129783_();
        long now = overworld.m_46467_();
        // Example: 300 seconds gives 6000 ticks. A zero or negative setting clamps to 20 ticks,
        // which is one second.
        long intervalTicks = Math.max(20L, WWConfig.scanIntervalSeconds.get() * 20L);
        // With the clock at 0 after startup, the first scan is due as soon as world time reaches
        // the interval.
        if (now - lastScanGameTime < intervalTicks) return;

        forceScan(event.getServer());
    }

    /**
     * Runs a full scan pass immediately, bypassing the normal interval check
     * and resetting the cadence clock.
     */
    public static void forceScan(MinecraftServer server) {
        ServerLevel overworld = server.m_129783_();
        // The clock is set before scanning, so a pass that throws still waits a full interval
        // before the next try.
        lastScanGameTime = overworld.m_46467_();
        // Derived registries are built once per session, on the first scan.
        if (!CompressionRegistry.isScanned()) {
            CompressionRegistry.rescan(overworld);
        }
        if (!CraftDepthRegistry.isScanned()) {
            CraftDepthRegistry.rescan(overworld);
        }
        if (!LootRarityRegistry.isScanned()) {
            LootRarityRegistry.rescan(server);
        }
        if (!MiningTierRegistry.isScanned()) {
            MiningTierRegistry.rescan(server);
        }
        if (!VeinSizeRegistry.isScanned()) {
            VeinSizeRegistry.rescan(server);
        }
        if (!DimensionOriginRegistry.isScanned()) {
            DimensionOriginRegistry.rescan(server);
        }
        // Runs only after every derived registry exists. Circulation comes first, then wealth,
        // then the broadcast.
        CirculationScanner.runScan(server);
        WealthCalculator.runWealthUpdate(server);
        WWNetwork.broadcastValues(server);
    }

    private ScanTickHandler() {}
}
