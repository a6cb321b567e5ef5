// Stand-in for Minecraft's CommandSourceStack: who runs a command, with what permission, and where
// the feedback goes.
package net.minecraft.commands;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final CommandSource source;
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final int permissionLevel;

    public CommandSourceStack(CommandSource source, MinecraftServer server, @Nullable ServerPlayer player, int permissionLevel) {
        this.source = source;
        this.server = server;
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    /** hasPermission */
    public boolean m_6761_(int level) { return permissionLevel >= level; }

    /** getServer */
    public MinecraftServer m_81377_() { return server; }

    /** getPlayer: the player running the command, or null for the console. */
    @Nullable public ServerPlayer m_230896_() { return player; }

    /** sendSuccess */
    public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) { source.m_213846_(message.get()); }

    /** sendFailure */
    public void m_81352_(Component message) { source.m_213846_(message); }
}
