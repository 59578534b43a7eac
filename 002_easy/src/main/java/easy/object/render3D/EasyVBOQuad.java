/*
 * A flat rectangle at one depth, registered as VBO_QUAD with white as the default colour. drawPick
 * draws it as a single quad under the object's pick name for selection. The protected constructor
 * lets textured subclasses pass a texture path up to EasyVBO.
 */
package easy.object.render3D;

import easy.EasyOpenGL;
import easy.GUIManager;
import easy.VBOManager;
import easy.object.RGBA;

import javax.media.opengl.GL;

public class EasyVBOQuad extends EasyVBO {

    public EasyVBOQuad(float x, float y, float width, float height) {
        this(x, y, 0, width, height);
    }

    public EasyVBOQuad(float x, float y, float z, float width, float height) {
        // RGBA(255) is the default colour.
        this(x, y, z, width, height, new RGBA(255));
    }

    public EasyVBOQuad(float x, float y, float z, float width, float height, RGBA c) {        
        this(VBOManager.VBO_QUAD, x, y, z, width, height, c);
    }

    public EasyVBOQuad(int type, float x, float y, float z, float width, float height, RGBA c) {
        super(type, x, y, z, width, height, 0);
        // coul is assigned after super has already registered the object.
        coul = c;
    }

    protected EasyVBOQuad(int type, float x, float y, float z, float width, float height, RGBA c, String texture) {
        super(type, x, y, z, width, height, 0, texture);
        coul = c;
    }

    @Override
    public void drawPick() {
        GL gl = EasyOpenGL.getGL(GUIManager.applet);
        float w = getWidth();
        float h = getHeight();

        // x and y come from the aligned draw position while z is absolute; with x=10, y=20, w=5
        // and h=4 the corners are (10,20), (15,20), (15,24) and (10,24).
        float x = getAbsDrawX();
        float y = getAbsDrawY();
        float z = getAbsolutZ();

        float[] corner1 = {x, y, z};
        float[] corner2 = {x + w, y, z};
        float[] corner3 = {x + w, y + h, z};
        float[] corner4 = {x, y + h, z};

        gl.glPushMatrix();
//nomme ce objet pour le picking
        gl.glPushName(hashCode());

        // Drawn in black because this pass is only for picking.
        gl.glColor3i(0, 0, 0);

        drawFace(gl, corner1, corner2, corner3, corner4);

//pop ce objet du picking
        gl.glPopName();
        gl.glPopMatrix();
    }

    private void drawFace(GL gl, float[] corner1, float[] corner2, float[] corner3, float[] corner4) {
        gl.glBegin(GL.GL_QUADS);
        gl.glVertex3f(corner1[0], corner1[1], corner1[2]);
        gl.glVertex3f(corner2[0], corner2[1], corner2[2]);
        gl.glVertex3f(corner3[0], corner3[1], corner3[2]);
        gl.glVertex3f(corner4[0], corner4[1], corner4[2]);
        gl.glEnd();
    }

    /**
     * The empty override means a plain quad ignores texture paths.
     */
    @Override
    public void setTexture(String pathImg) {}

}
