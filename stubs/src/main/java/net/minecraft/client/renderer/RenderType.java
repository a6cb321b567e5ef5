// Stand-in for Minecraft's RenderType: how geometry is drawn, with its texture.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public record RenderType(String name, ResourceLocation texture) {
    /** entityTranslucent */
    public static RenderType m_110473_(ResourceLocation texture) { return new RenderType("entity_translucent", texture); }
}
