// Stand-in for Forge's Event, on top of the NeoForged event bus (cancellable events implement its
// ICancellableEvent); Result is Forge's allow/deny/default answer.
package net.minecraftforge.eventbus.api;

public abstract class Event extends net.neoforged.bus.api.Event {
    private Result result = Result.DEFAULT;

    public enum Result { DENY, DEFAULT, ALLOW }

    public Result getResult() { return result; }

    public void setResult(Result value) { this.result = value; }
}
