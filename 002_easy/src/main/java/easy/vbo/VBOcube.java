package easy.vbo;

import com.sun.opengl.util.BufferUtil;

import easy.object.render3D.EasyVBO;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.List;

import javax.media.opengl.GL;

/**
 * Each object is laid out as the eight corners of a box.
 */
public class VBOcube extends VBOAbstract {

    public VBOcube(List<EasyVBO> _objects) {
        super(_objects);
    }

    @Override
    public void push(GL gl) {
        setColorBuffer(gl);
        setNormal(gl);
        setVertexBuffer(gl);
        completed = true;
    }

    @Override
    public void draw(GL gl) {
        gl.glEnableClientState(GL.GL_COLOR_ARRAY);
        gl.glEnableClientState(34664);

        drawColor(gl);
        drawVertex(gl);

        gl.glDrawElements(
                GL.GL_QUADS,
                objects.size(),
                GL.GL_UNSIGNED_BYTE, 0);



        gl.glDisableClientState(GL.GL_COLOR_ARRAY);
        gl.glDisableClientState(GL.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL.GL_ELEMENT_ARRAY_BUFFER);
    }

    @Override
    public void setVertexBuffer(GL gl) {

        FloatBuffer vertexBuffer = BufferUtil.newFloatBuffer(24 * 3 * objects.size());
        Object o[] = objects.toArray();
        for (Object obj : o) {
            EasyVBO ioLoc = (EasyVBO) obj;



            float x = ioLoc.getAbsDrawX();
            float y = ioLoc.getAbsDrawY();
            float z = ioLoc.getAbsDrawZ();
            float w = ioLoc.getWidth();
            // Depth is taken from width, so the x and z extents are always equal.
            float d = ioLoc.getWidth();
            float h = ioLoc.getHeight();
            // Corners 0–3 lie at z and corners 4–7 at z + d, in the same x/y order. The corner
            // numbers in setNormal depend on this order.
            Float[] temp = {
                x, y, z,
                x + w, y, z,
                x + w, y + h, z,
                x, y + h, z,
                x, y, z + d,
                x + w, y, z + d,
                x + w, y + h, z + d,
                x, y + h, z + d
            };

            for (int i = 0; i < temp.length; i++) {
                vertexBuffer.put(temp[i].floatValue());

            }


        }

        pushvertex(gl, vertexBuffer, 24);

    }

    public void setNormal(GL gl) {

        IntBuffer normalBuffer = BufferUtil.newIntBuffer(24 * objects.size());

        // Six rows of four corner numbers 0–7, following the corner order in setVertexBuffer. They
        // are written only once, whatever the object count.
        int[] temp = {
            0, 1, 2, 3,
            0, 1, 6, 7,
            1, 5, 6, 2,
            0, 4, 7, 3,
            0, 4, 5, 1,
            3, 7, 6, 2,
        };
        for (int i = 0; i < temp.length; i++) {
            normalBuffer.put(temp[i]);

        }

        pushNormal(gl, normalBuffer);


    }

    public void setIndex(GL gl) {
        IntBuffer indexBuffer = BufferUtil.newIntBuffer(6 * 3 * objects.size());



        for (int i = 0; i < objects.size(); i++) {


        }

    }

    @Override
    public void setColorBuffer(GL gl) {

        // Four RGBA colors per object. With v = 4, pushColor sizes this as objects × 64 bytes, so
        // 2 cubes give 32 floats and 128 bytes.
        FloatBuffer colorBuffer = BufferUtil.newFloatBuffer(4 * 4 * objects.size());

        Object[] obj = objects.toArray();
        for (Object o : obj) {
            EasyVBO ioLoc = (EasyVBO) o;
            for (int n = 0; n < 4; n++) {
                colorBuffer.put((float) ioLoc.coul.getR() / 255);
                colorBuffer.put((float) ioLoc.coul.getG() / 255);
                colorBuffer.put((float) ioLoc.coul.getB() / 255);
                colorBuffer.put((float) ioLoc.coul.getA() / 255);
            }
        }

        pushColor(gl, colorBuffer, 4);
    }
}
