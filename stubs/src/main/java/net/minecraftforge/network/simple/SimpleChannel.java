// Stand-in for Forge's SimpleChannel: each message is encoded with its index into a FriendlyByteBuf,
// and the bytes are decoded and handled on the other side. Client and server share this process, so
// the wire is a loop-back; a client-to-server message has the client's player as sender.
package net.minecraftforge.network.simple;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private record Message<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                              Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }

    private final ResourceLocation name;
    private final Supplier<String> version;
    private final Predicate<String> clientAccepts, serverAccepts;
    private final Map<Integer, Message<?>> byIndex = new LinkedHashMap<>();
    private final Map<Class<?>, Message<?>> byType = new LinkedHashMap<>();

    public SimpleChannel(ResourceLocation name, Supplier<String> version, Predicate<String> clientAccepts, Predicate<String> serverAccepts) {
        this.name = name;
        this.version = version;
        this.clientAccepts = clientAccepts;
        this.serverAccepts = serverAccepts;
    }

    public ResourceLocation getName() { return name; }

    public Map<Integer, Class<?>> getMessageTypes() {
        Map<Integer, Class<?>> out = new LinkedHashMap<>();
        byIndex.forEach((i, m) -> out.put(i, m.type()));
        return out;
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        if (byIndex.containsKey(index)) throw new IllegalArgumentException("Duplicate message index " + index);
        Message<M> message = new Message<>(index, type, encoder, decoder, handler);
        byIndex.put(index, message);
        byType.put(type, message);
    }

    @SuppressWarnings("unchecked")
    private <M> byte[] encode(M msg) {
        Message<M> message = (Message<M>) byType.get(msg.getClass());
        if (message == null) throw new IllegalArgumentException("Unregistered message " + msg.getClass());
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.m_130130_(message.index());
        message.encoder().accept(msg, buf);
        return buf.toByteArray();
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(byte[] bytes, NetworkEvent.Context context) {
        FriendlyByteBuf buf = new FriendlyByteBuf(bytes);
        Message<M> message = (Message<M>) byIndex.get(buf.m_130242_());
        M decoded = message.decoder().apply(buf);
        message.handler().accept(decoded, () -> context);
    }

    /** Client to server; both sides must accept the channel version. */
    public <M> void sendToServer(M msg) {
        ServerPlayer sender = Minecraft.m_91087_().getServerPlayer();
        if (sender == null) throw new IllegalStateException("The client is not connected to a server");
        if (!serverAccepts.test(version.get())) return;
        deliver(encode(msg), new NetworkEvent.Context(sender));
    }

    /** Server to the clients of the target: the client of this process when it is connected. */
    public <M> void send(PacketDistributor.PacketTarget target, M msg) {
        byte[] bytes = encode(msg);
        if (Minecraft.m_91087_().getServer() != null && clientAccepts.test(version.get())) deliver(bytes, new NetworkEvent.Context(null));
    }
}
