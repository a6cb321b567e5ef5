package com.obbelix.whatsthisworth.client;

import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

/**
 * Gives the minted-coin item a {@link BlockEntityWithoutLevelRenderer} that draws
 * the coin with its palette texture (see {@link MintedCoinBewlr}).
 */
public final class MintedCoinClientExtensions {
    /**
     * Registers an extension whose custom renderer is always the shared MintedCoinBewlr, so every
     * stack of the item is drawn through it.
     */
    public static void install(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                return MintedCoinBewlr.INSTANCE;
            }
        });
    }

    /**
     * Static holder only.
     */
    private MintedCoinClientExtensions() {}
}
