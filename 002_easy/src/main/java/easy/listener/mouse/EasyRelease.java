/*
 * Callback that Easy.release runs with the element and the released-button event.
 */
package easy.listener.mouse;

import easy.object.Easy;

import java.awt.event.MouseEvent;

public interface EasyRelease {

    public void onRelease(Easy obj, MouseEvent e);
}
