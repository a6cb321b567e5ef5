/*
 * A container screen for the trade barrel that builds a price box, a quantity box and buttons
 * whose clicks send TradeActionPacket requests carrying the barrel position to the server.
 * Owner-only controls are added only when the menu reports ownership at setup. A payment meter
 * compares the client-side worth of accepted items in the payment slots against price times
 * quantity. The periodic update re-syncs the price box and filter label from the menu, while the
 * key and mouse overrides keep typing inside the text boxes and let the owner shift-click
 * inventory items into the filter.
 */
package com.obbelix.whatsthisworth.client;

import com.obbelix.whatsthisworth.block.TradeBarrelBlockEntity;
import com.obbelix.whatsthisworth.menu.TradeBarrelMenu;
import com.obbelix.whatsthisworth.network.TradeActionPacket;
import com.obbelix.whatsthisworth.network.WWNetwork;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class TradeBarrelScreen extends AbstractContainerScreen<TradeBarrelMenu> {
    private static final ResourceLocation TEX =
            new ResourceLocation("whatsthisworth", "textures/gui/trade_barrel.png");

    /**
     * Both boxes are created during widget setup, so the null checks in the update and key
     * handlers cover calls made before it runs.
     */
    private EditBox price, amount;
    /**
     * Stays null for non-owners because the toggle is only built inside the owner branch.
     */
    private Button filterBtn;

    public TradeBarrelScreen(TradeBarrelMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.f_97726_ = 280;
        this.f_97727_ = 292;
        this.f_97730_ = 16;
        // Label positions are relative to the panel origin, like the hard-coded labels drawn
        // later.
        this.f_97731_ = 198;     // keep "Inventory" above the player grid
        this.f_97728_ = 10;
        this.f_97729_ = 8;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        boolean owner = f_97732_.isOwner();
        price = new EditBox(f_96547_, f_97735_ + 54, f_97736_ + 36, 96, 16, Component.m_237113_("Price"));
        price.m_94199_(12);
        price.m_94144_(formatPrice(f_97732_.price()));
        // Non-owners see the price but cannot edit it.
        price.m_94186_(owner);
        amount = new EditBox(f_96547_, f_97735_ + 16, f_97736_ + 150, 28, 16, Component.m_237113_("Amt"));
        amount.m_94199_(4);
        amount.m_94144_("1");
        m_142416_(price);
        m_142416_(amount);

        if (owner) {
            m_142416_(Button.m_253074_(Component.m_237113_("Set"), b -> {
                // Unparsable text such as "abc" sends no packet at all instead of a zero price.
                try {
                    WWNetwork.CHANNEL.sendToServer(new TradeActionPacket(
                            f_97732_.getPos(), TradeActionPacket.Op.SET_PRICE,
                            Double.parseDouble(price.m_94155_()), 0));
                } catch (NumberFormatException ignored) {}
            }).m_252987_(f_97735_ + 156, f_97736_ + 35, 40, 18).m_253136_());
            filterBtn = Button.m_253074_(Component.m_237113_(modeLabel()), b ->
                    WWNetwork.CHANNEL.sendToServer(new TradeActionPacket(
                            f_97732_.getPos(), TradeActionPacket.Op.TOGGLE_FILTER, 0, 0)))
                    .m_252987_(f_97735_ + 186, f_97736_ + 150, 78, 18).m_253136_();
            m_142416_(filterBtn);
            m_142416_(Button.m_253074_(Component.m_237113_("Add held"), b ->
                    WWNetwork.CHANNEL.sendToServer(new TradeActionPacket(
                            f_97732_.getPos(), TradeActionPacket.Op.ADD_HELD_FILTER, 0, 0)))
                    .m_252987_(f_97735_ + 186, f_97736_ + 172, 56, 18).m_253136_());
            m_142416_(Button.m_253074_(Component.m_237113_("Clear"), b ->
                    WWNetwork.CHANNEL.sendToServer(new TradeActionPacket(
                            f_97732_.getPos(), TradeActionPacket.Op.CLEAR_FILTER, 0, 0)))
                    .m_252987_(f_97735_ + 246, f_97736_ + 172, 34, 18).m_253136_());
        }
        m_142416_(Button.m_253074_(Component.m_237113_("Buy"), b -> {
            // Any quantity that does not parse falls back to 1, and Math.max raises "0" or "-3" to
            // 1 as well, so a buy always asks for at least one.
            int n = 1;
            try { n = Integer.parseInt(amount.m_94155_()); } catch (NumberFormatException ignored) {}
            WWNetwork.CHANNEL.sendToServer(new TradeActionPacket(
                    f_97732_.getPos(), TradeActionPacket.Op.BUY, 0, Math.max(1, n)));
        }).m_252987_(f_97735_ + 50, f_97736_ + 149, 40, 18).m_253136_());
    }

    private String modeLabel() {
        TradeBarrelBlockEntity be = f_97732_.blockEntity();
        // Without a block entity the label defaults to "Whitelist".
        if (be == null) return "Whitelist";
        return be.isWhitelist() ? "Whitelist" : "Blacklist";
    }

    @Override
    protected void m_181908_() {
        // The box is skipped while focused so the synced value does not overwrite what the owner
        // is typing.
        if (price != null && !price.m_93696_()) price.m_94144_(formatPrice(f_97732_.price()));
        if (filterBtn != null) filterBtn.m_93666_(Component.m_237113_(modeLabel()));
    }

    /**
     * Whole values print without decimals and others with two, so 3.0 gives "3" and 2.5 gives
     * "2.50".
     */
    private static String formatPrice(double v) {
        return v == (long) v ? Long.toString((long) v) : String.format(Locale.US, "%.2f", v);
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partial, int mx, int my) {
        // Copies a panel-sized region from the top-left of a 512 by 512 texture sheet.
        g.m_280163_(TEX, f_97735_, f_97736_, 0, 0, f_97726_, f_97727_, 512, 512);
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mx, int my) {
        g.m_280614_(f_96547_, f_96539_, f_97728_, f_97729_, 0x3A2A10, false);
        g.m_280614_(f_96547_, f_169604_, f_97730_, f_97731_, 0x3A2A10, false);
        g.m_280056_(f_96547_, "Stock", 16, 22, 0x3A2A10, false);
        g.m_280056_(f_96547_, "Price", 54, 22, 0x3A2A10, false);
        g.m_280056_(f_96547_, "Pay here", 16, 62, 0x3A2A10, false);
        g.m_280056_(f_96547_, f_97732_.isOwner() ? "Vault" : "Vault (owner)", 186, 62, 0x3A2A10, false);
        g.m_280056_(f_96547_, "Qty", 16, 136, 0x3A2A10, false);
        TradeBarrelBlockEntity be = f_97732_.blockEntity();
        if (be != null && f_97732_.isOwner()) {
            // An empty filter reads "any item", and the text is trimmed to 90 pixels so it fits
            // the side column.
            String f = be.getFilter().isEmpty() ? "any item" : String.join(", ", be.getFilter());
            g.m_280056_(f_96547_, f_96547_.m_92834_("Filter: " + f, 90), 186, 136, 0x3A2A10, false);
        }

        // payment vs cost meter
        double have = paySum();
        // Uses the same parse and clamp as the Buy button, so the meter matches what a click would
        // request.
        int qty = 1;
        try { qty = Math.max(1, Integer.parseInt(amount.m_94155_())); } catch (NumberFormatException ignored) {}
        double need = f_97732_.price() * qty;
        // The 1e-6 tolerance absorbs floating-point rounding in the sum, and requiring need above
        // zero keeps a zero price from showing as paid. Example: price 2.5, quantity 4 and 7.5
        // paid gives need 10 and the text "Need 2.50 more".
        boolean enough = have + 1e-6 >= need && need > 0;
        String meter = enough
                ? "Paid enough (" + formatPrice(have) + ")"
                : "Need " + formatPrice(Math.max(0, need - have)) + " more";
        g.m_280056_(f_96547_, f_96547_.m_92834_(meter, 160), 16, 174,
                enough ? 0x1A7A1A : 0x8A2020, false);
    }

    /** Total value of the accepted items in the payment slots (slots 1 to 9). */
    private double paySum() {
        double sum = 0;
        // The loop also stops at the menu's slot count, so a shorter slot list cannot be indexed
        // past its end.
        for (int i = TradeBarrelBlockEntity.SLOT_PAY_START; i <= TradeBarrelBlockEntity.SLOT_PAY_END && i < f_97732_.f_38839_.size(); i++) {
            ItemStack s = f_97732_.f_38839_.get(i).m_7993_();
            if (s.m_41619_()) continue;
            TradeBarrelBlockEntity be = f_97732_.blockEntity();
            // With no block entity the allowedPay check is skipped and every non-empty stack
            // counts.
            if (be != null && !be.allowedPay(s)) continue;
            // Items without a cached worth add nothing to the sum.
            Double w = ClientItemValueCache.unitWorth(s);
            if (w != null) sum += w * s.m_41613_();
        }
        return sum;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float partial) {
        // Painting order matters: the call before super goes beneath the screen contents and the
        // call after goes on top of them.
        m_280273_(g);
        super.m_88315_(g, mx, my, partial);
        m_280072_(g, mx, my);
    }

    @Override
    public boolean m_6375_(double mx, double my, int btn) {
        // Owner shift-clicks a player-inventory stack to filter that item id.
        if (f_97732_.isOwner() && m_96638_()) {
            // Only occupied slots backed by the player's Inventory qualify, and the first such
            // slot under the cursor that has a registry id consumes the click. Otherwise the click
            // goes to normal handling.
            for (Slot slot : f_97732_.f_38839_) {
                if (m_6774_(slot.f_40220_, slot.f_40221_, 16, 16, mx, my)
                        && slot.f_40218_ instanceof Inventory && slot.m_6657_()) {
                    ResourceLocation id = ForgeRegistries.ITEMS
                            .getKey(slot.m_7993_().m_41720_());
                    if (id != null) {
                        WWNetwork.CHANNEL.sendToServer(new TradeActionPacket(
                                f_97732_.getPos(), TradeActionPacket.Op.ADD_FILTER_ID, 0, 0, id.toString()));
                        return true;
                    }
                }
            }
        }
        return super.m_6375_(mx, my, btn);
    }

    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        if ((price != null && price.m_93696_()) || (amount != null && amount.m_93696_())) {
            if (key == 256) { // escape drops the text-box focus first
                if (price != null) price.m_93692_(false);
                if (amount != null) amount.m_93692_(false);
                return true;
            }
            // The price box gets the key first, and the amount box sees it only if price did not
            // handle it.
            boolean handled = (price != null && price.m_7933_(key, scan, mods))
                    || (amount != null && amount.m_7933_(key, scan, mods));
            if (handled) return true;
            // Swallow the inventory key so typing doesn't close the screen.
            if (f_96541_.f_91066_.f_92092_.m_90832_(key, scan)) return true;
        }
        // Keys reach default handling only when neither text box is focused or a focused box did
        // not use them.
        return super.m_7933_(key, scan, mods);
    }

}
