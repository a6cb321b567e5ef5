// Stand-in for Forge's event bus: an adapter over the NeoForged bus, which calls listeners by event type
// and priority and holds cancelled events back from listeners that do not receive them. This side reads
// Forge's @SubscribeEvent and filters generic events by their type argument.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.function.Consumer;

import net.jodah.typetools.TypeResolver;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.GenericEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.ICancellableEvent;

public class EventBus implements IEventBus {
    private final net.neoforged.bus.api.IEventBus bus = BusBuilder.builder().build();

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> type = statics ? (Class<?>) target : target.getClass();
        // Only methods declared on this class are read, at any access, where Forge reads public
        // methods, inherited ones included.
        for (Method method : type.getDeclaredMethods()) {
            SubscribeEvent sub = method.getAnnotation(SubscribeEvent.class);
            if (sub == null || Modifier.isStatic(method.getModifiers()) != statics) continue;
            if (method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                throw new IllegalArgumentException("Method " + method + " has @SubscribeEvent but does not take one Event");
            }
            method.setAccessible(true);
            Class<?> genericFilter = genericArgument(method.getGenericParameterTypes()[0]);
            addListener(sub.priority(), sub.receiveCanceled(), eventClass(method.getParameterTypes()[0]), event -> {
                if (genericFilter != null && ((GenericEvent<?>) event).getGenericType() != genericFilter) return;
                try {
                    method.invoke(statics ? null : target, event);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof RuntimeException r ? r : new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<Event> eventClass(Class<?> type) { return (Class<Event>) type; }

    private static Class<?> genericArgument(Type type) {
        if (type instanceof ParameterizedType p && p.getActualTypeArguments()[0] instanceof Class<?> c) return c;
        if (type instanceof ParameterizedType p && p.getActualTypeArguments()[0] instanceof ParameterizedType inner) {
            return (Class<?>) inner.getRawType();
        }
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> consumer) {
        Class<?> type = TypeResolver.resolveRawArgument(Consumer.class, consumer.getClass());
        if (type == TypeResolver.Unknown.class) throw new IllegalStateException("Cannot resolve the event type of " + consumer);
        addListener(EventPriority.NORMAL, false, (Class<T>) type, consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType, Consumer<T> consumer) {
        bus.addListener(net.neoforged.bus.api.EventPriority.valueOf(priority.name()), receiveCancelled, eventType, consumer);
    }

    @Override
    public boolean post(Event event) {
        bus.post(event);
        return event instanceof ICancellableEvent c && c.isCanceled();
    }
}
