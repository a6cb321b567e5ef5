// Stand-in for Forge's NetworkHooks.openScreen: opens the server menu and, from the written buffer,
// the client's menu and its registered screen.
package net.minecraftforge.network;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;

public final class NetworkHooks {
    private NetworkHooks() {}

    public static void openScreen(ServerPlayer player, MenuProvider provider, BlockPos pos) {
        openScreen(player, provider, buf -> buf.m_130064_(pos));
    }

    /**
     * Unlike Forge, no PlayerContainerEvent.Open is posted and the buffer's size goes unchecked,
     * where Forge throws for an empty or oversized one.
     */
    public static void openScreen(ServerPlayer player, MenuProvider provider, Consumer<FriendlyByteBuf> extraDataWriter) {
        player.closeContainer();
        int id = player.nextContainerCounter();
        FriendlyByteBuf extra = new FriendlyByteBuf();
        extraDataWriter.accept(extra);
        AbstractContainerMenu menu = provider.m_7208_(id, player.m_150109_(), player);
        if (menu == null) return;
        player.containerMenu = menu;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.getServerPlayer() == player) mc.openMenu(menu.getType(), id, provider.m_5446_(), extra.toByteArray());
        mc.clientTick(player.m_20194_());
    }
}
