package com.obbelix.whatsthisworth.currency;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;

/**
 * A player's coin design — the saved record of their name, pixel art, and
 * basket of accepted item ids, keyed by the issuer's UUID in CurrencyDesignsData.
 */
public final class CurrencyDesign {
    /**
     * This is null only when loaded from a tag without an owner, and CurrencyDesignsData.load
     * discards such designs.
     */
    public UUID owner;                  // who OWNS this currency
    public String ownerName = "";       // for display
    public String name = "Coin";
    /** 16x16 pixel art, row-major. */
    public byte[] pixels = new byte[16 * 16];
    /** Basket ItemIds, e.g. "minecraft:cobblestone". */
    public List<String> basket = new ArrayList<>();
    public boolean retired;
    /**
     * Additional players allowed to mint under this issuer's brand.
     * Owner is always allowed implicitly.
     */
    public List<UUID> extraMinters = new ArrayList<>();

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128362_("owner", owner);
        tag.m_128359_("ownerName", ownerName);
        tag.m_128359_("name", name);
        tag.m_128382_("pixels", pixels);
        tag.m_128379_("retired", retired);
        ListTag basketTag = new ListTag();
        for (String id : basket) basketTag.add(StringTag.m_129297_(id));
        tag.m_128365_("basket", basketTag);
        ListTag minters = new ListTag();
        for (UUID id : extraMinters) {
            CompoundTag u = new CompoundTag();
            u.m_128362_("id", id);
            minters.add(u);
        }
        tag.m_128365_("minters", minters);
        return tag;
    }

    public static CurrencyDesign load(CompoundTag tag) {
        CurrencyDesign d = new CurrencyDesign();
        if (tag.m_128403_("owner")) d.owner = tag.m_128342_("owner");
        // A missing name loads as an empty string, replacing the "Coin" default.
        d.ownerName = tag.m_128461_("ownerName");
        d.name = tag.m_128461_("name");
        byte[] px = tag.m_128463_("pixels");
        // Any array not exactly 256 bytes is replaced with a blank one, so indexes 0..255 are
        // always valid.
        d.pixels = px.length == 16 * 16 ? px : new byte[16 * 16];
        d.retired = tag.m_128471_("retired");
        d.basket.clear();
        ListTag basketTag = tag.m_128437_("basket", 8);
        for (int i = 0; i < basketTag.size(); i++) d.basket.add(basketTag.m_128778_(i));
        d.extraMinters.clear();
        ListTag minters = tag.m_128437_("minters", 10);
        for (int i = 0; i < minters.size(); i++) {
            CompoundTag u = minters.m_128728_(i);
            // Entries without an id are skipped rather than failing the whole load.
            if (u.m_128403_("id")) d.extraMinters.add(u.m_128342_("id"));
        }
        return d;
    }

    /** True if {@code player} may mint coins under this design — the owner,
     *  or one of the extra minters, unless the design is retired. */
    public boolean canMint(UUID player) {
        // Retirement overrides ownership: not even the owner can mint a retired design.
        if (retired) return false;
        // player must be non-null. A null owner simply never matches.
        if (player.equals(owner)) return true;
        return extraMinters.contains(player);
    }

    /** The circulation id of this owner's coins. */
    public String circulationId() {
        // Must match CoinWorth.circulationId(UUID), or the design and its coins are counted under
        // different ids.
        return "whatsthisworth:coin/" + owner;
    }
}
