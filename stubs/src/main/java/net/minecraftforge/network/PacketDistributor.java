// Stand-in for Forge's PacketDistributor: who a server packet goes to.
package net.minecraftforge.network;

public final class PacketDistributor<T> {
    /** Every connected client. */
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>();

    public PacketTarget noArg() { return new PacketTarget(); }

    public record PacketTarget() {
    }
}
