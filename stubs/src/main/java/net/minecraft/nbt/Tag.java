// Stand-in for Minecraft's NBT Tag: a value with the game's type id and binary form.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte getId();

    void write(DataOutput out) throws IOException;

    Tag copy();

    default String getAsString() { return toString(); }
}
