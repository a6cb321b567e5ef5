// Stand-in for Minecraft's ClientGamePacketListener: marks packets the client handles.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}
