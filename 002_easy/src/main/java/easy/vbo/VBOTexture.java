/*
 * Holds one texture and the GL buffer of texture coordinates for the VBOAbstract batch that owns
 * it. The batch fills the coordinates once through one of the setTextureCoordinates overloads,
 * which both end in pushTextureCoordinates. Afterwards drawtexture binds the buffer and the
 * texture for each draw. The buffer name is generated through the owner's nameBuffer on the first
 * upload and reused after that.
 */
package easy.vbo;

import com.sun.opengl.util.BufferUtil;
import com.sun.opengl.util.texture.Texture;

import easy.EasyOpenGL;
import easy.VBOManager;

import java.nio.FloatBuffer;
import java.util.LinkedList;

import javax.media.opengl.GL;

public class VBOTexture {

    private final VBOAbstract vbo;
    public int[] VBOTexturepointer;
    public Texture texture;

    public VBOTexture(VBOAbstract _vbo, Texture _texture) {
        vbo = _vbo;
        texture = _texture;
    }

    /**
     * The coordinate buffer must be bound before glTexCoordPointer, which reads two floats per
     * vertex from offset 0 of the bound array buffer. The texture is also recorded in
     * VBOManager.textureUsed.
     */
    public void drawtexture(GL gl) {
        vbo.bindBuffer(gl, VBOTexturepointer);
        VBOManager.textureUsed = texture;

        gl.glBindTexture(texture.getTarget(),
                texture.getTextureObject());
        gl.glTexCoordPointer(2, GL.GL_FLOAT, 0, 0);
    }

    public void setTextureCoordinates(GL gl) {
        // Eight floats per object, the four corners of a unit square, so 3 objects give 24 floats.
        FloatBuffer textureBuffer = BufferUtil.newFloatBuffer(4 * 2 * vbo.objects.size());
        for (int i = 0; i < vbo.objects.size(); i++) {
            textureBuffer.put(0);
            textureBuffer.put(0);
            textureBuffer.put(1);
            textureBuffer.put(0);
            textureBuffer.put(1);
            textureBuffer.put(1);
            textureBuffer.put(0);
            textureBuffer.put(1);
        }

        // Capacity equals the number of floats written here, because every slot is filled.
        pushTextureCoordinates(gl, textureBuffer, textureBuffer.capacity());
    }

    public void setTextureCoordinates(GL gl, LinkedList list) {

        FloatBuffer textureBuffer = BufferUtil.newFloatBuffer(list.size());
        Object o[] = list.toArray();
        for (Object obj : o) {
            textureBuffer.put(((Float) obj).floatValue());
        }
        pushTextureCoordinates(gl, textureBuffer, list.size());


    }

    /**
     * v is a float count, so the byte size is v × 4: 24 floats upload as 96 bytes.
     */
    private void pushTextureCoordinates(GL gl, FloatBuffer textureBuffer, int v) {
        textureBuffer.flip();

        if (VBOTexturepointer == null) {
            VBOTexturepointer = new int[1];
            vbo.nameBuffer(gl, VBOTexturepointer);
        }
        if (EasyOpenGL.isARB()) {
            gl.glBindBufferARB(GL.GL_ARRAY_BUFFER_ARB, VBOTexturepointer[0]);
            gl.glBufferDataARB(GL.GL_ARRAY_BUFFER_ARB,
                    v * 4,
                    textureBuffer,
                    GL.GL_STATIC_DRAW);
        } else {
            gl.glBindBuffer(GL.GL_ARRAY_BUFFER, VBOTexturepointer[0]);
            gl.glBufferData(GL.GL_ARRAY_BUFFER,
                    v * 4,
                    textureBuffer,
                    GL.GL_STATIC_DRAW);
        }
    }
}
