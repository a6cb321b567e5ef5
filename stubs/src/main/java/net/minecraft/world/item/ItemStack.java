// Stand-in for Minecraft's ItemStack: an item, a count and an optional NBT tag.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemStack {
    /** EMPTY */
    public static final ItemStack f_41583_ = new ItemStack((Item) null, 0);

    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
    }

    /** getItem */
    public Item m_41720_() { return m_41619_() ? Items.AIR : item; }

    /** isEmpty */
    public boolean m_41619_() { return this == f_41583_ || item == null || item == Items.AIR || count <= 0; }

    /** getCount */
    public int m_41613_() { return m_41619_() ? 0 : count; }
    /** setCount */
    public void m_41764_(int count) { this.count = count; }
    /** grow */
    public void m_41769_(int n) { m_41764_(count + n); }
    /** shrink */
    public void m_41774_(int n) { m_41769_(-n); }

    /** getMaxStackSize */
    public int m_41741_() { return m_41720_().getMaxStackSize(); }

    /** copy */
    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        if (tag != null) copy.tag = tag.copy();
        return copy;
    }

    public ItemStack split(int amount) {
        int n = Math.min(amount, count);
        ItemStack part = m_41777_();
        part.m_41764_(n);
        m_41774_(n);
        return part;
    }

    /** isSameItemSameTags */
    public static boolean m_150942_(ItemStack a, ItemStack b) {
        return a.m_41720_() == b.m_41720_() && (a.m_41619_() && b.m_41619_() || Objects.equals(a.tag, b.tag));
    }

    /** getTag */
    @Nullable public CompoundTag m_41783_() { return tag; }

    /** getOrCreateTag */
    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    /** getTagElement: the compound under key, or null. */
    @Nullable public CompoundTag m_41737_(String key) {
        return tag != null && tag.m_128425_(key, 10) ? tag.m_128469_(key) : null;
    }

    /** setHoverName: a custom name kept in display.Name. */
    public ItemStack m_41714_(@Nullable Component name) {
        CompoundTag display = m_41784_().m_128469_("display");
        // Keeps only the name's plain text, where the game stores it as a JSON text component; a
        // null name throws here instead of removing Name as the game does.
        display.m_128359_("Name", name.getString());
        tag.m_128365_("display", display);
        return this;
    }

    /** getHoverName: the custom name, else the item's name. */
    public Component m_41786_() {
        CompoundTag display = m_41737_("display");
        // Reads Name as plain text, where the game parses it as JSON and falls back to the item's
        // name when that fails.
        if (display != null && display.m_128425_("Name", 8)) return Component.m_237113_(display.m_128461_("Name"));
        return m_41720_().getName(this);
    }

    public boolean isEnchanted() { return tag != null && !tag.m_128437_("Enchantments", 10).isEmpty(); }

    /** hasFoil: the enchantment glint. */
    public boolean m_41790_() { return m_41720_().isFoil(this); }

    /** is: whether the item carries the tag. */
    public boolean m_204117_(TagKey<Item> tagKey) {
        return ForgeRegistries.ITEMS.tags().getReverseTag(m_41720_()).map(r -> r.containsTag(tagKey)).orElse(false);
    }

    /** Forge: whether a crafting grid hands something back for this stack. */
    public boolean hasCraftingRemainingItem() { return !getCraftingRemainingItem().m_41619_(); }

    /** Forge: the stack a crafting grid hands back. */
    public ItemStack getCraftingRemainingItem() { return m_41720_().getCraftingRemainingItem(this); }

    /** The tooltip as the client builds it: name, the item's lines, then Forge's ItemTooltipEvent. */
    public List<Component> getTooltipLines(@Nullable Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        // Builds only the name, the item's own lines and the event, where the game's tooltip also
        // adds lines such as enchantments and attribute modifiers.
        lines.add(m_41786_());
        m_41720_().m_7373_(this, player == null ? null : player.m_9236_(), lines, flag);
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(this, player, lines, flag));
        return lines;
    }

    public CompoundTag save(CompoundTag out) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(m_41720_());
        out.m_128359_("id", id == null ? "minecraft:air" : id.toString());
        out.putByte("Count", (byte) count);
        if (tag != null) out.m_128365_("tag", tag.copy());
        return out;
    }

    public static ItemStack of(CompoundTag in) {
        ResourceLocation id = ResourceLocation.m_135820_(in.m_128461_("id"));
        Item item = id == null ? null : ForgeRegistries.ITEMS.getValue(id);
        if (item == null || item == Items.AIR) return f_41583_;
        ItemStack stack = new ItemStack(item, in.getByte("Count"));
        if (in.m_128425_("tag", 10)) stack.tag = in.m_128469_("tag").copy();
        return stack;
    }

    @Override public String toString() { return m_41613_() + " " + m_41720_(); }
}
