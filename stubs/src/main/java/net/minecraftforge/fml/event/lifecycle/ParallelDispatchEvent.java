// Stand-in for Forge's ParallelDispatchEvent: a setup event whose enqueued work runs on the main thread
// once every listener has run.
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraftforge.eventbus.api.Event;

public abstract class ParallelDispatchEvent extends Event {
    private final List<Runnable> work = new ArrayList<>();

    public CompletableFuture<Void> enqueueWork(Runnable runnable) {
        work.add(runnable);
        return new CompletableFuture<>();
    }

    /** Runs the enqueued work, as Forge does after dispatching the event. */
    public void runEnqueuedWork() { work.forEach(Runnable::run); }
}
