/*
 * Drives the trade barrel through its server block entity, the client world's copy and its
 * container screen: the operator places and configures it, a second player logs in on the client
 * and buys through the screen, and further tests cover refused configuration, uncovered purchases,
 * full inventories, hopper faces, breaking and restart. The press and click helpers each run one
 * server tick afterwards so the server's reaction is in place before the next assertion. Stacks
 * are compared through String.valueOf, which prints the count and item path, such as "16 bread".
 */
package com.obbelix.whatsthisworth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.IntStream;

import com.obbelix.whatsthisworth.block.TradeBarrelBlock;
import com.obbelix.whatsthisworth.block.TradeBarrelBlockEntity;
import com.obbelix.whatsthisworth.client.TradeBarrelScreen;
import com.obbelix.whatsthisworth.network.TradeActionPacket;
import com.obbelix.whatsthisworth.network.TradeActionPacket.Op;
import com.obbelix.whatsthisworth.network.WWNetwork;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import standin.Launcher;

/** Job 13: an owner sells bread from a trade barrel, a second player buys it through the barrel's screen. */
class TradeBarrelTest extends StandInTest {
    private final BlockPos pos = new BlockPos(2, 64, 2);

    private TradeBarrelBlockEntity barrel() { return (TradeBarrelBlockEntity) server.m_129783_().m_7702_(pos); }

    /**
     * The client copy only matches the server after the barrel is synced, which is why tests tick
     * before comparing the two.
     */
    private TradeBarrelBlockEntity clientCopy() { return (TradeBarrelBlockEntity) mc.f_91073_.m_7702_(pos); }

    private AbstractContainerScreen<?> screen() { return (AbstractContainerScreen<?>) mc.screen; }

    /**
     * Labels come back in widget order; press() looks one up by index, so a missing label gives -1
     * and the get throws instead of clicking something else.
     */
    private List<String> labels() { return screen().children().stream().map(w -> w.getMessage().getString()).toList(); }

    private void press(String label) {
        AbstractWidget w = screen().children().get(labels().indexOf(label));
        screen().m_6375_(w.getX() + 1, w.getY() + 1, 0);
        tick(1);
    }

    /** Clicks the edit box ("Price" or "Amt"), clears it and types the text. */
    private void type(String box, String text) {
        press(box);
        // Twelve presses of this key empty the box of any text the tests put in before the new
        // text is typed.
        for (int i = 0; i < 12; i++) screen().m_7933_(259, 0, 0);
        for (char c : text.toCharArray()) screen().charTyped(c, 0);
    }

    /** Clicks a menu slot: 0 stock, 1-9 payment, 10-18 vault, 19-45 inventory rows, 46-54 hotbar. */
    private void click(int slot, boolean shift) {
        Slot s = screen().getMenu().f_38839_.get(slot);
        // The shift flag is set only around the one click and reset before the tick, so later
        // clicks stay plain.
        Screen.shiftDown = shift;
        // Slot coordinates are relative to the screen's left and top edge; the +1 puts the click
        // inside the slot.
        screen().m_6375_(screen().getGuiLeft() + s.f_40220_ + 1, screen().getGuiTop() + s.f_40221_ + 1, 0);
        Screen.shiftDown = false;
        tick(1);
    }

    private String meter() {
        List<String> texts = mc.renderFrame(0, 0).texts;
        // The payment meter is the last text drawn in the frame.
        return texts.get(texts.size() - 1);
    }

    /** The items and texts the block entity renderers draw in one frame (no screen open). */
    private String renderedInWorld() {
        // Both recorders are cleared first so the result holds only this frame; "[] []" then means
        // nothing was drawn.
        mc.m_91291_().getRendered().clear();
        mc.f_91062_.getDrawnInWorld().clear();
        mc.renderFrame(0, 0);
        return mc.m_91291_().getRendered() + " " + mc.f_91062_.getDrawnInWorld();
    }

    private List<String> contents(ServerPlayer buyer) {
        // Pairs barrel slot i with the buyer's inventory slot i for i 0 to 18, so comparing two
        // captures shows any stack that moved on either side.
        return IntStream.range(0, 19).mapToObj(i -> String.valueOf(barrel().m_8020_(i)) + buyer.m_150109_().f_35974_.get(i)).toList();
    }

    /** The operator's barrel selling 16 bread at 2; Bob joins, the scan runs and Bob opens the barrel. */
    private ServerPlayer bobAtStockedBarrel() {
        place(op, "whatsthisworth:trade_barrel", pos);
        // Stock and price are set straight on the block entity, skipping the owner's screen.
        barrel().m_6836_(0, stack("minecraft:bread", 16));
        barrel().setPrice(2);
        ServerPlayer bob = Launcher.join(server, "Bob", 0);
        mc.login(server, bob);
        console("ww admin scan");
        use(bob, pos);
        // The gold lands in the second player's inventory slot 0, which later tests split or copy
        // as payment.
        Launcher.give(bob, "minecraft:gold_ingot", 10);
        tick(1);
        return bob;
    }

    @Test
    void aSecondPlayerBuysWhatTheOwnerPricedThroughTheScreen() {
        place(op, "whatsthisworth:trade_barrel", pos);
        assertEquals(op.m_20148_(), barrel().getOwnerId());
        assertEquals(Direction.NORTH, barrel().m_58900_().m_61143_(TradeBarrelBlock.FACING));
        assertEquals("[] []", renderedInWorld());

        use(op, pos);
        assertInstanceOf(TradeBarrelScreen.class, mc.screen);
        // Slot 50 is hotbar slot 4: the first click picks up its stack, which turns out to be 16
        // bread once dropped into stock slot 0.
        click(50, false);
        click(0, false);
        type("Price", "2");
        press("Set");
        screen().m_7379_();
        assertEquals("16 bread", String.valueOf(barrel().stockPreview()));
        assertEquals(2.0, barrel().getPrice());
        assertEquals(2.0, clientCopy().getPrice());
        assertEquals(op.m_20148_(), clientCopy().getOwnerId());
        // The world renderer now draws the stock stack and two texts of "2" above the barrel.
        assertEquals("[16 bread] [2, 2]", renderedInWorld());

        ServerPlayer bob = Launcher.join(server, "Bob", 0);
        mc.login(server, bob);
        console("ww admin scan");
        use(bob, pos);
        // A player other than the owner gets only price, amount and buy widgets, none of the
        // filter buttons.
        assertEquals(List.of("Price", "Amt", "Buy"), labels());
        Launcher.give(bob, "minecraft:gold_ingot", 10);
        tick(1);
        // Shift-clicking hotbar slot 0 moves all 10 gold into payment slot 1.
        click(46, true);
        assertEquals("10 gold_ingot", String.valueOf(barrel().m_8020_(1)));
        type("Amt", "3");
        // The meter text is passed as the failure message so a failed check shows what it said.
        assertTrue(meter().startsWith("Paid enough ("), meter());
        press("Buy");

        assertEquals("3 bread", String.valueOf(bob.m_150109_().f_35974_.get(0)));
        assertEquals("13 bread", String.valueOf(barrel().stockPreview()));
        assertTrue(barrel().m_8020_(1).m_41619_());
        // The whole payment stack of 10 gold ends in vault slot 10, not just 3 × 2.
        assertEquals("10 gold_ingot", String.valueOf(barrel().m_8020_(10)));
    }

    @Test
    void theOwnersFilterButtonsDecideWhichPaymentCounts() {
        place(op, "whatsthisworth:trade_barrel", pos);
        use(op, pos);
        op.m_150109_().selected = 1;
        press("Add held");
        // For the owner, shift-clicking hotbar slot 2 adds its item to the filter without moving
        // the stack, as the 5 diamonds left there show.
        click(48, true);
        assertEquals(List.of("minecraft:gold_ingot", "minecraft:diamond"), barrel().getFilter());
        assertEquals("5 diamond", String.valueOf(op.m_150109_().f_35974_.get(2)));
        assertTrue(barrel().allowedPay(stack("minecraft:gold_ingot", 1)));
        assertFalse(barrel().allowedPay(stack("minecraft:iron_ingot", 1)));

        // Toggling flips the label and the mode: gold is now refused and iron allowed.
        press("Whitelist");
        assertTrue(labels().contains("Blacklist"));
        assertFalse(barrel().allowedPay(stack("minecraft:gold_ingot", 1)));
        assertTrue(barrel().allowedPay(stack("minecraft:iron_ingot", 1)));
        assertEquals(barrel().getFilter(), clientCopy().getFilter());

        press("Clear");
        // Clearing empties the filter and leaves whitelist mode, so any payment is allowed again.
        assertTrue(barrel().getFilter().isEmpty() && !barrel().isWhitelist());
        assertTrue(barrel().allowedPay(stack("minecraft:gold_ingot", 1)));
        assertTrue(clientCopy().getFilter().isEmpty());
    }

    @Test
    void othersCannotConfigureTheBarrelNorReachStockOrVault() {
        ServerPlayer bob = bobAtStockedBarrel();
        barrel().addFilter("minecraft:diamond");
        barrel().m_6836_(10, stack("minecraft:iron_ingot", 4));
        tick(1);
        bob.m_150109_().selected = 1;
        bob.m_150109_().f_35974_.set(1, stack("minecraft:cobblestone", 1));
        // Every owner-only operation is sent straight as a packet from the second player with
        // values that would change something; price, mode and filter must stay as they were.
        for (Op o : List.of(Op.SET_PRICE, Op.TOGGLE_FILTER, Op.ADD_HELD_FILTER, Op.ADD_FILTER_ID, Op.CLEAR_FILTER)) {
            WWNetwork.CHANNEL.sendToServer(new TradeActionPacket(pos, o, 0.5, 0, "minecraft:dirt"));
        }
        assertEquals(2.0, barrel().getPrice());
        assertTrue(barrel().isWhitelist());
        assertEquals(List.of("minecraft:diamond"), barrel().getFilter());

        List<String> before = contents(bob);
        // Plain and shift clicks on stock and vault by the non-owner leave every compared slot
        // unchanged.
        click(0, false);
        click(0, true);
        click(10, false);
        click(10, true);
        assertEquals(before, contents(bob));
        click(46, false);
        // Clicking stock while carrying gold neither takes bread nor drops the gold, while payment
        // slot 1 accepts it.
        click(0, false);
        assertEquals("10 gold_ingot", String.valueOf(bob.containerMenu.getCarried()));
        assertEquals("16 bread", String.valueOf(barrel().m_8020_(0)));
        click(1, false);
        assertEquals("10 gold_ingot", String.valueOf(barrel().m_8020_(1)));
    }

    @Test
    void aPurchaseThatIsNotCoveredChangesNothing() {
        ServerPlayer bob = bobAtStockedBarrel();
        // One gold of the buyer's ten becomes the payment.
        barrel().m_6836_(1, bob.m_150109_().f_35974_.get(0).split(1));
        type("Amt", "64");
        List<String> before = contents(bob);
        assertTrue(meter().startsWith("Need "), meter());
        press("Buy");
        assertEquals(before, contents(bob));

        type("Amt", "1");
        // With diamond as the only whitelisted payment the gold no longer counts, so the meter
        // asks for the full price of 2.
        barrel().addFilter("minecraft:diamond");
        tick(1);
        assertTrue(meter().startsWith("Need 2 more"), meter());
        press("Buy");
        barrel().clearFilter();
        // Three more refused purchases follow: filtered payment, a price of 0, and empty stock
        // after slot 0 is taken out.
        barrel().setPrice(0);
        press("Buy");
        barrel().setPrice(2);
        ItemStack stock = barrel().m_8016_(0);
        press("Buy");
        // Slot 0 is left out of the comparison because the test itself removed the stock.
        assertEquals(before.subList(1, 19), contents(bob).subList(1, 19));

        barrel().m_6836_(0, stock);
        // Out of reach, a packet naming the barrel buys nothing.
        bob.setPos(40.5, 64, 40.5); // out of reach, a packet naming the barrel buys nothing
        WWNetwork.CHANNEL.sendToServer(new TradeActionPacket(pos, 0, 1));
        assertEquals(before, contents(bob));
        bob.setPos(0.5, 64, 0.5);
        press("Buy");
        // The bread lands in slot 1 because slot 0 still holds the buyer's 9 remaining gold.
        assertEquals("1 bread", String.valueOf(bob.m_150109_().f_35974_.get(1)));
    }

    @Test
    void goodsFallAtAFullBuyersFeetAndAFullVaultLeavesThePayment() {
        ServerPlayer bob = bobAtStockedBarrel();
        barrel().m_6836_(1, bob.m_150109_().f_35974_.get(0).m_41777_());
        for (int i = 0; i < 36; i++) bob.m_150109_().f_35974_.set(i, stack("minecraft:cobblestone", 64));
        // All 36 inventory slots and all nine vault slots (10 to 18) are filled with cobblestone.
        for (int v = 10; v < 19; v++) barrel().m_6836_(v, stack("minecraft:cobblestone", 64));
        press("Buy");

        ItemEntity dropped = (ItemEntity) server.m_129783_().getEntities().get(0);
        assertEquals("1 bread", String.valueOf(dropped.getItem()));
        // The bread that had no room is dropped as an item entity at the buyer's exact position.
        assertEquals(List.of(bob.getX(), bob.getY(), bob.getZ()), List.of(dropped.getX(), dropped.getY(), dropped.getZ()));
        assertEquals("15 bread", String.valueOf(barrel().stockPreview()));
        // Stock went down by one while the payment stayed in slot 1, the vault having no room.
        assertEquals("10 gold_ingot", String.valueOf(barrel().m_8020_(1)));
    }

    @Test
    void breakingDropsAllAndHoppersSeeTheFacesTheConfigAllows() {
        place(op, "whatsthisworth:trade_barrel", pos);
        TradeBarrelBlockEntity barrel = barrel();
        ItemStack bread = stack("minecraft:bread", 1);
        // Below, the barrel exposes the vault slots 10 to 18; on a side it exposes only stock slot
        // 0.
        assertEquals(List.of(10, 11, 12, 13, 14, 15, 16, 17, 18), IntStream.of(barrel.m_7071_(Direction.DOWN)).boxed().toList());
        assertEquals(List.of(0), IntStream.of(barrel.m_7071_(Direction.NORTH)).boxed().toList());
        // The per-slot checks allow slot 0 from above but not from below, and slot 10 from below
        // but not slot 0.
        assertTrue(barrel.m_7155_(0, bread, Direction.UP) && !barrel.m_7155_(0, bread, Direction.DOWN));
        assertTrue(barrel.m_7157_(10, bread, Direction.DOWN) && !barrel.m_7157_(0, bread, Direction.DOWN));
        console("ww admin tradehoppers false");
        // Once the console turns trade hoppers off, neither face lists any slot and both checks
        // refuse.
        assertEquals(0, barrel.m_7071_(Direction.DOWN).length + barrel.m_7071_(Direction.UP).length);
        assertFalse(barrel.m_7155_(0, bread, Direction.UP) || barrel.m_7157_(10, bread, Direction.DOWN));

        barrel.m_6836_(0, stack("minecraft:bread", 16));
        barrel.m_6836_(5, stack("minecraft:gold_ingot", 2));
        barrel.m_6836_(18, stack("minecraft:diamond", 3));
        assertTrue(op.gameMode.destroyBlock(pos));
        // Breaking drops the stock, payment and vault contents and then the barrel itself, as the
        // world's only entities.
        assertEquals(List.of("16 bread", "2 gold_ingot", "3 diamond", "1 trade_barrel"), server.m_129783_().getEntities().stream()
                .map(e -> String.valueOf(((ItemEntity) e).getItem())).toList());
    }

    @Test
    void breakingTheBarrelClosesABuyersOpenMenu() {
        ServerPlayer bob = bobAtStockedBarrel();
        assertTrue(op.gameMode.destroyBlock(pos));
        tick(1);
        // One tick after the barrel is destroyed, the buyer's open menu has been closed.
        assertNull(bob.containerMenu);
    }

    @Test
    void contentsOwnerPriceAndFilterSurviveARestart() {
        place(op, "whatsthisworth:trade_barrel", pos);
        barrel().m_6836_(0, stack("minecraft:bread", 16));
        barrel().m_6836_(12, stack("minecraft:gold_ingot", 7));
        barrel().setPrice(2.5);
        barrel().setWhitelist(false);
        barrel().addFilter("minecraft:diamond");
        Launcher.stop(server);
        server = Launcher.startServer(world);
        // The operator rejoins and the client logs in again so both the server and client copies
        // can be checked on the new server.
        op = Launcher.joinOperator(server);
        mc.login(server, op);

        // Each saved field is checked on the reloaded server entity and on the client copy it
        // synced.
        for (TradeBarrelBlockEntity b : List.of(barrel(), clientCopy())) {
            assertEquals("16 bread", String.valueOf(b.m_8020_(0)));
            assertEquals("7 gold_ingot", String.valueOf(b.m_8020_(12)));
            assertEquals(op.m_20148_(), b.getOwnerId());
            assertEquals(2.5, b.getPrice());
            assertFalse(b.isWhitelist());
            assertEquals(List.of("minecraft:diamond"), b.getFilter());
        }
    }
}
