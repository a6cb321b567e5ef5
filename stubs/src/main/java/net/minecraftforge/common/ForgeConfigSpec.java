// Stand-in for Forge's ForgeConfigSpec: named config values with defaults and ranges. No file is kept;
// each server start loads the defaults, as a fresh server config would give them.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;

    private ForgeConfigSpec(List<ConfigValue<?>> values) { this.values = values; }

    public List<ConfigValue<?>> getValues() { return values; }

    /** Loads the spec as a new config file would: every value at its default. */
    public void resetToDefaults() { values.forEach(ConfigValue::reset); }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();

        public Builder push(String name) { path.add(name); return this; }
        public Builder pop() { path.remove(path.size() - 1); return this; }
        public Builder comment(String... comment) { return this; }

        private <V extends ConfigValue<?>> V add(V value) { values.add(value); return value; }

        private String path(String key) { return String.join(".", path) + (path.isEmpty() ? "" : ".") + key; }

        public BooleanValue define(String key, boolean defaultValue) { return add(new BooleanValue(path(key), defaultValue)); }

        public IntValue defineInRange(String key, int defaultValue, int min, int max) {
            return add(new IntValue(path(key), defaultValue, min, max));
        }

        public DoubleValue defineInRange(String key, double defaultValue, double min, double max) {
            return add(new DoubleValue(path(key), defaultValue, min, max));
        }

        public <T> ConfigValue<List<? extends T>> defineList(String key, List<? extends T> defaultValue, Predicate<Object> validator) {
            return add(new ConfigValue<>(path(key), defaultValue));
        }

        public ForgeConfigSpec build() { return new ForgeConfigSpec(List.copyOf(values)); }
    }

    public static class ConfigValue<T> {
        private final String path;
        private final T defaultValue;
        private T value;

        ConfigValue(String path, T defaultValue) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.value = defaultValue;
        }

        public String getPath() { return path; }
        public T get() { return value; }
        public void set(T value) { this.value = value; }
        void reset() { this.value = defaultValue; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean defaultValue) { super(path, defaultValue); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        public final int min, max;

        IntValue(String path, int defaultValue, int min, int max) {
            super(path, defaultValue);
            this.min = min;
            this.max = max;
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        public final double min, max;

        DoubleValue(String path, double defaultValue, double min, double max) {
            super(path, defaultValue);
            this.min = min;
            this.max = max;
        }
    }
}
