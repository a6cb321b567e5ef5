// Stand-in for Mojang's Brigadier CommandContext: the source and the parsed arguments.
package com.mojang.brigadier.context;

import java.util.Map;

public class CommandContext<S> {
    /**
     * Only int, double and boolean map to wrappers here, unlike Brigadier, which maps every
     * primitive.
     */
    private static final Map<Class<?>, Class<?>> WRAPPERS = Map.of(int.class, Integer.class, double.class, Double.class, boolean.class, Boolean.class);
    private final S source;
    private final Map<String, Object> arguments;

    public CommandContext(S source, Map<String, Object> arguments) { this.source = source; this.arguments = arguments; }

    public S getSource() { return source; }

    @SuppressWarnings("unchecked")
    public <V> V getArgument(String name, Class<V> clazz) {
        Object value = arguments.get(name);
        if (value == null) throw new IllegalArgumentException("no argument " + name);
        if (!WRAPPERS.getOrDefault(clazz, clazz).isInstance(value)) {
            throw new IllegalArgumentException("argument " + name + " is a " + value.getClass().getSimpleName() + ", not " + clazz);
        }
        return (V) value;
    }
}
