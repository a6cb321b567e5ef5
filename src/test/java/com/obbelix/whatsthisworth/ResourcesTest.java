package com.obbelix.whatsthisworth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;

import org.junit.jupiter.api.Test;

/** The mod's resources: its block loot tables are listed, and breaking a block drops its item through them. */
class ResourcesTest extends StandInTest {

    @Test
    void blockLootTablesAreListedAndDropTheBlockItem() {
        Set<ResourceLocation> tables = server.m_177941_().m_214159_("loot_tables/blocks", id -> id.m_135827_().equals("whatsthisworth")).keySet();
        assertEquals(Set.of(new ResourceLocation("whatsthisworth", "loot_tables/blocks/market_checker.json"),
                new ResourceLocation("whatsthisworth", "loot_tables/blocks/mint.json"),
                new ResourceLocation("whatsthisworth", "loot_tables/blocks/trade_barrel.json")), tables);

        BlockPos pos = new BlockPos(3, 64, 3);
        place(op, "whatsthisworth:trade_barrel", pos);
        assertTrue(op.gameMode.destroyBlock(pos));
        List<String> drops = server.m_129783_().getEntities().stream()
                .map(e -> String.valueOf(((ItemEntity) e).getItem().m_41720_())).toList();
        assertEquals(List.of("trade_barrel"), drops);
    }
}
