/*
 * Callback that Easy.action runs with the element whenever it is active.
 */
package easy.listener.mouse;

import easy.object.Easy;

import java.awt.event.MouseEvent;

public interface EasyRollOver {

    public void onRollOver(Easy obj, MouseEvent e);
}
