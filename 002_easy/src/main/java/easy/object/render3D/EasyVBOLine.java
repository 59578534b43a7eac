/*
 * A line segment from this element's position to a second point, with colour coul at the start and
 * coulTo at the end, registered as VBO_LINE. The end point is either a new zero-size Area tied to
 * this line or an existing Area shared by reference. drawPick draws the segment in immediate mode
 * under the object's pick name.
 */
package easy.object.render3D;

import easy.EasyOpenGL;
import easy.GUIManager;
import easy.VBOManager;
import easy.object.Area;
import easy.object.RGBA;

import javax.media.opengl.GL;

public class EasyVBOLine extends EasyVBO {

    public Area lineTo;
    public RGBA coulTo;

    public EasyVBOLine(RGBA in, Area otherLoc, RGBA out) {
        this(0, 0, 0, in, otherLoc, out);
    }

    public EasyVBOLine(Area otherLoc, RGBA out) {
        // Single-colour form: out is used for both ends.
        this(0, 0, 0, out, otherLoc, out);
    }

    public EasyVBOLine(float tx, float ty, float tz, RGBA out) {
        this(out, tx, ty, tz, out);
    }

    public EasyVBOLine(RGBA in, float tx, float ty, float tz, RGBA out) {
        this(0, 0, 0, in, tx, ty, tz, out);
    }

    public EasyVBOLine(float x, float y, float z, RGBA in, float tx, float ty, float tz, RGBA out) {
        // The super constructor has already sent this object to the VBO manager, so lineTo
        // and coul were still null at that point.
        super(VBOManager.VBO_LINE, x, y, z);
        setLineTO(tx, ty, tz, out);
        coul = in;
    }

    public EasyVBOLine(float x, float y, float z, RGBA in, Area otherLoc, RGBA out) {
        super(VBOManager.VBO_LINE, x, y, z);
        setLineTO(otherLoc, out);
        coul = in;
    }

    public void setLineTO(float tx, float ty, float tz, RGBA out) {
        // The new Area gets this line as its first argument and zero size.
        lineTo = new Area(this, tx, ty, tz, 0, 0, 0);
        coulTo = out;
    }

    public void setLineTO(Area otherLoc, RGBA out) {
        // The Area is shared, not copied, so moving otherLoc moves the end point without calling
        // updateVBO here.
        lineTo = otherLoc;
        coulTo = out;
    }

    @Override
    public void drawPick() {
        GL gl = EasyOpenGL.getGL(GUIManager.applet);
        gl.glPushMatrix();

        //nomme ce objet pour le picking
        gl.glPushName(hashCode());

        gl.glBegin(GL.GL_LINES);

        // Drawn in black because this pass is only for picking.
        gl.glColor3i(0, 0, 0);
        gl.glVertex3f(getAbsolutX(), getAbsolutY(), getAbsolutZ());		
        gl.glVertex3f(lineTo.getAbsolutX(), lineTo.getAbsolutY(), lineTo.getAbsolutZ());

        gl.glEnd();

        //pop ce objet du picking
        gl.glPopName();
        gl.glPopMatrix();
    }

}
