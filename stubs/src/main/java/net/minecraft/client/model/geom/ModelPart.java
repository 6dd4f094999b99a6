// Stand-in for ModelPart (Minecraft): a posed part of boxes and child parts that emits its quads to a vertex consumer.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import net.minecraft.core.Direction;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class ModelPart {
    /** Pivot in model pixels (1/16 block) and rotation in radians. */
    public float x, y, z;
    public float xRot, yRot, zRot;
    public boolean visible = true;
    public boolean skipDraw;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public ModelPart getChild(String name) {
        ModelPart part = children.get(name);
        if (part == null) throw new NoSuchElementException("Can't find part " + name);
        return part;
    }

    public void copyFrom(ModelPart other) {
        x = other.x;
        y = other.y;
        z = other.z;
        xRot = other.xRot;
        yRot = other.yRot;
        zRot = other.zRot;
    }

    public void translateAndRotate(PoseStack pose) {
        pose.translate(x / 16.0F, y / 16.0F, z / 16.0F);
        // No scaling follows in this stub. Minecraft's part also scales the pose by its xScale,
        // yScale and zScale when they are not 1.
        if (xRot != 0 || yRot != 0 || zRot != 0) pose.mulPose(new Quaternionf().rotationZYX(zRot, yRot, xRot));
    }

    public void render(PoseStack pose, VertexConsumer out, int light, int overlay) {
        render(pose, out, light, overlay, -1);
    }

    /** Emits the visible boxes of this part and its children, posed, with the ARGB tint. */
    public void render(PoseStack pose, VertexConsumer out, int light, int overlay, int color) {
        if (!visible || cubes.isEmpty() && children.isEmpty()) return;
        pose.pushPose();
        translateAndRotate(pose);
        if (!skipDraw) {
            for (Cube cube : cubes) cube.emit(pose.last(), out, color, light, overlay);
        }
        for (ModelPart child : children.values()) child.render(pose, out, light, overlay, color);
        pose.popPose();
    }

    /** A box with one textured quad per drawn face, laid out on the texture like a skin. */
    public static class Cube {
        private final List<float[]> quads = new ArrayList<>();

        public Cube(int u, int v, float x, float y, float z, float w, float h, float d, float growX, float growY,
                    float growZ, boolean mirror, float texWidth, float texHeight, Set<Direction> faces) {
            float x0 = x - growX, y0 = y - growY, z0 = z - growZ;
            float x1 = x + w + growX, y1 = y + h + growY, z1 = z + d + growZ;
            // The texture: a row of top and bottom above a strip of side, front, other side, back.
            for (Direction face : faces) {
                switch (face) {
                    case NORTH -> quad(0, 0, -1, u + d, v + d, w, h, x1, y0, z0, x0, y0, z0, x0, y1, z0, x1, y1, z0);
                    case SOUTH -> quad(0, 0, 1, u + d + w + d, v + d, w, h, x0, y0, z1, x1, y0, z1, x1, y1, z1, x0, y1, z1);
                    case EAST -> quad(1, 0, 0, u, v + d, d, h, x1, y0, z1, x1, y0, z0, x1, y1, z0, x1, y1, z1);
                    case WEST -> quad(-1, 0, 0, u + d + w, v + d, d, h, x0, y0, z0, x0, y0, z1, x0, y1, z1, x0, y1, z0);
                    case UP -> quad(0, -1, 0, u + d, v, w, d, x1, y0, z1, x0, y0, z1, x0, y0, z0, x1, y0, z0);
                    case DOWN -> quad(0, 1, 0, u + d + w, v, w, d, x1, y1, z0, x0, y1, z0, x0, y1, z1, x1, y1, z1);
                }
            }
            // Texture coordinates as fractions of the texture; a mirrored box reads its faces right to left.
            for (float[] q : quads) {
                for (int i = 0; i < 4; i++) {
                    // A mirrored box only has its u coordinates flipped in this stub. Minecraft's
                    // box also swaps its x corners and turns its normals.
                    q[6 + i * 5 + 3] = (mirror ? 2 * q[0] + q[2] - q[6 + i * 5 + 3] : q[6 + i * 5 + 3]) / texWidth;
                    q[6 + i * 5 + 4] /= texHeight;
                }
            }
        }

        /** Stores the normal, the face's texture rectangle and its four corners (x, y, z, u, v each). */
        private void quad(float nx, float ny, float nz, float u, float v, float uw, float vh, float... corners) {
            float[] q = new float[6 + 20];
            q[0] = u;
            q[1] = v;
            q[2] = uw;
            q[3] = nx;
            q[4] = ny;
            q[5] = nz;
            float[][] uvs = {{u + uw, v}, {u, v}, {u, v + vh}, {u + uw, v + vh}};
            for (int i = 0; i < 4; i++) {
                System.arraycopy(corners, i * 3, q, 6 + i * 5, 3);
                q[6 + i * 5 + 3] = uvs[i][0];
                q[6 + i * 5 + 4] = uvs[i][1];
            }
            quads.add(q);
        }

        void emit(PoseStack.Pose pose, VertexConsumer out, int color, int light, int overlay) {
            for (float[] q : quads) {
                Vector3f n = pose.normal().transform(new Vector3f(q[3], q[4], q[5]));
                for (int i = 0; i < 4; i++) {
                    int at = 6 + i * 5;
                    Vector3f p = pose.pose().transformPosition(q[at] / 16.0F, q[at + 1] / 16.0F, q[at + 2] / 16.0F,
                            new Vector3f());
                    out.addVertex(p.x(), p.y(), p.z(), color, q[at + 3], q[at + 4], overlay, light, n.x(), n.y(), n.z());
                }
            }
        }
    }
}
