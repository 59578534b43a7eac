package easy.object;

import easy.EasyOpenGL;
import easy.GUIManager;
import easy.interfaced.InterfaceLocation;
import easy.listener.mouse.EasyRelease;
import easy.listener.mouse.EasyRollOver;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.media.opengl.GL;

/**
 * An element: a node of the element tree with a location (loc) relative to its owner. Renders are
 * drawn with the element and placed relative to it, but are not sub-elements.
 */
public class Easy implements InterfaceLocation {

    public Area loc;
    /**
     * 0: the position is the corner, 1: the position is the centre.
     */
    public int alignMode = 0;
    protected int state = 0;
    private Easy parent;
    private Map<Object, Easy> elements;
    private final List<Easy> renders = new ArrayList<Easy>();
    private EasyMouse mouse;
    private boolean mouseToUpdate = false;

    public Easy() {
        this(0, 0);
    }

    public Easy(float x, float y) {
        this(x, y, 0, 0);
    }

    public Easy(float x, float y, float width, float height) {
        this(x, y, 0, width, height);
    }

    public Easy(float x, float y, float z, float width, float height) {
        this(x, y, z, width, height, 0);
    }

    public Easy(float x, float y, float z, float width, float height, float depth) {
        this(new Area(null, x, y, z, width, height, depth));
    }

    public Easy(Area area) {
        loc = area;
    }

    // <editor-fold defaultstate="collapsed" desc="//  LOCATION  //">
    public float getAbsolutX() {
        return loc.getAbsolutX();
    }

    public float getAbsolutY() {
        return loc.getAbsolutY();
    }

    public float getAbsolutZ() {
        return loc.getAbsolutZ();
    }

    public float getAbsDrawX() {
        return alignMode == 1 ? getAbsolutX() - getWidth() / 2 : getAbsolutX();
    }

    public float getAbsDrawY() {
        return alignMode == 1 ? getAbsolutY() - getHeight() / 2 : getAbsolutY();
    }

    public float getAbsDrawZ() {
        return alignMode == 1 ? getAbsolutZ() - getDepth() / 2 : getAbsolutZ();
    }

    public float getWidth() {
        return loc.width;
    }

    public float getHeight() {
        return loc.height;
    }

    public float getDepth() {
        return loc.depth;
    }

    public void setX(float tx) {
        loc.x = tx;
    }

    public void setY(float ty) {
        loc.y = ty;
    }

    public void setZ(float tz) {
        loc.z = tz;
    }

    public void setWidth(float width) {
        loc.width = width;
    }

    public void setHeight(float height) {
        loc.height = height;
    }

    public void setDepth(float depth) {
        loc.depth = depth;
    }

    public void moveTo(float tx, float ty) {
        setX(tx);
        setY(ty);
    }

    public void movePlus(float movX, float movY) {
        moveTo(loc.x + movX, loc.y + movY);
    }

    public void movePlus(float movX, float movY, float movZ) {
        movePlus(movX, movY);
        setZ(loc.z + movZ);
    }

    public void set(float x, float y, float width, float height) {
        moveTo(x, y);
        setWidth(width);
        setHeight(height);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="//  TREE  //">
    /**
     * Keys are given the way GUIManager gives its own.
     */
    public Easy addElement(Easy obj) {
        if (elements == null) {
            elements = new LinkedHashMap<Object, Easy>();
        }
        elements.put(GUIManager.getValidKey(elements, 0), obj);
        obj.parent = this;
        obj.loc.parent = this;
        return obj;
    }

    public Easy addRender(Easy obj) {
        renders.add(obj);
        obj.loc.parent = this;
        return obj;
    }

    /**
     * Null until the first sub-element is added.
     */
    public Map getElementsMap() {
        return elements;
    }

    public Easy[] getElements() {
        return elements == null ? new Easy[0] : elements.values().toArray(new Easy[0]);
    }

    public Easy getParent() {
        return parent;
    }

    /**
     * The ancestors, from the parent up to the root.
     */
    public List<Easy> getParentList() {
        List<Easy> list = new ArrayList<Easy>();
        for (Easy p = parent; p != null; p = p.parent) {
            list.add(p);
        }
        return list;
    }

    /**
     * Leaves its parent and the focused elements.
     */
    public void remove() {
        if (parent != null) {
            parent.elements.values().remove(this);
        }
        GUIManager.focusMap.remove(hashCode());
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="//  FRAME  //">
    /**
     * Under OpenGL, draws the pick geometry named by hashCode(): the mouse area, then drawPick.
     * Under Java2D, tests the mouse against the mouse area.
     */
    public void update() {
        if (mouseToUpdate) {
            updateArea();
        }
        if (GUIManager.MODE == GUIManager.OPENGL) {
            if (mouse != null) {
                GL gl = EasyOpenGL.getGL(GUIManager.applet);
                gl.glPushName(hashCode());
                EasyOpenGL.box(gl, mouse.area);
                gl.glPopName();
            }
            drawPick();
        } else if (mouse != null) {
            Area a = mouse.area;
            float mx = GUIManager.applet.mouseX - a.getAbsolutX();
            float my = GUIManager.applet.mouseY - a.getAbsolutY();
            mouse.overArea = mx >= 0 && my >= 0 && mx < a.getWidth() && my < a.getHeight();
        }
    }

    /**
     * The pick geometry of the element itself, apart from its mouse area.
     */
    public void drawPick() {
    }

    /**
     * Over in this frame becomes activate, and the rollover listeners run while it is.
     */
    public void action() {
        if (mouse != null) {
            mouse.activate = mouse.overArea;
            mouse.overArea = false;
            if (mouse.activate) {
                for (EasyRollOver listener : mouse.rollOver) {
                    listener.onRollOver(this, GUIManager.mouse.mouse);
                }
            }
        }
    }

    public void draw() {
        drawMe();
        for (Easy render : renders) {
            render.draw();
        }
    }

    public void drawMe() {
    }

    public int getState() {
        return state;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="//  MOUSE  //">
    public EasyMouse getMouse() {
        return mouse;
    }

    private EasyMouse getOrCreateMouse() {
        if (mouse == null) {
            mouse = new EasyMouse(new Area(this, getAbsDrawX() - getAbsolutX(), getAbsDrawY() - getAbsolutY(),
                    getAbsDrawZ() - getAbsolutZ(), getWidth(), getHeight(), getDepth()));
        }
        return mouse;
    }

    public void add(EasyRelease listener) {
        getOrCreateMouse().release.add(listener);
    }

    public void add(EasyRollOver listener) {
        getOrCreateMouse().rollOver.add(listener);
    }

    /**
     * Hands a released button to the release listeners.
     */
    public void release(MouseEvent e) {
        for (EasyRelease listener : mouse.release) {
            listener.onRelease(this, e);
        }
    }

    /**
     * Set on this element and its whole sub-tree: each update then computes the mouse area again.
     * Setting it computes the areas at once.
     */
    public void setMouseToUpdate(boolean b) {
        mouseToUpdate = b;
        for (Easy e : getElements()) {
            e.setMouseToUpdate(b);
        }
        if (b) {
            updateArea();
        }
    }

    /**
     * Computes the mouse areas of this sub-tree: each holds the element's own box and the areas of
     * its sub-elements. Returns the absolute bounds {minX, minY, minZ, maxX, maxY, maxZ}.
     */
    public float[] updateArea() {
        float[] b = {getAbsDrawX(), getAbsDrawY(), getAbsDrawZ(), 0, 0, 0};
        b[3] = b[0] + getWidth();
        b[4] = b[1] + getHeight();
        b[5] = b[2] + getDepth();
        for (Easy e : getElements()) {
            float[] sub = e.updateArea();
            for (int i = 0; i < 3; i++) {
                b[i] = Math.min(b[i], sub[i]);
                b[i + 3] = Math.max(b[i + 3], sub[i + 3]);
            }
        }
        if (mouse != null) {
            mouse.area = new Area(this, b[0] - getAbsolutX(), b[1] - getAbsolutY(), b[2] - getAbsolutZ(),
                    b[3] - b[0], b[4] - b[1], b[5] - b[2]);
        }
        return b;
    }
    // </editor-fold>
}
