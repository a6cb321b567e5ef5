// Stand-in for Minecraft's Player: a profile, an inventory, an ender chest and the open menu.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.PlayerEnderChestContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final GameProfile profile;
    private final Inventory inventory = new Inventory(this);
    private final PlayerEnderChestContainer enderChest = new PlayerEnderChestContainer();
    /** The menu the player has open, or null. */
    public AbstractContainerMenu containerMenu;

    protected Player(Level level, GameProfile profile) {
        super(level);
        this.profile = profile;
        this.uuid = profile.getId();
    }

    /** getGameProfile */
    public GameProfile m_36316_() { return profile; }

    @Override public Component m_7755_() { return Component.m_237113_(profile.getName()); }

    @Override public String getScoreboardName() { return profile.getName(); }

    /** getInventory */
    public Inventory m_150109_() { return inventory; }

    /** getEnderChestInventory */
    public PlayerEnderChestContainer m_36327_() { return enderChest; }

    @Override public ItemStack m_21205_() { return inventory.getSelected(); }


    /** drop: throws the stack into the world at the player's feet. */
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        if (stack.m_41619_()) return null;
        ItemEntity entity = new ItemEntity(level, getX(), getY(), getZ(), stack);
        level.m_7967_(entity);
        return entity;
    }

    /** displayClientMessage: a chat or action-bar line for this player. */
    public void m_5661_(Component message, boolean actionBar) {
    }
}
