/*
 * Carries a player's request to act on one mint block from client to server. The handler checks
 * the sender, the chunk and the block entity, then branches on the operation. MINT and REDEEM are
 * passed on to the block entity. SAVE and RETIRE rewrite the owner's currency design in the
 * level's design data. Every packet carries all fields, though only SAVE reads the design ones,
 * and encode and decode must keep the same field order.
 */
package com.obbelix.whatsthisworth.network;

import com.obbelix.whatsthisworth.block.MintBlockEntity;
import com.obbelix.whatsthisworth.config.WWConfig;
import com.obbelix.whatsthisworth.currency.CurrencyDesign;
import com.obbelix.whatsthisworth.currency.CurrencyDesignsData;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.registries.ForgeRegistries;

/** Client → server: update, retire, mint, or redeem for one Mint Block. */
public class MintActionPacket {

    public enum Op { MINT, REDEEM, SAVE, RETIRE }

    public final Op op;
    public final BlockPos pos;

    // Data carried only by SAVE
    public final String name;
    /**
     * SAVE stores this only when it is exactly 256 bytes long, and rejects it when every byte is
     * zero.
     */
    public final byte[] pixels;
    public final List<String> basket;
    /**
     * Copied into the owner's design on SAVE and emptied on RETIRE.
     */
    public final List<UUID> extraMinters;

    /**
     * Defaults extraMinters to an empty list, so encode writes a count of 0 for it.
     */
    public MintActionPacket(Op op, BlockPos pos, String name, byte[] pixels, List<String> basket) {
        this(op, pos, name, pixels, basket, List.of());
    }

    public MintActionPacket(Op op, BlockPos pos, String name, byte[] pixels, List<String> basket, List<UUID> extraMinters) {
        this.op = op; this.pos = pos; this.name = name; this.pixels = pixels; this.basket = basket;
        this.extraMinters = extraMinters;
    }

    /**
     * Field order here is op, pos, name, pixels, basket count and entries, then extra-minter count
     * and UUIDs; decode reads in exactly this order.
     */
    public static void encode(MintActionPacket p, FriendlyByteBuf buf) {
        buf.m_130068_(p.op);
        buf.m_130064_(p.pos);
        buf.m_130070_(p.name == null ? "" : p.name);
        // A null design is sent as 256 zero bytes, so it decodes to a full-length array, and a
        // SAVE carrying it fails the blank check.
        buf.m_130087_(p.pixels == null ? new byte[256] : p.pixels);
        // A null list goes out as count 0 and decodes as an empty list, so the handler can loop
        // over p.basket without a null check.
        buf.m_130130_(p.basket == null ? 0 : p.basket.size());
        if (p.basket != null) for (String s : p.basket) buf.m_130070_(s);
        buf.m_130130_(p.extraMinters == null ? 0 : p.extraMinters.size());
        if (p.extraMinters != null) for (UUID id : p.extraMinters) buf.m_130077_(id);
    }
    /**
     * Both lists are always fresh, non-null ArrayLists after decoding, even when their count was
     * 0.
     */
    public static MintActionPacket decode(FriendlyByteBuf buf) {
        Op op = buf.m_130066_(Op.class);
        BlockPos pos = buf.m_130135_();
        String name = buf.m_130277_();
        byte[] px = buf.m_130052_();
        int n = buf.m_130242_();
        List<String> basket = new ArrayList<>();
        for (int i = 0; i < n; i++) basket.add(buf.m_130277_());
        int m = buf.m_130242_();
        List<UUID> extra = new ArrayList<>();
        for (int i = 0; i < m; i++) extra.add(buf.m_130259_());
        return new MintActionPacket(op, pos, name, px, basket, extra);
    }

    public static void handle(MintActionPacket p, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // The work is queued to run on the server thread, so the block entity and saved data are
        // changed there rather than on the network thread.
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;
            // Only a mint in a loaded chunk and within the player's reach, as its menu needs.
            if (!player.m_9236_().m_7232_(p.pos.m_123341_() >> 4, p.pos.m_123343_() >> 4)) return;
            // The chunk check above turns block x and z into chunk coordinates with >> 4; the
            // shift floors negatives, so x = -17 gives chunk -2.
            BlockEntity be = player.m_9236_().m_7702_(p.pos);
            if (!(be instanceof MintBlockEntity mint) || !mint.m_6542_(player)) return;

            if (p.op == Op.MINT) {
                // Minting needs a mint that has an owner, and a sender who is that owner or whom
                // the owner's design allows; anyone else is ignored without a message.
                if (mint.getOwnerId() != null && (player.m_20148_().equals(mint.getOwnerId()) || allowed(player, mint))) {
                    CurrencyDesign existing = CurrencyDesignsData.get(player.m_284548_()).get(mint.getOwnerId());
                    // Only a retired design blocks minting; an owner with no design at all can
                    // still mint.
                    if (existing != null && existing.retired) {
                        player.m_5661_(Component.m_237113_("This currency is retired."), true);
                        return;
                    }
                    mint.requestMint();
                }
            } else if (p.op == Op.REDEEM) {
                // No owner check is made here; the sending player is handed to the block entity.
                mint.requestRedeem(player);
            } else if (p.op == Op.SAVE || p.op == Op.RETIRE) {
                if (mint.getOwnerId() == null || !player.m_20148_().equals(mint.getOwnerId())) {
                    player.m_5661_(Component.m_237113_("Only the mint owner can change or retire this currency."), true);
                    return;
                }
                CurrencyDesignsData data = CurrencyDesignsData.get(player.m_284548_());
                // The design is keyed by the sender's UUID, which equals the owner here, and is
                // created under the player's display name if missing.
                CurrencyDesign d = data.getOrCreate(player.m_20148_(), player.m_7755_().getString());
                // Retiring keeps the record but marks it retired and resets its name, pixels,
                // basket and minters to defaults.
                if (p.op == Op.RETIRE) {
                    d.retired = true;
                    d.pixels = new byte[256];
                    d.basket = new ArrayList<>();
                    d.extraMinters = new ArrayList<>();
                    d.name = "Coin";
                    player.m_5661_(Component.m_237113_("Currency retired. Existing coins still spend. Designer reset."), false);
                } else {
                    // Rejects null, empty or all-zero pixel arrays before any design field
                    // changes.
                    if (isBlank(p.pixels)) {
                        player.m_5661_(Component.m_237113_("Coin design cannot be fully blank."), true);
                        return;
                    }
                    List<String> basket = new ArrayList<>();
                    boolean gem = false;
                    // Blank ids are skipped, so ["a", "", "b", "c", "d"] keeps a, b, c; only those
                    // three are tested for a gem or ingot, and d is dropped.
                    for (String id : p.basket) {
                        if (id == null || id.isBlank()) continue;
                        basket.add(id);
                        ResourceLocation loc = ResourceLocation.m_135820_(id);
                        if (loc != null) {
                            Item it = ForgeRegistries.ITEMS.getValue(loc);
                            // Only the three entries that are kept can satisfy the gem-or-ingot rule.
                            if (basket.size() <= 3 && it != null && MintBlockEntity.isGemOrIngot(new ItemStack(it))) gem = true;
                        }
                    }
                    if (basket.size() > 3) basket = new ArrayList<>(basket.subList(0, 3));
                    // When the config demands a gem or ingot and a non-empty basket has none,
                    // nothing is saved and no message is sent; an empty basket passes.
                    if (WWConfig.mintRequireGemOrIngot.get() && !gem && !basket.isEmpty()) {
                        return;
                    }
                    // A blank name keeps the design's previous name.
                    d.name = p.name.isBlank() ? d.name : p.name;
                    // An array of any other length leaves the old pixels in place.
                    if (p.pixels != null && p.pixels.length == 256) d.pixels = p.pixels;
                    d.basket = basket;
                    // Copied so the design does not share the list built by decode.
                    d.extraMinters = p.extraMinters == null ? new ArrayList<>() : new ArrayList<>(p.extraMinters);
                    // Saving un-retires a retired currency.
                    d.retired = false;
                }
                // Stores the design for both SAVE and RETIRE; the early returns above never reach
                // this.
                data.put(d);
            }
        });
        // Marked handled at once, before the queued work has run.
        ctx.setPacketHandled(true);
    }

    /**
     * True for null, zero-length or all-zero arrays.
     */
    private static boolean isBlank(byte[] pixels) {
        if (pixels == null || pixels.length == 0) return true;
        for (byte b : pixels) if (b != 0) return false;
        return true;
    }

    /**
     * False when the owner has no design; otherwise the design decides whether this player may
     * mint.
     */
    private static boolean allowed(ServerPlayer player, MintBlockEntity mint) {
        CurrencyDesign d = CurrencyDesignsData.get(player.m_284548_()).get(mint.getOwnerId());
        return d != null && d.canMint(player.m_20148_());
    }
}
