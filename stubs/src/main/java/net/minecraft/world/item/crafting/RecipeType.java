// Stand-in for Minecraft's RecipeType: the kinds of recipe the game has.
package net.minecraft.world.item.crafting;

public final class RecipeType<T extends Recipe<?>> {
    /** CRAFTING */
    public static final RecipeType<CraftingRecipe> f_44107_ = new RecipeType<>("crafting");
    /** SMELTING */
    public static final RecipeType<SmeltingRecipe> f_44108_ = new RecipeType<>("smelting");
    /** BLASTING */
    public static final RecipeType<BlastingRecipe> f_44109_ = new RecipeType<>("blasting");
    /** SMOKING */
    public static final RecipeType<SmokingRecipe> f_44110_ = new RecipeType<>("smoking");
    /** CAMPFIRE_COOKING */
    public static final RecipeType<CampfireCookingRecipe> f_44111_ = new RecipeType<>("campfire_cooking");
    /** STONECUTTING */
    public static final RecipeType<StonecutterRecipe> f_44112_ = new RecipeType<>("stonecutting");
    /** SMITHING */
    public static final RecipeType<SmithingRecipe> f_44113_ = new RecipeType<>("smithing");

    private final String name;

    /**
     * Only these seven types can exist here, while the game's RecipeType is an interface that mods
     * can register more of.
     */
    private RecipeType(String name) { this.name = name; }

    @Override public String toString() { return name; }
}
