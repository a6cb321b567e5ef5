// Stand-in for Forge's Event, on top of the NeoForged event bus (cancellable events implement its
// ICancellableEvent); Result is Forge's allow/deny/default answer.
package net.minecraftforge.eventbus.api;

public abstract class Event extends net.neoforged.bus.api.Event {
    public enum Result { DENY, DEFAULT, ALLOW }
}
