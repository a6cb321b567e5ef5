// Stand-in for Minecraft's ServerPlayer: a player on the server, with the messages sent to them and
// the menu they have open.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;

public class ServerPlayer extends net.minecraft.world.entity.player.Player implements CommandSource {
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    private final MinecraftServer server;
    private final List<Component> messages = new ArrayList<>();
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
    }

    /** sendSystemMessage: a chat line to this player. */
    @Override public void m_213846_(Component message) { messages.add(message); }

    @Override public void m_5661_(Component message, boolean actionBar) { messages.add(message); }

    /** Every line sent to this player, in order. */
    public List<Component> getMessages() { return messages; }

    /** serverLevel */
    public ServerLevel m_284548_() { return (ServerLevel) level; }

    @Override public MinecraftServer m_20194_() { return server; }

    public int nextContainerCounter() { return containerCounter = containerCounter % 100 + 1; }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, server, this, server.getProfilePermissions(m_36316_()));
    }

    /** Closes the open menu: Forge's PlayerContainerEvent.Close, and the client's screen goes too. */
    public void closeContainer() {
        AbstractContainerMenu menu = containerMenu;
        if (menu == null) return;
        containerMenu = null;
        MinecraftForge.EVENT_BUS.post(new PlayerContainerEvent.Close(this, menu));
        menu.removed(this);
        Minecraft mc = Minecraft.m_91087_();
        if (mc.getServerPlayer() == this) mc.clientMenuClosed(menu.containerId);
    }
}
