/*
 * Draws a batch of line segments, each from an object's absolute position to its lineTo object's
 * position, with a color at each end. push uploads the colors and then the vertices. draw binds
 * both buffers and draws objects × 2 vertices. Every object must be an EasyVBOLine, because both
 * setters cast each one.
 */
package easy.vbo;

import com.sun.opengl.util.BufferUtil;

import easy.object.render3D.EasyVBO;
import easy.object.render3D.EasyVBOLine;

import java.nio.FloatBuffer;
import java.util.List;

import javax.media.opengl.GL;

public class VBOlines extends VBOAbstract {

    public VBOlines(List<EasyVBO> _objects) {
        super(_objects);
    }

    @Override
    public void push(GL gl) {
        setColorBuffer(gl);
        setVertexBuffer(gl);
        completed = true;
    }

    @Override
    public void draw(GL gl) {
        drawColor(gl);
        drawVertex(gl);
        // Vertex k and color k pair up by position, so each endpoint takes the color written in
        // the same slot.
        gl.glDrawArrays(GL.GL_LINES, 0, objects.size() * 2);
        gl.glDisableClientState(GL.GL_COLOR_ARRAY);
        gl.glDisableClientState(GL.GL_VERTEX_ARRAY);
    }

    @Override
    public void setVertexBuffer(GL gl) {

        // Two endpoints of 3 floats each, so 10 lines give 60 floats.
        FloatBuffer vertexBuffer = BufferUtil.newFloatBuffer(6 * objects.size());
        Object o[] = objects.toArray();
        for (Object obj : o) {
            EasyVBOLine ioLoc = (EasyVBOLine) obj;
            vertexBuffer.put(ioLoc.getAbsolutX());
            vertexBuffer.put(ioLoc.getAbsolutY());
            vertexBuffer.put(ioLoc.getAbsolutZ());
            vertexBuffer.put(ioLoc.lineTo.getAbsolutX());
            vertexBuffer.put(ioLoc.lineTo.getAbsolutY());
            vertexBuffer.put(ioLoc.lineTo.getAbsolutZ());
        }
        pushvertex(gl, vertexBuffer, 2);
    }

    @Override
    public void setColorBuffer(GL gl) {

        // coul goes with the start point and coulTo with the end, 4 floats each, in the same order
        // as the endpoints in the vertex buffer.
        FloatBuffer colorBuffer = BufferUtil.newFloatBuffer(8 * objects.size());
        Object o[] = objects.toArray();
        for (Object obj : o) {
            EasyVBOLine ioLoc = (EasyVBOLine) obj;
            colorBuffer.put((float) ioLoc.coul.getR() / 255);
            colorBuffer.put((float) ioLoc.coul.getG() / 255);
            colorBuffer.put((float) ioLoc.coul.getB() / 255);
            colorBuffer.put((float) ioLoc.coul.getA() / 255);
            colorBuffer.put((float) ioLoc.coulTo.getR() / 255);
            colorBuffer.put((float) ioLoc.coulTo.getG() / 255);
            colorBuffer.put((float) ioLoc.coulTo.getB() / 255);
            colorBuffer.put((float) ioLoc.coulTo.getA() / 255);
        }

        pushColor(gl, colorBuffer, 2);
    }
}
