/*
 * Drives VBO batching with the OpenGL renderer. Objects queue by kind until a count threshold or
 * finalizeVBO builds a VBO; a draw then completes it, moving its geometry makes the next draw push
 * it again, and clearGPU frees its buffers and textures. Buffer contents and rendered pixels are
 * read back through GL to check vertex counts, per-vertex colours and cube faces. viewPick is
 * checked for leaving the projection matrix as it found it. Any work that creates VBO objects or
 * calls GL runs inside Sketch.inFrame.
 */
package easy;

import com.sun.opengl.util.BufferUtil;

import easy.listener.mouse.EasyRelease;
import easy.object.Easy;
import easy.object.RGBA;
import easy.object.render3D.EasyVBOLine;
import easy.object.render3D.EasyVBOQuad;
import easy.object.render3D.EasyVBOQuadTextured;
import easy.object.render3D.EasyVBOSphereTextured;
import easy.vbo.VBOAbstract;
import easy.vbo.VBOQuadTextured;
import easy.vbo.VBOSphereTextured;
import easy.vbo.VBOcube;
import easy.vbo.VBOlines;
import easy.vbo.VBOpoints;
import easy.vbo.VBOquad;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.Arrays;
import java.util.List;

import javax.media.opengl.GL;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import processing.core.PApplet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class OpenGLTest {

    static Sketch sketch;
    static GUIManager gui;
    static GL gl;
    List<VBOAbstract> built;

    @BeforeClass
    public static void start() throws Exception {
        sketch = new Sketch(PApplet.OPENGL);
        gui = sketch.inFrame(() -> new GUIManager(sketch));
        gl = EasyOpenGL.getGL(sketch);
    }

    @Before
    public void fresh() {
        // Each test gets a new VBOManager, so built starts empty. The texture cache is static and
        // is cleared separately; built is the manager's live list.
        GUIManager.vbo = new VBOManager();
        VBOManager.textureManager.clear();
        built = GUIManager.vbo.vboList;
    }

    @Test
    public void eachKindBatchesIntoItsVboAtItsThresholdOrWhenForced() throws Exception {
        sketch.inFrame(() -> {
            // The first 179 quads build nothing; the 180th builds one VBO that holds all 180.
            for (int i = 0; i < 179; i++) {
                new EasyVBOQuad(i, 0, 1, 1);
            }
            assertEquals(0, built.size());
            new EasyVBOQuad(0, 0, 1, 1);
            assertEquals(180, built.get(0).objects.size());
            // Two textured quads share tex/a.png and one uses tex/b.png. With the line and the
            // sphere, none of these kinds reaches its threshold, so built still holds one VBO.
            new EasyVBOQuadTextured(0, 0, 1, 1, "tex/a.png");
            new EasyVBOQuadTextured(0, 0, 1, 1, "tex/b.png");
            new EasyVBOQuadTextured(0, 0, 1, 1, "tex/a.png");
            new EasyVBOLine(0, 0, 0, new RGBA(255), 10, 10, 10, new RGBA(0));
            new EasyVBOSphereTextured(0, 0, 0, 5, 10, 10, "tex/a.png");
            assertEquals(1, built.size());
            // Quads queued under the VBO_SPHERE kind build their batch at 90.
            for (int i = 0; i < 90; i++) {
                new EasyVBOQuad(VBOManager.VBO_SPHERE, 0, 0, 0, 1, 1, new RGBA(255));
            }
            assertEquals(90, built.get(1).objects.size());
            new EasyVBOQuad(VBOManager.VBO_POINT, 0, 0, 0, 1, 1, new RGBA(255));
            // finalizeVBO forces the remaining partial batches: tex/a, tex/b, lines, the textured
            // sphere and points. With the two built earlier that makes 7, and the draw completes
            // all of them.
            gui.finalizeVBO();
            gui.draw();
            return null;
        });
        assertEquals(7, built.size());
        int textured = 0;
        for (VBOAbstract v : built) {
            assertTrue(v.completed);
            // Textured quads are batched per texture, and every quad in a batch shares that
            // batch's texture.
            if (v instanceof VBOQuadTextured) {
                textured++;
                for (Object o : v.objects) {
                    assertSame(((VBOQuadTextured) v).texture.texture, ((EasyVBOQuadTextured) o).texture);
                }
            } else {
                // Comparing getClass() with VBOquad.class excludes subclasses of VBOquad.
                assertTrue(v.getClass() == VBOquad.class || v instanceof VBOlines || v instanceof VBOSphereTextured || v instanceof VBOpoints);
            }
        }
        assertEquals(2, textured);
    }

    @Test
    public void spheresOfDifferentSizesInOneBatchKeepAllTheirVerticesAndOwnColours() throws Exception {
        // Two 3 × 3 spheres of 36 vertices each and one 4 × 4 sphere of 64 give 136 vertices. The
        // colour buffer has four floats per vertex, 16 bytes each.
        FloatBuffer colour = BufferUtil.newFloatBuffer(136 * 4);
        int[] size = new int[1];
        sketch.inFrame(() -> {
            new EasyVBOSphereTextured(0, 0, 0, 5, 3, 3, new RGBA(255, 0, 0), "tex/a.png");
            new EasyVBOSphereTextured(0, 0, 0, 5, 3, 3, new RGBA(0, 255, 0), "tex/a.png");
            new EasyVBOSphereTextured(0, 0, 0, 5, 4, 4, new RGBA(0, 0, 255), "tex/a.png");
            gui.finalizeVBO();
            gui.draw();
            gl.glBindBuffer(GL.GL_ARRAY_BUFFER, built.get(0).VBOVertices[0]);
            gl.glGetBufferParameteriv(GL.GL_ARRAY_BUFFER, GL.GL_BUFFER_SIZE, size, 0);
            gl.glBindBuffer(GL.GL_ARRAY_BUFFER, built.get(0).VBOColor[0]);
            gl.glGetBufferSubData(GL.GL_ARRAY_BUFFER, 0, 136 * 16, colour);
            return null;
        });
        // Three 4-byte floats per vertex: a size of 136 × 12 bytes means no sphere lost vertices
        // in the mixed batch.
        assertEquals(136 * 3 * 4, size[0]);
        for (int i = 0; i < 136; i++) {
            // i / 36, capped at 2 for the larger last sphere, picks the channel that must be 1. So
            // vertices 0..35 are red, 36..71 green and 72..135 blue.
            assertEquals(1, colour.get(i * 4 + Math.min(i / 36, 2)), 0);
        }
    }

    @Test
    public void cubesDrawAllTheirFacesEachInItsOwnColour() throws Exception {
        // Two 40-unit cubes, red starting at x −60 and green at x 20, are viewed from z 300.
        VBOcube cubes = new VBOcube(List.of(new EasyVBOQuad(-60, -20, -20, 40, 40, new RGBA(255, 0, 0)),
                new EasyVBOQuad(20, -20, -20, 40, 40, new RGBA(0, 255, 0))));
        float[] rgb = new float[6];
        sketch.inFrame(() -> {
            GUIManager.opengl.reshape(gl);
            gl.glLoadIdentity();
            GUIManager.opengl.glu.gluLookAt(0, 0, 300, 0, 0, 0, 0, 1, 0);
            gl.glClear(GL.GL_COLOR_BUFFER_BIT | GL.GL_DEPTH_BUFFER_BIT);
            cubes.push(gl);
            cubes.draw(gl);
            // (75, 100) lies left of the 200-pixel window's centre on the red cube, and (125, 100)
            // lies right of it on the green cube.
            gl.glReadPixels(75, 100, 1, 1, GL.GL_RGB, GL.GL_FLOAT, FloatBuffer.wrap(rgb, 0, 3));
            gl.glReadPixels(125, 100, 1, 1, GL.GL_RGB, GL.GL_FLOAT, FloatBuffer.wrap(rgb, 3, 3));
            return null;
        });
        assertArrayEquals(new float[]{1, 0, 0, 0, 1, 0}, rgb, 0.01f);
        int[] faces = new int[16];
        // Each value 0..15 must occur exactly three times in the first 48 entries of the normal
        // buffer. A value outside that range would throw.
        for (int i = 0; i < 48; i++) {
            faces[((IntBuffer) cubes.VBONormal).get(i)]++;
        }
        int[] three = new int[16];
        Arrays.fill(three, 3);
        assertArrayEquals(three, faces);
    }

    @Test
    public void movingBatchedGeometryPushesItsVboAgain() throws Exception {
        EasyVBOQuad quad = sketch.inFrame(() -> new EasyVBOQuad(5, 0, 10, 10));
        float x = sketch.inFrame(() -> {
            gui.finalizeVBO();
            gui.draw();
            // Moving a batched quad marks its VBO incomplete. The next draw pushes it again and
            // marks it complete, and the first vertex's x reads back 5 + 7 = 12.
            quad.movePlus(7, 0);
            assertFalse(built.get(0).completed);
            gui.draw();
            FloatBuffer vertex = BufferUtil.newFloatBuffer(1);
            gl.glBindBuffer(GL.GL_ARRAY_BUFFER, built.get(0).VBOVertices[0]);
            gl.glGetBufferSubData(GL.GL_ARRAY_BUFFER, 0, 4, vertex);
            return vertex.get(0);
        });
        assertTrue(built.get(0).completed);
        assertEquals(12, x, 0);
    }

    @Test
    public void clearingDeletesEveryBufferAndTexturesButKeepsTheQueue() throws Exception {
        EasyVBOQuadTextured quad = sketch.inFrame(() -> {
            EasyVBOQuadTextured q = new EasyVBOQuadTextured(0, 0, 1, 1, "tex/a.png");
            new EasyVBOLine(0, 0, 0, new RGBA(255), 10, 10, 10, new RGBA(0));
            gui.finalizeVBO();
            gui.draw();
            // Created after the build, so this quad stays in the queue.
            new EasyVBOQuad(0, 0, 1, 1);
            return q;
        });
        // Copied first, because clearGPU empties the live list.
        List<VBOAbstract> cleared = List.copyOf(built);
        sketch.inFrame(() -> {
            gui.clearGPU();
            for (VBOAbstract v : cleared) {
                assertFalse(gl.glIsBuffer(v.VBOVertices[0]) || gl.glIsBuffer(v.VBOColor[0]));
            }
            assertFalse(gl.glIsTexture(quad.texture.getTextureObject()));
            return null;
        });
        assertEquals(0, built.size());
        // The quad created after the build is still waiting in the first VBO_QUAD queue.
        assertEquals(1, GUIManager.vbo.aQueue.get(VBOManager.VBO_QUAD).get(0).size());
    }

    @Test
    public void viewPickDrawsThePickGeometryVisiblyAndRestoresTheProjection() throws Exception {
        // A 100-unit box centred on the origin, given a release listener and put in the focus map
        // so that viewPick handles it.
        Easy box = new Easy(-50, -50, -50, 100, 100, 100);
        box.add((EasyRelease) (obj, e) -> {
        });
        GUIManager.focusMap.put(box.hashCode(), box);
        float[] before = new float[16], after = new float[16];
        float[] centre = sketch.inFrame(() -> {
            GUIManager.opengl.reshape(gl);
            gl.glLoadIdentity();
            GUIManager.opengl.glu.gluLookAt(0, 0, 300, 0, 0, 0, 0, 1, 0);
            gl.glGetFloatv(GL.GL_PROJECTION_MATRIX, before, 0);
            gl.glClear(GL.GL_COLOR_BUFFER_BIT | GL.GL_DEPTH_BUFFER_BIT);
            gl.glColor3f(1, 1, 1);
            // The pick geometry is drawn in the current white colour, so the centre pixel is
            // white. The projection matrix must match its earlier value, and the box's hover flag
            // stays false.
            gui.viewPick(gl, new Object[]{box});
            gl.glGetFloatv(GL.GL_PROJECTION_MATRIX, after, 0);
            float[] rgb = new float[3];
            gl.glReadPixels(100, 100, 1, 1, GL.GL_RGB, GL.GL_FLOAT, FloatBuffer.wrap(rgb));
            return rgb;
        });
        assertArrayEquals(new float[]{1, 1, 1}, centre, 0.01f);
        assertArrayEquals(before, after, 0);
        assertFalse(box.getMouse().overArea);
    }
}
