// Stand-in for Forge's IForgeRegistry: values by id, with tags.
package net.minecraftforge.registries;

import java.util.Collection;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.tags.ITagManager;

public interface IForgeRegistry<T> {
    @Nullable ResourceLocation getKey(T value);

    /** The value, or the registry's default (air, pig) for an unknown id; null when there is no default. */
    @Nullable T getValue(ResourceLocation key);

    boolean containsKey(ResourceLocation key);

    Collection<T> getValues();

    ITagManager<T> tags();

    void register(ResourceLocation key, T value);
}
