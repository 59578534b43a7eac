/*
 * Checks the element tree and GUI manager without looking at pixels. It covers absolute and
 * centred positions, the mouse area that grows to hold sub-elements, how hit records choose the
 * hovered element, how a release reaches focused elements, IOFile paths, and key handling in the
 * element map. One Java2D sketch is shared by the whole class. Before each test the static element
 * and focus maps are cleared and a new GUIManager is made, so no test sees another's elements. Hit
 * records and mouse events are fed straight into GUIManager.mouse rather than coming from a
 * window.
 */
package easy;

import easy.listener.mouse.EasyRelease;
import easy.object.Area;
import easy.object.Easy;
import easy.object.IOFile;

import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import processing.core.PApplet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class ElementsTest {

    /**
     * Collects every element whose release listener runs. The listener consumes the event, so a
     * test can count how far one release travelled.
     */
    final List<Easy> released = new ArrayList<Easy>();
    final EasyRelease consume = (obj, e) -> {
        released.add(obj);
        e.consume();
    };

    static Sketch sketch;

    @BeforeClass
    public static void start() throws Exception {
        sketch = new Sketch(PApplet.JAVA2D);
    }

    GUIManager gui;

    @Before
    public void fresh() {
        GUIManager.elements.clear();
        GUIManager.focusMap.clear();
        gui = new GUIManager(sketch);
    }

    /**
     * Compares x, y, z, width, height and depth in that order, each within 0.001; expected must
     * hold at least six values.
     */
    static void assertArea(Area a, float... expected) {
        float[] actual = {a.x, a.y, a.z, a.width, a.height, a.depth};
        for (int i = 0; i < 6; i++) {
            assertEquals(expected[i], actual[i], 0.001);
        }
    }

    @Test
    public void absolutePositionsAddTheOwnersAndCentredAlignmentHalvesTheSize() {
        Easy root = new Easy(10, 20, 30, 100, 100);
        Easy child = root.addElement(new Easy(1, 2, 3, 10, 20, 30));
        Area point = new Area(child, 1, 1, 1, 0, 0, 0);
        // After movePlus the root sits at (15, 25, 35). The child is therefore at (15+1, 25+2,
        // 35+3) = (16, 27, 38), and the point, one unit further in z, is at 39.
        root.movePlus(5, 5, 5);
        assertEquals(16, child.getAbsolutX(), 0);
        assertEquals(27, child.getAbsolutY(), 0);
        assertEquals(38, child.getAbsolutZ(), 0);
        assertEquals(39, point.getAbsolutZ(), 0);
        // With alignMode 1, half the size is taken off each axis: 16 − 10/2 = 11, 27 − 20/2 = 17,
        // 38 − 30/2 = 23.
        child.alignMode = 1;
        assertEquals(11, child.getAbsDrawX(), 0);
        assertEquals(17, child.getAbsDrawY(), 0);
        assertEquals(23, child.getAbsDrawZ(), 0);
        assertEquals(1, child.getParentList().size());
    }

    @Test
    public void theMouseAreaHoldsTheOwnBoxAndTheSubTree() {
        Easy root = new Easy(0, 0, 0, 10, 10, 10);
        Easy a = root.addElement(new Easy(100, 0, 0, 10, 10, 10));
        a.addElement(new Easy(0, -50, 20, 5, 5, 5));
        root.add(consume);
        a.add(consume);
        root.setMouseToUpdate(true);
        // Root spans 0..10 on each axis, a spans x 100..110, and a's child spans x 100..105, y
        // −50..−45, z 20..25. Their union from root's corner is x 0..110, y −50..10, z 0..25. a's
        // area starts at its own x, so it is 10 wide but shares its child's y and z reach.
        assertArea(root.getMouse().area, 0, -50, 0, 110, 60, 25);
        assertArea(a.getMouse().area, 0, -50, 0, 10, 60, 25);
    }

    /**
     * Builds a select buffer from (name, depth) pairs. Each record is a name count of 1, the depth
     * as both minimum and maximum, then the name. The buffer is flipped so it is read from the
     * start.
     */
    static IntBuffer hits(long... records) {
        IntBuffer buffer = IntBuffer.allocate(records.length / 2 * 4);
        for (int i = 0; i < records.length; i += 2) {
            buffer.put(1).put((int) records[i + 1]).put((int) records[i + 1]).put((int) records[i]);
        }
        buffer.flip();
        return buffer;
    }

    @Test
    public void theDeepestHitInTheTreeWinsThenTheNearestWithUnsignedDepths() {
        Easy root = new Easy(), a = root.addElement(new Easy()), b = root.addElement(new Easy());
        Easy deep = a.addElement(new Easy());
        for (Easy e : new Easy[]{root, a, b, deep}) {
            e.add(consume);
            GUIManager.focusMap.put(e.hashCode(), e);
        }
        // a and b sit one level below root, so either beats root. Between them b wins: read
        // unsigned, 0x7FFFFFFF is smaller than 0x80000000, whereas read signed a would be negative
        // and so nearer.
        GUIManager.mouse.readHits(hits(root.hashCode(), 1, a.hashCode(), 0x80000000L, b.hashCode(), 0x7FFFFFFFL), 3);
        assertEquals(b.hashCode(), GUIMouse.getDeeper());
        assertTrue(root.getMouse().overArea && a.getMouse().overArea && b.getMouse().overArea);

        // deep is two levels down, so it wins over b even though its depth is far greater.
        GUIManager.mouse.readHits(hits(b.hashCode(), 1, deep.hashCode(), 0xFFFFFFF0L), 2);
        assertEquals(deep.hashCode(), GUIMouse.getDeeper());

        // With no hit records the deeper id falls back to 0.
        GUIManager.mouse.readHits(hits(), 0);
        assertEquals(0, GUIMouse.getDeeper());
    }

    @Test
    public void aReleaseGoesToTheActiveFocusedElementsUntilOneConsumesIt() {
        Easy a = new Easy(), b = new Easy(), idle = new Easy();
        for (Easy e : new Easy[]{a, b, idle}) {
            e.add(consume);
            GUIManager.focusMap.put(e.hashCode(), e);
        }
        // Only a and b are active, so idle is never offered the release. Whichever active element
        // receives it first consumes it, which leaves exactly one entry.
        a.getMouse().activate = b.getMouse().activate = true;
        GUIManager.mouse.mouseEvent(new MouseEvent(GUIManager.applet, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
        assertEquals(1, released.size());
        assertFalse(released.contains(idle));
    }

    @Test
    public void ioFilesBuildTheirPathFromTheTree() {
        IOFile root = new IOFile("/tmp");
        IOFile dir = (IOFile) root.addElement(new IOFile("a"));
        IOFile file = (IOFile) dir.addElement(new IOFile("b"));
        String s = File.separator;
        // A root keeps its path exactly as given. Every level under it adds its name and then a
        // separator, so a leaf path ends with a separator.
        assertEquals("/tmp", root.retrivePath());
        assertEquals("/tmp" + s + "a" + s + "b" + s, file.retrivePath());
        assertEquals(new File("/tmp" + s + "a" + s + "b" + s), file.setFile());
        assertEquals("b", file.getName());
        // A root that already ends in "/" gets no second separator before its first child.
        assertEquals("/tmp/a" + s, ((IOFile) new IOFile("/tmp/").addElement(new IOFile("a"))).retrivePath());
    }

    @Test
    public void elementsAreStoredFoundFocusedAndRemoved() {
        Easy a = gui.addElement("btn", new Easy());
        Easy b = gui.addElement("btn", new Easy());
        Easy c = gui.addElement(new Easy());
        Easy d = gui.addRender(new Easy());
        Easy sub = a.addElement(new Easy());
        assertSame(a, gui.get("btn"));
        // A taken string key gets the next free suffix. An element added without a key gets an
        // integer key from the counter, here 0.
        assertEquals("btn-1", gui.getKey(b));
        assertEquals(0, gui.getKey(c));
        // Rendered and plain elements are listed together, in the order they were added.
        assertArrayEquals(new Easy[]{a, b, c, d}, gui.getEasyElements());
        assertSame(GUIManager.elements, gui.getElementsMap());

        gui.setFocus(a);
        assertSame(a, GUIManager.focus);
        // After focusing a, the focus map holds every other element, including a's own
        // sub-element, but not a itself.
        assertEquals(new HashSet<Easy>(Arrays.asList(b, c, d, sub)), new HashSet<Easy>(GUIManager.focusMap.values()));

        // Removing b drops its key. Removing sub detaches it from a, and both b and sub leave the
        // focus map.
        gui.removeElement(b);
        assertNull(gui.getKey(b));
        gui.removeElement(sub);
        assertEquals(0, a.getElements().length);
        assertEquals(new HashSet<Easy>(Arrays.asList(c, d)), new HashSet<Easy>(GUIManager.focusMap.values()));
    }

    @Test
    public void takenStringKeysGetSuffixesThenARandomIntegerOtherKeysTheCounter() {
        Map<Object, Object> map = new HashMap<Object, Object>();
        for (int i = 0; i < 10; i++) {
            // The first ten calls hand out btn, then btn-1 to btn-9. Once all of these are taken,
            // the next call falls back to a random Integer in [0, 100000).
            Object key = GUIManager.getValidKey(map, "btn");
            assertEquals(i == 0 ? "btn" : "btn-" + i, key);
            map.put(key, key);
        }
        Object random = GUIManager.getValidKey(map, "btn");
        assertTrue(random instanceof Integer && (Integer) random >= 0 && (Integer) random < 100000);

        // A taken non-string key is replaced by the counter's next value, LASTKEY + 1.
        map.put(7, 7);
        int last = GUIManager.LASTKEY;
        assertEquals(last + 1, GUIManager.getValidKey(map, 7));
    }
}
