// Stand-in for Minecraft's LootParams: what a loot table is rolled with.
package net.minecraft.world.level.storage.loot;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;

public class LootParams {
    public static class Builder {
        private final ServerLevel level;
        private BlockEntity blockEntity;

        public Builder(ServerLevel level) { this.level = level; }

        public Builder withBlockEntity(@Nullable BlockEntity be) { this.blockEntity = be; return this; }

        public ServerLevel level() { return level; }
    }
}
