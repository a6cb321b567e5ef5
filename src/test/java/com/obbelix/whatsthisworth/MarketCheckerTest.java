/*
 * Places a market checker, gives items, scans and uses the checker, then checks the chat lines it
 * added: a header, the player's wealth and rank, a heading and ten item lines. Each item line's
 * display name is mapped back to an id through the item registry, and its worth is compared
 * against that item's breakdown final worth. The worths must not rise from one line to the next.
 */
package com.obbelix.whatsthisworth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

import standin.Launcher;

/** Job 10: a player right-clicks a placed market checker and reads the bulletin. */
class MarketCheckerTest extends StandInTest {

    @Test
    void rightClickingAPlacedCheckerSendsTheBulletin() {
        BlockPos pos = new BlockPos(2, 64, 2);
        // Placing answers SUCCESS, while using answers CONSUME, the server-side result
        // MarketCheckerBlock returns after sending the bulletin.
        assertEquals(InteractionResult.SUCCESS, place(op, "whatsthisworth:market_checker", pos));
        Launcher.give(op, "minecraft:raw_gold", 1); // into the emptied first slot, so it is priced first
        Launcher.give(op, "minecraft:gold_ore", 2);
        console("ww admin scan");

        int before = op.getMessages().size();
        assertEquals(InteractionResult.CONSUME, use(op, pos));
        List<String> bulletin = lines(op.getMessages().subList(before, op.getMessages().size()));

        assertEquals("=== Market Checker ===", bulletin.get(0));
        assertEquals(String.format(Locale.US, "Your wealth: %.1f  (#1 of 1)", wealthOf(op)), bulletin.get(1));
        assertEquals("--- Top 10 items ---", bulletin.get(2));
        // Thirteen lines means the three header lines plus exactly ten items.
        assertEquals(13, bulletin.size(), bulletin.toString());
        Map<String, String> idByName = new HashMap<>();
        for (Item item : ForgeRegistries.ITEMS.getValues()) {
            // When items share a display name, the last id put wins.
            idByName.put(new ItemStack(item).m_41786_().getString(), ForgeRegistries.ITEMS.getKey(item).toString());
        }
        double above = Double.MAX_VALUE;
        for (int n = 1; n <= 10; n++) {
            // The worth may carry a plus or minus sign. The 0.05 tolerance covers rounding to one
            // decimal.
            Matcher line = Pattern.compile(n + "\\. (.+) — (\\+?-?\\d+\\.\\d)").matcher(bulletin.get(2 + n));
            assertTrue(line.matches(), bulletin.get(2 + n));
            double worth = breakdown(idByName.get(line.group(1))).finalWorth();
            assertEquals(worth, Double.parseDouble(line.group(2)), 0.05, line.group());
            // Equal worths pass in either order, since only a rise fails.
            assertTrue(worth <= above, "in the order of their worths: " + bulletin);
            above = worth;
        }
    }
}
