// Stand-in world content: the few vanilla blocks, items, tags, mobs, enchantments, recipes, ore
// features and biomes that a vanilla server would give the mod to work on. Loot tables are data files
// under data/minecraft/loot_tables in the stand-in's resources.
package standin;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.BlastingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.item.crafting.SmithingTransformRecipe;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeGenerationSettings;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.feature.configurations.OreConfiguration;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Registers a small fixed set of blocks, items, tags, mobs with their max health, and enchantments
 * under the minecraft namespace. buildWorld then adds crafting, smelting, blasting and smithing
 * recipes, and creates the overworld, nether and end levels, each with ore features for its
 * dimension. register must run before buildWorld, because the recipes and ore features look up
 * items and blocks by id through the Forge registries, and an id that was never registered would
 * not resolve.
 */
final class VanillaContent {
    private VanillaContent() {}

    private static ResourceLocation mc(String path) { return new ResourceLocation("minecraft", path); }

    static Item item(String id) { return ForgeRegistries.ITEMS.getValue(mc(id)); }

    static Block block(String id) { return ForgeRegistries.BLOCKS.getValue(mc(id)); }

    private static void block(String id, Block block) {
        ForgeRegistries.BLOCKS.register(mc(id), block);
        ForgeRegistries.ITEMS.register(mc(id), new BlockItem(block, new Item.Properties()));
    }

    private static Item item(String id, Item.Properties properties) {
        Item item = new Item(properties);
        ForgeRegistries.ITEMS.register(mc(id), item);
        return item;
    }

    private static void mob(String id, EntityType<LivingEntity> type, double maxHealth) {
        ForgeRegistries.ENTITY_TYPES.register(mc(id), type);
        DefaultAttributes.put(type, new AttributeSupplier().add(Attributes.f_22276_, maxHealth));
    }

    /** Registers the vanilla entries, as the game's bootstrap does before any mod loads. */
    static void register() {
        for (String id : List.of("stone", "cobblestone", "oak_log", "oak_planks", "iron_ore", "gold_ore", "diamond_ore",
                "iron_block", "gold_block", "diamond_block", "ancient_debris", "nether_gold_ore")) {
            block(id, new Block(BlockBehaviour.Properties.m_284310_().m_60913_(3f, 3f)));
        }
        block("grass", new Block(BlockBehaviour.Properties.m_284310_().replaceable()));
        ChestBlock chest = new ChestBlock(BlockBehaviour.Properties.m_284310_().m_60913_(2.5f, 2.5f));
        block("chest", chest);
        ChestBlockEntity.TYPE = BlockEntityType.Builder.m_155273_(ChestBlockEntity::new, chest).m_58966_(null);
        ForgeRegistries.BLOCK_ENTITY_TYPES.register(mc("chest"), ChestBlockEntity.TYPE);
        ForgeRegistries.MENU_TYPES.register(mc("generic_9x3"), ChestMenu.TYPE);

        Item bucket = item("bucket", new Item.Properties().m_41487_(16));
        item("milk_bucket", new Item.Properties().m_41487_(1).craftRemainder(bucket));
        for (String id : List.of("stick", "raw_iron", "iron_ingot", "iron_nugget", "raw_gold", "gold_ingot", "gold_nugget",
                "diamond", "emerald", "netherite_scrap", "netherite_ingot", "netherite_upgrade_smithing_template", "wheat",
                "wheat_seeds", "bread", "cake", "rotten_flesh", "nether_star", "ender_pearl", "glass_bottle", "gunpowder", "dragon_breath",
                "dragon_egg", "dragon_head", "wither_skeleton_skull", "heart_of_the_sea", "nautilus_shell")) {
            item(id, new Item.Properties());
        }
        item("diamond_sword", new Item.Properties().m_41487_(1));
        item("netherite_sword", new Item.Properties().m_41487_(1));
        for (String id : List.of("shulker_box", "potion", "splash_potion", "elytra", "trident", "totem_of_undying")) {
            item(id, new Item.Properties().m_41487_(1));
        }

        var itemTags = ForgeRegistries.ITEMS.tags();
        itemTags.bind(ItemTags.create(new ResourceLocation("forge", "ingots")), item("iron_ingot"), item("gold_ingot"), item("netherite_ingot"));
        itemTags.bind(ItemTags.create(new ResourceLocation("forge", "gems")), item("diamond"), item("emerald"));
        itemTags.bind(ItemTags.create(new ResourceLocation("forge", "nuggets")), item("iron_nugget"), item("gold_nugget"));
        itemTags.bind(ItemTags.create(new ResourceLocation("forge", "raw_materials")), item("raw_iron"), item("raw_gold"));
        itemTags.bind(ItemTags.create(new ResourceLocation("forge", "crops")), item("wheat"));
        itemTags.bind(ItemTags.create(new ResourceLocation("forge", "seeds")), item("wheat_seeds"));
        var blockTags = ForgeRegistries.BLOCKS.tags();
        blockTags.bind(BlockTags.create(mc("needs_stone_tool")), block("iron_ore"));
        blockTags.bind(BlockTags.create(mc("needs_iron_tool")), block("gold_ore"), block("diamond_ore"));
        blockTags.bind(BlockTags.create(mc("needs_diamond_tool")), block("ancient_debris"));

        mob("pig", new EntityType<>(), 10);
        mob("zombie", new EntityType<>(), 20);
        mob("wither", EntityType.f_20496_, 300);
        mob("ender_dragon", EntityType.f_20565_, 200);
        mob("warden", EntityType.f_217015_, 500);
        mob("elder_guardian", EntityType.f_20563_, 80);
        mob("wither_skeleton", new EntityType<>(), 20);
        mob("drowned", new EntityType<>(), 20);
        mob("evoker", new EntityType<>(), 24);

        ForgeRegistries.ENCHANTMENTS.register(mc("sharpness"), new Enchantment(Enchantment.Rarity.COMMON));
        ForgeRegistries.ENCHANTMENTS.register(mc("unbreaking"), new Enchantment(Enchantment.Rarity.UNCOMMON));
        ForgeRegistries.ENCHANTMENTS.register(mc("fortune"), new Enchantment(Enchantment.Rarity.RARE));
        ForgeRegistries.ENCHANTMENTS.register(mc("silk_touch"), new Enchantment(Enchantment.Rarity.VERY_RARE));
    }

    private static Ingredient of(String id) { return id == null ? Ingredient.EMPTY : Ingredient.of(item(id)); }

    private static ItemStack stack(String id, int count) { return new ItemStack(item(id), count); }

    /** A shaped recipe: one ingredient id per grid cell, null for an empty cell. */
    private static void shaped(RecipeManager r, String result, int count, String... grid) {
        List<Ingredient> cells = new ArrayList<>();
        for (String id : grid) cells.add(of(id));
        r.add(new ShapedRecipe(cells, stack(result, count)));
    }

    private static void shapeless(RecipeManager r, String result, int count, String... inputs) {
        r.add(new ShapelessRecipe(List.of(inputs).stream().map(VanillaContent::of).toList(), stack(result, count)));
    }

    private static void smelt(RecipeManager r, String input, String result) {
        r.add(new SmeltingRecipe(of(input), stack(result, 1)));
    }

    /** The server's recipes, dimensions with their biomes and ore features. */
    static void buildWorld(MinecraftServer server, Path world) {
        RecipeManager r = server.getRecipeManager();
        for (String metal : List.of("iron", "gold")) {
            String ingot = metal + "_ingot", nugget = metal + "_nugget";
            shaped(r, metal + "_block", 1, ingot, ingot, ingot, ingot, ingot, ingot, ingot, ingot, ingot);
            shapeless(r, ingot, 9, metal + "_block");
            shaped(r, ingot, 1, nugget, nugget, nugget, nugget, nugget, nugget, nugget, nugget, nugget);
            shapeless(r, nugget, 9, ingot);
            smelt(r, "raw_" + metal, ingot);
            smelt(r, metal + "_ore", ingot);
            // Only raw iron and raw gold get a blasting recipe here, unlike vanilla, which also
            // blasts the iron and gold ore blocks.
            r.add(new BlastingRecipe(of("raw_" + metal), stack(ingot, 1)));
        }
        shaped(r, "diamond_block", 1, "diamond", "diamond", "diamond", "diamond", "diamond", "diamond", "diamond", "diamond", "diamond");
        shapeless(r, "diamond", 9, "diamond_block");
        shapeless(r, "oak_planks", 4, "oak_log");
        shaped(r, "stick", 4, "oak_planks", "oak_planks");
        shaped(r, "chest", 1, "oak_planks", "oak_planks", "oak_planks", "oak_planks", null, "oak_planks", "oak_planks", "oak_planks", "oak_planks");
        shaped(r, "diamond_sword", 1, "diamond", "diamond", "stick");
        shaped(r, "bread", 1, "wheat", "wheat", "wheat");
        // Cake here needs only three milk buckets and three wheat, unlike vanilla, whose cake
        // recipe also takes sugar and an egg.
        shaped(r, "cake", 1, "milk_bucket", "milk_bucket", "milk_bucket", "wheat", "wheat", "wheat");
        shapeless(r, "netherite_ingot", 1, "netherite_scrap", "netherite_scrap", "netherite_scrap",
                "netherite_scrap", "gold_ingot", "gold_ingot", "gold_ingot", "gold_ingot");
        smelt(r, "cobblestone", "stone");
        smelt(r, "ancient_debris", "netherite_scrap");
        r.add(new SmithingTransformRecipe(of("netherite_upgrade_smithing_template"),
                of("diamond_sword"), of("netherite_ingot"), stack("netherite_sword", 1)));

        Registry<ConfiguredFeature<?, ?>> configured = server.m_206579_().getOrCreate(Registries.f_256911_);
        Registry<PlacedFeature> placed = server.m_206579_().getOrCreate(Registries.f_256988_);
        HolderSet<PlacedFeature> overworldOres = HolderSet.direct(ore(configured, placed, "ore_iron", "iron_ore", 9),
                ore(configured, placed, "ore_gold", "gold_ore", 9), ore(configured, placed, "ore_diamond", "diamond_ore", 4));
        HolderSet<PlacedFeature> netherOres = HolderSet.direct(ore(configured, placed, "ore_ancient_debris", "ancient_debris", 3),
                ore(configured, placed, "ore_gold_nether", "nether_gold_ore", 10));
        level(server, Level.f_46428_, world, overworldOres);
        level(server, Level.f_46429_, world.resolve("DIM-1"), netherOres);
        level(server, Level.f_46430_, world.resolve("DIM1"), HolderSet.direct());
    }

    private static Holder<PlacedFeature> ore(Registry<ConfiguredFeature<?, ?>> configured, Registry<PlacedFeature> placed,
                                             String name, String block, int size) {
        ConfiguredFeature<?, ?> feature = new ConfiguredFeature<>(new OreConfiguration(
                List.of(new OreConfiguration.TargetBlockState(block(block).m_49966_())), size));
        configured.register(ResourceKey.create(Registries.f_256911_, mc(name)), feature);
        PlacedFeature placedFeature = new PlacedFeature(Holder.direct(feature));
        placed.register(ResourceKey.create(Registries.f_256988_, mc(name)), placedFeature);
        return Holder.direct(placedFeature);
    }

    private static void level(MinecraftServer server, ResourceKey<Level> key, Path folder, HolderSet<PlacedFeature> ores) {
        Biome biome = new Biome(new BiomeGenerationSettings(List.of(HolderSet.direct(), ores)));
        // Each level here has a single biome, so every chunk of a dimension offers the same ore
        // features, unlike vanilla, whose dimensions span many biomes.
        server.addLevel(new ServerLevel(server, key, folder, new ChunkGenerator(new BiomeSource(Set.of(Holder.direct(biome)))), 12345L));
    }
}
