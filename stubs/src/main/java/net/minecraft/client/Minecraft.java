// Stand-in for Minecraft's client: the local player, its level, the open screen, fonts and renderers.
// It logs in to a server of this process; its tick copies the player's inventory and the open menu
// from the server, as the game's packets do, and ticks the screen.
package net.minecraft.client;

import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    /** player */
    public LocalPlayer f_91074_;
    /** level */
    public ClientLevel f_91073_;
    /** font */
    public final Font f_91062_ = new Font();
    /** options */
    public final Options f_91066_ = new Options();
    public Screen screen;
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final TextureManager textureManager = new TextureManager();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private final EntityModelSet entityModels = new EntityModelSet();
    private MinecraftServer server;
    private ServerPlayer serverPlayer;

    /** getInstance */
    public static Minecraft m_91087_() { return INSTANCE; }

    /** getItemRenderer */
    public ItemRenderer m_91291_() { return itemRenderer; }
    /** getBlockEntityRenderDispatcher */
    public BlockEntityRenderDispatcher m_167982_() { return blockEntityRenderDispatcher; }
    /** getEntityModels */
    public EntityModelSet m_167973_() { return entityModels; }
    /** getTextureManager */
    public TextureManager m_91097_() { return textureManager; }

    public MinecraftServer getServer() { return server; }
    public ServerPlayer getServerPlayer() { return serverPlayer; }

    /** setScreen: the old screen is removed, the new one laid out in a 640x360 window. */
    public void m_91152_(Screen next) {
        if (screen != null) screen.removed();
        screen = next;
        if (next != null) next.init(this, 640, 360);
    }

    /** Logs the client in as the given player: its level copy is filled from the loaded chunks. */
    public void login(MinecraftServer server, ServerPlayer player) {
        if (this.server != null) logout();
        this.server = server;
        this.serverPlayer = player;
        this.f_91073_ = new ClientLevel(this, player.m_9236_().m_46472_());
        this.f_91074_ = new LocalPlayer(f_91073_, player.m_36316_());
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
        ServerLevel level = (ServerLevel) player.m_9236_();
        for (LevelChunk chunk : List.copyOf(level.chunks().values())) if (chunk.loaded) level.sendChunk(chunk);
        clientTick(server);
    }

    public void logout() {
        if (server == null) return;
        m_91152_(null);
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        server = null;
        serverPlayer = null;
        f_91073_ = null;
        f_91074_ = null;
    }

    /** The server opened a menu for this client's player: the client menu from the buffer, then its screen. */
    public void openMenu(MenuType<?> type, int containerId, Component title, byte[] extraData) {
        AbstractContainerMenu menu = type.create(containerId, f_91074_.m_150109_(), new FriendlyByteBuf(extraData));
        f_91074_.containerMenu = menu;
        Screen next = MenuScreens.create(type, menu, f_91074_.m_150109_(), title);
        if (next != null) m_91152_(next);
    }

    /** The server closed the menu: the client's copy and its screen go. */
    public void clientMenuClosed(int containerId) {
        if (f_91074_ == null || f_91074_.containerMenu == null || f_91074_.containerMenu.containerId != containerId) return;
        f_91074_.containerMenu = null;
        if (screen instanceof net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<?>) m_91152_(null);
    }

    /** A click in a container screen, sent to the server: a shift-click quick-moves the slot. */
    public void clickSlot(int containerId, int slot, boolean shift) {
        AbstractContainerMenu menu = serverPlayer.containerMenu;
        if (menu == null || menu.containerId != containerId) return;
        if (shift) menu.quickMoveFromClick(serverPlayer, slot); else menu.clickSlot(serverPlayer, slot);
    }

    /** The client tick: inventory and open menu copied from the server, then the screen ticks. */
    public void clientTick(MinecraftServer from) {
        if (server == null || from != server) return;
        for (int i = 0; i < serverPlayer.m_150109_().m_6643_(); i++) {
            f_91074_.m_150109_().m_6836_(i, serverPlayer.m_150109_().m_8020_(i).m_41777_());
        }
        f_91074_.m_150109_().selected = serverPlayer.m_150109_().selected;
        AbstractContainerMenu menu = serverPlayer.containerMenu;
        if (menu != null && f_91074_.containerMenu != null && menu.containerId == f_91074_.containerMenu.containerId) {
            menu.broadcastChanges(f_91074_.containerMenu);
        }
        if (screen != null) screen.tick();
    }

    /** Renders a frame: the block entities of the client level through their renderers, then the screen. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public GuiGraphics renderFrame(int mouseX, int mouseY) {
        if (f_91073_ != null) {
            for (LevelChunk chunk : List.copyOf(f_91073_.chunks().values())) {
                for (BlockEntity be : List.copyOf(chunk.m_62954_().values())) {
                    BlockEntityRenderer renderer = BlockEntityRenderers.create(be.getType());
                    if (renderer != null) renderer.m_6922_(be, 0f, new PoseStack(), new net.minecraft.client.renderer.MultiBufferSource.BufferSource(), 15728880, 0);
                }
            }
        }
        GuiGraphics g = new GuiGraphics();
        if (screen != null) screen.m_88315_(g, mouseX, mouseY, 0f);
        return g;
    }
}
