/*
 * Runs the program's user jobs on one shared run, j1 to j7 in name order, so each test starts from
 * the state the previous one left. j3's focus is what j4 climbs from, and j7's exit must come
 * last. The helpers count the sphere tree, orbit the camera with small drags until a sub-sphere is
 * visible, and hover over an element's centre.
 */
import easy.GUIManager;
import easy.GUIMouse;
import easy.object.Easy;

import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.function.Function;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The program's jobs, in the order a user meets them, on one run of Main.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainTest {

    static MainRun run;
    static Easy root;

    @BeforeClass
    public static void start() throws Exception {
        run = new MainRun();
        // Read before any click changes the focus, so it holds the focus the program starts with.
        root = GUIManager.focus;
    }

    @AfterClass
    public static void stop() {
        run.close();
    }

    static int spheres(Easy e) {
        int n = 0;
        for (Easy sub : e.getElements()) {
            // Counts every descendant but not e itself: 2 children with 3 sub-elements each give 2
            // + 6 = 8.
            n += 1 + spheres(sub);
        }
        return n;
    }

    /**
     * A sub-sphere of the focus whose point is on screen, in front of the camera; the view is
     * turned by a drag until one is.
     */
    static Easy onScreen(Function<Easy, double[]> point) throws Exception {
        // At most 12 tries, each waiting 60 frames, then turning the view by a 6 px drag if no
        // element qualifies.
        for (int turn = 0; turn < 12; turn++) {
            run.frames(60);
            for (Easy e : GUIManager.focus.getElements()) {
                double[] p = point.apply(e);
                // The point must be 20 px inside every window edge, with a depth strictly between
                // 0 and 1, inside the near and far planes.
                if (p[0] > 20 && p[1] > 20 && p[0] < run.main.width - 20 && p[1] < run.main.height - 20 && p[2] > 0 && p[2] < 1) {
                    return e;
                }
            }
            drag(6);
        }
        throw new AssertionError("no sub-sphere on screen");
    }

    static void drag(int dx) throws Exception {
        run.mouse(MouseEvent.MOUSE_MOVED, 300, 300, 0, 0);
        run.mouse(MouseEvent.MOUSE_PRESSED, 300, 300, MouseEvent.BUTTON1, 1);
        // No release is posted, so GUIMouse hands nothing to the release listeners.
        run.mouse(MouseEvent.MOUSE_DRAGGED, 300 + dx, 300, MouseEvent.BUTTON1, 0);
    }

    /** Moves the mouse over the centre of the element's mouse area; returns where that is. */
    static double[] hover(Easy e) throws Exception {
        double[] p = run.screen(e);
        run.mouse(MouseEvent.MOUSE_MOVED, (int) p[0], (int) p[1], 0, 0);
        // Three frames let picking set overArea and action turn it into activate.
        run.frames(3);
        return p;
    }

    @Test
    public void j1_startBuildsTheTreeDrawsItAndReports() throws Exception {
        assertEquals(root, ((GUIManager) run.field("gui")).get("root"));
        assertEquals(20, root.getElementsMap().size());
        for (Easy a : root.getElements()) {
            // getElementsMap is null for an element without sub-elements, so these bounds also
            // require at least one.
            assertTrue(a.getElementsMap().size() >= 1 && a.getElementsMap().size() <= 30);
            for (Easy b : a.getElements()) {
                assertTrue(b.getElementsMap().size() >= 1 && b.getElementsMap().size() <= 10);
            }
        }
        onScreen(e -> run.screen(e.getAbsolutX(), e.getAbsolutY(), e.getAbsolutZ()));
        // Waits for the total count of elements under root, e.g. TT : 1820 for 20, 300 and 1500
        // sub-elements.
        run.until(() -> run.printed().contains("TT : " + spheres(root) + "  FPS : "));
        assertTrue(run.printed().contains("VBO : " + GUIManager.vbo.vboList.size() + "\n"));
        int white = 0, blue = 0;
        BufferedImage shot = new Robot().createScreenCapture(new Rectangle(run.main.getLocationOnScreen(), run.main.getSize()));
        for (int p : shot.getRGB(0, 0, shot.getWidth(), shot.getHeight(), null, 0, shot.getWidth())) {
            // A pixel counts as white when each channel is at least 0xF0, e.g. 0xF4F1FF. Blue must
            // match 0x0096FF exactly, and alpha is masked off in both counts.
            white += (p & 0xF0F0F0) == 0xF0F0F0 ? 1 : 0;
            blue += (p & 0xFFFFFF) == 0x0096FF ? 1 : 0;
        }
        assertTrue("spheres drawn", white > 0);
        assertTrue("focus box and labels drawn", blue > 0);
    }

    @Test
    public void j2_hoverMarksTheSubSpheresUnderTheMouse() throws Exception {
        // run::screen projects the centre of each element's mouse area, the box that picking
        // draws.
        Easy e = onScreen(run::screen);
        hover(e);
        assertTrue(e.getMouse().activate);
        Easy deepest = GUIManager.focusMap.get(GUIMouse.getDeeper());
        assertTrue(deepest.getMouse().activate);
        // The deepest hit must be a direct child of root, one level below the focus.
        assertEquals(root, deepest.getParent());
    }

    @Test
    public void j3_clickFocusesTheDeepestButNeverAnAncestor() throws Exception {
        double[] p = hover(onScreen(run::screen));
        Easy deepest = GUIManager.focusMap.get(GUIMouse.getDeeper());
        run.mouse(MouseEvent.MOUSE_RELEASED, (int) p[0], (int) p[1], MouseEvent.BUTTON1, 1);
        run.frames(2);
        assertEquals(deepest, GUIManager.focus);
        // Focusing sets the camera distance to exactly four widths of the new focus.
        assertEquals(deepest.getWidth() * 4, run.camera().distance, 0);
        // Calls the press listener directly with root, an ancestor of the focus; the focus must
        // stay put.
        run.main.press.onRelease(root, new MouseEvent(run.main, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
        assertEquals(deepest, GUIManager.focus);
    }

    @Test
    public void j4_rightClickOrFourthClickGoesUpButNotPastTheRoot() throws Exception {
        Easy child = GUIManager.focus;
        assertNotEquals(root, child);
        run.mouse(MouseEvent.MOUSE_RELEASED, 3, 3, MouseEvent.BUTTON3, 1);
        run.frames(2);
        assertEquals(root, GUIManager.focus);
        // Going back to root sets the distance to six root widths.
        assertEquals(root.getWidth() * 6, run.camera().distance, 0);
        run.mouse(MouseEvent.MOUSE_RELEASED, 3, 3, MouseEvent.BUTTON3, 1);
        run.frames(2);
        assertEquals(root, GUIManager.focus);
        ((GUIManager) run.field("gui")).setFocus(child);
        run.frames(2);
        // The left button with a click count of 4 also climbs, here from the refocused child to
        // root.
        run.mouse(MouseEvent.MOUSE_RELEASED, 3, 3, MouseEvent.BUTTON1, 4);
        run.frames(2);
        assertEquals(root, GUIManager.focus);
    }

    @Test
    public void j5_wheelZoomsByHalfANotch() throws Exception {
        float before = run.camera().distance;
        run.post(new MouseWheelEvent(run.main, MouseEvent.MOUSE_WHEEL, 0, 0, 5, 5, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 1));
        run.frames(3);
        // One notch gives 1.5 times the distance and one back gives 1.5 × 0.5 = 0.75 of the start,
        // so each notch scales by 1 ± 0.5.
        assertEquals(before * 1.5, run.camera().distance, 0.01);
        run.post(new MouseWheelEvent(run.main, MouseEvent.MOUSE_WHEEL, 0, 0, 5, 5, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -1));
        run.frames(3);
        assertEquals(before * 0.75, run.camera().distance, 0.01);
    }

    static double azimuth() throws Exception {
        return Math.atan2(run.camera().theCameraX - run.camera().theTargetX, run.camera().theCameraZ - run.camera().theTargetZ);
    }

    @Test
    public void j6_dragOrbitsAndTheTurnFadesOut() throws Exception {
        run.frames(30);
        double before = azimuth();
        drag(30);
        run.frames(2);
        float turn = (Float) run.field("tumbleX");
        // After two frames the turn is positive and below 30 degrees, in radians.
        assertTrue(turn > 0 && turn < Math.toRadians(30));
        run.frames(60);
        // After 60 more frames it has fallen below 1% of that value.
        assertTrue((Float) run.field("tumbleX") < turn / 100);
        double turned = Math.abs(azimuth() - before) % (2 * Math.PI);
        // The total turn must exceed 30 degrees in either direction, e.g. 5.9 rad counts, being
        // 0.38 rad the other way.
        assertTrue(turned > Math.toRadians(30) && turned < 2 * Math.PI - Math.toRadians(30));
    }

    @Test
    public void j7_escapeClearsTheGpuAndExits() throws Exception {
        // Counted before exit, since clearing empties vboList, as the last assertion checks.
        int buffers = GUIManager.vbo.vboList.size() * 2;
        run.post(new KeyEvent(run.main, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, (char) 27));
        run.until(() -> run.exitStatus != null);
        assertEquals(0, (int) run.exitStatus);
        assertTrue(run.printed().contains("EXIT\nClearing GPU " + ".".repeat(buffers) + "\nClear GPU memorie completed !"));
        assertEquals(0, GUIManager.vbo.vboList.size());
    }
}
