package easy.interfaced;

/**
 * What an Area needs of its owner: the owner's absolute position, to which the Area's own
 * position is added.
 */
public interface InterfaceLocation {

    public float getAbsolutX();

    public float getAbsolutY();

    public float getAbsolutZ();
}
