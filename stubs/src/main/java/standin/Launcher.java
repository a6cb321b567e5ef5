// Stand-in launcher: boots the mod in the stand-in host the way Forge and a dedicated server do, then
// runs each line of standard input as an operator console command (a line starting with "/" as the
// player Dev typing it in chat) while the server ticks at 20 per second; at the end of input the
// server stops and saves. Client and server share the process, as in
// single-player. Tests boot through the same methods.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

public final class Launcher {
    private static boolean loaded;

    private Launcher() {}

    /**
     * Loads the mod once per process: vanilla entries, the @Mod class constructed with its mod bus, the
     * @EventBusSubscriber classes of this side, the registry events (blocks, items, block entities,
     * menus), common and client setup, and each item's client extensions.
     */
    public static synchronized void loadMod() {
        if (loaded) return;
        loaded = true;
        VanillaContent.register();
        IEventBus modBus = new EventBus();
        FMLJavaModLoadingContext.get().setModEventBus(modBus);
        List<Class<?>> classes = Classpath.classNames("META-INF/mods.toml").stream().map(Launcher::load).toList();
        for (Class<?> c : classes) {
            Mod mod = c.getAnnotation(Mod.class);
            if (mod == null) continue;
            ModList.get().add(mod.value());
            try {
                c.getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot construct mod " + c, e);
            }
        }
        for (Class<?> c : classes) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub == null || !List.of(sub.value()).contains(FMLEnvironment.dist)) continue;
            (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
        }
        modBus.post(new RegisterEvent(ForgeRegistries.BLOCKS));
        modBus.post(new RegisterEvent(ForgeRegistries.ITEMS));
        modBus.post(new RegisterEvent(ForgeRegistries.BLOCK_ENTITY_TYPES));
        modBus.post(new RegisterEvent(ForgeRegistries.MENU_TYPES));
        FMLCommonSetupEvent common = new FMLCommonSetupEvent();
        modBus.post(common);
        common.runEnqueuedWork();
        if (FMLEnvironment.dist == Dist.CLIENT) {
            FMLClientSetupEvent client = new FMLClientSetupEvent();
            modBus.post(client);
            client.runEnqueuedWork();
            for (Item item : ForgeRegistries.ITEMS.getValues()) {
                item.initializeClient(ext -> IClientItemExtensions.BY_ITEM.put(item, ext));
            }
        }
    }

    private static Class<?> load(String name) {
        try {
            return Class.forName(name, false, Launcher.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts a server on the world folder: levels, recipes and features, server configs loaded at their
     * defaults, RegisterCommandsEvent, ServerStartingEvent, and the spawn chunks loaded.
     */
    public static MinecraftServer startServer(Path world) {
        loadMod();
        MinecraftServer server = new MinecraftServer(world);
        VanillaContent.buildWorld(server, world);
        for (ModConfig config : ModLoadingContext.get().getConfigs()) {
            if (config.type() == ModConfig.Type.SERVER) config.spec().resetToDefaults();
        }
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent());
        for (int x = -1; x <= 1; x++) for (int z = -1; z <= 1; z++) server.m_129783_().loadChunk(new ChunkPos(x, z));
        return server;
    }

    /** A player joins with an offline-mode id; a permission level above 0 makes them an operator. */
    public static ServerPlayer join(MinecraftServer server, String name, int permissionLevel) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        if (permissionLevel > 0) server.op(profile, permissionLevel);
        ServerLevel overworld = server.m_129783_();
        ServerPlayer player = new ServerPlayer(server, overworld, profile);
        player.setPos(0.5, 64, 0.5);
        server.m_6846_().placeNewPlayer(player);
        return player;
    }

    /** The world's operator, carrying a few items the first time they join. */
    public static ServerPlayer joinOperator(MinecraftServer server) {
        boolean first = !Files.exists(server.m_129843_(net.minecraft.world.level.storage.LevelResource.f_78182_)
                .resolve("playerdata"));
        ServerPlayer op = join(server, "Dev", 4);
        if (first) {
            give(op, "minecraft:iron_ingot", 32);
            give(op, "minecraft:gold_ingot", 16);
            give(op, "minecraft:diamond", 5);
            give(op, "minecraft:cobblestone", 64);
            give(op, "minecraft:bread", 16);
            op.m_36327_().m_6836_(0, new ItemStack(VanillaContent.item("diamond"), 4));
        }
        return op;
    }

    public static void give(ServerPlayer player, String id, int count) {
        player.m_150109_().m_36054_(new ItemStack(ForgeRegistries.ITEMS.getValue(new net.minecraft.resources.ResourceLocation(id)), count));
    }

    /** Stops as a server does: the client leaves, players are saved, then the levels and their data. */
    public static void stop(MinecraftServer server) {
        Minecraft.m_91087_().logout();
        for (ServerPlayer p : List.copyOf(server.m_6846_().m_11314_())) server.m_6846_().remove(p);
        server.stopServer();
    }

    public static void main(String[] args) throws Exception {
        MinecraftServer server = startServer(Path.of(args.length > 0 ? args[0] : "run/world"));
        ServerPlayer op = joinOperator(server);
        Minecraft.m_91087_().login(server, op);
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        String end = new String("end");
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (Exception ignored) {
            }
            lines.add(end);
        }, "console");
        reader.setDaemon(true);
        reader.start();
        while (true) {
            for (String line; (line = lines.poll()) != null; ) {
                if (line == end) {
                    stop(server);
                    return;
                }
                if (line.isBlank()) continue;
                System.out.println("> " + line);
                if (line.startsWith("/")) {
                    // Typed in chat by the player: the command runs as them, and their chat lines are shown.
                    int before = op.getMessages().size();
                    server.getCommands().performCommand(op.createCommandSourceStack(), line);
                    op.getMessages().subList(before, op.getMessages().size()).forEach(m -> System.out.println("[Dev] " + m.getString()));
                } else {
                    server.getCommands().performCommand(server.createCommandSourceStack(), line);
                }
            }
            server.tickServer();
            Thread.sleep(50);
        }
    }
}
