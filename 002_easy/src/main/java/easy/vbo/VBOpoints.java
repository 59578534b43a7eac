/*
 * Draws a batch of points, one at each object's loc position, all in opaque white, with additive
 * blending and no depth test. push uploads the colors and then the positions. draw sets the blend
 * state, draws objects × 1 vertex, then turns blending off and depth testing back on.
 */
package easy.vbo;

import com.sun.opengl.util.BufferUtil;

import easy.object.render3D.EasyVBO;

import java.nio.FloatBuffer;
import java.util.List;

import javax.media.opengl.GL;

public class VBOpoints extends VBOAbstract {

    public VBOpoints(List<EasyVBO> _objects) {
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
        gl.glDisable(GL.GL_DEPTH_TEST);
        gl.glEnable(GL.GL_BLEND);
        // With source alpha and one, each point adds its color times its alpha to what is already
        // drawn, so overlapping points add up; alpha is 1 here.
        gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE);

        drawColor(gl);
        drawVertex(gl);
        gl.glDrawArrays(GL.GL_POINTS, 0, objects.size());
        gl.glDisableClientState(GL.GL_COLOR_ARRAY);
        gl.glDisableClientState(GL.GL_VERTEX_ARRAY);
        gl.glDisable(GL.GL_BLEND);
        gl.glEnable(GL.GL_DEPTH_TEST);
    }

    @Override
    public void setVertexBuffer(GL gl) {

        FloatBuffer vertexBuffer = BufferUtil.newFloatBuffer(3 * objects.size());
        Object o[] = objects.toArray();
        for (Object obj : o) {
            EasyVBO ioLoc = (EasyVBO) obj;
            // Positions come from loc rather than from the object's own absolute coordinates as in
            // the other batches.
            vertexBuffer.put(ioLoc.loc.getAbsolutX());
            vertexBuffer.put(ioLoc.loc.getAbsolutY());
            vertexBuffer.put(ioLoc.loc.getAbsolutZ());
        }
        pushvertex(gl, vertexBuffer, 1);
    }

    @Override
    public void setColorBuffer(GL gl) {

        FloatBuffer colorBuffer = BufferUtil.newFloatBuffer(4 * objects.size());
        Object o[] = objects.toArray();
        for (Object obj : o) {
            for (int n = 0; n < 1; n++) {
                // Every point gets RGBA 1,1,1,1, whatever the object's coul holds.
                colorBuffer.put(1f);
                colorBuffer.put(1f);
                colorBuffer.put(1f);
                colorBuffer.put(1f);
            }
        }
        pushColor(gl, colorBuffer, 1);
    }
}
