// Stand-in for Minecraft's EnchantmentHelper: reads a stack's "Enchantments" list.
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public final class EnchantmentHelper {
    private EnchantmentHelper() {}

    /** getEnchantments: each registered enchantment on the stack with its level. */
    public static Map<Enchantment, Integer> m_44831_(ItemStack stack) {
        Map<Enchantment, Integer> out = new LinkedHashMap<>();
        CompoundTag tag = stack.m_41783_();
        if (tag == null) return out;
        // Reads only Enchantments, where the game reads an enchanted book's StoredEnchantments.
        ListTag list = tag.m_128437_("Enchantments", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag e = list.m_128728_(i);
            ResourceLocation id = ResourceLocation.m_135820_(e.m_128461_("id"));
            Enchantment ench = id == null ? null : ForgeRegistries.ENCHANTMENTS.getValue(id);
            // The level is taken unclamped, where the game clamps it to 0–255.
            if (ench != null) out.put(ench, e.m_128451_("lvl"));
        }
        return out;
    }
}
