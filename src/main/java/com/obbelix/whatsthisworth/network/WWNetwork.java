package com.obbelix.whatsthisworth.network;

import com.obbelix.whatsthisworth.economy.ItemCirculationRegistry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Mod network channel.
 *
 * <p>Server and client must report the same protocol version to connect.</p>
 *
 * <h3>Packet registration order (ids are assigned in this order)</h3>
 * <ol>
 *   <li>{@link SyncItemValuesPacket}</li>
 *   <li>{@link MintActionPacket}</li>
 *   <li>{@link TradeActionPacket}</li>
 * </ol>
 */
public final class WWNetwork {

    private static final String PROTOCOL_VERSION = "2";

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("whatsthisworth", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    private static int nextId = 0;

    public static void register() {
        // Server→Client: item value sync
        CHANNEL.registerMessage(nextId++, SyncItemValuesPacket.class,
                SyncItemValuesPacket::encode, SyncItemValuesPacket::decode, SyncItemValuesPacket::handle);

        // Client→Server: mint block and trade barrel operations
        CHANNEL.registerMessage(nextId++, MintActionPacket.class,
                MintActionPacket::encode, MintActionPacket::decode, MintActionPacket::handle);
        CHANNEL.registerMessage(nextId++, TradeActionPacket.class,
                TradeActionPacket::encode, TradeActionPacket::decode, TradeActionPacket::handle);
    }

    /** Broadcasts current calculated item values to all connected clients. */
    public static void broadcastValues(MinecraftServer server) {
        ItemCirculationRegistry circulation = ItemCirculationRegistry.get(server.m_129783_());
        SyncItemValuesPacket packet = SyncItemValuesPacket.fromCirculation(circulation);
        CHANNEL.send(PacketDistributor.ALL.noArg(), packet);
    }

    private WWNetwork() {}
}
