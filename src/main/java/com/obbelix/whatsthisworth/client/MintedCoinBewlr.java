/*
 * Renders a coin item by reading the "pixels" byte array from CoinWorth.coinTag and asking
 * CoinTextureCache for a texture. It then draws two textured quads, one unit square each, centred
 * in block space at z = ±1/32. The front quad has normal +z and the back has −z, with the back's
 * vertex order reversed so each face winds toward its own side. One shared INSTANCE is handed out
 * through MintedCoinClientExtensions.
 */
package com.obbelix.whatsthisworth.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.obbelix.whatsthisworth.currency.CoinWorth;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/** Renders a minted item's palette pixels as a thin two-sided coin. */
public class MintedCoinBewlr extends BlockEntityWithoutLevelRenderer {
    public static final MintedCoinBewlr INSTANCE = new MintedCoinBewlr();

    public MintedCoinBewlr() {
        super(Minecraft.m_91087_().m_167982_(),
                Minecraft.m_91087_().m_167973_());
    }

    @Override
    public void m_108829_(ItemStack s, ItemDisplayContext ctx, PoseStack pose,
                             MultiBufferSource buf, int light, int overlay) {
        CompoundTag tag = CoinWorth.coinTag(s);
        // With no coin tag, pixels is null and is passed as is to CoinTextureCache.of.
        byte[] pixels = tag == null ? null : tag.m_128463_("pixels");
        ResourceLocation tex = CoinTextureCache.of(pixels);

        // Paired with the pop at the end, so the translation never leaks into the caller's pose.
        pose.m_85836_();
        // Centre the flat coin in the item's block space.
        pose.m_252880_(0.5f, 0.5f, 0.5f);

        VertexConsumer vc = ItemRenderer.m_115222_(buf, RenderType.m_110473_(tex),
                false, s.m_41790_());
        Matrix4f matrix = pose.m_85850_().m_252922_();
        Matrix3f normal = pose.m_85850_().m_252943_();
        float half = 0.5f; // half the coin's width
        // 0.5 × 0.0625 = 0.03125, so the coin is 1/16 of its width thick.
        float depth = half * 0.0625f; // z half-thickness (thin coin)
        // Front face (+z)
        vertex(vc, matrix, normal, -half, -half, depth, 0, 1, 1, light, overlay);
        vertex(vc, matrix, normal,  half, -half, depth, 1, 1, 1, light, overlay);
        vertex(vc, matrix, normal,  half,  half, depth, 1, 0, 1, light, overlay);
        vertex(vc, matrix, normal, -half,  half, depth, 0, 0, 1, light, overlay);
        // Back face (-z)
        vertex(vc, matrix, normal, -half,  half, -depth, 0, 0, -1, light, overlay);
        vertex(vc, matrix, normal,  half,  half, -depth, 1, 0, -1, light, overlay);
        vertex(vc, matrix, normal,  half, -half, -depth, 1, 1, -1, light, overlay);
        vertex(vc, matrix, normal, -half, -half, -depth, 0, 1, -1, light, overlay);

        pose.m_85849_();
    }

    private static void vertex(VertexConsumer vc, Matrix4f m, Matrix3f n,
                               float x, float y, float z, float u, float v, float nz, int light, int overlay) {
        // Opaque white vertex colour leaves the texture colours unchanged. The normal has only a z
        // component, ±1 per face.
        vc.m_252986_(m, x, y, z).m_6122_(255, 255, 255, 255).m_7421_(u, v)
                .m_86008_(overlay).m_85969_(light).m_252939_(n, 0, 0, nz).m_5752_();
    }
}
