package com.obbelix.whatsthisworth.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.obbelix.whatsthisworth.block.TradeBarrelBlock;
import com.obbelix.whatsthisworth.block.TradeBarrelBlockEntity;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Draws the stocked item and its per-item price just in front of the facing
 * side of a Trade Barrel.
 *
 * The block center is (0.5, 0.5, 0.5) regardless of facing; the preview sits
 * 0.51 blocks out from the center along the facing direction.
 */
public class TradeBarrelRenderer implements BlockEntityRenderer<TradeBarrelBlockEntity> {

    public TradeBarrelRenderer(BlockEntityRendererProvider.Context ctx) {}

    @Override
    public void m_6922_(TradeBarrelBlockEntity be, float partial, PoseStack pose,
                        MultiBufferSource buf, int light, int overlay) {
        ItemStack stock = be.stockPreview();
        double price = be.getPrice();
        // Nothing is drawn when there is no stock and no positive price. A price of zero or below
        // never shows a label.
        if (stock.m_41619_() && price <= 0) return;

        Direction facing = be.m_58900_().m_61143_(TradeBarrelBlock.FACING);
        int packed = 15728880; // fullbright for legibility from any angle

        // This push is paired with the pop at the end of the method. Both inner blocks pop what
        // they push, so the stack stays balanced.
        pose.m_85836_();
        // Block center + a small outward offset along the facing axis, so the
        // preview clears the front face.
        pose.m_85837_(0.5 + facing.m_122429_() * 0.51,
                      0.5 + facing.m_122430_() * 0.51,
                      0.5 + facing.m_122431_() * 0.51);

        // Align with the barrel's facing direction.
        pose.m_252781_(facing.m_253075_());
        pose.m_252781_(Axis.f_252529_.m_252977_(-90f));
        // Turn around so the front of the item and text faces outward.
        pose.m_252781_(Axis.f_252436_.m_252977_(180f));

        // Stock item.
        if (!stock.m_41619_()) {
            pose.m_85836_();
            // The item is lifted 0.08 and scaled to 0.4 so that it sits above the price label.
            pose.m_85837_(0, 0.08, 0);
            pose.m_85841_(0.4f, 0.4f, 0.4f);
            Minecraft.m_91087_().m_91291_().m_269128_(stock, ItemDisplayContext.FIXED,
                    packed, overlay, pose, buf, be.m_58904_(), 0);
            pose.m_85849_();
        }

        // Price label below the item, with a dark shadow copy offset by one pixel.
        if (price > 0) {
            // Whole prices print with no decimals and others with one, so 3.0 shows "3" and 2.5
            // shows "2.5". The screen uses two decimals.
            String txt = price == (long) price
                    ? Long.toString((long) price)
                    : String.format(Locale.US, "%.1f", price);
            Font font = Minecraft.m_91087_().f_91062_;
            pose.m_85836_();
            // With stock present, the label drops 0.18 below the item; with none, it takes the
            // center. The 0.01 z step keeps the text in front of the item.
            pose.m_85837_(0, stock.m_41619_() ? 0 : -0.18, 0.01);
            // The negative x and y scale flips font space, whose y grows downward, so text reads
            // upright. The 0.022 sets the size of one font pixel.
            pose.m_85841_(-0.022f, -0.022f, 0.022f);
            float w = font.m_92895_(txt);
            // The shadow is drawn first, one pixel right and down, so the gold text drawn after it
            // lands on top.
            font.m_271703_(txt, -w / 2f + 1f, 1f, 0x3A2A10, false,
                    pose.m_85850_().m_252922_(), buf, Font.DisplayMode.NORMAL, 0, packed);
            font.m_271703_(txt, -w / 2f, 0f, 0xFFD54A, false,
                    pose.m_85850_().m_252922_(), buf, Font.DisplayMode.NORMAL, 0, packed);
            pose.m_85849_();
        }

        pose.m_85849_();
    }
}
