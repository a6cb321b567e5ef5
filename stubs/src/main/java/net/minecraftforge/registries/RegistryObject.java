// Stand-in for Forge's RegistryObject: a registry entry filled when its registry event fires.
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation id;
    private T value;

    RegistryObject(ResourceLocation id) { this.id = id; }

    void set(T value) { this.value = value; }

    public ResourceLocation getId() { return id; }

    @Override public T get() {
        if (value == null) throw new NullPointerException(id + " is not registered yet");
        return value;
    }
}
