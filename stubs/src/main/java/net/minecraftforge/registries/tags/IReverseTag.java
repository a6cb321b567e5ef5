// Stand-in for Forge's IReverseTag: the tags one value carries.
package net.minecraftforge.registries.tags;

import net.minecraft.tags.TagKey;

public interface IReverseTag<V> {
    boolean containsTag(TagKey<V> key);
}
