// Stand-in for Minecraft's data-driven Registry (configured and placed features here).
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceKey;

public class Registry<T> {
    private final Map<ResourceKey<T>, T> entries = new LinkedHashMap<>();

    public T register(ResourceKey<T> key, T value) { entries.put(key, value); return value; }

    /** entrySet */
    public Set<Map.Entry<ResourceKey<T>, T>> m_6579_() { return entries.entrySet(); }
}
