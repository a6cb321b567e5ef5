/*
 * Imitates claim protection with a high-priority listener that cancels right-clicks on the barrel.
 * The test then checks three cases: a team member still opens the barrel, a player without a team
 * does not, and turning recruitstrade off removes the exception for the member too.
 */
package com.obbelix.whatsthisworth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbelix.whatsthisworth.menu.TradeBarrelMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;

import org.junit.jupiter.api.Test;

import standin.Launcher;

/** Job 16: a team member still opens a trade barrel whose use claim protection cancelled, if the setting is on. */
class FactionTradeTest extends StandInTest {
    private static final BlockPos POS = new BlockPos(4, 64, 4);

    @Test
    void onlyTeamMembersOpenAClaimedTradeBarrelAndOnlyWithTheSettingOn() {
        place(op, "whatsthisworth:trade_barrel", POS);
        // The server is captured because the listener stays on the global bus. The listener
        // cancels only for this server and this position.
        MinecraftServer claimed = server;
        MinecraftForge.EVENT_BUS.addListener(EventPriority.HIGH, false, PlayerInteractEvent.RightClickBlock.class, event -> {
            if (event.getEntity().m_20194_() == claimed && event.getPos().equals(POS)) event.setCanceled(true);
        });
        ServerPlayer member = Launcher.join(server, "Member", 0);
        ServerPlayer loner = Launcher.join(server, "Loner", 0);
        // Only Member joins team north, and Loner stays without a team.
        server.getScoreboard().addPlayerToTeam("Member", server.getScoreboard().addPlayerTeam("north"));

        // CONSUME together with an open TradeBarrelMenu shows that the menu opened despite the
        // cancelled event.
        assertEquals(InteractionResult.CONSUME, use(member, POS));
        assertTrue(member.containerMenu instanceof TradeBarrelMenu);
        member.closeContainer();

        use(loner, POS);
        assertNull(loner.containerMenu);

        console("ww admin recruitstrade false");
        use(member, POS);
        // With the setting off, the same member gets no menu.
        assertNull(member.containerMenu);
    }
}
