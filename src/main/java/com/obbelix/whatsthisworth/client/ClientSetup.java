/*
 * Registers the client screens for the mint and trade barrel menus and the trade barrel's block
 * entity renderer during client setup.
 */
package com.obbelix.whatsthisworth.client;

import com.obbelix.whatsthisworth.ModRegistry;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = "whatsthisworth", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientSetup {

    private ClientSetup() {
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // The registrations are queued with enqueueWork so they run on the main thread rather than
        // on the parallel mod-loading thread.
        event.enqueueWork(() -> {
            MenuScreens.m_96206_(ModRegistry.MINT_MENU.get(), MintScreen::new);
            MenuScreens.m_96206_(ModRegistry.TRADE_BARREL_MENU.get(), TradeBarrelScreen::new);
            BlockEntityRenderers.m_173590_(ModRegistry.TRADE_BARREL_BE.get(), TradeBarrelRenderer::new);
        });
    }
}
