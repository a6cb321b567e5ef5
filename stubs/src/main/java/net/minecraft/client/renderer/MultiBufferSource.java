// Stand-in for Minecraft's MultiBufferSource: a vertex consumer per render type.
package net.minecraft.client.renderer;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    /** getBuffer */
    VertexConsumer m_6299_(RenderType type);

    /** A buffer source that draws nothing and counts the vertices given for each render type. */
    class BufferSource implements MultiBufferSource {
        public final Map<RenderType, Integer> vertices = new LinkedHashMap<>();

        @Override public VertexConsumer m_6299_(RenderType type) {
            return new VertexConsumer() {
                @Override public VertexConsumer vertex(double x, double y, double z) {
                    vertices.merge(type, 1, Integer::sum);
                    return this;
                }
            };
        }
    }
}
