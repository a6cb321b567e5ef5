// Stand-in for Minecraft's Item (with the Forge extension members the mod overrides or calls).
package net.minecraft.world.item;

import java.util.List;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.registries.ForgeRegistries;

public class Item implements ItemLike {
    private final int maxStackSize;
    private final Item craftingRemainingItem;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.craftingRemainingItem = properties.craftingRemainingItem;
    }

    @Override public Item m_5456_() { return this; }

    public int getMaxStackSize() { return maxStackSize; }

    /** appendHoverText: extra tooltip lines for a stack of this item. */
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
    }

    /** Forge: hands the client extensions (such as a custom renderer) to the consumer. */
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
    }

    /** Forge: what a crafting grid hands back for this stack (an empty bucket for a milk bucket). */
    public ItemStack getCraftingRemainingItem(ItemStack stack) {
        return craftingRemainingItem == null ? ItemStack.f_41583_ : new ItemStack(craftingRemainingItem);
    }

    public String getDescriptionId() {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
        return id == null ? "item.unregistered" : "item." + id.m_135827_() + "." + id.m_135815_();
    }

    public Component getName(ItemStack stack) { return Component.m_237113_(Language.getOrDefault(getDescriptionId())); }

    public boolean isFoil(ItemStack stack) { return stack.isEnchanted(); }

    @Override public String toString() {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
        return id == null ? super.toString() : id.m_135815_();
    }

    public static class Properties {
        int maxStackSize = 64;
        Item craftingRemainingItem;

        /** stacksTo */
        public Properties m_41487_(int max) { this.maxStackSize = max; return this; }

        public Properties craftRemainder(Item item) { this.craftingRemainingItem = item; return this; }
    }
}
