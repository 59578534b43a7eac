/*
 * Base for batches that pack many scene objects into OpenGL vertex buffer objects and draw them
 * with client-side arrays. A subclass's push fills the buffers and then sets completed. It usually
 * does this through setColorBuffer and setVertexBuffer, which pass filled FloatBuffers to
 * pushColor and pushvertex. Its draw calls drawColor and drawVertex before the draw call. A buffer
 * name is created the first time data is pushed and is reused after that, so a later push replaces
 * the data in the same buffer. Every GL call picks the ARB or the core entry point from
 * EasyOpenGL.isARB(), and clearVBO frees the vertex and color buffers.
 */
package easy.vbo;

import easy.EasyOpenGL;
import easy.object.render3D.EasyVBO;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.List;

import javax.media.opengl.GL;

public abstract class VBOAbstract {

    /**
     * Set to true by the subclass push methods once the buffers hold data.
     */
    public boolean completed = false;
    public final List<EasyVBO> objects;
    /**
     * One-element array holding the vertex buffer name. It stays null until pushvertex first
     * generates it, and deleteBuffer allows for that null.
     */
    public int[] VBOVertices;
    /**
     * Holds a Java-side buffer, not a GL buffer name: pushNormal keeps the flipped buffer itself,
     * and VBOcube reads it as its index list.
     */
    public Buffer VBONormal;
    public Buffer VBOIndex;
    public int[] VBOColor;
    public boolean DEPTH_TEST;

    public VBOAbstract(List<EasyVBO> _objects) {
        objects = _objects;

        // Every element is told about this batch through registerVBO. A null element throws here.
        for (EasyVBO o : objects) {
            o.registerVBO(this);
        }
    }


    public abstract void push(GL gl);

    public abstract void draw(GL gl);

    /**
     * The color pointer reads from whichever array buffer is bound, so the bind must come first: 4
     * floats per vertex from offset 0. This needs push to have run, because VBOColor is null
     * before that.
     */
    public void drawColor(GL gl) {
        gl.glEnableClientState(GL.GL_COLOR_ARRAY);

        bindBuffer(gl, VBOColor);

        gl.glColorPointer(4, GL.GL_FLOAT, 0, 0);

    }

    /**
     * Binds the vertex buffer before setting the pointer, which reads 3 floats per vertex from
     * offset 0 of the bound buffer.
     */
    public void drawVertex(GL gl) {
        gl.glEnableClientState(GL.GL_VERTEX_ARRAY);

        bindBuffer(gl, VBOVertices);
        gl.glVertexPointer(3, GL.GL_FLOAT, 0, 0);
    }

    public void drawNormal(GL gl) {
        gl.glEnableClientState(GL.GL_NORMAL_ARRAY);
        gl.glNormalPointer(GL.GL_INT, 0, VBONormal);
    }

    public void drawIndex(GL gl) {
        gl.glEnableClientState(GL.GL_INDEX_ARRAY);
        gl.glIndexPointer(4, GL.GL_INT, VBOIndex);

    }

    public void drawtexture(GL gl) {
    }

    public abstract void setVertexBuffer(GL gl);

    public abstract void setColorBuffer(GL gl);

    /**
     * Byte size is the floats written, 4 bytes each: objects × 3 floats × v vertices per object
     * when every object has v vertices. For example, 10 lines with v = 2 give 240 bytes.
     */
    public void pushvertex(GL gl, FloatBuffer vertexBuffer, int v) {

        // flip sets the limit to the number of floats put and the position to 0. So limit() * 4
        // below is the byte count of the data written, and GL reads it from the start.
        vertexBuffer.flip();


        if (VBOVertices == null) {
            VBOVertices = new int[1];
            nameBuffer(gl, VBOVertices);
        }

        // The ARB path passes a stream-draw hint; the core path passes static draw.
        if (EasyOpenGL.isARB()) {
            gl.glBindBufferARB(GL.GL_ARRAY_BUFFER_ARB, VBOVertices[0]);
            gl.glBufferDataARB(
                    GL.GL_ARRAY_BUFFER_ARB,
                    vertexBuffer.limit() * 4,
                    vertexBuffer,
                    GL.GL_STREAM_DRAW_ARB);
        } else {
            gl.glBindBuffer(GL.GL_ARRAY_BUFFER, VBOVertices[0]);
            gl.glBufferData(
                    GL.GL_ARRAY_BUFFER,
                    vertexBuffer.limit() * 4,
                    vertexBuffer,
                    GL.GL_STATIC_DRAW);
        }

    }

    /**
     * Byte size is the floats written, 4 bytes each: objects × v vertices × 4 components when
     * every object has v vertices. For example, 10 points with v = 1 give 160 bytes.
     */
    public void pushColor(GL gl, FloatBuffer colorBuffer, int v) {
        colorBuffer.flip();
        if (VBOColor == null) {
            VBOColor = new int[1];
            nameBuffer(gl, VBOColor);
        }
        if (EasyOpenGL.isARB()) {
            gl.glBindBufferARB(GL.GL_ARRAY_BUFFER_ARB, VBOColor[0]);
            gl.glBufferDataARB(GL.GL_ARRAY_BUFFER_ARB,
                    colorBuffer.limit() * 4,
                    colorBuffer,
                    GL.GL_STATIC_DRAW);
        } else {
            gl.glBindBuffer(GL.GL_ARRAY_BUFFER, VBOColor[0]);
            gl.glBufferData(GL.GL_ARRAY_BUFFER,
                    colorBuffer.limit() * 4,
                    colorBuffer,
                    GL.GL_STATIC_DRAW);
        }
    }

    /**
     * Keeps the flipped buffer on the Java side; no GL buffer is created for it.
     */
    public void pushNormal(GL gl, IntBuffer normalBuffer) {
        normalBuffer.flip();
        this.VBONormal = normalBuffer;
    }

    public void pushIndex(GL gl, IntBuffer indexBuffer) {
        indexBuffer.flip();
        this.VBOIndex = indexBuffer;
    }

    /**
     * Assumes that buffer already holds a generated name; a null array throws
     * NullPointerException.
     */
    public void bindBuffer(GL gl, int[] buffer) {
        if (EasyOpenGL.isARB()) {
            gl.glBindBufferARB(GL.GL_ARRAY_BUFFER_ARB, buffer[0]);
        } else {
            gl.glBindBuffer(GL.GL_ARRAY_BUFFER, buffer[0]);
        }
    }

    /**
     * Writes one newly generated buffer name into buffer[0].
     */
    public void nameBuffer(GL gl, int[] buffer) {
        if (EasyOpenGL.isARB()) {
            gl.glGenBuffersARB(1, buffer, 0);
        } else {
            gl.glGenBuffers(1, buffer, 0);
        }
    }

    /**
     * Only the vertex and color buffers are GL objects; the normal and index buffers are plain
     * Java buffers and need no delete call.
     */
    public void clearVBO(GL gl) {
        deleteBuffer(gl, VBOVertices);
        deleteBuffer(gl, VBOColor);
    }

    private void deleteBuffer(GL gl, int[] buffer) {
        // Skips arrays that were never created and name 0, which GL reserves for no buffer. It
        // prints one dot for each buffer actually deleted.
        if (buffer != null && buffer[0] != 0) {
            if (EasyOpenGL.isARB()) {
                gl.glDeleteBuffersARB(1, buffer, 0);
            } else {
                gl.glDeleteBuffers(1, buffer, 0);
            }
            System.out.print(".");
        }
    }
}
