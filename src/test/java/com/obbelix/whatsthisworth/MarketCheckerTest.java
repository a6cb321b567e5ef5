package com.obbelix.whatsthisworth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;

import org.junit.jupiter.api.Test;

/** Job 10: a player right-clicks a placed market checker and reads the bulletin. */
class MarketCheckerTest extends StandInTest {

    @Test
    void rightClickingAPlacedCheckerSendsTheBulletin() {
        BlockPos pos = new BlockPos(2, 64, 2);
        assertEquals(InteractionResult.SUCCESS, place(op, "whatsthisworth:market_checker", pos));
        console("ww admin scan");

        int before = op.getMessages().size();
        assertEquals(InteractionResult.CONSUME, use(op, pos));
        List<String> bulletin = lines(op.getMessages().subList(before, op.getMessages().size()));

        assertEquals("=== Market Checker ===", bulletin.get(0));
        assertTrue(bulletin.get(1).matches("Your wealth: \\d+\\.\\d  \\(#1 of 1\\)"), bulletin.get(1));
        assertEquals("--- Top 10 items ---", bulletin.get(2));
        assertEquals(13, bulletin.size(), bulletin.toString());
        for (int n = 1; n <= 10; n++) {
            assertTrue(bulletin.get(2 + n).matches(n + "\\. [A-Z][A-Za-z ]+ — \\+\\d+\\.\\d"), bulletin.get(2 + n));
        }
    }
}
