/*
 * Draws a batch of textured quads, four vertices per object, with depth testing off while they
 * draw. push fills color and vertex data through the inherited setters. It then fills the texture
 * coordinates through VBOTexture, which gives each quad the corners (0,0), (1,0), (1,1), (0,1).
 */
package easy.vbo;

import com.sun.opengl.util.texture.Texture;

import easy.object.render3D.EasyVBO;

import java.util.List;

import javax.media.opengl.GL;

public class VBOQuadTextured extends VBOquad {

    public VBOTexture texture;

    public VBOQuadTextured(List<EasyVBO> _objects, Texture _texture) {
        super(_objects);
        texture = new VBOTexture(this, _texture);
    }

    @Override
    public void push(GL gl) {
        setColorBuffer(gl);
        setVertexBuffer(gl);
        texture.setTextureCoordinates(gl);
        completed = true;
    }

    @Override
    public void draw(GL gl) {

        // With depth testing off, quads draw in list order over what is already there. It is
        // switched back on at the end, so it is on afterwards even if it was off before.
        gl.glDisable(GL.GL_DEPTH_TEST);

        gl.glEnable(GL.GL_TEXTURE_2D);
        
        gl.glEnableClientState(GL.GL_COLOR_ARRAY);
       	gl.glEnableClientState(GL.GL_VERTEX_ARRAY);        
        gl.glEnableClientState(GL.GL_TEXTURE_COORD_ARRAY);


            
        drawVertex(gl);
        drawColor(gl);
        // Binds the coordinate buffer and the texture, then draws objects × 4 vertices; for
        // example, 5 quads give 20.
        texture.drawtexture(gl);
        gl.glDrawArrays(GL.GL_QUADS, 0, objects.size() * 4);
        gl.glDisableClientState(GL.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL.GL_COLOR_ARRAY);
        gl.glDisableClientState(GL.GL_VERTEX_ARRAY);
        gl.glDisable(GL.GL_TEXTURE_2D);
        gl.glEnable(GL.GL_DEPTH_TEST);
    }

    @Override
    public void clearVBO(GL gl) {
        // Frees the GL texture before the buffers shared through the base class.
        texture.texture.dispose();
        super.clearVBO(gl);
    }

}
