package easy;

import easy.object.Easy;

import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.nio.IntBuffer;

/**
 * The mouse of the sketch: the last mouse event, the hit elements of the OpenGL picking, and the
 * release handed to the focused elements under the mouse.
 */
public class GUIMouse implements MouseWheelListener {

    public MouseEvent mouse;
    private static int deeper;

    /**
     * Processing hands its mouse events to mouseEvent; it has no wheel handling, so the wheel is
     * listened for here.
     */
    public GUIMouse() {
        GUIManager.applet.registerMouseEvent(this);
        GUIManager.applet.addMouseWheelListener(this);
    }

    /**
     * The hashCode of the hit element deepest in the element tree, the nearest among equally deep
     * ones; 0 when nothing was hit.
     */
    public static int getDeeper() {
        return deeper;
    }

    /**
     * Queued as Processing queues its own mouse events, so it reaches mouseEvent in their order.
     */
    public void mouseWheelMoved(MouseWheelEvent e) {
        GUIManager.applet.mouseMoved(e);
    }

    /**
     * A released button goes to the release listeners of each active focused element, until one
     * consumes it.
     */
    public void mouseEvent(MouseEvent e) {
        mouse = e;
        if (e.getID() == MouseEvent.MOUSE_RELEASED) {
            for (Easy item : GUIManager.focusMap.values().toArray(new Easy[0])) {
                if (e.isConsumed()) {
                    break;
                }
                if (item.getMouse() != null && item.getMouse().activate) {
                    item.release(e);
                }
            }
        }
    }

    /**
     * Reads the selection hit records: name count, minimum and maximum depth (unsigned), names.
     * The last name of a record is the hashCode of a focused element, which is now over its area.
     */
    public void readHits(IntBuffer buffer, int hits) {
        deeper = 0;
        int bestLevel = -1;
        long bestDepth = 0;
        for (int h = 0; h < hits; h++) {
            int names = buffer.get();
            long depth = buffer.get() & 0xFFFFFFFFL;
            buffer.get();
            int name = 0;
            for (int n = 0; n < names; n++) {
                name = buffer.get();
            }
            Easy item = GUIManager.focusMap.get(name);
            if (item == null) {
                continue;
            }
            if (item.getMouse() != null) {
                item.getMouse().overArea = true;
            }
            int level = item.getParentList().size();
            if (level > bestLevel || (level == bestLevel && depth < bestDepth)) {
                bestLevel = level;
                bestDepth = depth;
                deeper = name;
            }
        }
    }
}
