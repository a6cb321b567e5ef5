package com.obbelix.whatsthisworth;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.obbelix.whatsthisworth.economy.CompressionRegistry;
import com.obbelix.whatsthisworth.economy.CompressionRegistry.Breakdown;
import com.obbelix.whatsthisworth.economy.ItemCirculationRegistry;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

/** Boots the mod through the launcher on a fresh world, with the operator logged in on the client. */
public abstract class StandInTest {
    @TempDir
    protected Path world;
    protected MinecraftServer server;
    protected ServerPlayer op;
    protected final Minecraft mc = Minecraft.m_91087_();

    @BeforeEach
    void boot() {
        server = Launcher.startServer(world);
        op = Launcher.joinOperator(server);
        mc.login(server, op);
    }

    @AfterEach
    void shutdown() {
        Launcher.stop(server);
    }

    /** Runs a console command; returns the lines it printed. */
    protected List<String> console(String command) {
        int before = server.getConsoleOutput().size();
        server.getCommands().performCommand(server.createCommandSourceStack(), command);
        return lines(server.getConsoleOutput().subList(before, server.getConsoleOutput().size()));
    }

    /** Runs a command as the player; returns the lines the player got. */
    protected List<String> as(ServerPlayer player, String command) {
        int before = player.getMessages().size();
        server.getCommands().performCommand(player.createCommandSourceStack(), command);
        return lines(player.getMessages().subList(before, player.getMessages().size()));
    }

    protected static List<String> lines(List<Component> components) {
        return components.stream().map(Component::getString).toList();
    }

    protected void tick(int ticks) {
        for (int i = 0; i < ticks; i++) server.tickServer();
    }

    /** An item's breakdown from the last scan's circulation, on maps of its own, so nothing priced before it counts. */
    protected Breakdown breakdown(String id) {
        ItemCirculationRegistry circulation = ItemCirculationRegistry.get(server.m_129783_());
        return CompressionRegistry.computeBreakdown(id, CompressionRegistry.toEffectiveCounts(circulation.snapshot()),
                circulation.getTypicalCount(), circulation.previousEffectiveCountsSnapshot());
    }

    /** A player's wealth as the sum of count × worth of the items counted: inventory and ender chest, cobblestone being wealth-ignored. */
    protected double wealthOf(ServerPlayer player) {
        List<ItemStack> stacks = new ArrayList<>(player.m_150109_().f_35974_);
        for (int i = 0; i < player.m_36327_().m_6643_(); i++) stacks.add(player.m_36327_().m_8020_(i));
        double wealth = 0;
        for (ItemStack stack : stacks) {
            String id = String.valueOf(ForgeRegistries.ITEMS.getKey(stack.m_41720_()));
            if (!stack.m_41619_() && !id.equals("minecraft:cobblestone")) wealth += stack.m_41613_() * breakdown(id).finalWorth();
        }
        return wealth;
    }

    protected static Item item(String id) { return ForgeRegistries.ITEMS.getValue(new ResourceLocation(id)); }

    protected static ItemStack stack(String id, int count) { return new ItemStack(item(id), count); }

    /** The player holds the item and uses it on the empty position, as the game's use packet does. */
    protected InteractionResult place(ServerPlayer player, String itemId, BlockPos pos) {
        player.m_150109_().f_35974_.set(player.m_150109_().selected, stack(itemId, 1));
        return player.gameMode.useItemOn(InteractionHand.MAIN_HAND, new BlockHitResult(pos, Direction.UP));
    }

    /** The player right-clicks the block with an empty hand. */
    protected InteractionResult use(ServerPlayer player, BlockPos pos) {
        player.m_150109_().f_35974_.set(player.m_150109_().selected, ItemStack.f_41583_);
        return player.gameMode.useItemOn(InteractionHand.MAIN_HAND, new BlockHitResult(pos, Direction.UP));
    }
}
