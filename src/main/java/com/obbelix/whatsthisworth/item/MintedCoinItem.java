/*
 * Defines the minted coin item. fromDesign freezes a currency design into a stack by writing one
 * compound tag under CoinWorth.TAG, and the tooltip later reads that tag back through
 * CoinWorth.coinTag and CoinWorth.basketOf. Client rendering is attached through initializeClient,
 * which installs the client extensions only when running on the client.
 */
package com.obbelix.whatsthisworth.item;

import com.obbelix.whatsthisworth.ModRegistry;
import com.obbelix.whatsthisworth.client.MintedCoinClientExtensions;
import com.obbelix.whatsthisworth.currency.CoinWorth;
import com.obbelix.whatsthisworth.currency.CurrencyDesign;

import java.util.List;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.fml.DistExecutor;

public class MintedCoinItem extends Item {
    public MintedCoinItem(Properties p) { super(p); }

    /**
     * DistExecutor runs the install lambda only on the client side, so the client extension class
     * is not touched on a dedicated server.
     */
    @Override public void initializeClient(Consumer<IClientItemExtensions> c) {
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> MintedCoinClientExtensions.install(c));
    }

    /** Builds a minted coin carrying a frozen snapshot of the design (minter, basket, appearance). */
    public static ItemStack fromDesign(CurrencyDesign design, int count) {
        // The count is passed straight into the stack, so one call can produce a whole minted
        // batch that shares the same snapshot.
        ItemStack stack = new ItemStack(ModRegistry.MINTED_COIN.get(), count);
        CompoundTag coin = new CompoundTag();
        coin.m_128362_("owner", design.owner);
        coin.m_128359_("ownerName", design.ownerName);
        coin.m_128359_("name", design.name);
        coin.m_128382_("pixels", design.pixels);
        coin.m_128379_("retired", design.retired);
        // The basket is stored as a list of item id strings in the design's order, which is the
        // form basketOf reads back for the tooltip.
        ListTag basket = new ListTag();
        for (String id : design.basket) basket.add(StringTag.m_129297_(id));
        coin.m_128365_("basket", basket);
        // Later edits to the design do not reach coins already minted, because the values are
        // copied into the stack's tag here.
        stack.m_41784_().m_128365_(CoinWorth.TAG, coin);
        // The design name also becomes the stack's custom hover name, so it is what players see as
        // the item name.
        stack.m_41714_(Component.m_237113_(design.name));
        return stack;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        CompoundTag coin = CoinWorth.coinTag(stack);
        // A coin without the design tag is shown as blank and gets no further tooltip lines.
        if (coin == null) { tooltip.add(Component.m_237113_("Blank coin").m_130940_(ChatFormatting.GRAY)); return; }
        tooltip.add(Component.m_237113_("Minted by " + coin.m_128461_("ownerName")).m_130940_(ChatFormatting.GOLD));
        List<String> basket = CoinWorth.basketOf(stack);
        // The materials line is skipped when the stored basket is empty.
        if (!basket.isEmpty()) tooltip.add(Component.m_237113_("Materials: " + String.join(", ", basket)).m_130940_(ChatFormatting.YELLOW));
        if (coin.m_128471_("retired")) tooltip.add(Component.m_237113_("Retired \u2014 still spends / redeems").m_130940_(ChatFormatting.RED));
    }
}
