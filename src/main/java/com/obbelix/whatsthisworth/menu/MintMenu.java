/*
 * Provides the mint's container menu: eight mint slots followed by the player's 27 inventory slots
 * and 9 hotbar slots. The server passes the real block entity and its ContainerData. The client
 * builds the menu from a packet carrying a block position, and its four data values are filled by
 * the menu's data-slot syncing. progress, duration and redeemProgress read those values for the
 * screen. Shift-click movement depends on the mint slots occupying menu indices 0 to 7.
 */
package com.obbelix.whatsthisworth.menu;

import com.obbelix.whatsthisworth.ModRegistry;
import com.obbelix.whatsthisworth.block.MintBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

public class MintMenu extends AbstractContainerMenu {
    private final Container mint;
    private final ContainerData data;
    private final BlockPos pos;

    /** Client ctor: reads the block pos from the open-GUI packet and looks up the mint there. */
    public MintMenu(int id, Inventory inv, FriendlyByteBuf buf) {
        this(id, inv, buf.m_130135_());
    }

    private MintMenu(int id, Inventory inv, BlockPos pos) {
        // The client side starts with a fresh four-value data array; the values arrive through the
        // data slots registered in the main constructor.
        this(id, inv, beOf(inv, pos), new SimpleContainerData(4), pos);
    }

    /** Fallback with an empty local container. */
    public MintMenu(int id, Inventory inv) { this(id, inv, new SimpleContainer(MintBlockEntity.SIZE), new SimpleContainerData(4), BlockPos.f_121853_); }

    public MintMenu(int id, Inventory inv, Container mint, ContainerData data, BlockPos pos) {
        super(ModRegistry.MINT_MENU.get(), id);
        this.mint = mint;
        this.data = data;
        this.pos = pos;
        // Checks that the container has at least MintBlockEntity.SIZE slots before any slots are
        // bound to it.
        m_38869_(mint, MintBlockEntity.SIZE);
        // mint slots 0..7
        this.m_38897_(new Slot(mint, MintBlockEntity.SLOT_IN_A, 88, 42));
        this.m_38897_(new Slot(mint, MintBlockEntity.SLOT_IN_B, 106, 42));
        this.m_38897_(new Slot(mint, MintBlockEntity.SLOT_IN_C, 124, 42));
        // Menu index 3 is the mint output; refusing placement means players can only take items
        // out of it.
        this.m_38897_(new Slot(mint, MintBlockEntity.SLOT_OUT, 106, 84) { // output only
            @Override public boolean m_5857_(ItemStack s) { return false; }
        });
        this.m_38897_(new Slot(mint, MintBlockEntity.SLOT_REDEEM_IN, 16, 136));
        for (int i = 0; i < 3; i++) {
            // Menu indices 5 to 7 are the redeem outputs and, like the mint output, refuse placed
            // items.
            this.m_38897_(new Slot(mint, MintBlockEntity.SLOT_REDEEM_0 + i, 62 + i * 18, 136) { // output only
                @Override public boolean m_5857_(ItemStack s) { return false; }
            });
        }
        // player inventory (3 rows) + hotbar
        for (int r = 0; r < 3; r++)
            for (int c = 0; c < 9; c++)
                this.m_38897_(new Slot(inv, c + r * 9 + 9, 16 + c * 18, 176 + r * 18));
        for (int c = 0; c < 9; c++)
            this.m_38897_(new Slot(inv, c, 16 + c * 18, 234));
        // Registers the progress and duration values so they are synchronised to the client menu.
        this.m_38884_(data);
    }

    private static Container beOf(Inventory inv, BlockPos pos) {
        BlockEntity be = inv.f_35978_.m_9236_().m_7702_(pos);
        // If the block entity at the position is missing or is not a mint, an empty local
        // container of the same size is used so the slot layout still holds.
        return be instanceof MintBlockEntity m ? m : new SimpleContainer(MintBlockEntity.SIZE);
    }

    public BlockPos getPos() { return pos; }

    public int progress() { return data.m_6413_(0); }

    /**
     * Falls back to 200 when the data has too few entries or holds zero or a negative value. For
     * example, a synced duration of 0 gives 200, which avoids a zero divisor when the screen
     * computes progress.
     */
    public int duration() { int d = data.m_6499_() > 1 ? data.m_6413_(1) : 200; return d <= 0 ? 200 : d; }

    public int redeemProgress() { return data.m_6499_() > 2 ? data.m_6413_(2) : 0; }

    @Override public ItemStack m_7648_(Player player, int index) {
        ItemStack copied = ItemStack.f_41583_;
        Slot slot = this.f_38839_.get(index);
        if (slot != null && slot.m_6657_()) {
            ItemStack stack = slot.m_7993_();
            copied = stack.m_41777_();
            int mintSize = 8;
            // Menu indices below 8 are the mint slots. Their stacks move into the player slots 8
            // to 43, filling from the end, which is the hotbar.
            if (index < mintSize) {
                if (!this.m_38903_(stack, mintSize, this.f_38839_.size(), true)) return ItemStack.f_41583_;
            } else {
                // player items go to mint slots 0..2, then slot 4
                if (!this.m_38903_(stack, 0, 3, false)
                        && !this.m_38903_(stack, 4, 5, false)) {
                    return ItemStack.f_41583_;
                }
            }
            // An emptied source slot is cleared, and a partly moved one is marked changed. The
            // returned copy of the original stack tells the caller that something moved.
            if (stack.m_41619_()) slot.m_269060_(ItemStack.f_41583_); else slot.m_6654_();
        }
        return copied;
    }

    @Override public boolean m_6875_(Player player) { return mint.m_6542_(player); }
}
