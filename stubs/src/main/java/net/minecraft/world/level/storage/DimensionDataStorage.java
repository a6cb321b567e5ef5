// Stand-in for Minecraft's DimensionDataStorage: one instance per saved data name, read from
// data/<name>.dat through the mod's own loader the first time it is asked for.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Path folder;
    private final Map<String, SavedData> cache = new LinkedHashMap<>();

    public DimensionDataStorage(Path folder) { this.folder = folder; }

    /** computeIfAbsent */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        SavedData data = cache.get(name);
        if (data == null) {
            Path file = folder.resolve(name + ".dat");
            if (Files.exists(file)) {
                try (InputStream in = Files.newInputStream(file)) {
                    data = load.apply(NbtIo.m_128939_(in).m_128469_("data"));
                } catch (IOException e) {
                    // A read failure throws here, where Minecraft logs it and makes fresh data
                    // with the supplier.
                    throw new UncheckedIOException(e);
                }
            } else {
                data = create.get();
            }
            cache.put(name, data);
        }
        return (T) data;
    }

    public void save() { cache.forEach((name, data) -> data.save(folder.resolve(name + ".dat"))); }
}
