package com.obbelix.whatsthisworth.menu;

import com.obbelix.whatsthisworth.ModRegistry;
import com.obbelix.whatsthisworth.block.TradeBarrelBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

public class TradeBarrelMenu extends AbstractContainerMenu {
    private final Container barrel;
    private final BlockPos pos;
    /** Whether the opening player owns this barrel (owner = full edit; non-owner = buy-only). */
    private final boolean owner;

    /** Client ctor from the open-GUI packet. */
    public TradeBarrelMenu(int id, Inventory inv, FriendlyByteBuf buf) {
        this(id, inv, buf.m_130135_());
    }

    /** Registry ctor. */
    public TradeBarrelMenu(int id, Inventory inv) { this(id, inv, new SimpleContainer(TradeBarrelBlockEntity.SIZE), BlockPos.f_121853_, true); }

    /**
     * Ownership is checked against the looked-up container; if it is not a trade barrel, the
     * opener is treated as owner.
     */
    private TradeBarrelMenu(int id, Inventory inv, BlockPos pos) { this(id, inv, beOf(inv, pos), pos, isOwner(inv.f_35978_, beOf(inv, pos))); }

    /** Ctor for a given container. */
    public TradeBarrelMenu(int id, Inventory inv, Container barrel, BlockPos pos) { this(id, inv, barrel, pos, isOwner(inv.f_35978_, barrel)); }

    private TradeBarrelMenu(int id, Inventory inv, Container barrel, BlockPos pos, boolean owner) {
        super(ModRegistry.TRADE_BARREL_MENU.get(), id);
        this.barrel = barrel;
        this.pos = pos;
        this.owner = owner;
        // barrel slots 0..18: 0 = stock offer (left), 1..9 = what players give you (the left 3×3),
        // 10..18 = vault storage (the right 3×3).
        // Stock and vault are locked for non-owners; the vault is also inactive for them.
        this.m_38897_(new StockSlot(barrel, TradeBarrelBlockEntity.SLOT_STOCK, 16, 36, owner));
        for (int i = 0; i < 9; i++) this.m_38897_(new Slot(barrel, TradeBarrelBlockEntity.SLOT_PAY_START + i, 16 + (i % 3) * 18, 76 + (i / 3) * 18));
        // The owner flag is fixed when the menu opens; the slots never check it again.
        for (int i = 0; i < 9; i++) this.m_38897_(new VaultSlot(barrel, 10 + i, 186 + (i % 3) * 18, 76 + (i / 3) * 18, owner));
        // player inventory (3 rows) + hotbar
        for (int r = 0; r < 3; r++)
            for (int c = 0; c < 9; c++)
                this.m_38897_(new Slot(inv, c + r * 9 + 9, 16 + c * 18, 210 + r * 18));
        // The hotbar is menu slots 46..54, after the main rows at 19..45.
        for (int c = 0; c < 9; c++)
            this.m_38897_(new Slot(inv, c, 16 + c * 18, 268));
    }

    private static Container beOf(Inventory inv, BlockPos pos) {
        BlockEntity be = inv.f_35978_.m_9236_().m_7702_(pos);
        return be instanceof TradeBarrelBlockEntity t ? t : new SimpleContainer(TradeBarrelBlockEntity.SIZE);
    }

    private static boolean isOwner(Player player, Container barrel) {
        if (barrel instanceof TradeBarrelBlockEntity be) {
            // A barrel with no owner id has no owner, not even the player who opened it.
            return be.getOwnerId() != null && player.m_20148_().equals(be.getOwnerId());
        }
        return true; // without a block entity there is no owner to check
    }

    public BlockPos getPos() { return pos; }

    public boolean isOwner() { return owner; }

    /** The offer price (0.0 without a block entity). */
    public double price() { return barrel instanceof TradeBarrelBlockEntity be ? be.getPrice() : 0D; }

    /** The barrel's block entity, or null if there is none. */
    public TradeBarrelBlockEntity blockEntity() {
        return barrel instanceof TradeBarrelBlockEntity b ? b : null;
    }

    @Override public ItemStack m_7648_(Player player, int index) {
        ItemStack copied = ItemStack.f_41583_;
        Slot slot = this.f_38839_.get(index);
        if (slot != null && slot.m_6657_()) {
            ItemStack stack = slot.m_7993_();
            copied = stack.m_41777_();
            // barrelSize 19 matches the barrel slots at menu indices 0..18, added before any
            // player slot.
            int barrelSize = TradeBarrelBlockEntity.SIZE;
            if (index < barrelSize) {
                // Barrel items move into the player slots, menu index 19 onward.
                if (!this.m_38903_(stack, barrelSize, this.f_38839_.size(), true)) return ItemStack.f_41583_;
            } else {
                // owner: player → full barrel; non-owner: player → the give-input slots only (1..9)
                int start = owner ? 0 : 1;
                // The end is exclusive: a non-owner fills only slots 1..9, so shift-clicks never
                // reach stock slot 0 or the vault 10..18.
                int end = owner ? barrelSize : 10;
                if (!this.m_38903_(stack, start, end, false)) return ItemStack.f_41583_;
            }
            // A fully moved stack clears the slot; otherwise the slot is marked changed.
            if (stack.m_41619_()) slot.m_269060_(ItemStack.f_41583_); else slot.m_6654_();
        }
        return copied;
    }

    @Override public boolean m_6875_(Player player) { return barrel.m_6542_(player); }

    /** Stock slot: only the owner may place/pull. */
    private static class StockSlot extends Slot {
        private final boolean owner;
        StockSlot(Container c, int i, int x, int y, boolean owner) { super(c, i, x, y); this.owner = owner; }
        /**
         * Placing and taking both follow the owner flag captured when the menu opened.
         */
        @Override public boolean m_5857_(ItemStack s) { return owner; }
        @Override public boolean m_8010_(Player p) { return owner; }
    }

    /** Vault slot: only the owner may see/place/pull (inactive for non-owners). */
    private static class VaultSlot extends Slot {
        private final boolean owner;
        VaultSlot(Container c, int i, int x, int y, boolean owner) { super(c, i, x, y); this.owner = owner; }
        /**
         * An inactive slot is not shown or used, so non-owners cannot see or move vault contents
         * through it.
         */
        @Override public boolean m_6659_() { return owner; }
        @Override public boolean m_5857_(ItemStack s) { return owner; }
        @Override public boolean m_8010_(Player p) { return owner; }
    }
}
