/*
 * Draws real frames with the Java2D renderer and checks pixels. It covers icons swapping images on
 * roll-over, the area inked by a text turning white while the mouse is over it, releases reaching
 * listeners, icons aligning and sizing themselves or drawing SVG, and font, image and SVG caches.
 * The sketch, the GUI manager and a 200 × 200 root element are made once and shared by every test,
 * so elements added in one test stay in root for the later ones. Each draw and pixel read runs
 * inside Sketch.inFrame, on the sketch's own frame, over a white background.
 */
package easy;

import easy.listener.mouse.EasyRelease;
import easy.object.Easy;
import easy.object.render2D.Icon;
import easy.object.render2D.Text;

import java.awt.EventQueue;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import processing.core.PApplet;
import processing.core.PFont;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class Java2DTest {

    /**
     * RGB values with alpha masked off, the form in which pixel and inked compare colours.
     */
    static final int RED = 0xFF0000, GREEN = 0x00FF00, BLUE = 0x0000FF, WHITE = 0xFFFFFF;
    static Sketch sketch;
    static GUIManager gui;
    static Easy root;

    @BeforeClass
    public static void start() throws Exception {
        sketch = new Sketch(PApplet.JAVA2D);
        gui = sketch.inFrame(() -> new GUIManager(sketch));
        root = gui.addElement("root", new Easy(0, 0, 200, 200));
    }

    /** The colour at (x, y) after a frame of the GUI on white. */
    static int pixel(int x, int y) throws Exception {
        return sketch.inFrame(() -> {
            sketch.background(255);
            gui.draw();
            // Masking with 0xFFFFFF drops the alpha byte, so results compare directly with the
            // plain RGB constants.
            return sketch.get(x, y) & 0xFFFFFF;
        });
    }

    static void mouse(int id, int x, int y) throws Exception {
        // A left-button event at (x, y) is dispatched on the AWT event thread and waited for. Two
        // GUI frames then run, so the caller checks pixels drawn after the event.
        MouseEvent e = new MouseEvent(sketch, id, 0, InputEvent.BUTTON1_MASK, x, y, 1, false, MouseEvent.BUTTON1);
        EventQueue.invokeAndWait(() -> sketch.dispatchEvent(e));
        pixel(0, 0);
        pixel(0, 0);
    }

    /**
     * Returns true as soon as any pixel in the half-open box [x0, x1) × [y0, y1) of one fresh
     * frame is not white.
     */
    static boolean inked(int x0, int y0, int x1, int y1) throws Exception {
        return sketch.inFrame(() -> {
            sketch.background(255);
            gui.draw();
            for (int x = x0; x < x1; x++) {
                for (int y = y0; y < y1; y++) {
                    if ((sketch.get(x, y) & 0xFFFFFF) != WHITE) {
                        return true;
                    }
                }
            }
            return false;
        });
    }

    @Test
    public void iconsAndTextsFollowTheMouseAndTheReleaseReachesTheListener() throws Exception {
        // In Java2D mode neither a VBO manager nor an OpenGL helper is created.
        assertEquals(GUIManager.JAVA2D, GUIManager.MODE);
        assertNull(GUIManager.vbo);
        assertNull(GUIManager.opengl);
        List<Easy> released = new ArrayList<Easy>();
        EasyRelease listener = (obj, e) -> released.add(obj);
        Icon icon = (Icon) root.addElement(new Icon(new String[]{"red.png"}, new String[]{"green.png"}, 50, 50));
        Text text = (Text) root.addElement(new Text("Hi", "SansSerif", 30));
        text.moveTo(10, 150);
        icon.add(listener);
        text.add(listener);
        gui.setFocus(root);

        // The icon is 20 × 10 here, so (55, 55) lies inside its box from (50, 50) to (70, 60).
        assertEquals(20, icon.getWidth(), 0);
        assertEquals(10, icon.getHeight(), 0);
        assertEquals(RED, pixel(55, 55));
        // The text is inked above its y of 150, within y 120..150.
        assertTrue(inked(10, 120, 60, 150));

        // Rolling over shows the second image. The release at the same spot then reaches only the
        // icon's listener, not the text's.
        mouse(MouseEvent.MOUSE_MOVED, 55, 55);
        assertEquals(GREEN, pixel(55, 55));
        mouse(MouseEvent.MOUSE_RELEASED, 55, 55);
        assertEquals(List.of(icon), released);

        // With the mouse over the text, the area it inked stays white, and the icon, no longer
        // hovered, is red again.
        mouse(MouseEvent.MOUSE_MOVED, 12, 152);
        assertTrue(!inked(10, 120, 60, 150));
        assertEquals(RED, pixel(55, 55));
    }

    @Test
    public void iconsAlignSizeThemselvesAndDrawSvg() throws Exception {
        // A centred 20 × 10 icon at (150, 100) covers x 140..160 and y 95..105. So (142, 96) is
        // red and (165, 105) falls outside it.
        Icon centred = (Icon) root.addElement(new Icon("red.png", 150, 100));
        centred.alignMode = 1;
        Icon svg = (Icon) root.addElement(new Icon("blue.svg", 100, 20));
        Icon sized = new Icon("red.png", 0, 0, 30, 0);
        gui.setFocus(root);
        assertEquals(RED, pixel(142, 96));
        assertEquals(WHITE, pixel(165, 105));
        // The SVG icon is 40 wide and is drawn blue at (130, 35), inside its box that starts at
        // (100, 20).
        assertEquals(40, svg.getWidth(), 0);
        assertEquals(BLUE, pixel(130, 35));
        // An explicit width of 30 and height of 0 are kept as given.
        assertEquals(30, sized.getWidth(), 0);
        assertEquals(0, sized.getHeight(), 0);
    }

    @Test
    public void textsMeasureTheirWidthAndResourcesAreCachedByPath() throws Exception {
        Text text = sketch.inFrame(() -> new Text("Hi", "Serif", 20));
        PFont font = text.font.get(0);
        // The text's width is the sum of its glyph widths, which are fractions of the font size,
        // multiplied by the size 20.
        assertEquals((font.width('H') + font.width('i')) * 20, text.getFontWidth(), 0.001);
        assertEquals(text.getFontWidth(), text.getWidth(), 0);
        // The cache returns the same PFont for Serif at 40 as the text made at 20. Images and SVGs
        // are cached by path, and a null image path gives null.
        assertSame(font, GUIManager.getOrCreatFont("Serif", 40));
        assertSame(GUIManager.getOrCreateImg("red.png"), GUIManager.getOrCreateImg("red.png"));
        assertSame(GUIManager.getOrCreateSvg("blue.svg"), GUIManager.getOrCreateSvg("blue.svg"));
        assertNull(GUIManager.getOrCreateImg(null));
    }
}
