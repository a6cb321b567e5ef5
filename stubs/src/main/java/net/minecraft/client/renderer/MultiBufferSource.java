// Stand-in for Minecraft's MultiBufferSource: a vertex consumer per render type.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    /** getBuffer */
    VertexConsumer m_6299_(RenderType type);

    /** A buffer source that draws nothing. */
    class BufferSource implements MultiBufferSource {
        @Override public VertexConsumer m_6299_(RenderType type) { return new VertexConsumer() {}; }
    }
}
