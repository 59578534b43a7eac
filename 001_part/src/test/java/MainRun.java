/*
 * Launches the program in the test's own JVM through Main.main and gives the tests a handle on it.
 * The constructor sends System.out into a buffer, turns System.exit into a recorded status, finds
 * the Main component and waits for the startup report. The other methods post AWT events, poll for
 * conditions, read Main's private fields and project GL points to window pixels. close restores
 * real exits.
 */
import easy.EasyOpenGL;
import easy.ObsesiveCam;
import easy.object.Area;
import easy.object.Easy;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.security.Permission;
import java.util.function.BooleanSupplier;

import javax.media.opengl.GL;
import javax.media.opengl.glu.GLU;

import static org.junit.Assert.assertTrue;

/**
 * Starts the program through Main.main, records what it prints and the status it exits with.
 */
public class MainRun {

    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    volatile Integer exitStatus;
    final Main main;
    final Frame frame;

    MainRun() throws Exception {
        // Autoflush puts each println in out at once, where printed() reads it.
        System.setOut(new PrintStream(out, true));
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission p) {
            }

            // Recording the status before throwing lets until() see it, while the refused exit
            // leaves the JVM running.
            public void checkExit(int status) {
                exitStatus = status;
                throw new SecurityException("exit " + status);
            }
        });
        Main.main(new String[0]);
        Main found = null;
        Frame owner = null;
        // If several frames hold a Main, the last one found is kept; if none does, main and frame
        // stay null.
        for (Frame f : Frame.getFrames()) {
            for (Component c : f.getComponents()) {
                if (c instanceof Main) {
                    found = (Main) c;
                    owner = f;
                }
            }
        }
        main = found;
        frame = owner;
        // Returns only after the startup line has been printed.
        until(() -> printed().contains("VBO : "));
    }

    String printed() {
        return out.toString();
    }

    void until(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms and fails the test if the condition is still false after 60 seconds.
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    void frames(int n) throws InterruptedException {
        // Counted from now, so frames(3) at frame 120 waits until frame 123.
        int end = main.frameCount + n;
        until(() -> main.frameCount >= end);
    }

    void post(AWTEvent e) throws Exception {
        // invokeAndWait dispatches on the AWT event thread and returns only after the listeners
        // have run.
        EventQueue.invokeAndWait(() -> ((Component) e.getSource()).dispatchEvent(e));
    }

    void mouse(int id, int x, int y, int button, int clicks) throws Exception {
        // Only buttons 1 and 3 get a modifier mask; any other value, such as 0 for moves, gets
        // none.
        int mask = button == MouseEvent.BUTTON1 ? InputEvent.BUTTON1_MASK : button == MouseEvent.BUTTON3 ? InputEvent.BUTTON3_MASK : 0;
        post(new MouseEvent(main, id, System.currentTimeMillis(), mask, x, y, clicks, false, button));
    }

    Object field(String name) throws Exception {
        Field f = Main.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(main);
    }

    ObsesiveCam camera() throws Exception {
        return (ObsesiveCam) field("camera");
    }

    /**
     * Where a point of GL's world is on screen, through GL's camera: {x, y, depth}.
     */
    double[] screen(float x, float y, float z) {
        GL gl = EasyOpenGL.getGL(main);
        double[] model = new double[16], projection = new double[16], win = new double[3];
        int[] viewport = new int[4];
        gl.glGetDoublev(GL.GL_MODELVIEW_MATRIX, model, 0);
        gl.glGetDoublev(GL.GL_PROJECTION_MATRIX, projection, 0);
        gl.glGetIntegerv(GL.GL_VIEWPORT, viewport, 0);
        new GLU().gluProject(x, y, z, model, 0, projection, 0, viewport, 0, win, 0);
        // GL's window y grows upwards, so it is flipped: with a height of 600, a GL y of 450
        // becomes 150.
        return new double[]{win[0], main.height - win[1], win[2]};
    }

    /**
     * Where the centre of the element's mouse area is on screen.
     */
    double[] screen(Easy e) {
        Area a = e.getMouse().area;
        return screen(a.getAbsolutX() + a.getWidth() / 2, a.getAbsolutY() + a.getHeight() / 2, a.getAbsolutZ() + a.getDepth() / 2);
    }

    void close() {
        System.setSecurityManager(null);
    }
}
