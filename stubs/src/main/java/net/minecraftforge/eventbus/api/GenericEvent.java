// Stand-in for Forge's GenericEvent: an event about objects of one type (listeners name it as the type argument).
package net.minecraftforge.eventbus.api;

public abstract class GenericEvent<T> extends Event {
    private final Class<T> type;

    protected GenericEvent(Class<T> type) { this.type = type; }

    public Class<T> getGenericType() { return type; }
}
