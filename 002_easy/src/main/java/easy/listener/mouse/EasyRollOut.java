/*
 * Callback interface that takes an element and a mouse event.
 */
package easy.listener.mouse;

import easy.object.Easy;

import java.awt.event.MouseEvent;

public interface EasyRollOut {

    public void onRollOut(Easy obj, MouseEvent e);
}
