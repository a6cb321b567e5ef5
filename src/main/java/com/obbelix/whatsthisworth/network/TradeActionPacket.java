/*
 * Carries a player's request to configure or buy from one trade barrel, from client to server.
 * After the chunk and block-entity checks, the handler branches on the operation. Price and filter
 * changes need the barrel's owner. BUY is open to any sender who passes the checks.
 */
package com.obbelix.whatsthisworth.network;

import com.obbelix.whatsthisworth.block.TradeBarrelBlockEntity;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.registries.ForgeRegistries;

/** Client → server: configure or use a trade barrel. */
public class TradeActionPacket {

    public enum Op { SET_PRICE, BUY, TOGGLE_FILTER, ADD_HELD_FILTER, CLEAR_FILTER, ADD_FILTER_ID }

    public final BlockPos pos;
    public final Op op;
    public final double price;
    public final int amount; // the three-argument constructor treats <= 0 as SET_PRICE, otherwise BUY
    public final String extra;

    /**
     * buy = 0 or -2 builds a SET_PRICE packet, buy = 5 builds BUY with amount 5; price is carried
     * either way.
     */
    public TradeActionPacket(BlockPos pos, double price, int buy) {
        this(pos, buy <= 0 ? Op.SET_PRICE : Op.BUY, price, buy);
    }

    public TradeActionPacket(BlockPos pos, Op op, double price, int amount) {
        this(pos, op, price, amount, "");
    }

    public TradeActionPacket(BlockPos pos, Op op, double price, int amount, String extra) {
        // Normalises a null extra to "", so encode and the handler always get a string.
        this.pos = pos; this.op = op; this.price = price; this.amount = amount; this.extra = extra == null ? "" : extra;
    }

    /**
     * Order is pos, op, price, amount, extra; decode reads in the same order.
     */
    public static void encode(TradeActionPacket p, FriendlyByteBuf buf) {
        buf.m_130064_(p.pos);
        buf.m_130068_(p.op);
        buf.writeDouble(p.price);
        buf.m_130130_(p.amount);
        buf.m_130070_(p.extra == null ? "" : p.extra);
    }
    public static TradeActionPacket decode(FriendlyByteBuf buf) {
        // Constructor arguments are evaluated left to right, which keeps the reads in the order
        // encode wrote them.
        return new TradeActionPacket(buf.m_130135_(), buf.m_130066_(Op.class), buf.readDouble(), buf.m_130242_(), buf.m_130277_());
    }

    public static void handle(TradeActionPacket p, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;
            // Only a barrel in a loaded chunk and within the player's reach, as its menu needs.
            if (!player.m_9236_().m_7232_(p.pos.m_123341_() >> 4, p.pos.m_123343_() >> 4)) return;
            BlockEntity be = player.m_9236_().m_7702_(p.pos);
            if (!(be instanceof TradeBarrelBlockEntity barrel) || !barrel.m_6542_(player)) return;
            // A barrel without an owner makes owner false, so only BUY can act on it.
            boolean owner = barrel.getOwnerId() != null && player.m_20148_().equals(barrel.getOwnerId());
            switch (p.op) {
                case SET_PRICE -> { if (owner) barrel.setPrice(p.price); }
                // Requests of 0 or less are raised to 1, e.g. amount -3 buys 1.
                case BUY -> barrel.tryBuy(player, Math.max(1, p.amount));
                case TOGGLE_FILTER -> { if (owner) barrel.setWhitelist(!barrel.isWhitelist()); }
                case ADD_HELD_FILTER -> {
                    // Returning here only ends the queued task for this packet.
                    if (!owner) return;
                    ResourceLocation id = ForgeRegistries.ITEMS.getKey(player.m_21205_().m_41720_());
                    // Uses the main-hand item's registry id, and adds nothing when that stack is
                    // empty.
                    if (id != null && !player.m_21205_().m_41619_()) barrel.addFilter(id.toString());
                }
                // Adds the client-sent id string unchanged, unless it is blank.
                case ADD_FILTER_ID -> { if (owner && p.extra != null && !p.extra.isBlank()) barrel.addFilter(p.extra); }
                case CLEAR_FILTER -> { if (owner) barrel.clearFilter(); }
            }
        });
        // Marked handled at once; the barrel changes happen later in the queued task.
        ctx.setPacketHandled(true);
    }
}
