package easy.object.render3D;

import com.sun.opengl.util.texture.Texture;

import easy.VBOManager;
import easy.object.RGBA;

public class EasyVBOSphereTextured extends EasyVBO {

    public Texture texture;

    public EasyVBOSphereTextured(float x, float y, float z, float radius, float slice, float stack, String pathImg) {
        this(x, y, z, radius, slice, stack, new RGBA(255), pathImg);
    }

    public EasyVBOSphereTextured(float x, float y, float z, float radius, float slice, float stack, RGBA c, String pathImg) {
        // Radius, slice and stack are stored as width, height and depth, and the texture
        // loads before registration.
        super(VBOManager.VBO_SPHERE_TEXTURED, x, y, z, radius, slice, stack, pathImg);
        coul = c;
    }

    @Override
    public void setTexture(String pathImg) {
        texture = VBOManager.getOrCreateTexture(pathImg);
    }

    @Override
    public void drawPick() {
    }
}
