// Stand-in for Minecraft's RegistryAccess: the server's data-driven registries by key.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;

public class RegistryAccess {
    private final Map<ResourceKey<?>, Registry<?>> registries = new HashMap<>();

    /** registryOrThrow */
    @SuppressWarnings("unchecked")
    public <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) {
        Registry<?> r = registries.get(key);
        if (r == null) throw new IllegalStateException("Missing registry: " + key);
        return (Registry<E>) r;
    }

    /**
     * The game's RegistryAccess has no such method; here it makes an empty registry on first
     * request.
     */
    @SuppressWarnings("unchecked")
    public <E> Registry<E> getOrCreate(ResourceKey<? extends Registry<E>> key) {
        return (Registry<E>) registries.computeIfAbsent(key, k -> new Registry<E>());
    }
}
