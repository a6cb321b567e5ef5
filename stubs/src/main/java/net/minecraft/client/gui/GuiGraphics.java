// Stand-in for Minecraft's GuiGraphics: draws nothing, but keeps the text and tooltips a screen asked for.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public class GuiGraphics {
    public final List<String> texts = new ArrayList<>();
    public final List<String> tooltip = new ArrayList<>();

    /** blit */
    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int texWidth, int texHeight) {
    }

    /** fill */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {}

    /** drawString */
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) { return m_280056_(font, text.getString(), x, y, color, shadow); }

    /** drawString */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        texts.add(text);
        return x + font.m_92895_(text);
    }

    /** renderItem */
    public void m_280480_(ItemStack stack, int x, int y) {
        Minecraft.m_91087_().m_91291_().render(stack, ItemDisplayContext.GUI, new PoseStack(), new MultiBufferSource.BufferSource(), 15728880, 0);
    }

    /** renderItemDecorations: the stack size */
    public void m_280370_(Font font, ItemStack stack, int x, int y) {
        // Only the count is recorded; Minecraft also draws the durability bar and the cooldown
        // overlay.
        if (stack.m_41613_() != 1) texts.add(String.valueOf(stack.m_41613_()));
    }

    /** A stack's tooltip as the client builds it. */
    public void renderTooltip(Font font, ItemStack stack, int x, int y) {
        for (Component line : stack.getTooltipLines(Minecraft.m_91087_().f_91074_, TooltipFlag.NORMAL)) tooltip.add(line.getString());
    }
}
