/*
 * Runs the /ww commands through the server's command dispatcher, either from the console with
 * console(...) or as a given player with as(...), and compares the chat lines each call returns.
 * Most tests run "ww admin scan" first because wealth, diagnosis, the lists and tooltips all read
 * what the last scan stored. The first test also checks the reply from before any scan. Settings
 * changed by admin commands are read back from WWConfig to show that each command wrote its value.
 * The private helpers at the end pick one player's ranking line, test a tooltip for a Worth line,
 * and collect only the chat that a market checker use adds.
 */
package com.obbelix.whatsthisworth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

import com.obbelix.whatsthisworth.config.WWConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.TooltipFlag;

import org.junit.jupiter.api.Test;

import standin.Launcher;

/** Jobs 4 to 9: the /ww commands through the dispatcher, and the dispatcher paths they rest on. */
class CommandsTest extends StandInTest {

    /**
     * This is the exact reply of /ww wealth while no scan has stored any wealth. The last test
     * also expects it, to show that a refused scan stored nothing.
     */
    private static final String WAITING = "No wealth data yet — wait for the first scan.";

    @Test
    void wealthWaitsForTheFirstScanThenRanksEveryPlayer() {
        op.m_150109_().f_35974_.set(0, stack("minecraft:raw_gold", 1)); // the first item the wealth run prices
        ServerPlayer alex = Launcher.join(server, "Alex", 0);
        Launcher.give(alex, "minecraft:gold_ore", 2);
        // Alex already holds gold ore here, yet the reply is still the waiting line, so the
        // command reads only stored scan results.
        assertEquals(List.of(WAITING), console("ww wealth"));

        console("ww admin scan");
        // After a scan any player sees every ranked player, highest first. The expected figures
        // use one decimal in the US locale so the decimal point matches the reply.
        assertEquals(List.of("=== Wealth Ranking ===", String.format(Locale.US, "1. Dev — %.1f", wealthOf(op)),
                String.format(Locale.US, "2. Alex — %.1f", wealthOf(alex))), as(alex, "ww wealth"));
    }

    @Test
    void diagnosePrintsTheBreakdownOrTheNoValueLine() {
        console("ww admin scan");
        // The quotes let the id pass as one string argument, since a colon cannot appear in an
        // unquoted Brigadier word.
        List<String> iron = console("ww admin diagnose \"minecraft:iron_ingot\"");
        assertEquals("=== Worth diagnosis: minecraft:iron_ingot ===", iron.get(0));
        // The root count of 32 matches the 32 iron ingots that the invdump test finds in Dev's
        // main inventory.
        assertTrue(iron.get(1).startsWith("Root effective count: 32 "), iron.get(1));
        // Only the shape of the last line is fixed (two decimals, either sign), because the worth
        // itself depends on everything the scan counted.
        assertTrue(iron.get(iron.size() - 1).matches("Final worth before clamp: -?\\d+\\.\\d\\d, after clamp: -?\\d+\\.\\d\\d"), iron.toString());

        List<String> block = console("ww admin diagnose \"minecraft:iron_block\"");
        // For a compressed block, the second line names its root item and ratio, where the ingot's
        // second line gave the root count.
        assertEquals("Root item: minecraft:iron_ingot (compression ratio x9)", block.get(1));

        // With no oak logs counted, the diagnosis stops after the header, so the reply is exactly
        // these two lines.
        assertEquals(List.of("=== Worth diagnosis: minecraft:oak_log ===", "No value yet — root item has zero effective circulation."),
                console("ww admin diagnose \"minecraft:oak_log\""));
    }

    @Test
    void listsShowWhatTheLastScanFound() {
        console("ww admin scan");
        List<String> compressed = console("ww admin listcompressed");
        // The header carries the number of relationships found, matched as any count.
        assertTrue(compressed.get(0).matches("=== Detected compression relationships \\(\\d+\\) ==="), compressed.get(0));
        assertTrue(compressed.contains("minecraft:iron_block -> minecraft:iron_ingot x9"), compressed.toString());
        List<String> fractional = console("ww admin listfractional");
        // Fractional entries are written with /N where compressed ones use xN: here a nugget is
        // one ninth of an ingot.
        assertTrue(fractional.contains("minecraft:gold_nugget -> minecraft:gold_ingot /9"), fractional.toString());
        List<String> loot = console("ww admin lootscansummary");
        assertTrue(loot.get(0).startsWith("Loot scan summary: entityTablesFound="), loot.get(0));
        // The second summary line embeds the wither's loot table JSON, which is checked only for
        // containing the nether star.
        assertTrue(loot.get(1).startsWith("Wither table raw JSON: {") && loot.get(1).contains("minecraft:nether_star"), loot.get(1));
    }

    @Test
    void settersChangeTheirValueAnswerAndTheNextScanUsesIt() {
        // The display maximum becomes 0.5, so after the next scan diamond's clamped worth reads
        // 0.50.
        assertEquals(List.of("Worth display max set to 0.5."), console("ww admin worthmax 0.5"));
        console("ww admin scan");
        List<String> diamond = console("ww admin diagnose \"minecraft:diamond\"");
        assertTrue(diamond.get(diamond.size() - 1).endsWith("after clamp: 0.50"), diamond.toString());

        // Each setter answers with a single confirmation line and writes WWConfig at once, which
        // the assert after it reads back.
        assertEquals(List.of("Basic mode enabled — worth is now purely supply vs. typical circulation, nothing else."), console("ww admin mode basic"));
        assertFalse(WWConfig.advancedMode.get());
        assertEquals(List.of("Scan mode set to GLOBAL."), console("ww admin scanmode global"));
        assertTrue(WWConfig.globalScan.get());
        assertEquals(List.of("Mint hoppers disabled."), console("ww admin minthoppers false"));
        assertFalse(WWConfig.mintAllowHoppers.get());
        assertEquals(List.of("Very Rare enchantment rarity weight set to 3.5."), console("ww admin enchantweight veryrare 3.5"));
        assertEquals(3.5, WWConfig.enchantRarityWeightVeryRare.get());
    }

    @Test
    void excludedItemsLeaveWealthTheMarketRankingAndTheTooltip() {
        ServerPlayer alex = Launcher.join(server, "Alex", 0);
        Launcher.give(alex, "minecraft:diamond", 3);
        BlockPos checker = new BlockPos(2, 64, 2);
        place(op, "whatsthisworth:market_checker", checker);
        console("ww admin scan");
        // A nonzero whole part shows that Alex's three diamonds gave him wealth before the
        // exclusion.
        assertTrue(wealthLine("Alex").matches("\\d\\. Alex — [1-9]\\d*\\.\\d"));
        assertTrue(bulletin(checker).stream().anyMatch(l -> l.matches("\\d+\\. Diamond — .*")));

        // Adding and listing both answer with the id. After the rescan, diamonds count nothing
        // toward Alex, vanish from the checker's top items and lose their tooltip Worth line,
        // while gold keeps its line.
        assertEquals(List.of("Excluded: minecraft:diamond"), console("ww admin exclude add \"minecraft:diamond\""));
        assertEquals(List.of("Excluded: minecraft:diamond"), console("ww admin exclude list"));
        console("ww admin scan");
        assertTrue(wealthLine("Alex").endsWith(" Alex — 0.0"));
        assertFalse(bulletin(checker).stream().anyMatch(l -> l.matches("\\d+\\. Diamond — .*")));
        assertFalse(hasWorthLine("minecraft:diamond"));
        assertTrue(hasWorthLine("minecraft:gold_ingot"));

        assertEquals(List.of("No longer excluded: minecraft:diamond"), console("ww admin exclude remove \"minecraft:diamond\""));
        // Removing the only exclusion empties the list, and one more scan brings diamond's Worth
        // line back.
        assertEquals(List.of("No items excluded."), console("ww admin exclude list"));
        console("ww admin scan");
        assertTrue(hasWorthLine("minecraft:diamond"));
    }

    @Test
    void invdumpLogsThePlayersItemsAndAsksTheConsoleToRunItInGame() {
        console("ww admin scan");
        // System.err is swapped for an in-memory stream only around the command and restored in
        // finally, so a failing command cannot leave it redirected. The dump is then read from the
        // captured bytes.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        List<String> reply;
        try {
            System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
            reply = as(op, "ww admin invdump");
        } finally {
            System.setErr(err);
        }
        assertEquals(List.of("Wrote inventory + circulation to latest.log. Upload that log."), reply);
        String text = log.toString(StandardCharsets.UTF_8);
        assertTrue(text.contains("[WW-INVDUMP] player=Dev"), text);
        // Inventory lines are tagged by section (main, ender) and circulation lines by item id, so
        // each can be matched on its own.
        assertTrue(text.contains("[WW-INV] main minecraft:iron_ingot x32"), text);
        assertTrue(text.contains("[WW-INV] ender minecraft:diamond x4"), text);
        assertTrue(text.contains("[WW-CIRC] minecraft:cobblestone=64"), text);

        // From the console there is no player to dump, so the command only replies.
        assertEquals(List.of("Run this in-game."), console("ww admin invdump"));
    }

    @Test
    void theDispatcherRefusesBeforeAnyHandlerRuns() {
        ServerPlayer guest = Launcher.join(server, "Guest", 0);
        // Guest joins at level 0, so the dispatcher refuses the admin scan. The waiting line
        // afterwards proves that no scan ran.
        as(guest, "ww admin scan");
        assertEquals(List.of(WAITING), as(guest, "ww wealth"), "a level-0 player's admin scan did not run");

        // 5 is below the timer's lower bound, so the argument is rejected before the handler runs
        // and the interval keeps its earlier value of 1800.
        console("ww admin timer 5");
        assertEquals(1800, WWConfig.scanIntervalSeconds.get(), "a value below the bound left the setting as it was");
    }

    /**
     * Returns the first ranking line that names the player and throws if there is none, so a
     * player missing from the ranking fails the test.
     */
    private String wealthLine(String name) {
        return console("ww wealth").stream().filter(l -> l.contains(" " + name + " — ")).findFirst().orElseThrow();
    }

    /**
     * A fresh one-item stack shows a Worth line only while its item is priced. This is how an
     * exclusion becomes visible in the tooltip.
     */
    private boolean hasWorthLine(String id) {
        return lines(stack(id, 1).getTooltipLines(mc.f_91074_, TooltipFlag.NORMAL)).stream().anyMatch(l -> l.startsWith("Worth:"));
    }

    /**
     * The message count is taken before the use, so only the bulletin that this use sends is
     * returned.
     */
    private List<String> bulletin(BlockPos checker) {
        int from = op.getMessages().size();
        use(op, checker);
        return lines(op.getMessages().subList(from, op.getMessages().size()));
    }
}
