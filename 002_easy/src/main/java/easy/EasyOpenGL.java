package easy;

import easy.object.Area;

import java.nio.IntBuffer;

import javax.media.opengl.GL;
import javax.media.opengl.glu.GLU;

import processing.core.PApplet;
import processing.core.PGraphics3D;
import processing.opengl.PGraphicsOpenGL;

/**
 * The OpenGL side of the library: projection, picking, and Processing drawing in GL's world.
 */
public class EasyOpenGL {

    /**
     * Field of view (Processing's default), near and far planes.
     */
    public static final float FOV = 60, NEAR = 1, FAR = 100000;
    /**
     * Side in pixels of the region around the mouse that picking looks at.
     */
    public static final int PICK_SIZE = 5;
    private final PApplet applet;
    public GLU glu;

    public EasyOpenGL(PApplet _applet) {
        applet = _applet;
        glu = ((PGraphicsOpenGL) applet.g).glu;
    }

    public static GL getGL(PApplet applet) {
        return ((PGraphicsOpenGL) applet.g).gl;
    }

    public static boolean isARB() {
        return getGL(GUIManager.applet).isExtensionAvailable("GL_ARB_vertex_buffer_object");
    }

    /**
     * Viewport and projection for the sketch's size. The modelview is left alone.
     */
    public void reshape(GL gl) {
        gl.glViewport(0, 0, applet.width, applet.height);
        gl.glMatrixMode(GL.GL_PROJECTION);
        gl.glLoadIdentity();
        perspective(gl);
        gl.glMatrixMode(GL.GL_MODELVIEW);
    }

    /**
     * y is flipped, so y grows downwards on screen as it does in Processing.
     */
    private void perspective(GL gl) {
        glu.gluPerspective(FOV, (float) applet.width / applet.height, NEAR, FAR);
        gl.glScalef(1, -1, 1);
    }

    /**
     * Processing draws in GL's world coordinates through GL's camera: its projection becomes GL's,
     * and its modelview GL's until the next popMatrix.
     */
    public void centerProcessingDraw() {
        GL gl = getGL(applet);
        PGraphics3D g = (PGraphics3D) applet.g;
        float[] m = new float[16];
        gl.glGetFloatv(GL.GL_PROJECTION_MATRIX, m, 0);
        // Processing's screen y grows downwards and GL's upwards.
        g.projection.set(m[0], m[4], m[8], m[12], -m[1], -m[5], -m[9], -m[13],
                m[2], m[6], m[10], m[14], m[3], m[7], m[11], m[15]);
        gl.glGetFloatv(GL.GL_MODELVIEW_MATRIX, m, 0);
        g.modelview.set(m[0], m[4], m[8], m[12], m[1], m[5], m[9], m[13],
                m[2], m[6], m[10], m[14], m[3], m[7], m[11], m[15]);
        g.modelviewInv.set(g.modelview);
        g.modelviewInv.invert();
    }

    /**
     * Selection mode over the region around the mouse. What is drawn until unPick is picked.
     */
    public void pick(GL gl, IntBuffer buffer) {
        int[] viewport = new int[4];
        gl.glGetIntegerv(GL.GL_VIEWPORT, viewport, 0);
        gl.glSelectBuffer(buffer.capacity(), buffer);
        gl.glRenderMode(GL.GL_SELECT);
        gl.glInitNames();
        gl.glMatrixMode(GL.GL_PROJECTION);
        gl.glPushMatrix();
        gl.glLoadIdentity();
        glu.gluPickMatrix(applet.mouseX, viewport[3] - applet.mouseY, PICK_SIZE, PICK_SIZE, viewport, 0);
        perspective(gl);
        gl.glMatrixMode(GL.GL_MODELVIEW);
    }

    /**
     * Like pick, but what is drawn until unPick is shown, not picked.
     */
    public void pickShow(GL gl) {
        gl.glMatrixMode(GL.GL_PROJECTION);
        gl.glPushMatrix();
        gl.glMatrixMode(GL.GL_MODELVIEW);
    }

    /**
     * Restores the projection, leaves selection mode and hands the hit records to GUIMouse; a null
     * buffer reads nothing.
     */
    public void unPick(GL gl, IntBuffer buffer) {
        gl.glMatrixMode(GL.GL_PROJECTION);
        gl.glPopMatrix();
        gl.glMatrixMode(GL.GL_MODELVIEW);
        int hits = gl.glRenderMode(GL.GL_RENDER);
        if (buffer != null) {
            GUIManager.mouse.readHits(buffer, hits);
        }
    }

    /**
     * The six faces of an area, at its absolute position.
     */
    public static void box(GL gl, Area a) {
        float x = a.getAbsolutX(), y = a.getAbsolutY(), z = a.getAbsolutZ();
        float[][] c = new float[8][];
        for (int i = 0; i < 8; i++) {
            c[i] = new float[]{x + (i & 1) * a.getWidth(), y + (i >> 1 & 1) * a.getHeight(), z + (i >> 2) * a.getDepth()};
        }
        int[] faces = {0, 1, 3, 2, 4, 5, 7, 6, 0, 1, 5, 4, 2, 3, 7, 6, 0, 2, 6, 4, 1, 3, 7, 5};
        gl.glBegin(GL.GL_QUADS);
        for (int f : faces) {
            gl.glVertex3f(c[f][0], c[f][1], c[f][2]);
        }
        gl.glEnd();
    }
}
