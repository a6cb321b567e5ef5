// Stand-in for Minecraft's LocalPlayer: the client's own player, a copy of the server player kept in
// step each tick.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel level, GameProfile profile) { super(level, profile); }

    /** Closes the menu here and tells the server. */
    public void closeContainer() {
        containerMenu = null;
        Minecraft.m_91087_().getServerPlayer().closeContainer();
    }
}
