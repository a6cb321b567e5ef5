/*
 * Runs a player-owned shop block whose inventory is split into a stock slot, a nine-slot payment
 * grid and a nine-slot vault. A purchase in tryBuy prices the payment grid through the server's
 * circulation registries, removes the sold units from the stock slot and then the vault, gives
 * them to the buyer and sweeps the payment grid into the vault. The owner, the unit price and a
 * whitelist or blacklist of payment item ids are kept with the slots. All of this is saved and
 * loaded together, and every change is pushed to clients so the fixture can show the stock item.
 * Hopper access is off unless the config allows it: stock goes in from the sides and top, vault
 * contents come out from below.
 */
package com.obbelix.whatsthisworth.block;

import com.obbelix.whatsthisworth.ModRegistry;
import com.obbelix.whatsthisworth.config.WWConfig;
import com.obbelix.whatsthisworth.currency.CoinWorth;
import com.obbelix.whatsthisworth.economy.CompressionRegistry;
import com.obbelix.whatsthisworth.economy.ItemCirculationRegistry;
import com.obbelix.whatsthisworth.item.MintedCoinItem;
import com.obbelix.whatsthisworth.menu.TradeBarrelMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The Trade Barrel — an owned vending block. Slot 0 holds the stock, slots 1-9
 * take payment and slots 10-18 form the vault that collects the payments.
 * Buyers pay with allowed items whose worth covers price × quantity.
 * Hoppers may restock and drain the vault when allowed in config.
 */
public class TradeBarrelBlockEntity extends BaseContainerBlockEntity implements WorldlyContainer {

    /** Slot 0 = stock (what's sold). Slots 1-9 = payment grid. Slots 10-18 = vault. */
    public static final int SLOT_STOCK = 0;
    /**
     * The vault is every slot after SLOT_PAY_END up to SIZE - 1, so slots 10 to 18; the loops
     * below derive it from these constants.
     */
    public static final int SLOT_PAY_START = 1;
    public static final int SLOT_PAY_END = 9; // inclusive
    public static final int SIZE = 19;

    /**
     * Always holds SIZE entries; empty slots hold the empty stack, never null.
     */
    private NonNullList<ItemStack> items = NonNullList.m_122780_(SIZE, ItemStack.f_41583_);

    /**
     * Stays null until setOwner is called, and is only written to the saved data when set.
     */
    private UUID owner;
    private String ownerName = "";
    /**
     * Kept at zero or above by setPrice; zero or less means nothing can be bought, since tryBuy
     * refuses it.
     */
    private double price;       // worth per unit
    /**
     * Only takes effect when the filter is non-empty; allowedPay accepts anything when the filter
     * is empty.
     */
    private boolean whitelist = true; // true = payment ONLY items listed in the filter
    /**
     * addFilter keeps entries unique, but getFilter hands out this live list, and edits made
     * through it skip the change hook.
     */
    private final List<String> filter = new ArrayList<>(); // item registry ids

    public TradeBarrelBlockEntity(BlockPos pos, BlockState state) {
        super(ModRegistry.TRADE_BARREL_BE.get(), pos, state);
    }

    public void setOwner(UUID id, String name) {
        this.owner = id;
        this.ownerName = name;
        m_6596_();
    }

    public UUID getOwnerId() { return owner; }
    public double getPrice() { return price; }
    public void setPrice(double price) { this.price = Math.max(0, price); m_6596_(); }

    public boolean isWhitelist() { return whitelist; }
    public void setWhitelist(boolean whitelist) { this.whitelist = whitelist; m_6596_(); }
    public void addFilter(String id) { if (id != null && !filter.contains(id)) { filter.add(id); m_6596_(); } }
    public void clearFilter() { filter.clear(); m_6596_(); }
    public List<String> getFilter() { return filter; }

    /** The stock item (shown as a preview on the fixture). */
    public ItemStack stockPreview() { return items.get(SLOT_STOCK); }

    /** Attempt to sell `qty` to a player, paid from the payment slots. Returns true on success. */
    public boolean tryBuy(Player player, int qty) {
        // A missing level means the block entity is not placed in a world, so no sale can happen.
        if (f_58857_ == null || qty < 1) return false;
        ItemStack stock = items.get(SLOT_STOCK);
        // With no stock item set, the first vault stack is sold instead.
        if (stock.m_41619_()) stock = firstVaultListing();
        // Still empty means neither the stock slot nor the vault has anything to list.
        if (stock.m_41619_() || price <= 0) return false;
        // Units are counted across the stock slot and all vault slots, so a sale can span several
        // stacks.
        if (countMatching(stock) < qty) return false;
        // For example, a price of 2.5 and qty 4 need payment worth 10.0.
        double need = price * qty; // price is per unit
        double have = paymentWorth();
        // The small tolerance stops floating-point error from refusing an exact payment: 0.1 × 3
        // is 0.30000000000000004, and a payment worth 0.3 still passes.
        if (have + 1e-6 < need) return false;

        // The buyer's stack is copied before extraction shrinks the listing.
        ItemStack sold = stock.m_41777_();
        sold.m_41764_(qty);
        // Match against a copy: the listing stack itself may be emptied while extracting.
        extractMatching(stock.m_41777_(), qty);

        // Whatever the inventory cannot take is dropped at the player rather than lost.
        if (!player.m_150109_().m_36054_(sold) && !sold.m_41619_()) player.m_36176_(sold, false);

        // Only runs after a successful sale, so a refused purchase leaves the payment grid
        // untouched.
        sweepPaymentToVault();
        f_58857_.m_5594_(null, f_58858_, SoundEvents.f_12509_, SoundSource.BLOCKS, 0.8f, 1.0f);
        m_6596_();
        return true;
    }

    private ItemStack firstVaultListing() {
        for (int s = SLOT_PAY_END + 1; s < SIZE; s++) {
            if (!items.get(s).m_41619_()) return items.get(s);
        }
        return ItemStack.f_41583_;
    }

    private int countMatching(ItemStack listing) {
        int total = 0;
        // The stock slot is drained first, then the vault in order; the payment slots are left out
        // so a buyer's payment is never counted as stock.
        for (int s : new int[]{SLOT_STOCK, 10, 11, 12, 13, 14, 15, 16, 17, 18}) {
            if (s >= SIZE) continue;
            ItemStack in = items.get(s);
            if (!in.m_41619_() && ItemStack.m_150942_(in, listing)) total += in.m_41613_();
        }
        return total;
    }

    private void extractMatching(ItemStack listing, int qty) {
        int remaining = qty;
        for (int s : new int[]{SLOT_STOCK, 10, 11, 12, 13, 14, 15, 16, 17, 18}) {
            if (remaining <= 0 || s >= SIZE) break;
            ItemStack in = items.get(s);
            if (in.m_41619_() || !ItemStack.m_150942_(in, listing)) continue;
            int take = Math.min(remaining, in.m_41613_());
            in.m_41774_(take);
            remaining -= take;
        }
    }

    /** Total economic worth of the allowed items in the payment slots (counts weight the price). */
    private double paymentWorth() {
        // Worth comes from the server's circulation data, so on the client this is always 0 and
        // tryBuy cannot succeed there.
        if (f_58857_ == null || f_58857_.f_46443_) return 0;
        if (!(f_58857_ instanceof ServerLevel serverLevel)) return 0;
        ItemCirculationRegistry circ = ItemCirculationRegistry.get(serverLevel);
        // Coins and plain items are both priced against the same effective counts, the previous
        // counts and the typical count, so every stack in one sale is priced against the same
        // data.
        Map<String, Long> eff = CompressionRegistry.toEffectiveCounts(circ.snapshot());
        Map<String, Long> prevEff = circ.previousEffectiveCountsSnapshot();
        double typical = circ.getTypicalCount();
        double sum = 0;
        for (int s = SLOT_PAY_START; s <= SLOT_PAY_END; s++) {
            ItemStack pay = items.get(s);
            if (pay.m_41619_() || !allowedPay(pay)) continue;
            Double w;
            if (pay.m_41720_() instanceof MintedCoinItem) {
                w = CoinWorth.worthFromMaps(pay, eff, typical, prevEff);
            } else {
                ResourceLocation id = ForgeRegistries.ITEMS.getKey(pay.m_41720_());
                w = id == null ? null : CompressionRegistry.worthOf(id.toString(), eff, typical, prevEff);
            }
            // An item with no known worth adds nothing but stays in the grid, and it is still
            // swept into the vault on a sale.
            if (w != null) sum += w * pay.m_41613_();
        }
        return sum;
    }

    /** Slot-level payment filter: true = this stack is a valid payment here. */
    public boolean allowedPay(ItemStack stack) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (id == null) return false;
        String key = id.toString();
        // Example: in whitelist mode with the filter holding minecraft:gold_ingot, gold ingots
        // pass and iron ingots fail; blacklist mode reverses both.
        if (filter.isEmpty()) return true; // EMPTY filter = any item is accepted
        boolean listed = filter.contains(key);
        return whitelist == listed;
    }

    /** Move payment-slot contents into the vault (slots 10-18). */
    private void sweepPaymentToVault() {
        for (int s = SLOT_PAY_START; s <= SLOT_PAY_END; s++) {
            ItemStack pay = items.get(s);
            if (pay.m_41619_()) continue;
            // walk the vault in order: an empty slot takes the rest, a matching stack is topped up
            for (int v = SLOT_PAY_END + 1; v < SIZE && !pay.m_41619_(); v++) {
                ItemStack dst = items.get(v);
                // Example: 40 emeralds paid with 50 in slot 10 (max 64) move 14 there, then the
                // next empty vault slot takes the other 26; anything left when the vault is full
                // stays in the payment slot.
                if (dst.m_41619_()) { items.set(v, pay.m_41777_()); pay.m_41764_(0); }
                else if (ItemStack.m_150942_(dst, pay) && dst.m_41613_() < dst.m_41741_()) {
                    int mv = Math.min(pay.m_41613_(), dst.m_41741_() - dst.m_41613_());
                    dst.m_41769_(mv); pay.m_41774_(mv);
                }
            }
        }
    }

    /** Dump all contents into the world when broken. */
    public void dropContents() {
        // Each non-empty slot becomes an item entity at the block's centre, and the list is
        // cleared afterwards so the barrel holds nothing once its stacks are in the world.
        if (f_58857_ == null) return;
        for (ItemStack st : items) {
            if (!st.m_41619_())
                f_58857_.m_7967_(new ItemEntity(f_58857_, f_58858_.m_123341_() + 0.5,
                        f_58858_.m_123342_() + 0.5, f_58858_.m_123343_() + 0.5, st));
        }
        items.clear();
    }

    @Override
    protected Component m_6820_() { return Component.m_237113_("Trade Barrel"); }

    @Override
    protected AbstractContainerMenu m_6555_(int containerId, Inventory playerInv) {
        return new TradeBarrelMenu(containerId, playerInv, this, m_58899_());
    }

    @Override public int m_6643_() { return SIZE; }
    @Override public boolean m_7983_() { for (ItemStack s : items) if (!s.m_41619_()) return false; return true; }
    @Override public ItemStack m_8020_(int slot) { return items.get(slot); }
    @Override public ItemStack m_7407_(int slot, int amount) { return ContainerHelper.m_18969_(items, slot, amount); }
    @Override public ItemStack m_8016_(int slot) { return ContainerHelper.m_18966_(items, slot); }
    @Override public void m_6836_(int slot, ItemStack stack) { items.set(slot, stack); m_6596_(); }
    /**
     * Beyond the base change handling, a server-side change also sends a block update, so clients
     * get the new data through the sync tag and packet below.
     */
    @Override public void m_6596_() { super.m_6596_(); if (f_58857_ != null && !f_58857_.f_46443_) f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3); }
    /**
     * The client sync tag is the block entity's saved data, which gives client-side rendering the
     * stock item.
     */
    @Override public CompoundTag m_5995_() { return m_187482_(); }
    @Override public Packet<ClientGamePacketListener> m_58483_() { return ClientboundBlockEntityDataPacket.m_195640_(this); }
    @Override public boolean m_6542_(Player player) { return Container.m_272074_(this, player); }
    @Override public void m_6211_() { items.clear(); }

    // Hopper interaction only when explicitly allowed in config.
    @Override public int[] m_7071_(Direction side) {
        // With hoppers disabled in config, no slot is exposed on any side.
        if (!WWConfig.tradeAllowHoppers.get()) return new int[0];
        // The bottom exposes the vault for draining; every other side exposes only the stock slot
        // for restocking.
        if (side == Direction.DOWN) return new int[]{10, 11, 12, 13, 14, 15, 16, 17, 18};
        return new int[]{SLOT_STOCK};
    }
    @Override public boolean m_7155_(int slot, ItemStack stack, @Nullable Direction side) {
        // Insertion is only into the stock slot and never from below, so hoppers cannot put items
        // into the payment grid or the vault.
        return WWConfig.tradeAllowHoppers.get() && side != Direction.DOWN && slot == SLOT_STOCK && !stack.m_41619_();
    }
    @Override public boolean m_7157_(int slot, ItemStack stack, Direction side) {
        // Extraction is only from below and only from vault slots, so hoppers cannot pull stock or
        // payment.
        return WWConfig.tradeAllowHoppers.get() && side == Direction.DOWN && slot >= 10 && slot < SIZE;
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        ContainerHelper.m_18973_(tag, items);
        // The owner key is written only when set, and loading checks for it before reading.
        if (owner != null) tag.m_128362_("owner", owner);
        tag.m_128359_("ownerName", ownerName);
        tag.m_128347_("price", price);
        tag.m_128379_("whitelist", whitelist);
        ListTag fl = new ListTag();
        for (String s : filter) fl.add(StringTag.m_129297_(s));
        tag.m_128365_("filter", fl);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // A fresh list is built first so that slots missing from the tag come back empty instead
        // of keeping old stacks.
        items = NonNullList.m_122780_(SIZE, ItemStack.f_41583_);
        ContainerHelper.m_18980_(tag, items);
        if (tag.m_128403_("owner")) owner = tag.m_128342_("owner");
        ownerName = tag.m_128461_("ownerName");
        price = tag.m_128459_("price");
        whitelist = tag.m_128471_("whitelist");
        // Cleared before reading so that loading twice does not duplicate entries.
        filter.clear();
        ListTag fl = tag.m_128437_("filter", 8);
        for (int i = 0; i < fl.size(); i++) filter.add(fl.m_128778_(i));
    }
}
