package com.obbelix.whatsthisworth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.util.Arrays;
import java.util.List;

import com.obbelix.whatsthisworth.client.MintOptionsScreen;
import com.obbelix.whatsthisworth.client.MintScreen;
import com.obbelix.whatsthisworth.currency.CurrencyDesign;
import com.obbelix.whatsthisworth.currency.CurrencyDesignsData;
import com.obbelix.whatsthisworth.menu.MintMenu;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 11 and 12: a player designs a coin, mints it and redeems it through the mint's screens. */
class MintTest extends StandInTest {
    static final BlockPos MINT = new BlockPos(2, 64, 2);
    // The 640x360 window centres the mint screen (256x256) and the options panel (300x280).
    static final int ML = 192, MT = 52, OL = 170, OT = 40;

    @BeforeEach
    void freshEditor() {
        MintOptionsScreen.resetEditor();
    }

    /** The player, facing north, places the mint from an empty hotbar slot and right-clicks it. */
    MintScreen placeAndOpen(ServerPlayer player) {
        player.setRot(180, 0);
        player.m_150109_().selected = 8;
        place(player, "whatsthisworth:mint", MINT);
        use(player, MINT);
        return assertInstanceOf(MintScreen.class, mc.screen);
    }

    static void press(String label) {
        Screen screen = Minecraft.m_91087_().screen;
        for (AbstractWidget w : screen.children()) {
            if (w.getMessage().getString().equals(label)) {
                screen.m_6375_(w.getX() + 1, w.getY() + 1, 0);
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    static void click(double x, double y) { Minecraft.m_91087_().screen.m_6375_(x, y, 0); }

    /** Options screen: clicks the hotbar slot's cell in the inventory grid, adding it to the basket. */
    static void addToBasket(int hotbar) { click(OL + 21 + hotbar * 18, OT + 194 + 3 * 18 + 9); }

    /** Mint screen: shift-clicks a menu slot. */
    void shiftClick(int x, int y) {
        Screen.shiftDown = true;
        click(ML + x + 8, MT + y + 8);
        Screen.shiftDown = false;
        tick(1);
    }

    ItemStack clientSlot(int index) { return mc.f_91074_.containerMenu.f_38839_.get(index).m_7993_(); }

    /** Designs "Dev Dollar" (red top-left stroke on the default coin) backed by iron, gold and cobblestone. */
    void designDollar() {
        press("Options");
        assertInstanceOf(MintOptionsScreen.class, mc.screen);
        click(OL + 12 + 6 * 16 + 4, OT + 146 + 4); // palette colour 6
        click(OL + 12 + 4, OT + 12 + 4);
        mc.screen.m_7979_(OL + 12 + 3 * 8 + 4, OT + 12 + 4, 0, 24, 0);
        click(OL + 180, OT + 20);
        for (int i = 0; i < 4; i++) mc.screen.m_7933_(259, 0, 0);
        "Dev Dollar".chars().forEach(c -> mc.screen.charTyped((char) c, 0));
        addToBasket(0);
        addToBasket(1);
        addToBasket(3);
        press("Save design");
    }

    @Test
    void aCoinIsDesignedMintedAndRedeemedThroughTheScreens() {
        console("ww admin mintduration 20");
        MintScreen screen = placeAndOpen(op);
        designDollar();
        assertEquals(screen, mc.screen);
        CurrencyDesign design = CurrencyDesignsData.get(server.m_129783_()).get(op.m_20148_());
        assertEquals("Dev Dollar", design.name);
        assertEquals(List.of("minecraft:iron_ingot", "minecraft:gold_ingot", "minecraft:cobblestone"), design.basket);
        assertEquals(6, design.pixels[0]);
        assertEquals(6, design.pixels[3]);

        shiftClick(16, 234); // iron, gold and cobblestone from the hotbar into the inputs
        shiftClick(16 + 18, 234);
        shiftClick(16 + 3 * 18, 234);
        press("Mint");
        tick(10);
        assertEquals(10, ((MintMenu) screen.getMenu()).progress());
        tick(30);
        assertEquals(2, clientSlot(3).m_41613_());
        assertEquals(30, clientSlot(0).m_41613_());

        shiftClick(106, 84); // the coins to the inventory, then into the redeem slot
        shiftClick(16 + 8 * 18, 234);
        assertEquals(2, clientSlot(4).m_41613_());
        press("Redeem");
        tick(20);
        assertEquals(1, clientSlot(4).m_41613_());
        assertEquals(List.of(item("minecraft:iron_ingot"), item("minecraft:gold_ingot"), item("minecraft:cobblestone")),
                List.of(clientSlot(5).m_41720_(), clientSlot(6).m_41720_(), clientSlot(7).m_41720_()));

        GuiGraphics g = mc.renderFrame(ML + 16 + 4, MT + 136 + 4);
        assertEquals(List.of("Dev Dollar", "Minted by Dev",
                "Materials: minecraft:iron_ingot, minecraft:gold_ingot, minecraft:cobblestone"), g.tooltip);
        ResourceLocation tex = new ResourceLocation("whatsthisworth",
                "coin_dyn/" + Integer.toUnsignedString(Arrays.hashCode(design.pixels), 16));
        DynamicTexture texture = assertInstanceOf(DynamicTexture.class, mc.m_91097_().getTexture(tex));
        assertEquals(0xFF0000FF, texture.getPixels().getPixelRGBA(0, 0));
    }
}
