// Stand-in for Forge's ItemTooltipEvent: posted as the client builds a stack's tooltip.
package net.minecraftforge.event.entity.player;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.eventbus.api.Event;

public class ItemTooltipEvent extends Event {
    private final ItemStack stack;
    private final List<Component> toolTip;

    /**
     * Player and flags are dropped; Forge keeps them for getEntity and getFlags.
     */
    public ItemTooltipEvent(ItemStack stack, @Nullable Player player, List<Component> toolTip, TooltipFlag flags) {
        this.stack = stack;
        this.toolTip = toolTip;
    }

    public ItemStack getItemStack() { return stack; }
    public List<Component> getToolTip() { return toolTip; }
}
