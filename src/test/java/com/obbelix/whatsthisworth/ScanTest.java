/*
 * Exercises the circulation scan on the launcher's starting world: one test forces it by console
 * command and checks counts and the operator's wealth, one lets the server tick trigger it once a
 * timer runs out, and one adds an offline player's file, a placed chest and nested shulker boxes.
 * counts() reads the server's registry while worth() reads the client's value cache, so a passing
 * test also shows the scan's values reached the client.
 */
package com.obbelix.whatsthisworth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import com.obbelix.whatsthisworth.client.ClientItemValueCache;
import com.obbelix.whatsthisworth.economy.ItemCirculationRegistry;
import com.obbelix.whatsthisworth.economy.PlayerWealthRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import standin.Launcher;

/** Job 2: the circulation scan, from the command and from the server tick, and the sources it counts. */
class ScanTest extends StandInTest {

    private Map<String, Long> counts() { return ItemCirculationRegistry.get(server.m_129783_()).snapshot(); }

    private static double worth(String id) { return ClientItemValueCache.get(id); }

    @Test
    void scanCommandCountsRanksWealthAndSendsTheValuesToTheClient() {
        // The forced scan prints exactly this one console line.
        assertEquals(List.of("Circulation scan forced."), console("ww admin scan"));

        // These counts come from what the operator starts with; 9 diamonds only add up with the
        // ender chest included.
        assertEquals(32L, counts().get("minecraft:iron_ingot"));
        assertEquals(9L, counts().get("minecraft:diamond")); // 5 carried, 4 in the ender chest
        // Wealth is the sum of count × cached worth over the operator's items, with cobblestone
        // left out; the 1e-9 tolerance absorbs differences in the order the doubles are added.
        double expected = 32 * worth("minecraft:iron_ingot") + 16 * worth("minecraft:gold_ingot")
                + 9 * worth("minecraft:diamond") + 16 * worth("minecraft:bread"); // cobblestone is wealth-ignored
        assertEquals(expected, PlayerWealthRegistry.get(server.m_129783_()).wealthOf(op.m_20148_()), 1e-9);
    }

    @Test
    void serverTickScansOnceTheIntervalOfGameTimePassed() {
        console("ww admin timer 20");
        // With the timer set to 20, 399 ticks still leave the registry empty and the 400th tick
        // runs the scan.
        tick(399);
        assertTrue(counts().isEmpty());
        // The cache is read directly here, not through worth(), because unboxing its null result
        // into a double would throw instead of failing the assertion.
        assertNull(ClientItemValueCache.get("minecraft:iron_ingot"));
        tick(1);
        assertEquals(32L, counts().get("minecraft:iron_ingot"));
        assertNotNull(ClientItemValueCache.get("minecraft:iron_ingot"));
    }

    /**
     * Builds a shulker box item whose "BlockEntityTag" holds the given stacks; passing another
     * shulker() result as a stack gives the nesting the third test needs.
     */
    private static ItemStack shulker(ItemStack... contents) {
        ItemStack box = stack("minecraft:shulker_box", 1);
        box.m_41784_().m_128365_("BlockEntityTag",
                ContainerHelper.m_18973_(new CompoundTag(), List.of(contents)));
        return box;
    }

    @Test
    void scanCountsOfflinePlayersLoadedContainersAndNestedContents() {
        ServerPlayer alex = Launcher.join(server, "Alex", 0);
        Launcher.give(alex, "minecraft:emerald", 7);
        // Once removed, the offline player's 7 emeralds can only be found in their saved player
        // file.
        server.m_6846_().remove(alex);
        // Saving writes a file for the still-online operator too; the diamond count staying at 9
        // shows that file is not added to the live inventory.
        server.m_6846_().save(op); // an online player is counted live, never also from the file
        BlockPos chestPos = new BlockPos(3, 64, 3);
        place(op, "minecraft:chest", chestPos);
        ((Container) server.m_129783_().m_7702_(chestPos)).m_6836_(0, stack("minecraft:emerald", 11));
        op.m_150109_().m_36054_(shulker(stack("minecraft:gold_nugget", 5), shulker(stack("minecraft:emerald", 2))));

        console("ww admin scan");

        // 7 from the offline player's file, 11 from the chest and 2 from the inner box nested
        // inside the outer one.
        assertEquals(7L + 11 + 2, counts().get("minecraft:emerald"));
        assertEquals(5L, counts().get("minecraft:gold_nugget"));
        // Both boxes, outer and inner, are counted as items themselves besides their contents.
        assertEquals(2L, counts().get("minecraft:shulker_box"));
        assertEquals(9L, counts().get("minecraft:diamond"));
    }
}
