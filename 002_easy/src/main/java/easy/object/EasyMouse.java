package easy.object;

import easy.listener.mouse.EasyRelease;
import easy.listener.mouse.EasyRollOver;

import java.util.ArrayList;
import java.util.List;

/**
 * The mouse part of an element: its area (relative to the element), whether the mouse is over it
 * (overArea, set by the picking or the 2D test) and whether it was over in this frame (activate,
 * set by action), and its listeners.
 */
public class EasyMouse {

    public Area area;
    public boolean overArea = false;
    public boolean activate = false;
    public final List<EasyRelease> release = new ArrayList<EasyRelease>();
    public final List<EasyRollOver> rollOver = new ArrayList<EasyRollOver>();

    public EasyMouse(Area area) {
        this.area = area;
    }
}
