package easy;

import javax.media.opengl.GL;
import javax.media.opengl.glu.GLU;

import processing.core.PApplet;

/**
 * A camera: an eye (theCamera) looking at a target. It starts where Processing's default camera
 * is: the eye in front of the middle of the window, looking at it.
 */
public class ObsesiveCam {

    public float distance;
    public float theCameraX, theCameraY, theCameraZ;
    public float theTargetX, theTargetY, theTargetZ;
    private final PApplet applet;

    public ObsesiveCam(PApplet _applet) {
        applet = _applet;
        theTargetX = theCameraX = applet.width / 2f;
        theTargetY = theCameraY = applet.height / 2f;
        theCameraZ = distance = (float) (applet.height / 2f / Math.tan(Math.PI / 6));
    }

    public void jump(float x, float y, float z) {
        theCameraX = x;
        theCameraY = y;
        theCameraZ = z;
    }

    public void aim(float x, float y, float z) {
        theTargetX = x;
        theTargetY = y;
        theTargetZ = z;
    }

    /**
     * Turns the eye around the target: theta around the vertical axis, phi up or down, which
     * stops short of the poles.
     */
    public void tumble(float theta, float phi) {
        float dx = theCameraX - theTargetX, dy = theCameraY - theTargetY, dz = theCameraZ - theTargetZ;
        double r = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (r == 0) {
            return;
        }
        double limit = Math.PI / 2 - 0.01;
        double azimuth = Math.atan2(dx, dz) + theta;
        double elevation = Math.max(-limit, Math.min(limit, Math.asin(dy / r) + phi));
        theCameraX = theTargetX + (float) (r * Math.cos(elevation) * Math.sin(azimuth));
        theCameraY = theTargetY + (float) (r * Math.sin(elevation));
        theCameraZ = theTargetZ + (float) (r * Math.cos(elevation) * Math.cos(azimuth));
    }

    /**
     * Loads the view into GL's modelview.
     */
    public void feed(GLU glu) {
        GL gl = EasyOpenGL.getGL(applet);
        gl.glMatrixMode(GL.GL_MODELVIEW);
        gl.glLoadIdentity();
        glu.gluLookAt(theCameraX, theCameraY, theCameraZ, theTargetX, theTargetY, theTargetZ, 0, 1, 0);
    }
}
