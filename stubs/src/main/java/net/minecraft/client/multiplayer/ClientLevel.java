// Stand-in for Minecraft's ClientLevel: the client's copy of a dimension, filled from block updates and
// block entity data the server sends.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.scores.Scoreboard;

public class ClientLevel extends Level {
    private final Minecraft minecraft;
    private final Map<UUID, RemotePlayer> others = new HashMap<>();

    public ClientLevel(Minecraft minecraft, ResourceKey<Level> dimension) {
        super(dimension, true, 0L);
        this.minecraft = minecraft;
    }

    @Override public MinecraftServer m_7654_() { return null; }
    /**
     * Shares the server's scoreboard, while Minecraft's client keeps its own copy filled from
     * packets.
     */
    @Override public Scoreboard getScoreboard() { return minecraft.getServer().getScoreboard(); }
    @Override public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {}

    /** players: those in this dimension as the client knows them: itself, and the others by profile. */
    public List<Player> m_6907_() {
        List<Player> out = new ArrayList<>();
        // Read from the server's player list, not entity packets, so every player in the dimension
        // appears whatever the distance.
        for (ServerPlayer p : minecraft.getServer().m_6846_().m_11314_()) {
            if (p.m_9236_().m_46472_() != m_46472_()) continue;
            if (p == minecraft.getServerPlayer()) out.add(minecraft.f_91074_);
            else out.add(others.computeIfAbsent(p.m_20148_(), id -> new RemotePlayer(this, p.m_36316_())));
        }
        return out;
    }

    public void handleBlockEntityData(ClientboundBlockEntityDataPacket packet) {
        BlockEntity be = m_7702_(packet.getPos());
        if (be != null) be.onDataPacket(packet);
    }
}
