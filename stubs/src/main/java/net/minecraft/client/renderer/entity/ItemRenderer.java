// Stand-in for Minecraft's ItemRenderer: draws nothing, but hands builtin-entity items to their custom
// renderer and keeps the stacks it was asked to render.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

public class ItemRenderer {
    private final List<ItemStack> rendered = new ArrayList<>();

    /** getFoilBuffer */
    public static VertexConsumer m_115222_(MultiBufferSource buffers, RenderType type, boolean isItem, boolean foil) {
        // isItem and foil are ignored here, where the game's getFoilBuffer layers a glint buffer
        // over the base one when foil is true.
        return buffers.m_6299_(type);
    }

    public void render(ItemStack stack, ItemDisplayContext context, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        if (stack.m_41619_()) return;
        rendered.add(stack);
        BlockEntityWithoutLevelRenderer custom = IClientItemExtensions.of(stack.m_41720_()).getCustomRenderer();
        if (custom != null) custom.m_108829_(stack, context, pose, buffers, light, overlay);
    }

    /** renderStatic */
    public void m_269128_(ItemStack stack, ItemDisplayContext context, int light, int overlay, PoseStack pose,
                          MultiBufferSource buffers, Level level, int seed) {
        // level and seed are dropped here, so nothing depends on them as in the game.
        render(stack, context, pose, buffers, light, overlay);
    }

    public List<ItemStack> getRendered() { return rendered; }
}
