// Stand-in for Forge's ForgeConfigSpec: config values with their defaults (keys and ranges are not kept). No file is kept;
// each server start loads the defaults, as a fresh server config would give them.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;

    private ForgeConfigSpec(List<ConfigValue<?>> values) { this.values = values; }

    /** Loads the spec as a new config file would: every value at its default. */
    public void resetToDefaults() { values.forEach(ConfigValue::reset); }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();

        public Builder push(String name) { return this; }
        public Builder pop() { return this; }
        public Builder comment(String... comment) { return this; }

        private <V extends ConfigValue<?>> V add(V value) { values.add(value); return value; }

        public BooleanValue define(String key, boolean defaultValue) { return add(new BooleanValue(defaultValue)); }

        public IntValue defineInRange(String key, int defaultValue, int min, int max) {
            return add(new IntValue(defaultValue));
        }

        public DoubleValue defineInRange(String key, double defaultValue, double min, double max) {
            return add(new DoubleValue(defaultValue));
        }

        public <T> ConfigValue<List<? extends T>> defineList(String key, List<? extends T> defaultValue, Predicate<Object> validator) {
            return add(new ConfigValue<>(defaultValue));
        }

        public ForgeConfigSpec build() { return new ForgeConfigSpec(List.copyOf(values)); }
    }

    public static class ConfigValue<T> {
        private final T defaultValue;
        private T value;

        ConfigValue(T defaultValue) {
            this.defaultValue = defaultValue;
            this.value = defaultValue;
        }

        public T get() { return value; }
        public void set(T value) { this.value = value; }
        void reset() { this.value = defaultValue; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean defaultValue) { super(defaultValue); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(int defaultValue) { super(defaultValue); }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(double defaultValue) { super(defaultValue); }
    }
}
