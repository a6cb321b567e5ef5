// Stand-in for Minecraft's SavedData: world data written to data/<name>.dat when dirty.
package net.minecraft.world.level.saveddata;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

public abstract class SavedData {
    private boolean dirty;

    /** save: writes the data into the tag. */
    public abstract CompoundTag m_7176_(CompoundTag tag);

    /** setDirty */
    public void m_77762_() { dirty = true; }

    public void save(Path file) {
        if (!dirty) return;
        CompoundTag root = new CompoundTag();
        root.m_128365_("data", m_7176_(new CompoundTag()));
        try {
            Files.createDirectories(file.getParent());
            try (OutputStream out = Files.newOutputStream(file)) {
                NbtIo.writeCompressed(root, out);
            }
        } catch (IOException e) {
            // A write failure throws here; Minecraft logs it and keeps going.
            throw new UncheckedIOException(e);
        }
        dirty = false;
    }
}
