// Stand-in for Forge's PlayerContainerEvent: a player's menu closing.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraftforge.eventbus.api.Event;

/**
 * Extends Event directly here, whereas Forge's extends PlayerEvent, which supplies getEntity.
 */
public abstract class PlayerContainerEvent extends Event {
    private final Player player;
    private final AbstractContainerMenu container;

    protected PlayerContainerEvent(Player player, AbstractContainerMenu container) {
        this.player = player;
        this.container = container;
    }

    public Player getEntity() { return player; }
    public AbstractContainerMenu getContainer() { return container; }

    public static class Close extends PlayerContainerEvent {
        public Close(Player player, AbstractContainerMenu container) { super(player, container); }
    }
}
