// Stand-in for Forge's ForgeRegistry: an ordered id-to-value map with an optional default entry.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.tags.ITagManager;

public class ForgeRegistry<T> implements IForgeRegistry<T> {
    private final ResourceLocation name;
    private final ResourceLocation defaultKey;
    private final Map<ResourceLocation, T> byKey = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> keys = new IdentityHashMap<>();
    private final ITagManager<T> tags = new ITagManager<>();

    public ForgeRegistry(ResourceLocation name, ResourceLocation defaultKey) {
        this.name = name;
        this.defaultKey = defaultKey;
    }

    /**
     * An unregistered value gives null here; a defaulted Forge registry gives its default key.
     */
    @Override public ResourceLocation getKey(T value) { return keys.get(value); }

    @Override public T getValue(ResourceLocation key) {
        T value = byKey.get(key);
        return value != null || defaultKey == null ? value : byKey.get(defaultKey);
    }

    @Override public boolean containsKey(ResourceLocation key) { return byKey.containsKey(key); }

    @Override public Collection<T> getValues() { return Collections.unmodifiableCollection(byKey.values()); }

    @Override public ITagManager<T> tags() { return tags; }

    @Override public void register(ResourceLocation key, T value) {
        if (byKey.containsKey(key)) throw new IllegalStateException("Duplicate registration " + key + " in " + name);
        byKey.put(key, value);
        // A value already present under another id is re-keyed here; Forge refuses it.
        keys.put(value, key);
    }
}
