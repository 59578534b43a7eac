/*
 * Keeps the shared registry and per-frame loop for Easy elements: the constructor picks OpenGL or
 * Java2D mode from the applet's renderer and, for OpenGL only, creates the EasyOpenGL helper and
 * the VBOManager. Elements are stored in insertion order under keys made unique by getValidKey.
 * setFocus copies the ones to process into focusMap, and draw runs update, action and draw over a
 * snapshot of that map each frame. In OpenGL mode the update pass runs inside a pick/unPick pair,
 * after the VBOs are drawn. Every field is static, so a second instance replaces the applet, mode,
 * mouse, opengl and vbo for all code that reads them, and the image, SVG and font caches last for
 * the whole program.
 */
package easy;

import com.sun.opengl.util.BufferUtil;

import easy.interfaced.InterfaceRecursive;
import easy.object.Easy;

import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.media.opengl.GL;

import processing.candy.SVG;
import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PImage;
import processing.opengl.PGraphicsOpenGL;

/**
 * This is where we initialise OpenGL or Java2D rendering and manage the
 * Easy Library. Be careful: all the maps here are static.
 *
 */
public class GUIManager implements InterfaceRecursive{

    public static PApplet applet;
    public static int MODE = 0;
    public static final int OPENGL = 3, JAVA2D = 2;
    public static GUIMouse mouse;
    public static int PICK_BUFFER_SIZE = 512, LASTKEY;
    /**
     * Insertion-ordered, so getEasyElements, getKey and setFocus see elements in the order they
     * were added.
     */
    public static final Map<Object, Easy> elements = new LinkedHashMap<Object, Easy>();
    /**
     * Keyed by each element's hashCode, so two elements with equal hashCodes keep only the later
     * one.
     */
    public static final Map<Object, Easy> focusMap = new HashMap<Object, Easy>();
    public static Easy focus;
    /**
     * Holds both PImage and SVG values keyed by path; a path first loaded as one type and then
     * requested as the other fails its cast.
     */
    public static final Map<String, Object> imgManager = new HashMap<String, Object>();
    public static final Map<String, PFont> fontManager = new HashMap<String, PFont>();
    public static EasyOpenGL opengl;
    public static VBOManager vbo;

    /**
     * Sets MODE on each construction; opengl and vbo stay null in Java2D mode, which is why
     * finalizeVBO and clearGPU test vbo before use.
     */
    public GUIManager(PApplet _applet) {
        this.applet = _applet;
        if (applet.g instanceof PGraphicsOpenGL) {
            this.opengl = new EasyOpenGL(applet);
            this.vbo = new VBOManager();
            MODE = OPENGL;
        } else {
            this.opengl = null;
            this.vbo = null;
            MODE = JAVA2D;
        }
        this.mouse = new GUIMouse();
        System.err.println("");
        System.err.println("EasyGui library Started - http://library-home.example/");
        System.err.println("");
    }

    public synchronized void draw() {
        // Cleared at the start of every frame, before any element is updated.
        mouse.mouse = null;
        // A snapshot array, so elements added to or removed from focusMap during the passes do not
        // disturb this frame's iteration.
        Object[] focused = focusMap.values().toArray();
        if (MODE == OPENGL) {
            GL gl = EasyOpenGL.getGL(applet);
            // Order matters here: the projection is reshaped, the VBOs are drawn, and only then
            // does the update pass run inside picking.
            opengl.reshape(gl);
            vbo.draw(gl);
            pick(gl, focused);
        } else {
            updateFocusMap(focused);
        }
        actionFocusMap(focused);
        drawFocusMap(focused);
    }

    /**
     * Fills focusMap with every registered element except the given one, then with the given
     * element's own children, again skipping the element itself, so draw processes what it
     * contains but not the element. Items found in both sets keep one entry because they share a
     * hashCode key.
     */
    public void setFocus(Easy element) {
        focusMap.clear();
        for (Object item : elements.values().toArray()) {
            if (!((Easy) item).equals(element)) {
                focusMap.put(item.hashCode(), (Easy) item);
            }
        }
        for (Object item : element.getElements()) {
            if (!((Easy) item).equals(element)) {
                focusMap.put(item.hashCode(), (Easy) item);
            }
        }
        focus = element;
    }

    public void updateFocusMap(Object[] focused) {
        for (Object item : focused) {
            ((Easy) item).update();
        }
    }

    public void actionFocusMap(Object[] focused) {
        for (Object item : focused) {
            ((Easy) item).action();
        }
    }

    public void drawFocusMap(Object[] focused) {
        for (Object item : focused) {
            ((Easy) item).draw();
        }
    }

    /*
     * OpenGL picking: the focused elements are updated between pick and unPick.
     */
    public void pick(GL gl, Object[] focused) {
        // Select buffer of PICK_BUFFER_SIZE ints handed to opengl.pick; unPick receives only a
        // read-only view of it.
        IntBuffer selectBuffer = BufferUtil.newIntBuffer(PICK_BUFFER_SIZE);
        opengl.pick(gl, selectBuffer);
        updateFocusMap(focused);
        opengl.unPick(gl, selectBuffer.asReadOnlyBuffer());
    }

    /**
     * Variant of pick with no select buffer: pickShow takes the place of pick and unPick is given
     * null.
     */
    public void viewPick(GL gl, Object[] focused) {
        opengl.pickShow(gl);
        updateFocusMap(focused);
        opengl.unPick(gl, null);
    }

    public void finalizeVBO() {
        if (vbo != null) {
            vbo.forceFlushVBO();
        }
    }

    /**
     * Clear Graphic memory removing all VBOs on GPU
     */
    public void clearGPU() {
        if (vbo != null) {
            vbo.clearAllVBO(EasyOpenGL.getGL(applet));
        }
    }

    public Easy addElement(Easy obj) {
        // Uses the key 0; when 0 is taken, getValidKey replaces it with ++LASTKEY, so repeated
        // calls get 0, then 1, 2 and so on while those are free.
        return addElement(0, obj);
    }

    public Easy addRender(Easy obj) {
        return addElement(obj);
    }

    public Easy addElement(Object key, Easy obj) {
        // The key actually stored may differ from the one passed in; getKey finds it again from
        // the element.
        key = getValidKey(elements, key);
        elements.put(key, obj);
        return obj;
    }

    @Override
    public Easy getParent() {
        return null;
    }

    @Override
    public Easy getAbsolutParent() {
        return null;
    }

    public Easy get(Object key) {
        return elements.get(key);
    }

    /**
     * Linear search by identity (==), not equals; returns the first matching key in insertion
     * order, or null if obj is not registered.
     */
    public Object getKey(Easy obj) {
        for (Iterator it = elements.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            if (entry.getValue() == obj) {
                return entry.getKey();
            }
        }
        return null;
    }

    public Easy[] getEasyElements() {
        return elements.values().toArray(new Easy[0]);
    }

    public Map getElementsMap() {
        return elements;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void removeElement(Easy bt) {
        // The element's own remove runs before its entry is dropped from the map.
        bt.remove();
        elements.remove(getKey(bt));
        bt = null;
    }

    @Override
    public void clean() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Loads through the applet on the first request for a path and returns the cached PImage
     * afterwards; a null path returns null without caching.
     */
    public static PImage getOrCreateImg(String _path) {
        PImage image = null;
        if (_path != null) {
            if (imgManager.containsKey(_path)) {
                image = (PImage) imgManager.get(_path);
            } else {
                System.out.println("Loading New Image : " + _path);
                image = applet.loadImage(_path);
                imgManager.put(_path, image);
            }
        }
        return image;
    }

    public static SVG getOrCreateSvg(String _path) {
        SVG svg = null;
        if (_path != null) {
            if (imgManager.containsKey(_path)) {
                svg = (SVG) imgManager.get(_path);
            } else {
                svg = new SVG(applet, _path);
                imgManager.put(_path, svg);
            }
        }
        return svg;
    }

    /**
     * Cached by path only: size is used when the font is first created, and later calls with the
     * same path and another size return that first font.
     */
    public static PFont getOrCreatFont(String _path, float size) {
        PFont font = null;
        if (_path != null) {
            if (fontManager.containsKey(_path)) {
                font = fontManager.get(_path);
            } else {
                font = applet.createFont(_path, size);
                System.out.println("Loading New Font : " + font.getFont());
                fontManager.put(_path, font);
            }
        }
        return font;
    }

    /**
     * Each row of _color becomes one list entry; the row arrays themselves are added, not copies.
     */
    private ArrayList setMultiColor(int[][] _color) {
        ArrayList returnCOLOR = new ArrayList();
        for (int i = 0; i < _color.length; i++) {
            returnCOLOR.add(_color[i]);
        }
        return returnCOLOR;
    }

    private ArrayList setOneColor(int[] _color) {
        ArrayList returnCOLOR = new ArrayList();
        returnCOLOR.add(_color);
        return returnCOLOR;
    }

    private ArrayList setIntColor(int _color) {
        int[] color = new int[]{_color};
        return setOneColor(color);
    }

    /**
     * Returns key unchanged if it is free. A taken String key gets suffixes: "ok" tries "ok-1",
     * "ok-2" up to "ok-9", and once count reaches 10 a random int below 100000 is tried until one
     * is free. Any other key takes ++LASTKEY, which never advances count, so it walks through
     * increasing ints until one is free.
     */
    public static Object getValidKey(Map map, Object key) {
        int count = 1;
        Object newID = key;
        while (map.containsKey(newID)) {
            if (count >= 10) {
                newID = (int) (Math.random() * 100000);
                System.err.println("Loop Error during keyMap generation : Generating hashCode key : " + newID);
            } else {
                if (key instanceof String) {
                    newID = key + "-" + (count++);
                } else {
                    newID = ++LASTKEY;
                }
            }
        }
        return newID;
    }
}
