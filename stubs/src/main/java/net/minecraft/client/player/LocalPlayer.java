// Stand-in for Minecraft's LocalPlayer: the client's own player, a copy of the server player kept in
// step each tick; its messages are the lines the client shows.
package net.minecraft.client.player;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    private final List<Component> messages = new ArrayList<>();

    public LocalPlayer(ClientLevel level, GameProfile profile) { super(level, profile); }

    @Override public void m_5661_(Component message, boolean actionBar) { messages.add(message); }

    public List<Component> getMessages() { return messages; }

    /** Closes the menu here and tells the server. */
    public void closeContainer() {
        containerMenu = null;
        Minecraft.m_91087_().getServerPlayer().closeContainer();
    }
}
