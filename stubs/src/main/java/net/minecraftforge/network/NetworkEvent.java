// Stand-in for Forge's NetworkEvent: the context a packet handler runs in.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        private final ServerPlayer sender;

        public Context(@Nullable ServerPlayer sender) { this.sender = sender; }

        /** The player who sent a client-to-server packet; null on the client. */
        @Nullable public ServerPlayer getSender() { return sender; }

        /** Runs the work on the receiving side's main thread, which is this thread here. */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            work.run();
            return CompletableFuture.completedFuture(null);
        }

        /** Nothing else handles a packet here, so the mark changes nothing. */
        public void setPacketHandled(boolean handled) {}
    }
}
