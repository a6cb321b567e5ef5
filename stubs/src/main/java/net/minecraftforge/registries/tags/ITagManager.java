// Stand-in for Forge's ITagManager: which values each tag holds, as the world's tag files bind them.
package net.minecraftforge.registries.tags;

import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.tags.TagKey;

public class ITagManager<V> {
    private final Map<V, Set<TagKey<V>>> tagsOf = new IdentityHashMap<>();

    @SafeVarargs
    public final void bind(TagKey<V> tag, V... values) {
        for (V v : values) tagsOf.computeIfAbsent(v, k -> new HashSet<>()).add(tag);
    }

    /** getReverseTag: present for every value, with the tags bound to it (none for an unknown value). */
    public Optional<IReverseTag<V>> getReverseTag(V value) {
        Set<TagKey<V>> tags = tagsOf.getOrDefault(value, Set.of());
        return Optional.of(tags::contains);
    }
}
