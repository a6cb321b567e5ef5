// Stand-in for Minecraft's HolderSet: an ordered set of holders (one feature step of a biome).
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;

public final class HolderSet<T> implements Iterable<Holder<T>> {
    private final List<Holder<T>> holders;

    private HolderSet(List<Holder<T>> holders) { this.holders = holders; }

    @SafeVarargs
    public static <T> HolderSet<T> direct(Holder<T>... holders) { return new HolderSet<>(List.of(holders)); }

    @Override public Iterator<Holder<T>> iterator() { return holders.iterator(); }
}
