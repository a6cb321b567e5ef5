/*
 * Checks that circulation, wealth and the container ledger are saved when the server stops and
 * read back when it starts again: the test fills a chest, gives the operator diamonds, scans
 * twice, captures the state, restarts on the same world folder and requires an equal capture.
 */
package com.obbelix.whatsthisworth;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import com.obbelix.whatsthisworth.economy.ContainerLedger;
import com.obbelix.whatsthisworth.economy.ItemCirculationRegistry;
import com.obbelix.whatsthisworth.economy.PlayerWealthRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;

import org.junit.jupiter.api.Test;

import standin.Launcher;

/** Job 17, the economy's part: circulation, wealth and ledger written at stop and read back at the next start. */
class SavedEconomyTest extends StandInTest {

    private List<Object> state() {
        var overworld = server.m_129783_();
        ItemCirculationRegistry circulation = ItemCirculationRegistry.get(overworld);
        PlayerWealthRegistry wealth = PlayerWealthRegistry.get(overworld);
        // The list order is fixed: the assertion on the ledger reads element 5, so inserting
        // values before it means updating that index.
        return List.of(circulation.snapshot(), circulation.previousEffectiveCountsSnapshot(), circulation.getTypicalCount(),
                wealth.rankedDescending(), wealth.nameOf(op.m_20148_()), ContainerLedger.get(overworld).allContents());
    }

    @Test
    void economyAfterARestartEqualsTheEconomyBeforeIt() {
        BlockPos chestPos = new BlockPos(3, 64, 3);
        place(op, "minecraft:chest", chestPos);
        ((Container) server.m_129783_().m_7702_(chestPos)).m_6836_(0, stack("minecraft:emerald", 11));
        console("ww admin scan");
        Launcher.give(op, "minecraft:diamond", 3);
        console("ww admin scan");
        List<Object> before = state();
        // The ledger holds only the chest's 11 emeralds; the operator's carried diamonds are not
        // in it.
        assertEquals(Map.of("minecraft:emerald", 11L), before.get(5));

        Launcher.stop(server);
        // Assigning the field means state() reads the new server and the inherited teardown stops
        // this one, not the one already stopped.
        server = Launcher.startServer(world);

        assertEquals(before, state());
    }
}
