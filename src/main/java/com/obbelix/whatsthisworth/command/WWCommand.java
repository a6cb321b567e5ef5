/*
 * Builds the /ww command tree with Brigadier and implements every handler in it. The public wealth
 * branch lists players ranked by the values PlayerWealthRegistry holds. The admin branch sits
 * behind one requires predicate, and most of its handlers read one argument, write it to a single
 * WWConfig value and echo it back. The other admin commands only report: diagnose rebuilds an
 * item's worth breakdown from ItemCirculationRegistry and CompressionRegistry, the list and
 * summary commands print registry contents, invdump writes to the server log, and scan hands off
 * to ScanTickHandler. Brigadier enforces the argument bounds declared in the tree before any
 * handler runs, so handlers use values without checking them, and every handler returns 1 except
 * invdump when no player ran it.
 */
package com.obbelix.whatsthisworth.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.obbelix.whatsthisworth.config.WWConfig;
import com.obbelix.whatsthisworth.economy.CompressionRegistry;
import com.obbelix.whatsthisworth.economy.DimensionOriginRegistry;
import com.obbelix.whatsthisworth.economy.InputHardness;
import com.obbelix.whatsthisworth.economy.ItemCirculationRegistry;
import com.obbelix.whatsthisworth.economy.LootRarityRegistry;
import com.obbelix.whatsthisworth.economy.PlayerWealthRegistry;
import com.obbelix.whatsthisworth.economy.ScanTickHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.PlayerEnderChestContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * All in-game commands under {@code /ww}.
 *
 * <p>{@code /ww wealth} is open to everyone; configuration and debugging
 * commands live under {@code /ww admin} and require permission level 2.</p>
 */
public final class WWCommand
{

    /**
     * Runs on each RegisterCommandsEvent and builds the tree fresh on the dispatcher that event
     * carries, so nothing is kept between registrations.
     */
    @SubscribeEvent
    public static void onRegister(RegisterCommandsEvent event)
    {
        register(event.getDispatcher());
    }

    /**
     * The root node "ww" has exactly two children, wealth and admin, and every admin subcommand
     * hangs under the admin node, so the requires predicate on that one node guards all of them.
     */
    private static void register(CommandDispatcher<CommandSourceStack> dispatcher)
    {
        // Each numeric argument carries its own bounds, for example timer 20 to 604800, flowema
        // 0.01 to 1.0, rareweight 0.000001 to 1, and worthmin/worthmax ±1,000,000; out-of-range
        // input fails to parse and never reaches a handler. Variants pass through lambdas:
        // enchantweight children pass their config value and label, scanmode and mode map to
        // booleans. The item arguments use StringArgumentType.string(), whose unquoted form
        // rejects ':', so a namespaced id must be typed in quotes.
        dispatcher.register(Commands.m_82127_("ww")
                .then(Commands.m_82127_("wealth").executes(WWCommand::wealth))
                .then(Commands.m_82127_("admin")
                        .requires(src -> src.m_6761_(2))
                        .then(Commands.m_82127_("timer").then(Commands.m_82129_("seconds", IntegerArgumentType.integer(20, 604800)).executes(WWCommand::setTimer)))
                        .then(Commands.m_82127_("sensitivity").then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(0.01, 1e6)).executes(WWCommand::setSensitivity)))
                        .then(Commands.m_82127_("depthbonus").then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(0, 100000)).executes(WWCommand::setDepthBonus)))
                        .then(Commands.m_82127_("breadthbonus").then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(0, 100000)).executes(WWCommand::setBreadthBonus)))
                        .then(Commands.m_82127_("lootrarityscale").then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(0, 100000)).executes(WWCommand::setLootRarityScale)))
                        .then(Commands.m_82127_("bossencounter").then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(0, 100000)).executes(WWCommand::setBossEncounter)))
                        .then(Commands.m_82127_("chestunique").then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(0, 100000)).executes(WWCommand::setChestUnique)))
                        .then(Commands.m_82127_("farmableloot").then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(0, 100000)).executes(WWCommand::setFarmableLoot)))
                        .then(Commands.m_82127_("raredrop").then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(0, 100000)).executes(WWCommand::setRareDrop)))
                        .then(Commands.m_82127_("rareweight").then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(0.000001, 1)).executes(WWCommand::setRareWeight)))
                        .then(Commands.m_82127_("uniquehp").then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(1, 100000)).executes(WWCommand::setUniqueHp)))
                        .then(Commands.m_82127_("miningtierbonus").then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(0, 100000)).executes(WWCommand::setMiningTierBonus)))
                        .then(Commands.m_82127_("netherdimensionmultiplier").then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(0, 100000)).executes(WWCommand::setNetherDimensionMultiplier)))
                        .then(Commands.m_82127_("enddimensionmultiplier").then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(0, 100000)).executes(WWCommand::setEndDimensionMultiplier)))
                        .then(Commands.m_82127_("flowsensitivity").then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(0, 100000)).executes(WWCommand::setFlowSensitivity)))
                        .then(Commands.m_82127_("flowema").then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(0.01, 1.0)).executes(WWCommand::setFlowEma)))
                        .then(Commands.m_82127_("typicalbulk").then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(1, 100000)).executes(WWCommand::setTypicalBulk)))
                        .then(Commands.m_82127_("enchantscale").then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(0, 100000)).executes(WWCommand::setEnchantScale)))
                        .then(Commands.m_82127_("enchantmaxpercent").then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(0, 100000)).executes(WWCommand::setEnchantMaxPercent)))
                        .then(Commands.m_82127_("enchantweight")
                                .then(Commands.m_82127_("common").then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(0, 100000)).executes(c -> setEnchantWeight(c, WWConfig.enchantRarityWeightCommon, "Common"))))
                                .then(Commands.m_82127_("uncommon").then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(0, 100000)).executes(c -> setEnchantWeight(c, WWConfig.enchantRarityWeightUncommon, "Uncommon"))))
                                .then(Commands.m_82127_("rare").then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(0, 100000)).executes(c -> setEnchantWeight(c, WWConfig.enchantRarityWeightRare, "Rare"))))
                                .then(Commands.m_82127_("veryrare").then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(0, 100000)).executes(c -> setEnchantWeight(c, WWConfig.enchantRarityWeightVeryRare, "Very Rare")))))
                        .then(Commands.m_82127_("worthmax").then(Commands.m_82129_("value",
                                DoubleArgumentType.doubleArg(-1_000_000, 1_000_000)).executes(WWCommand::setWorthMax)))
                        .then(Commands.m_82127_("worthmin").then(Commands.m_82129_("value",
                                DoubleArgumentType.doubleArg(-1_000_000, 1_000_000)).executes(WWCommand::setWorthMin)))
                        .then(Commands.m_82127_("scanmode")
                                .then(Commands.m_82127_("global").executes(c -> setScanMode(c, true)))
                                .then(Commands.m_82127_("loaded").executes(c -> setScanMode(c, false))))
                        .then(Commands.m_82127_("scan").executes(WWCommand::forceScanNow))
                        .then(Commands.m_82127_("mode")
                                .then(Commands.m_82127_("basic").executes(c -> setMode(c, false)))
                                .then(Commands.m_82127_("advanced").executes(c -> setMode(c, true))))
                        .then(Commands.m_82127_("diagnose")
                                .then(Commands.m_82129_("item", StringArgumentType.string())
                                        .executes(WWCommand::diagnose)))
                        .then(Commands.m_82127_("listcompressed").executes(WWCommand::listCompressed))
                        .then(Commands.m_82127_("listfractional").executes(WWCommand::listFractional))
                        .then(Commands.m_82127_("lootscansummary").executes(WWCommand::lootScanSummary))
                        .then(Commands.m_82127_("exclude")
                                .then(Commands.m_82127_("add").then(Commands.m_82129_("item", StringArgumentType.string()).executes(WWCommand::excludeAdd)))
                                .then(Commands.m_82127_("remove").then(Commands.m_82129_("item", StringArgumentType.string()).executes(WWCommand::excludeRemove)))
                                .then(Commands.m_82127_("list").executes(WWCommand::excludeList)))
                        .then(Commands.m_82127_("mintduration")
                                .then(Commands.m_82129_("ticks", IntegerArgumentType.integer(1, 72000))
                                        .executes(WWCommand::setMintDuration)))
                        .then(Commands.m_82127_("redeemchance")
                                .then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(0, 1))
                                        .executes(WWCommand::setRedeemChance)))
                        .then(Commands.m_82127_("minthoppers")
                                .then(Commands.m_82129_("enabled", BoolArgumentType.bool())
                                        .executes(WWCommand::setMintHoppers)))
                        .then(Commands.m_82127_("tradehoppers")
                                .then(Commands.m_82129_("enabled", BoolArgumentType.bool())
                                        .executes(WWCommand::setTradeHoppers)))
                        .then(Commands.m_82127_("mintrequiregem")
                                .then(Commands.m_82129_("enabled", BoolArgumentType.bool())
                                        .executes(WWCommand::setMintRequireGem)))
                        .then(Commands.m_82127_("recruitstrade")
                                .then(Commands.m_82129_("enabled", BoolArgumentType.bool())
                                        .executes(WWCommand::setRecruitsTrade)))
                        .then(Commands.m_82127_("uniqueencounter")
                                .then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(0, 100000))
                                        .executes(WWCommand::setUniqueEncounter)))
                        .then(Commands.m_82127_("invdump").executes(WWCommand::invDump))
                        .then(Commands.m_82127_("craftmix")
                                .then(Commands.m_82129_("enabled", BoolArgumentType.bool())
                                        .executes(WWCommand::setCraftMix)))));
    }

    private static int wealth(CommandContext<CommandSourceStack> ctx)
    {
        // Wealth data comes from the one level that the server returns here, so every caller sees
        // the same ranking whatever dimension they are in.
        ServerLevel level = ctx.getSource().m_81377_().m_129783_();
        PlayerWealthRegistry registry = PlayerWealthRegistry.get(level);
        List<Map.Entry<UUID, Double>> ranked = registry.rankedDescending();
        // An empty ranking gets a single notice and no header, and the method still returns 1, so
        // the command counts as handled.
        if (ranked.isEmpty())
        {
            ctx.getSource().m_288197_(() -> Component.m_237113_("No wealth data yet — wait for the first scan."), false);
            return 1;
        }
        ctx.getSource().m_288197_(() -> Component.m_237113_("=== Wealth Ranking ==="), false);
        // rank is reassigned, so it is not effectively final and can't be captured by the message
        // lambda; it is folded into the effectively final local line first, giving "1. name —
        // value" for the first entry.
        int rank = 1;
        for (Map.Entry<UUID, Double> entry : ranked)
        {
            String name = registry.nameOf(entry.getKey());
            // Locale.US keeps the decimal point whatever the server's locale, and "%.1f" rounds to
            // one place, so 1234.56 prints as 1234.6; the order is taken from rankedDescending as
            // it comes, with no sorting here.
            String line = rank + ". " + name + " — " + String.format(Locale.US, "%.1f", entry.getValue());
            ctx.getSource().m_288197_(() -> Component.m_237113_(line), false);
            rank++;
        }
        return 1;
    }

    private static int setTimer(CommandContext<CommandSourceStack> ctx)
    {
        // The value is always between 20 and 604800 by the time it arrives, and it is stored in
        // seconds exactly as given.
        int seconds = IntegerArgumentType.getInteger(ctx, "seconds");
        WWConfig.scanIntervalSeconds.set(seconds);
        // Setters pass true as the second argument of m_288197_, while the read-only reports in
        // this class pass false.
        ctx.getSource().m_288197_(() -> Component.m_237113_("Scan interval set to " + seconds + "s."), true);
        return 1;
    }

    private static int setSensitivity(CommandContext<CommandSourceStack> ctx)
    {
        // The lower bound of 0.01 keeps sensitivity above zero; anything up to 1e6 is accepted.
        double value = DoubleArgumentType.getDouble(ctx, "value");
        WWConfig.sensitivity.set(value);
        ctx.getSource().m_288197_(() -> Component.m_237113_("Worth sensitivity set to " + value + "."), true);
        return 1;
    }

    private static int setDepthBonus(CommandContext<CommandSourceStack> ctx)
    {
        // Any value from 0 to 100000 is accepted, so 0 is a legal setting.
        double value = DoubleArgumentType.getDouble(ctx, "value");
        WWConfig.craftDepthBonusPerLevel.set(value);
        ctx.getSource().m_288197_(() -> Component.m_237113_("Craft-depth bonus per level set to " + value + "."), true);
        return 1;
    }

    private static int setFlowSensitivity(CommandContext<CommandSourceStack> ctx)
    {
        // Accepts 0 to 100000, so flow sensitivity can be set to exactly 0.
        double value = DoubleArgumentType.getDouble(ctx, "value");
        WWConfig.flowSensitivity.set(value);
        ctx.getSource().m_288197_(() -> Component.m_237113_("Flow sensitivity set to " + value + "."), true);
        return 1;
    }

    private static int setFlowEma(CommandContext<CommandSourceStack> ctx)
    {
        // Bounded to 0.01..1.0; the message describes it as the share the current scan gets in the
        // smoothed value, so larger values weight recent scans more.
        double value = DoubleArgumentType.getDouble(ctx, "value");
        WWConfig.flowEmaAlpha.set(value);
        ctx.getSource().m_288197_(() -> Component.m_237113_("Flow EMA alpha set to " + value + " (share of this scan in the smooth)."), true);
        return 1;
    }

    private static int setTypicalBulk(CommandContext<CommandSourceStack> ctx)
    {
        // Lower bound 1; by the message's rule, with a median of 200 and a multiple of 5, counts
        // above 1000 are left out of typical for that scan.
        double value = DoubleArgumentType.getDouble(ctx, "value");
        WWConfig.typicalBulkMultiple.set(value);
        ctx.getSource().m_288197_(() -> Component.m_237113_("Typical bulk multiple set to " + value + " (counts above median times this are left out of typical this scan)."), true);
        return 1;
    }

    private static int setEnchantScale(CommandContext<CommandSourceStack> ctx)
    {
        // Accepts 0 to 100000 with no check against enchantmaxpercent; the two settings are
        // written independently.
        double value = DoubleArgumentType.getDouble(ctx, "value");
        WWConfig.enchantmentBonusScale.set(value);
        ctx.getSource().m_288197_(() -> Component.m_237113_("Enchantment bonus scale set to " + value + "."), true);
        return 1;
    }

    /**
     * Sets one of the four enchantment-rarity weights. Shared across the
     * {@code common}/{@code uncommon}/{@code rare}/{@code veryrare} subcommands;
     * the {@code label} is just used for the confirmation message.
     */
    private static int setEnchantWeight(CommandContext<CommandSourceStack> ctx,
                                        ForgeConfigSpec.DoubleValue setting,
                                        String label)
    {
        // All four enchantweight children name their argument "value", which is why this single
        // lookup works for each of them.
        double value = DoubleArgumentType.getDouble(ctx, "value");
        setting.set(value);
        ctx.getSource().m_288197_(() -> Component.m_237113_(label + " enchantment rarity weight set to " + value + "."), true);
        return 1;
    }

    /** Sets the top of the worth display range. */
    private static int setWorthMax(CommandContext<CommandSourceStack> ctx)
    {
        // The range allows negative values, and setting the max never reads or changes worthMin.
        double value = DoubleArgumentType.getDouble(ctx, "value");
        WWConfig.worthMax.set(value);
        ctx.getSource().m_288197_(() -> Component.m_237113_("Worth display max set to " + value + "."), true);
        return 1;
    }

    /** Sets the bottom of the worth display range. */
    private static int setWorthMin(CommandContext<CommandSourceStack> ctx)
    {
        // Written independently of worthMax; neither setter compares the two.
        double value = DoubleArgumentType.getDouble(ctx, "value");
        WWConfig.worthMin.set(value);
        ctx.getSource().m_288197_(() -> Component.m_237113_("Worth display min set to " + value + "."), true);
        return 1;
    }

    private static int setBreadthBonus(CommandContext<CommandSourceStack> ctx)
    {
        // Accepts 0 to 100000 per ingredient; 0 is allowed.
        double value = DoubleArgumentType.getDouble(ctx, "value");
        WWConfig.breadthBonusPerIngredient.set(value);
        ctx.getSource().m_288197_(() -> Component.m_237113_("Breadth bonus per ingredient set to " + value + "."), true);
        return 1;
    }

    private static int setLootRarityScale(CommandContext<CommandSourceStack> ctx)
    {
        // Accepts 0 to 100000; 0 is allowed.
        double value = DoubleArgumentType.getDouble(ctx, "value");
        WWConfig.lootRarityScale.set(value);
        ctx.getSource().m_288197_(() -> Component.m_237113_("Loot rarity scale set to " + value + "."), true);
        return 1;
    }

    private static int setBossEncounter(CommandContext<CommandSourceStack> ctx)
    {
        // Same 0..100000 range as the other loot multipliers, written straight to its own config
        // value.
        double value = DoubleArgumentType.getDouble(ctx, "value");
        WWConfig.bossEncounterMultiplier.set(value);
        ctx.getSource().m_288197_(() -> Component.m_237113_("Boss encounter multiplier set to " + value + "."), true);
        return 1;
    }

    private static int setChestUnique(CommandContext<CommandSourceStack> ctx)
    {
        // Range 0..100000, written straight to chestUniqueMultiplier.
        double value = DoubleArgumentType.getDouble(ctx, "value");
        WWConfig.chestUniqueMultiplier.set(value);
        ctx.getSource().m_288197_(() -> Component.m_237113_("Chest-unique loot multiplier set to " + value + "."), true);
        return 1;
    }

    private static int setFarmableLoot(CommandContext<CommandSourceStack> ctx)
    {
        // Range 0..100000, written straight to farmableLootMultiplier.
        double value = DoubleArgumentType.getDouble(ctx, "value");
        WWConfig.farmableLootMultiplier.set(value);
        ctx.getSource().m_288197_(() -> Component.m_237113_("Farmable loot multiplier set to " + value + "."), true);
        return 1;
    }

    private static int setRareDrop(CommandContext<CommandSourceStack> ctx)
    {
        // Range 0..100000, written straight to rareDropMultiplier.
        double value = DoubleArgumentType.getDouble(ctx, "value");
        WWConfig.rareDropMultiplier.set(value);
        ctx.getSource().m_288197_(() -> Component.m_237113_("Rare mob-drop multiplier set to " + value + "."), true);
        return 1;
    }

    private static int setRareWeight(CommandContext<CommandSourceStack> ctx)
    {
        // Bounded to 0.000001..1, so the stored weight is always positive and never above 1.
        double value = DoubleArgumentType.getDouble(ctx, "value");
        WWConfig.rareDropMaxWeight.set(value);
        ctx.getSource().m_288197_(() -> Component.m_237113_("Rare-drop max weight set to " + value + "."), true);
        return 1;
    }

    private static int setUniqueHp(CommandContext<CommandSourceStack> ctx)
    {
        // The lower bound is 1, so the threshold can't be set to 0 or below.
        double value = DoubleArgumentType.getDouble(ctx, "value");
        WWConfig.uniqueMobHpThreshold.set(value);
        ctx.getSource().m_288197_(() -> Component.m_237113_("Unique-mob HP threshold set to " + value + "."), true);
        return 1;
    }

    private static int setMode(CommandContext<CommandSourceStack> ctx, boolean advanced)
    {
        // A single boolean holds the mode, and both the basic and advanced subcommands go through
        // this method; the message spells out what each mode covers.
        WWConfig.advancedMode.set(advanced);
        ctx.getSource().m_288197_(() -> Component.m_237113_(
                advanced ? "Advanced mode enabled — full formula (circulation, craft depth/breadth, loot rarity, flow, enchantments)."
                         : "Basic mode enabled — worth is now purely supply vs. typical circulation, nothing else."), true);
        return 1;
    }

    private static int setMiningTierBonus(CommandContext<CommandSourceStack> ctx)
    {
        double value = DoubleArgumentType.getDouble(ctx, "value");
        // Range 0..100000 per tier level; 0 is allowed.
        WWConfig.miningTierBonusPerLevel.set(value);
        ctx.getSource().m_288197_(() -> Component.m_237113_("Mining tier bonus per level set to " + value + "."), true);
        return 1;
    }

    private static int setEnchantMaxPercent(CommandContext<CommandSourceStack> ctx)
    {
        // value * 100 is a double, so 0.25 prints "+25.0% maximum", and a value such as 0.07 can
        // show floating-point digits like 7.000000000000001.
        double value = DoubleArgumentType.getDouble(ctx, "value");
        WWConfig.enchantmentBonusMaxPercent.set(value);
        ctx.getSource().m_288197_(() -> Component.m_237113_("Enchantment bonus max percent set to " + value
                + " (i.e. +" + (value * 100) + "% maximum)."), true);
        return 1;
    }

    private static int setNetherDimensionMultiplier(CommandContext<CommandSourceStack> ctx)
    {
        double value = DoubleArgumentType.getDouble(ctx, "value");
        // Range 0..100000, written straight to netherDimensionMultiplier.
        WWConfig.netherDimensionMultiplier.set(value);
        ctx.getSource().m_288197_(() -> Component.m_237113_("Nether dimension multiplier set to " + value + "."), true);
        return 1;
    }

    private static int setEndDimensionMultiplier(CommandContext<CommandSourceStack> ctx)
    {
        // Range 0..100000, written straight to endDimensionMultiplier.
        double value = DoubleArgumentType.getDouble(ctx, "value");
        WWConfig.endDimensionMultiplier.set(value);
        ctx.getSource().m_288197_(() -> Component.m_237113_("End dimension multiplier set to " + value + "."), true);
        return 1;
    }

    private static int forceScanNow(CommandContext<CommandSourceStack> ctx)
    {
        // The server from the source goes straight to ScanTickHandler.forceScan, and the
        // confirmation is sent only after that call returns.
        ScanTickHandler.forceScan(ctx.getSource().m_81377_());
        ctx.getSource().m_288197_(() -> Component.m_237113_("Circulation scan forced."), true);
        return 1;
    }

    private static int setScanMode(CommandContext<CommandSourceStack> ctx, boolean global)
    {
        // One boolean holds the scan mode: true for global, false for loaded chunks, matching the
        // two subcommands in the tree.
        WWConfig.globalScan.set(global);
        ctx.getSource().m_288197_(() -> Component.m_237113_(
                "Scan mode set to " + (global ? "GLOBAL" : "LOADED CHUNKS ONLY") + "."), true);
        return 1;
    }

    private static int excludeAdd(CommandContext<CommandSourceStack> ctx)
    {
        // The id is stored as typed and is not checked against the item registry.
        String item = StringArgumentType.getString(ctx, "item");
        // The list is copied into a new ArrayList because a List<? extends String> can't accept
        // add; the whole copy is then written back.
        List<String> current = new ArrayList<>(WWConfig.excludedItems.get());
        // A duplicate id leaves the config untouched, but the confirmation is sent either way.
        if (!current.contains(item))
        {
            current.add(item);
            WWConfig.excludedItems.set(current);
        }
        ctx.getSource().m_288197_(() -> Component.m_237113_("Excluded: " + item), true);
        return 1;
    }

    private static int excludeRemove(CommandContext<CommandSourceStack> ctx)
    {
        String item = StringArgumentType.getString(ctx, "item");
        List<String> current = new ArrayList<>(WWConfig.excludedItems.get());
        // List.remove(Object) drops only the first matching entry and does nothing if the id is
        // absent; the list is written back and the message sent in both cases.
        current.remove(item);
        WWConfig.excludedItems.set(current);
        ctx.getSource().m_288197_(() -> Component.m_237113_("No longer excluded: " + item), true);
        return 1;
    }

    private static int excludeList(CommandContext<CommandSourceStack> ctx)
    {
        // The list is read without copying because it is only joined for display, with entries
        // separated by ", ".
        List<? extends String> current = WWConfig.excludedItems.get();
        ctx.getSource().m_288197_(() -> Component.m_237113_(current.isEmpty() ? "No items excluded." : "Excluded: " + String.join(", ", current)), false);
        return 1;
    }

    private static int diagnose(CommandContext<CommandSourceStack> ctx)
    {
        // The item id is taken as a plain string and passed to computeBreakdown without checking
        // the item registry.
        String itemId = StringArgumentType.getString(ctx, "item");
        ServerLevel level = ctx.getSource().m_81377_().m_129783_();
        ItemCirculationRegistry circulation = ItemCirculationRegistry.get(level);

        // The current snapshot is converted to effective counts here, while the previous effective
        // counts come from the registry; both, with the typical count, go into computeBreakdown.
        Map<String, Long> effective = CompressionRegistry.toEffectiveCounts(circulation.snapshot());
        Map<String, Long> previousEffective = circulation.previousEffectiveCountsSnapshot();
        double typical = circulation.getTypicalCount();
        // b is effectively final, which lets every message lambda below capture it.
        CompressionRegistry.Breakdown b = CompressionRegistry.computeBreakdown(itemId, effective, typical, previousEffective);

        ctx.getSource().m_288197_(() -> Component.m_237113_("=== Worth diagnosis: " + itemId + " ==="), false);
        // The root line appears only when a different root was found; a null root skips it without
        // error.
        if (b.rootId() != null && !b.rootId().equals(itemId))
        {
            ctx.getSource().m_288197_(() -> Component.m_237113_("Root item: " + b.rootId()
                    + " (compression ratio x" + b.compressionRatio() + ")"), false);
        }
        // Without a value only the header and possibly the root line are printed, so none of the
        // lookups below run.
        if (!b.hasValue())
        {
            ctx.getSource().m_288197_(() -> Component.m_237113_("No value yet — root item has zero effective circulation."), false);
            return 1;
        }
        // %d needs integral values, so rootCount and previousRootCount print as whole numbers,
        // while the other figures round to two decimals with %.2f.
        ctx.getSource().m_288197_(() -> Component.m_237113_(String.format(Locale.US,
                "Root effective count: %d (smooth EMA: %d)", b.rootCount(), b.previousRootCount())), false);
        ctx.getSource().m_288197_(() -> Component.m_237113_(String.format(Locale.US,
                "Server typical count (geometric mean): %.2f", b.typicalCount())), false);
        ctx.getSource().m_288197_(() -> Component.m_237113_(String.format(Locale.US,
                "Circulation term: %.2f", b.circulationWorth())), false);
        ctx.getSource().m_288197_(() -> Component.m_237113_(String.format(Locale.US,
                "Input hardness: %.2f, depth factor: %.2f", InputHardness.of(b.rootId()), InputHardness.depthFactor(b.rootId()))), false);
        ctx.getSource().m_288197_(() -> Component.m_237113_(String.format(Locale.US,
                "Craft depth: %d, depth scale: %.2f, depth bonus: %.2f", b.craftDepth(), b.depthScale(), b.depthBonus())), false);
        ctx.getSource().m_288197_(() -> Component.m_237113_(String.format(Locale.US,
                "Craft breadth: %d, breadth bonus: %.2f", b.craftBreadth(), b.breadthBonus())), false);
        ctx.getSource().m_288197_(() -> Component.m_237113_(String.format(Locale.US,
                "Loot rarity bonus: %.2f", b.lootRarityBonus())), false);
        ctx.getSource().m_288197_(() -> Component.m_237113_("Processing floor recipe: " + b.floorRecipe()), false);
        ctx.getSource().m_288197_(() -> Component.m_237113_(String.format(Locale.US,
                "Mining tier: %d, mining tier bonus: %.2f", b.miningTier(), b.miningTierBonus())), false);
        // End is tested before Nether, so an id flagged by both reports End; if neither flag is
        // set the text falls back to "Overworld/unknown".
        ctx.getSource().m_288197_(() -> Component.m_237113_("Dimension: "
                + (DimensionOriginRegistry.isEndSourced(b.rootId()) ? "End"
                : (DimensionOriginRegistry.isNetherSourced(b.rootId()) ? "Nether" : "Overworld/unknown"))), false);
        ctx.getSource().m_288197_(() -> Component.m_237113_("Loot class: " + LootRarityRegistry.lootClassOf(b.rootId())), false);
        ctx.getSource().m_288197_(() -> Component.m_237113_("Loot rarity debug: " + LootRarityRegistry.debugInfoFor(b.rootId())), false);
        ctx.getSource().m_288197_(() -> Component.m_237113_(String.format(Locale.US,
                "Flow adjustment: %.2f", b.flowAdjustment())), false);
        ctx.getSource().m_288197_(() -> Component.m_237113_(String.format(Locale.US,
                "Root worth before compression ratio: %.2f", b.rootWorthBeforeRatio())), false);
        // Showing the values before and after the clamp reveals whether clamping changed the
        // result; equal values mean the clamp had no effect.
        ctx.getSource().m_288197_(() -> Component.m_237113_(String.format(Locale.US,
                "Final worth before clamp: %.2f, after clamp: %.2f", b.finalWorthBeforeClamp(), b.finalWorth())), false);
        return 1;
    }

    private static int listCompressed(CommandContext<CommandSourceStack> ctx)
    {
        // Each entry prints as "key -> value" in the map's own iteration order, and the header
        // count is all.size().
        Map<String, String> all = CompressionRegistry.allCompressedItemsWithBaseAndRatio();
        if (all.isEmpty())
        {
            // An empty map gets one notice and no header.
            ctx.getSource().m_288197_(() -> Component.m_237113_("No compression relationships currently detected."), false);
            return 1;
        }
        ctx.getSource().m_288197_(() -> Component.m_237113_("=== Detected compression relationships (" + all.size() + ") ==="), false);
        for (Map.Entry<String, String> entry : all.entrySet())
        {
            String line = entry.getKey() + " -> " + entry.getValue();
            ctx.getSource().m_288197_(() -> Component.m_237113_(line), false);
        }
        return 1;
    }

    private static int listFractional(CommandContext<CommandSourceStack> ctx)
    {
        // Same layout as listCompressed: "key -> value" per entry after a header with the count,
        // or one notice when the map is empty.
        Map<String, String> all = CompressionRegistry.allFractionalItemsWithWholeAndDivisor();
        if (all.isEmpty())
        {
            ctx.getSource().m_288197_(() -> Component.m_237113_("No fractional relationships currently detected."), false);
            return 1;
        }
        ctx.getSource().m_288197_(() -> Component.m_237113_("=== Detected fractional relationships (" + all.size() + ") ==="), false);
        for (Map.Entry<String, String> entry : all.entrySet())
        {
            String line = entry.getKey() + " -> " + entry.getValue();
            ctx.getSource().m_288197_(() -> Component.m_237113_(line), false);
        }
        return 1;
    }

    private static int lootScanSummary(CommandContext<CommandSourceStack> ctx)
    {
        // Both lines read stored LootRarityRegistry results, so they reflect the last loot scan
        // and start no new one.
        ctx.getSource().m_288197_(() -> Component.m_237113_("Loot scan summary: " + LootRarityRegistry.lastScanSummary()), false);
        // Raw JSON of the Wither loot table from the last loot scan.
        ctx.getSource().m_288197_(() -> Component.m_237113_("Wither table raw JSON: " + LootRarityRegistry.lastWitherTableRawJson()), false);
        return 1;
    }

    private static int setMintDuration(CommandContext<CommandSourceStack> ctx)
    {
        // Dividing by 20.0 gives seconds as a double, so 100 ticks prints "(5.0s)", and the bounds
        // 1..72000 span 0.05s to 3600.0s.
        int ticks = IntegerArgumentType.getInteger(ctx, "ticks");
        WWConfig.mintDurationTicks.set(ticks);
        ctx.getSource().m_288197_(() -> Component.m_237113_("Mint/redeem duration set to " + ticks + " ticks (" + (ticks / 20.0) + "s)."), true);
        return 1;
    }

    private static int setRedeemChance(CommandContext<CommandSourceStack> ctx)
    {
        double value = DoubleArgumentType.getDouble(ctx, "value");
        // Bounded to 0..1, so both ends are allowed.
        WWConfig.redeemKeepChance.set(value);
        ctx.getSource().m_288197_(() -> Component.m_237113_("Non-owner redeem keep chance set to " + value + "."), true);
        return 1;
    }

    private static int setMintHoppers(CommandContext<CommandSourceStack> ctx)
    {
        // BoolArgumentType accepts only true or false, so no other text reaches this handler.
        boolean v = BoolArgumentType.getBool(ctx, "enabled");
        WWConfig.mintAllowHoppers.set(v);
        ctx.getSource().m_288197_(() -> Component.m_237113_("Mint hoppers " + (v ? "enabled" : "disabled") + "."), true);
        return 1;
    }

    private static int setTradeHoppers(CommandContext<CommandSourceStack> ctx)
    {
        boolean v = BoolArgumentType.getBool(ctx, "enabled");
        // Takes the same true/false argument as the other toggles and writes it to
        // tradeAllowHoppers.
        WWConfig.tradeAllowHoppers.set(v);
        ctx.getSource().m_288197_(() -> Component.m_237113_("Trade barrel hoppers " + (v ? "enabled" : "disabled") + "."), true);
        return 1;
    }

    private static int setMintRequireGem(CommandContext<CommandSourceStack> ctx)
    {
        boolean v = BoolArgumentType.getBool(ctx, "enabled");
        // Writes the toggle to mintRequireGemOrIngot; the message says on/off rather than
        // enabled/disabled.
        WWConfig.mintRequireGemOrIngot.set(v);
        ctx.getSource().m_288197_(() -> Component.m_237113_("Mint gem/ingot requirement " + (v ? "on" : "off") + "."), true);
        return 1;
    }

    private static int setRecruitsTrade(CommandContext<CommandSourceStack> ctx)
    {
        boolean v = BoolArgumentType.getBool(ctx, "enabled");
        // Writes the toggle to recruitsPublicTradeUse and reports on or off.
        WWConfig.recruitsPublicTradeUse.set(v);
        ctx.getSource().m_288197_(() -> Component.m_237113_("Recruits public trade use " + (v ? "on" : "off") + "."), true);
        return 1;
    }

    private static int setUniqueEncounter(CommandContext<CommandSourceStack> ctx)
    {
        double value = DoubleArgumentType.getDouble(ctx, "value");
        // Range 0..100000, written straight to uniqueEncounterBonus.
        WWConfig.uniqueEncounterBonus.set(value);
        ctx.getSource().m_288197_(() -> Component.m_237113_("Unique encounter bonus set to " + value + "."), true);
        return 1;
    }

    private static int setCraftMix(CommandContext<CommandSourceStack> ctx)
    {
        boolean v = BoolArgumentType.getBool(ctx, "enabled");
        // Writes the toggle to craftMixQuality and reports on or off.
        WWConfig.craftMixQuality.set(v);
        ctx.getSource().m_288197_(() -> Component.m_237113_("Craft mix/quality " + (v ? "on" : "off") + "."), true);
        return 1;
    }

    // Logs the player's inventory and ender chest (item ids and counts) plus the 80 largest
    // circulation entries to the server log.
    private static int invDump(CommandContext<CommandSourceStack> ctx)
    {
        CommandSourceStack src = ctx.getSource();
        ServerPlayer player = src.m_230896_();
        // A null player ends the command with an error and return 0, the only result in this class
        // other than 1.
        if (player == null)
        {
            src.m_81352_(Component.m_237113_("Run this in-game."));
            return 0;
        }
        // The logger is looked up by name on each call rather than held in a field.
        Logger log = LoggerFactory.getLogger("whatsthisworth");
        log.info("[WW-INVDUMP] player={}", player.m_36316_().getName());
        // The three inventory lists are logged under fixed labels so their lines can be told apart
        // in the log.
        dumpContainer(log, "main", player.m_150109_().f_35974_);
        dumpContainer(log, "armor", player.m_150109_().f_35975_);
        dumpContainer(log, "offhand", player.m_150109_().f_35976_);
        PlayerEnderChestContainer ender = player.m_36327_();
        // The ender chest is read slot by slot through its container methods, empty slots are
        // skipped, and each stack is logged with the label "ender".
        for (int i = 0; i < ender.m_6643_(); i++)
        {
            ItemStack s = ender.m_8020_(i);
            if (s.m_41619_()) continue;
            ResourceLocation id = ForgeRegistries.ITEMS.getKey(s.m_41720_());
            log.info("[WW-INV] ender {} x{}", id, s.m_41613_());
        }
        // Circulation is read from the same level that wealth and diagnose use.
        ItemCirculationRegistry circ = ItemCirculationRegistry.get(src.m_81377_().m_129783_());
        log.info("[WW-INVDUMP] typical={}", circ.getTypicalCount());
        // Long.compare(b, a) sorts the largest counts first without the overflow that subtracting
        // longs could cause, and limit(80) keeps at most 80 entries, or fewer if the snapshot is
        // smaller.
        circ.snapshot().entrySet().stream()
            .sorted((a, b) -> Long.compare(b.getValue(), a.getValue()))
            .limit(80)
            .forEach(e -> log.info("[WW-CIRC] {}={}", e.getKey(), e.getValue()));
        // The player gets only this notice; the data itself goes to the log.
        src.m_288197_(() -> Component.m_237113_("Wrote inventory + circulation to latest.log. Upload that log."), false);
        return 1;
    }

    private static void dumpContainer(Logger log, String label, List<ItemStack> stacks)
    {
        for (ItemStack s : stacks)
        {
            // Null and empty stacks are skipped, so only occupied slots produce a line with label,
            // registry id and count.
            if (s == null || s.m_41619_()) continue;
            ResourceLocation id = ForgeRegistries.ITEMS.getKey(s.m_41720_());
            log.info("[WW-INV] {} {} x{}", label, id, s.m_41613_());
        }
    }

    /**
     * All members are static, so the private constructor stops anyone from making an instance.
     */
    private WWCommand() {}
}
