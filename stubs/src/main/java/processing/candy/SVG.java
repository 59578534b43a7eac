/*
 * STAND-IN for the old processing.candy.SVG class, which no package registry serves: it hands on
 * to Processing 1.2.1's own PShapeSVG, with the members that the easy library calls.
 */
package processing.candy;

import processing.core.PApplet;
import processing.core.PShapeSVG;

public class SVG extends PShapeSVG {

    private final PApplet applet;

    public SVG(PApplet applet, String path) {
        super(applet, path);
        this.applet = applet;
    }

    public void draw(float x, float y, float w, float h) {
        applet.shape(this, x, y, w, h);
    }
}
