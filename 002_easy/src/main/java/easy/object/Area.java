package easy.object;

import easy.interfaced.InterfaceLocation;

/**
 * A location and a size. The location is relative to the parent, so the absolute position adds
 * the parent's absolute position; an Area without a parent is absolute.
 */
public class Area implements InterfaceLocation {

    public InterfaceLocation parent;
    public float x, y, z, width, height, depth;

    public Area(InterfaceLocation parent, float x, float y, float z, float width, float height, float depth) {
        this.parent = parent;
        this.x = x;
        this.y = y;
        this.z = z;
        this.width = width;
        this.height = height;
        this.depth = depth;
    }

    public float getAbsolutX() {
        return parent == null ? x : parent.getAbsolutX() + x;
    }

    public float getAbsolutY() {
        return parent == null ? y : parent.getAbsolutY() + y;
    }

    public float getAbsolutZ() {
        return parent == null ? z : parent.getAbsolutZ() + z;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getDepth() {
        return depth;
    }
}
