// Stand-in for Forge's ForgeRegistries: the registries the mod reads and fills.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class ForgeRegistries {
    private static final ResourceLocation AIR = new ResourceLocation("air");

    public static final IForgeRegistry<Block> BLOCKS = withDefault(new ForgeRegistry<>(new ResourceLocation("block"), AIR), Blocks.AIR);
    public static final IForgeRegistry<Item> ITEMS = withDefault(new ForgeRegistry<>(new ResourceLocation("item"), AIR), Items.AIR);
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = new ForgeRegistry<>(new ResourceLocation("block_entity_type"), null);
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES = new ForgeRegistry<>(new ResourceLocation("menu"), null);
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = new ForgeRegistry<>(new ResourceLocation("entity_type"), new ResourceLocation("pig"));
    public static final IForgeRegistry<Enchantment> ENCHANTMENTS = new ForgeRegistry<>(new ResourceLocation("enchantment"), null);

    /**
     * Only air is put in by this class, while Forge's block and item registries start with every
     * vanilla entry.
     */
    private static <T> IForgeRegistry<T> withDefault(IForgeRegistry<T> registry, T air) {
        registry.register(AIR, air);
        return registry;
    }

    private ForgeRegistries() {}
}
