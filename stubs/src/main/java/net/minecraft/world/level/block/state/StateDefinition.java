// Stand-in for Minecraft's StateDefinition: a block's properties and its first state.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S> {
    private final List<Property<?>> properties;
    private final S any;

    private StateDefinition(List<Property<?>> properties, S any) { this.properties = properties; this.any = any; }

    /** any: every property at its first value. */
    public S m_61090_() { return any; }

    public List<Property<?>> getProperties() { return properties; }

    public static class Builder<O, S> {
        private final O owner;
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder(O owner) { this.owner = owner; }

        /** add */
        public Builder<O, S> m_61104_(Property<?>... props) {
            // Duplicates are accepted, where Minecraft throws when a property name is added twice.
            properties.addAll(List.of(props));
            return this;
        }

        /**
         * Builds only the default state, not every combination as Minecraft does.
         */
        public StateDefinition<O, S> create(BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory) {
            Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
            for (Property<?> p : properties) values.put(p, p.getPossibleValues().get(0));
            return new StateDefinition<>(List.copyOf(properties), factory.apply(owner, values));
        }
    }
}
