/*
 * Declares the mod's blocks, block items, coin item, block entity types and menu types as deferred
 * entries under the "whatsthisworth" namespace. Each entry is a supplier that Forge runs only
 * after register attaches the four registers to the mod bus and the matching registry event fires.
 * The static fields exist as soon as the class loads, but their get() calls work only after
 * registration. Item, block entity and menu suppliers reach the blocks through those
 * RegistryObject fields instead of holding block instances.
 */
package com.obbelix.whatsthisworth;

import com.obbelix.whatsthisworth.block.MarketCheckerBlock;
import com.obbelix.whatsthisworth.block.MintBlock;
import com.obbelix.whatsthisworth.block.MintBlockEntity;
import com.obbelix.whatsthisworth.block.MintDummyBlock;
import com.obbelix.whatsthisworth.block.TradeBarrelBlock;
import com.obbelix.whatsthisworth.block.TradeBarrelBlockEntity;
import com.obbelix.whatsthisworth.item.MintedCoinItem;
import com.obbelix.whatsthisworth.menu.MintMenu;
import com.obbelix.whatsthisworth.menu.TradeBarrelMenu;

import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Central place for every Forge registry entry the mod adds (blocks, items, block entities, menus).
 * Kept behind a single {@link #register(IEventBus)} call from the mod constructor.
 */
public final class ModRegistry {

    /**
     * The same namespace is passed to all four registers. Ids such as "mint" and "trade_barrel"
     * repeat across them without clashing because each register feeds a separate registry.
     */
    private static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS,
            "whatsthisworth");

    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "whatsthisworth");

    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister
            .create(ForgeRegistries.BLOCK_ENTITY_TYPES, "whatsthisworth");

    private static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(ForgeRegistries.MENU_TYPES,
            "whatsthisworth");

    // --- Market checker ---
    public static final RegistryObject<Block> MARKET_CHECKER_BLOCK = BLOCKS.register("market_checker",
            () -> new MarketCheckerBlock(MarketCheckerBlock.defaultProperties()));

    /**
     * MARKET_CHECKER_BLOCK.get() is called inside the supplier, so it resolves during item
     * registration, after Forge has filled the block registry. Calling it in a field initializer
     * would throw because the block does not exist yet.
     */
    public static final RegistryObject<Item> MARKET_CHECKER_ITEM = ITEMS.register("market_checker",
            () -> new BlockItem(MARKET_CHECKER_BLOCK.get(), new Item.Properties()));

    // --- Mint ---
    public static final RegistryObject<Block> MINT = BLOCKS.register("mint",
            () -> new MintBlock(MintBlock.defaultProperties()));

    /** Second cell placed beside the mint; removed together with the mint. */
    public static final RegistryObject<Block> MINT_DUMMY = BLOCKS.register("mint_dummy",
            () -> new MintDummyBlock(MintBlock.defaultProperties()));

    /**
     * Only the mint gets a BlockItem, and MINT_DUMMY has none here, so the dummy cell enters the
     * world only through MintBlock placing it beside the mint.
     */
    public static final RegistryObject<Item> MINT_ITEM = ITEMS.register("mint",
            () -> new BlockItem(MINT.get(), new Item.Properties()));

    // --- Trade Barrel ---
    public static final RegistryObject<Block> TRADE_BARREL = BLOCKS.register("trade_barrel",
            () -> new TradeBarrelBlock(TradeBarrelBlock.defaultProperties()));

    public static final RegistryObject<Item> TRADE_BARREL_ITEM = ITEMS.register("trade_barrel",
            () -> new BlockItem(TRADE_BARREL.get(), new Item.Properties()));

    // --- Shared minted coin ---
    public static final RegistryObject<Item> MINTED_COIN = ITEMS.register("minted_coin",
            () -> new MintedCoinItem(new Item.Properties().m_41487_(64)));

    // --- Block entities ---
    public static final RegistryObject<BlockEntityType<MintBlockEntity>> MINT_BE = BLOCK_ENTITIES.register("mint",
            () -> BlockEntityType.Builder.m_155273_(MintBlockEntity::new, MINT.get()).m_58966_(null));

    /**
     * Each block entity type lists a single valid block, so a TradeBarrelBlockEntity is accepted
     * only at trade_barrel and a MintBlockEntity only at mint, not at the dummy cell.
     */
    public static final RegistryObject<BlockEntityType<TradeBarrelBlockEntity>> TRADE_BARREL_BE = BLOCK_ENTITIES
            .register("trade_barrel",
                    () -> BlockEntityType.Builder.m_155273_(TradeBarrelBlockEntity::new, TRADE_BARREL.get()).m_58966_(null));

    // --- Menus ---
    public static final RegistryObject<MenuType<MintMenu>> MINT_MENU = MENUS.register("mint",
            () -> IForgeMenuType.create(MintMenu::new));

    /**
     * IForgeMenuType.create takes a factory that also receives a packet buffer on the client. For
     * the mint, NetworkHooks.openScreen in MintBlock writes the block position into that buffer.
     */
    public static final RegistryObject<MenuType<TradeBarrelMenu>> TRADE_BARREL_MENU = MENUS.register("trade_barrel",
            () -> IForgeMenuType.create(TradeBarrelMenu::new));

    /** Wires every {@link DeferredRegister} onto the mod event bus. Call once from the mod constructor. */
    public static void register(IEventBus modEventBus) {
        BLOCKS.register(modEventBus);
        ITEMS.register(modEventBus);
        BLOCK_ENTITIES.register(modEventBus);
        MENUS.register(modEventBus);
    }

    /**
     * The private constructor keeps the class from being instantiated, since it only holds static
     * registry fields and the register entry point.
     */
    private ModRegistry() {}
}
