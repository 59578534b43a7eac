package easy.interfaced;

import easy.object.Easy;

/**
 * A node of the element tree.
 */
public interface InterfaceRecursive {

    public Easy getParent();

    public Easy getAbsolutParent();

    public void remove();

    public void clean();
}
