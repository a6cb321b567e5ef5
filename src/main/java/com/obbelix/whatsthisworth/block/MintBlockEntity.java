/*
 * Runs a nine-slot mint that turns the owner's currency design into coins and turns coins back
 * into materials. Each serverTick advances two separate timed jobs. Minting runs while a request
 * is pending and the owner's design is usable: it matches the design's basket against the three
 * input slots and adds one coin to the output slot per finished cycle. Redeeming runs while a
 * request is pending and a MintedCoinItem sits in the redeem input: each of the coin's basket
 * entries is rolled and moved into the redeem output slots. requestMint and requestRedeem only set
 * flags, so the work happens in later ticks. Both progress counters are shared with the menu
 * through data and are stored in the saved tag.
 */
package com.obbelix.whatsthisworth.block;

import com.obbelix.whatsthisworth.ModRegistry;
import com.obbelix.whatsthisworth.config.WWConfig;
import com.obbelix.whatsthisworth.currency.CoinWorth;
import com.obbelix.whatsthisworth.currency.CurrencyDesign;
import com.obbelix.whatsthisworth.currency.CurrencyDesignsData;
import com.obbelix.whatsthisworth.item.MintedCoinItem;
import com.obbelix.whatsthisworth.menu.MintMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

public class MintBlockEntity extends BaseContainerBlockEntity implements WorldlyContainer {

    /**
     * Slot layout: 0 to 2 are the basket inputs, 3 is the coin output, 4 holds the coin to redeem,
     * and 5 to 7 receive redeemed items.
     */
    public static final int SLOT_IN_A = 0;
    public static final int SLOT_IN_B = 1;
    public static final int SLOT_IN_C = 2;
    public static final int SLOT_OUT = 3;
    public static final int SLOT_REDEEM_IN = 4;
    public static final int SLOT_REDEEM_0 = 5;
    public static final int SIZE = 9;

    /**
     * Read only by isGemOrIngot.
     */
    private static final TagKey<Item> INGOTS = TagKey.m_203882_(Registries.f_256913_, new ResourceLocation("forge", "ingots"));
    private static final TagKey<Item> GEMS = TagKey.m_203882_(Registries.f_256913_, new ResourceLocation("forge", "gems"));

    private NonNullList<ItemStack> items = NonNullList.m_122780_(SIZE, ItemStack.f_41583_);
    /**
     * When null, serverTick returns before both minting and redeeming; otherwise this UUID selects
     * which currency design is minted.
     */
    private UUID owner;
    private String ownerName = "";

    // Minting state.
    private int progress;
    /**
     * Stays true across cycles until a finished cycle finds no further materials or room, or the
     * design becomes unusable.
     */
    private boolean mintRequested;

    // Redeeming state.
    private int redeemProgress;
    private boolean redeemRequested;
    /**
     * Neither request flag nor this UUID is written to the tag, so a pending request ends when the
     * block entity is reloaded.
     */
    private UUID redeemPlayer;

    /**
     * Exposes four values to the menu: 0 is mint progress, 1 the mint duration, 2 redeem progress
     * and 3 the duration again, because redeeming uses the same configured length; writes to 1 and
     * 3 are ignored.
     */
    private final ContainerData data = new ContainerData() {
        @Override
        public int m_6413_(int id) {
            if (id == 0) return progress;
            if (id == 1) return WWConfig.mintDurationTicks.get();
            if (id == 2) return redeemProgress;
            if (id == 3) return WWConfig.mintDurationTicks.get();
            return 0;
        }

        @Override
        public void m_8050_(int id, int value) {
            if (id == 0) progress = value;
            if (id == 2) redeemProgress = value;
        }

        @Override
        public int m_6499_() {
            return 4;
        }
    };

    public MintBlockEntity(BlockPos pos, BlockState state) {
        super(ModRegistry.MINT_BE.get(), pos, state);
    }

    public ContainerData getData() {
        return data;
    }

    public void setOwner(UUID id, String name) {
        this.owner = id;
        this.ownerName = name;
        m_6596_();
    }

    public UUID getOwnerId() {
        return owner;
    }

    public void requestMint() {
        this.mintRequested = true;
        m_6596_();
    }

    /**
     * The requester is kept because tryRedeem compares this player with the mint owner and the
     * coin owner to choose the keep chance.
     */
    public void requestRedeem(Player player) {
        this.redeemRequested = true;
        this.redeemPlayer = player.m_20148_();
        m_6596_();
    }

    /**
     * Each call moves minting and redeeming forward by one step. With a duration of 100, the 100th
     * call in a row that has a request and materials mints one coin and resets progress to 0.
     */
    public void serverTick() {
        // With no level or no owner, nothing advances, and that includes redeeming.
        if (f_58857_ == null || f_58857_.f_46443_ || owner == null) return;
        CurrencyDesign design = CurrencyDesignsData.get(f_58857_.m_7654_().m_129783_()).get(owner);
        // A missing, retired or empty-basket design cancels the pending mint request, so it must
        // be requested again once the design is usable.
        if (design == null || design.retired || design.basket.isEmpty()) {
            progress = 0;
            mintRequested = false;
        } else {
            // Minting.
            if (mintRequested && canMint(design)) {
                progress++;
                // Plays the working sounds once every 10 ticks of level time rather than on every
                // call.
                if (f_58857_.m_46467_() % 10 == 0) {
                    f_58857_.m_5594_(null, f_58858_, SoundEvents.f_11671_, SoundSource.BLOCKS, 0.15f, 1.2f);
                    f_58857_.m_5594_(null, f_58858_, SoundEvents.f_11715_, SoundSource.BLOCKS, 0.2f, 1.0f);
                }
                // After a coin is made, the request is kept only if another coin could be made
                // right away, so minting repeats until the inputs run out or the output stack is
                // full.
                if (progress >= WWConfig.mintDurationTicks.get()) {
                    doMint(design);
                    progress = 0;
                    if (!canMint(design)) {
                        mintRequested = false;
                    }
                }
            } else {
                // Any call with no request or missing materials resets progress, so a cycle must
                // run without interruption.
                progress = 0;
            }
        }

        // Redeeming.
        if (redeemRequested) {
            // The requester must be online, found by UUID in the server's player list. If they
            // have left or the redeem slot no longer holds a coin, the request is cancelled.
            Player player = redeemPlayer == null ? null : f_58857_.m_7654_().m_6846_().m_11259_(redeemPlayer);
            ItemStack in = items.get(SLOT_REDEEM_IN);
            if (player != null && in.m_41720_() instanceof MintedCoinItem) {
                redeemProgress++;
                if (f_58857_.m_46467_() % 10 == 0) {
                    f_58857_.m_5594_(null, f_58858_, SoundEvents.f_11668_, SoundSource.BLOCKS, 0.12f, 0.8f);
                }
                if (redeemProgress >= WWConfig.mintDurationTicks.get()) {
                    tryRedeem(player);
                    redeemProgress = 0;
                    // When tryRedeem failed for lack of room, the coin stays and the request
                    // continues, so it retries after another full cycle.
                    if (!(items.get(SLOT_REDEEM_IN).m_41720_() instanceof MintedCoinItem)) {
                        redeemRequested = false;
                    }
                }
            } else {
                redeemRequested = false;
                redeemProgress = 0;
            }
        } else {
            redeemProgress = 0;
        }
    }

    // Check that the output slot has room and the basket items are present in the inputs.
    private boolean canMint(CurrencyDesign design) {
        ItemStack out = items.get(SLOT_OUT);
        ItemStack proto = MintedCoinItem.fromDesign(design, 1);
        // An empty output always accepts. A filled one blocks when it fails the
        // ItemStack.m_150942_ match against a fresh coin of this design, or when it has reached
        // its max stack size.
        if (!out.m_41619_() && (!ItemStack.m_150942_(out, proto) || out.m_41613_() >= out.m_41741_())) {
            return false;
        }
        // This is a dry run of the basket match, so nothing is consumed while checking.
        return consumeBasket(design, false);
    }

    /**
     * Called only when a cycle completes, right after canMint passed in the same call.
     */
    private void doMint(CurrencyDesign design) {
        // If the consume check fails, abort.
        if (!consumeBasket(design, true)) return;
        ItemStack proto = MintedCoinItem.fromDesign(design, 1);
        ItemStack out = items.get(SLOT_OUT);
        if (out.m_41619_()) {
            // The freshly built coin stack is stored as it is; otherwise the existing matching
            // stack grows by one.
            items.set(SLOT_OUT, proto);
        } else {
            out.m_41769_(1);
        }
        if (f_58857_ != null) {
            f_58857_.m_5594_(null, f_58858_, SoundEvents.f_12471_, SoundSource.BLOCKS, 0.6f, 1.0f);
        }
        m_6596_();
    }

    /**
     * Match the basket items against the three input slots, each slot used at most once.
     * @param take If true, remove one of each matched item; if false only check.
     * @return True if every basket item is matched, false otherwise.
     */
    private boolean consumeBasket(CurrencyDesign design, boolean take) {
        // The match is greedy: each basket id takes the first unused slot whose item's registry
        // name equals it, so duplicate ids need separate slots. For example, the basket [iron,
        // iron] with only slot 0 holding iron fails whatever the count in that slot. A basket with
        // more than three entries never matches.
        List<String> need = new ArrayList<>(design.basket);
        boolean[] used = new boolean[3];
        for (String id : need) {
            boolean found = false;
            for (int i = 0; i < 3; i++) {
                if (used[i]) continue;
                ItemStack s = items.get(i);
                ResourceLocation key = ForgeRegistries.ITEMS.getKey(s.m_41720_());
                if (!s.m_41619_() && key != null && key.toString().equals(id)) {
                    if (take) s.m_41774_(1);
                    used[i] = true;
                    found = true;
                    break;
                }
            }
            if (!found) return false;
        }
        return true;
    }

    /**
     * The basket and the minting owner are read from the coin itself, not from this mint's design.
     * Returns false and changes nothing when the input is not a coin, the coin has no basket or no
     * owner, or the rolled items don't fit.
     */
    public boolean tryRedeem(Player player) {
        ItemStack in = items.get(SLOT_REDEEM_IN);
        if (!(in.m_41720_() instanceof MintedCoinItem)) return false;
        List<String> basket = CoinWorth.basketOf(in);
        UUID coinOwner = CoinWorth.ownerOf(in);
        if (basket.isEmpty() || coinOwner == null) return false;

        // The full return applies only when the requester owns this mint and also minted the coin;
        // anyone else keeps each item with the configured chance.
        boolean full = owner != null && player.m_20148_().equals(owner) && player.m_20148_().equals(coinOwner);
        double keep = full ? 1.0 : WWConfig.redeemKeepChance.get();
        List<ItemStack> drops = new ArrayList<>();
        for (String id : basket) {
            // Each entry is rolled on its own: against a keep chance of 0.75, a roll of 0.8 skips
            // the item and a roll of 0.5 keeps it.
            if (f_58857_.f_46441_.m_188500_() > keep) continue;
            ResourceLocation loc = ResourceLocation.m_135820_(id);
            // Ids that don't parse or don't name a registered item are skipped.
            if (loc == null) continue;
            Item item = ForgeRegistries.ITEMS.getValue(loc);
            if (item == null) continue;
            drops.add(new ItemStack(item));
        }
        // Verify capacity in output slots.
        if (!canFitRedeem(drops)) return false;
        // Take the coin and put the drops into the redeem output slots.
        in.m_41774_(1);
        for (ItemStack drop : drops) insertRedeem(drop);
        m_6596_();
        return true;
    }

    /**
     * Only completely empty redeem slots count, because each drop goes into its own slot and is
     * never merged. Two empty slots and three drops fails.
     */
    private boolean canFitRedeem(List<ItemStack> drops) {
        int empty = 0;
        for (int i = SLOT_REDEEM_0; i <= SLOT_REDEEM_0 + 2; i++) {
            if (items.get(i).m_41619_()) empty++;
        }
        return empty >= drops.size();
    }

    /**
     * Puts the drop in the first empty redeem slot; it is called only after canFitRedeem has
     * confirmed there is room.
     */
    private void insertRedeem(ItemStack drop) {
        for (int i = SLOT_REDEEM_0; i <= SLOT_REDEEM_0 + 2; i++) {
            if (items.get(i).m_41619_()) {
                items.set(i, drop);
                return;
            }
        }
    }

    public static boolean isGemOrIngot(ItemStack stack) {
        return stack.m_204117_(INGOTS) || stack.m_204117_(GEMS);
    }

    /**
     * Each non-empty stack spawns at the block's centre, and the list is then cleared so the
     * stacks are not also kept in the container.
     */
    public void dropContents() {
        if (f_58857_ == null) return;
        for (ItemStack stack : items) {
            if (!stack.m_41619_()) {
                f_58857_.m_7967_(new ItemEntity(f_58857_,
                        f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 0.5, f_58858_.m_123343_() + 0.5, stack));
            }
        }
        items.clear();
    }

    @Override
    protected Component m_6820_() {
        return Component.m_237113_("Mint");
    }

    @Override
    protected AbstractContainerMenu m_6555_(int containerId, Inventory inventory) {
        // The menu receives this container and the shared data, so its progress display reads the
        // live counters.
        return new MintMenu(containerId, inventory, this, data, m_58899_());
    }

    @Override
    public int m_6643_() {
        return SIZE;
    }

    @Override
    public boolean m_7983_() {
        return items.stream().allMatch(ItemStack::m_41619_);
    }

    @Override
    public ItemStack m_8020_(int i) {
        return items.get(i);
    }

    @Override
    public ItemStack m_7407_(int i, int c) {
        return ContainerHelper.m_18969_(items, i, c);
    }

    @Override
    public ItemStack m_8016_(int i) {
        return ContainerHelper.m_18966_(items, i);
    }

    @Override
    public void m_6836_(int i, ItemStack stack) {
        items.set(i, stack);
        m_6596_();
    }

    @Override
    public boolean m_6542_(Player player) {
        return Container.m_272074_(this, player);
    }

    @Override
    public void m_6211_() {
        items.clear();
    }

    @Override
    public int[] m_7071_(Direction dir) {
        // With hoppers disabled by config, automation sees no slots. From below it sees the four
        // output slots; from any other side it sees the three inputs and the redeem input.
        if (!WWConfig.mintAllowHoppers.get()) return new int[0];
        if (dir == Direction.DOWN) return new int[]{SLOT_OUT, SLOT_REDEEM_0, SLOT_REDEEM_0 + 1, SLOT_REDEEM_0 + 2};
        return new int[]{SLOT_IN_A, SLOT_IN_B, SLOT_IN_C, SLOT_REDEEM_IN};
    }

    @Override
    public boolean m_7155_(int slot, ItemStack stack, @Nullable Direction dir) {
        // Insertion is allowed into slots 0, 1, 2 and 4 from any side.
        return WWConfig.mintAllowHoppers.get() && slot <= SLOT_REDEEM_IN && slot != SLOT_OUT;
    }

    @Override
    public boolean m_7157_(int slot, ItemStack stack, Direction dir) {
        // Extraction is allowed from slot 3 and every higher index, which includes the redeem
        // input.
        return WWConfig.mintAllowHoppers.get() && slot >= SLOT_OUT;
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        // Saves the items, owner, owner name and both progress counters.
        super.m_183515_(tag);
        ContainerHelper.m_18973_(tag, items);
        if (owner != null) tag.m_128362_("owner", owner);
        tag.m_128359_("ownerName", ownerName);
        tag.m_128405_("progress", progress);
        tag.m_128405_("redeemProgress", redeemProgress);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // A fresh empty list is built before loading, so slots missing from the tag end up empty
        // instead of keeping old stacks.
        items = NonNullList.m_122780_(SIZE, ItemStack.f_41583_);
        ContainerHelper.m_18980_(tag, items);
        // The owner is replaced only when the tag contains one.
        if (tag.m_128403_("owner")) owner = tag.m_128342_("owner");
        ownerName = tag.m_128461_("ownerName");
        progress = tag.m_128451_("progress");
        redeemProgress = tag.m_128451_("redeemProgress");
    }
}
