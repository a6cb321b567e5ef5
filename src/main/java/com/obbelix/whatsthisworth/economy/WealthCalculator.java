package com.obbelix.whatsthisworth.economy;

import com.obbelix.whatsthisworth.config.ExclusionList;
import com.obbelix.whatsthisworth.config.WWConfig;
import com.obbelix.whatsthisworth.currency.CoinWorth;
import com.obbelix.whatsthisworth.item.MintedCoinItem;

import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.registries.ForgeRegistries;

/** Builds each online player's wealth from the ItemCirculationRegistry and writes it to PlayerWealthRegistry.
 * Counts the player's inventory (items, armour, offhand), ender chest, owned containers in loaded chunks,
 * and the nested contents of carried containers. */
public final class WealthCalculator {

    /**
     * The level is looked up three times, but the circulation data, wealth store and time all come
     * from that same level.
     */
    public static void runWealthUpdate(MinecraftServer server) {
        ItemCirculationRegistry circulation = ItemCirculationRegistry.get(server.m_129783_());
        PlayerWealthRegistry wealthRegistry = PlayerWealthRegistry.get(server.m_129783_());
        long now = server.m_129783_().m_46467_();
        // Computed once for all players.
        Map<String, Long> effective = CompressionRegistry.toEffectiveCounts(circulation.snapshot());
        // The previous curve's effective counts, used alongside the current ones.
        Map<String, Long> previousEffective = circulation.previousEffectiveCountsSnapshot();
        // The market's typical unit count. Read once per cycle.
        double typical = circulation.getTypicalCount();
        // Every player in one run is valued against the same effective, previous and typical
        // figures, so totals from one run are comparable.
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            double total = 0;
            // The three inventory lists are summed separately; empty stacks in them add 0 through
            // valueOf.
            total += sumInventory(player.m_150109_().f_35974_, effective, typical, previousEffective);
            total += sumInventory(player.m_150109_().f_35975_, effective, typical, previousEffective);
            total += sumInventory(player.m_150109_().f_35976_, effective, typical, previousEffective);
            // Ender chest contents count too.
            for (int i = 0; i < player.m_36327_().m_6643_(); i++) {
                total += valueOf(player.m_36327_().m_8020_(i), effective, typical, previousEffective);
            }
            // Plus every container the player owns in the loaded chunks.
            total += sumOwnedLoadedContainers(server, player.m_20148_(), effective, typical, previousEffective);
            // All players in one run are stored with the same timestamp, read once before the
            // loop.
            wealthRegistry.setWealth(player.m_20148_(), player.m_36316_().getName(), total, now);
        }
    }

    /** Sums the value of every block-entity container whose {@link ChestOwnerData#getOwner()} is {@code owner}.
     * Walks only the chunks tracked by {@link LoadedChunkTracker}, then filters by owner via the
     * {@code CHEST_OWNER} capability. */
    private static double sumOwnedLoadedContainers(MinecraftServer server, UUID owner,
                                                   Map<String, Long> effective, double typical,
                                                   Map<String, Long> previousEffective) {
        double sum = 0;
        for (ServerLevel level : server.m_129785_()) {
            for (ChunkPos pos :
                    LoadedChunkTracker.loadedChunks(level.m_46472_())) {
                // Each tracked chunk position is checked against the level before its chunk is
                // fetched.
                if (!level.m_7232_(pos.f_45578_, pos.f_45579_)) continue;
                LevelChunk chunk = level.m_6325_(pos.f_45578_, pos.f_45579_);
                for (Map.Entry<BlockPos, BlockEntity> entry : chunk.m_62954_().entrySet()) {
                    if (!(entry.getValue() instanceof BaseContainerBlockEntity c)) continue;
                    // A container without the CHEST_OWNER capability, or whose owner differs or is
                    // null, counts as not owned, since owner.equals(null) is false.
                    boolean mine = c.getCapability(ChestOwnerAttachHandler.CHEST_OWNER)
                            .map(d -> owner.equals(d.getOwner()))
                            .orElse(false);
                    if (!mine) continue;
                    for (int i = 0; i < c.m_6643_(); i++) {
                        sum += valueOf(c.m_8020_(i), effective, typical, previousEffective);
                    }
                }
            }
        }
        return sum;
    }

    private static double sumInventory(NonNullList<ItemStack> list,
                                       Map<String, Long> effective, double typical,
                                       Map<String, Long> previousEffective) {
        double sum = 0;
        for (ItemStack s : list) sum += valueOf(s, effective, typical, previousEffective);
        return sum;
    }

    /** The wealth value of one stack. Coins delegate to {@link CoinWorth#worthFromMaps}; other items use their
     * compressed worth unless excluded or wealth-ignored, plus enchantment and Overgeared quality bonuses.
     * Contents of nested containers are added recursively. */
    private static double valueOf(ItemStack stack,
                                  Map<String, Long> effective, double typical,
                                  Map<String, Long> previousEffective) {
        if (stack == null || stack.m_41619_()) return 0;
        double total = 0;
        // Coins skip the exclusion and ignore lists and never get the enchantment or quality
        // bonus.
        boolean isCoin = stack.m_41720_() instanceof MintedCoinItem;
        if (isCoin) {
            Double coin = CoinWorth.worthFromMaps(stack, effective, typical, previousEffective);
            // A null coin worth adds nothing for the coin itself, but its nested contents are
            // still added below.
            if (coin != null) total += coin * stack.m_41613_();
        } else {
            ResourceLocation rl =
                    ForgeRegistries.ITEMS.getKey(stack.m_41720_());
            // An item with no registry key, an excluded item or a wealth-ignored item adds nothing
            // itself, but its nested contents still count.
            if (rl != null && !ExclusionList.isExcluded(rl.toString())
                    && !isWealthIgnored(rl.toString())) {
                Double w = CompressionRegistry.worthOf(rl.toString(), effective, typical, previousEffective);
                if (w != null) {
                    // Enchantment and Overgeared quality bonuses add together as a percentage of the base worth.
                    double bonus = EnchantmentWorthCalculator.percentBonusFor(stack)
                            + OvergearedQualityBonus.percentBonusFor(stack);
                    // The bonus is a fraction: worth 10, bonus 0.2 (+20%) and count 3 give 10 ×
                    // 1.2 × 3 = 36.
                    total += w * (1.0 + bonus) * stack.m_41613_();
                }
            }
        }
        // Nested contents are valued recursively with the same maps, so the recursion goes as deep
        // as the nesting does.
        for (ItemStack inner : NestedContainerReader.readNestedContents(stack)) {
            total += valueOf(inner, effective, typical, previousEffective);
        }
        return total;
    }

    private static boolean isWealthIgnored(String itemId) {
        // Matching is exact and case-sensitive, and the config list is read again on every call.
        for (String s : WWConfig.wealthIgnoreItems.get()) if (itemId.equals(s)) return true;
        return false;
    }

    private WealthCalculator() {}
}
