package easy;

import easy.object.Easy;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import processing.core.PApplet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class RegistryTest {

    GUIManager gui;

    static Sketch sketch;

    @BeforeClass
    public static void start() throws Exception {
        sketch = new Sketch(PApplet.JAVA2D);
    }

    @Before
    public void fresh() {
        GUIManager.elements.clear();
        GUIManager.focusMap.clear();
        gui = new GUIManager(sketch);
    }

    @Test
    public void elementsAreStoredFoundFocusedAndRemoved() {
        Easy a = gui.addElement("btn", new Easy());
        Easy b = gui.addElement("btn", new Easy());
        Easy c = gui.addElement(new Easy());
        Easy d = gui.addRender(new Easy());
        Easy sub = a.addElement(new Easy());
        assertSame(a, gui.get("btn"));
        assertEquals("btn-1", gui.getKey(b));
        assertEquals(0, gui.getKey(c));
        assertArrayEquals(new Easy[]{a, b, c, d}, gui.getEasyElements());
        assertSame(GUIManager.elements, gui.getElementsMap());

        gui.setFocus(a);
        assertSame(a, GUIManager.focus);
        assertEquals(new HashSet<Easy>(Arrays.asList(b, c, d, sub)), new HashSet<Easy>(GUIManager.focusMap.values()));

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
            Object key = GUIManager.getValidKey(map, "btn");
            assertEquals(i == 0 ? "btn" : "btn-" + i, key);
            map.put(key, key);
        }
        Object random = GUIManager.getValidKey(map, "btn");
        assertTrue(random instanceof Integer && (Integer) random >= 0 && (Integer) random < 100000);

        map.put(7, 7);
        int last = GUIManager.LASTKEY;
        assertEquals(last + 1, GUIManager.getValidKey(map, 7));
    }
}
