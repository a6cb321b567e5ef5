// Stand-in for Forge's IClientItemExtensions: an item's client-side hooks (its custom renderer here),
// kept per item as initializeClient hands them over.
package net.minecraftforge.client.extensions.common;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.Item;

public interface IClientItemExtensions {
    IClientItemExtensions DEFAULT = new IClientItemExtensions() {};
    Map<Item, IClientItemExtensions> BY_ITEM = new HashMap<>();

    /** The renderer of a builtin-entity item model, or null. */
    default BlockEntityWithoutLevelRenderer getCustomRenderer() { return null; }

    static IClientItemExtensions of(Item item) { return BY_ITEM.getOrDefault(item, DEFAULT); }
}
