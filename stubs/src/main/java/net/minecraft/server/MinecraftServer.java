// Stand-in for Minecraft's MinecraftServer: levels, players, recipes, data files, commands, the world
// folder and the tick. Console feedback is printed and kept.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.loot.LootDataManager;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class MinecraftServer implements CommandSource {
    private final Path worldFolder;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final RecipeManager recipes = new RecipeManager();
    private final ResourceManager resources = new ResourceManager();
    private final LootDataManager lootData = new LootDataManager(resources);
    private final Scoreboard scoreboard = new Scoreboard();
    private final Commands commands = new Commands();
    private final Map<UUID, Integer> operators = new HashMap<>();
    private final List<Component> consoleOutput = new ArrayList<>();
    private int tickCount;

    public MinecraftServer(Path worldFolder) { this.worldFolder = worldFolder; }

    public void addLevel(ServerLevel level) { levels.put(level.m_46472_(), level); }

    /** overworld */
    public ServerLevel m_129783_() { return levels.get(Level.f_46428_); }
    /** getAllLevels */
    public Iterable<ServerLevel> m_129785_() { return levels.values(); }
    /** getLevel */
    public ServerLevel m_129880_(ResourceKey<Level> key) { return levels.get(key); }
    /** getTickCount */
    public int m_129921_() { return tickCount; }
    /** getPlayerList */
    public PlayerList m_6846_() { return playerList; }
    /** getResourceManager */
    public ResourceManager m_177941_() { return resources; }
    /** registryAccess */
    public RegistryAccess m_206579_() { return registryAccess; }
    /** getWorldPath */
    public Path m_129843_(LevelResource resource) { return worldFolder.resolve(resource.id()).normalize(); }

    public RecipeManager getRecipeManager() { return recipes; }
    public LootDataManager getLootData() { return lootData; }
    public Scoreboard getScoreboard() { return scoreboard; }
    public Commands getCommands() { return commands; }

    public void op(GameProfile profile, int level) { operators.put(profile.getId(), level); }
    public int getProfilePermissions(GameProfile profile) { return operators.getOrDefault(profile.getId(), 0); }

    /** The console: operator level 4, its feedback printed here. */
    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(this, this, null, 4); }

    @Override public void m_213846_(Component message) {
        consoleOutput.add(message);
        // Console lines are kept in a list and printed to standard output; the game's server
        // writes them to its log instead.
        System.out.println(message.getString());
    }

    public List<Component> getConsoleOutput() { return consoleOutput; }

    /**
     * One tick: ServerTickEvent START, the levels, each player's open menu closed once it is no longer
     * valid, ServerTickEvent END, then menus sent to the client.
     */
    public void tickServer() {
        tickCount++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        for (ServerLevel level : levels.values()) level.tick();
        for (ServerPlayer p : playerList.m_11314_()) {
            // Menu validity is checked here once per tick for every player; in the game each
            // ServerPlayer does this in its own tick.
            if (p.containerMenu != null && !p.containerMenu.m_6875_(p)) p.closeContainer();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
        // The client tick is driven from inside the server tick here, so both sides advance
        // together; the game runs the client on its own loop.
        net.minecraft.client.Minecraft.m_91087_().clientTick(this);
    }

    /** Stopping: players are saved, the chunks unload, and the levels (chunks and saved data) are written. */
    public void stopServer() {
        playerList.saveAll();
        for (ServerLevel level : levels.values()) level.loadedChunks().forEach(level::unloadChunk);
        for (ServerLevel level : levels.values()) level.save();
    }
}
