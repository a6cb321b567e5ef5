/*
 * After the mod has loaded, checks that each piece it registers can be found through the lookup
 * the game uses: blocks, items, block entity and menu types, the server config, the network
 * channel with its message ids, the ww command, and the client screens and renderers. Screens are
 * built by creating each menu from a buffer that holds a BlockPos and passing it to MenuScreens.
 */
package com.obbelix.whatsthisworth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import com.obbelix.whatsthisworth.client.MintScreen;
import com.obbelix.whatsthisworth.client.MintedCoinBewlr;
import com.obbelix.whatsthisworth.client.TradeBarrelRenderer;
import com.obbelix.whatsthisworth.client.TradeBarrelScreen;
import com.obbelix.whatsthisworth.config.WWConfig;
import com.obbelix.whatsthisworth.network.MintActionPacket;
import com.obbelix.whatsthisworth.network.SyncItemValuesPacket;
import com.obbelix.whatsthisworth.network.TradeActionPacket;
import com.obbelix.whatsthisworth.network.WWNetwork;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

/** Job 1: what the constructor, the subscribers and the setup events join is there. */
class LoadModTest extends StandInTest {

    /**
     * Every id checked is in the whatsthisworth namespace.
     */
    private static ResourceLocation id(String path) { return new ResourceLocation("whatsthisworth", path); }

    @Test
    void loadingTheModRegistersItsContentSetupAndCommands() {
        // The two lists differ: mint_dummy is checked only as a block, and minted_coin only as an
        // item.
        for (String block : List.of("market_checker", "mint", "mint_dummy", "trade_barrel")) {
            assertTrue(ForgeRegistries.BLOCKS.containsKey(id(block)), block);
        }
        for (String item : List.of("market_checker", "mint", "trade_barrel", "minted_coin")) {
            assertTrue(ForgeRegistries.ITEMS.containsKey(id(item)), item);
        }
        assertTrue(ForgeRegistries.BLOCK_ENTITY_TYPES.containsKey(id("mint")));
        assertTrue(ForgeRegistries.BLOCK_ENTITY_TYPES.containsKey(id("trade_barrel")));
        assertTrue(ForgeRegistries.MENU_TYPES.containsKey(id("mint")));
        assertTrue(ForgeRegistries.MENU_TYPES.containsKey(id("trade_barrel")));

        // This passes only if a server-type config over WWConfig.SPEC is among the registered
        // configs, as judged by ModConfig's equality.
        assertTrue(ModLoadingContext.get().getConfigs().contains(new ModConfig(ModConfig.Type.SERVER, WWConfig.SPEC)));

        assertEquals(id("main"), WWNetwork.CHANNEL.getName());
        // The discriminators 0, 1 and 2 are fixed to these packet classes in this order.
        assertEquals(Map.of(0, SyncItemValuesPacket.class, 1, MintActionPacket.class, 2, TradeActionPacket.class),
                WWNetwork.CHANNEL.getMessageTypes());

        // Only the root ww node is looked for; the command tests cover its subcommands.
        assertNotNull(server.getCommands().getDispatcher().getRoot().getChildren().stream()
                .filter(n -> n.getName().equals("ww")).findFirst().orElse(null));

        Inventory inv = mc.f_91074_.m_150109_();
        // Each menu is created from its own posBuf, and the screen registered for its type must be
        // the mod's screen class.
        assertInstanceOf(MintScreen.class, screenFor(ModRegistry.MINT_MENU.get().create(1, inv, posBuf()), inv));
        assertInstanceOf(TradeBarrelScreen.class, screenFor(ModRegistry.TRADE_BARREL_MENU.get().create(2, inv, posBuf()), inv));
        assertInstanceOf(TradeBarrelRenderer.class, BlockEntityRenderers.create(ModRegistry.TRADE_BARREL_BE.get()));
        // The minted coin's custom renderer is taken from its client item extensions.
        assertInstanceOf(MintedCoinBewlr.class, IClientItemExtensions.of(ModRegistry.MINTED_COIN.get()).getCustomRenderer());
    }

    private static net.minecraft.network.FriendlyByteBuf posBuf() {
        // Returns a new buffer holding one BlockPos, the form in which the menus here are created.
        return new net.minecraft.network.FriendlyByteBuf().m_130064_(net.minecraft.core.BlockPos.f_121853_);
    }

    private static Object screenFor(AbstractContainerMenu menu, Inventory inv) {
        // MenuScreens.create builds the screen registered for the menu's type. The title text does
        // not matter to the check.
        return MenuScreens.create(menu.getType(), menu, inv, net.minecraft.network.chat.Component.m_237113_("t"));
    }
}
