/*
 * Draws a batch of axis-aligned boxes as quads that share corner vertices. push uploads eight
 * colors and eight corners per object to GL buffers. In setNormal it also builds a Java-side list
 * of 24 corner indices per box, stored in VBONormal. draw passes that list to glDrawElements as
 * six faces of four corners. Width sets both the x and z extents, and height sets y.
 */
package easy.vbo;

import com.sun.opengl.util.BufferUtil;

import easy.object.render3D.EasyVBO;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.List;

import javax.media.opengl.GL;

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
        gl.glEnableClientState(GL.GL_VERTEX_ARRAY);

        drawColor(gl);
        drawVertex(gl);

        // 24 indices per cube, read as ints from the list that setNormal leaves in VBONormal.
        gl.glDrawElements(
                GL.GL_QUADS,
                24 * objects.size(),
                GL.GL_UNSIGNED_INT, VBONormal);



        gl.glDisableClientState(GL.GL_COLOR_ARRAY);
        gl.glDisableClientState(GL.GL_VERTEX_ARRAY);
        gl.glBindBuffer(GL.GL_ELEMENT_ARRAY_BUFFER, 0);
    }

    @Override
    public void setVertexBuffer(GL gl) {

        // 8 corners × 3 floats per object, so 2 cubes give 48 floats, uploaded as 192 bytes.
        FloatBuffer vertexBuffer = BufferUtil.newFloatBuffer(8 * 3 * objects.size());
        Object o[] = objects.toArray();
        for (Object obj : o) {
            EasyVBO ioLoc = (EasyVBO) obj;



            float x = ioLoc.getAbsDrawX();
            float y = ioLoc.getAbsDrawY();
            float z = ioLoc.getAbsDrawZ();
            float w = ioLoc.getWidth();
            float d = ioLoc.getWidth();
            float h = ioLoc.getHeight();
            // Corners 0–3 form the face at z, going (x,y), (x+w,y), (x+w,y+h), (x,y+h). Corners
            // 4–7 repeat that at z + d. For a box at the origin with w = h = 2, corner 6 is
            // (2,2,2).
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

        pushvertex(gl, vertexBuffer, 8);

    }

    public void setNormal(GL gl) {

        IntBuffer normalBuffer = BufferUtil.newIntBuffer(24 * objects.size());

        // Six rows of four corner numbers 0–7, following the corner order in setVertexBuffer. They
        // are written once per object, shifted by the 8 corners of the objects before it.
        int[] temp = {
            0, 1, 2, 3,
            4, 5, 6, 7,
            1, 5, 6, 2,
            0, 4, 7, 3,
            0, 4, 5, 1,
            3, 7, 6, 2,
        };
        for (int n = 0; n < objects.size(); n++) {
            for (int i = 0; i < temp.length; i++) {
                // For the second cube (n = 1), the first row 0,1,2,3 becomes 8,9,10,11.
                normalBuffer.put(temp[i] + 8 * n);
            }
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

        // Eight RGBA colors per object, one a corner. With v = 8, pushColor sizes this as
        // objects × 128 bytes, so 2 cubes give 64 floats and 256 bytes.
        FloatBuffer colorBuffer = BufferUtil.newFloatBuffer(8 * 4 * objects.size());

        Object[] obj = objects.toArray();
        for (Object o : obj) {
            EasyVBO ioLoc = (EasyVBO) o;
            // The same color goes to all eight corners, so each box draws in one flat color.
            for (int n = 0; n < 8; n++) {
                colorBuffer.put((float) ioLoc.coul.getR() / 255);
                colorBuffer.put((float) ioLoc.coul.getG() / 255);
                colorBuffer.put((float) ioLoc.coul.getB() / 255);
                colorBuffer.put((float) ioLoc.coul.getA() / 255);
            }
        }

        pushColor(gl, colorBuffer, 8);
    }
}
