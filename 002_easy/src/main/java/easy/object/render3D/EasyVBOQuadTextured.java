/*
 * A quad that also holds a texture, loaded from a path through VBOManager and registered as
 * VBO_QUAD_TEXTURED. It defaults to z 0 and a white colour.
 */
package easy.object.render3D;

import com.sun.opengl.util.texture.Texture;

import easy.VBOManager;
import easy.object.RGBA;

public class EasyVBOQuadTextured extends EasyVBOQuad {

    public Texture texture;

    public EasyVBOQuadTextured(float x, float y, float width, float height, String pathImg) {
        this(x, y, 0, width, height, pathImg);
    }

    public EasyVBOQuadTextured(float x, float y, float z, float width, float height, String pathImg) {
        this(x, y, z, width, height, new RGBA(255), pathImg);
    }

    public EasyVBOQuadTextured(float x, float y, float z, float width, float height, RGBA c, String pathImg) {
        // The texture is loaded through setTexture inside the EasyVBO constructor, before
        // registration.
        super(VBOManager.VBO_QUAD_TEXTURED, x, y, z, width, height, c, pathImg);
    }

    @Override
    public void setTexture(String pathImg) {
        // Overrides the empty EasyVBOQuad version, and the texture field has no initializer, so a
        // value set during super construction stays.
        texture = VBOManager.getOrCreateTexture(pathImg);
    }
}
