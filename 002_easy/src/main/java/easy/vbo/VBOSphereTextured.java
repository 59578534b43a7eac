/*
 * Builds one vertex buffer and one texture-coordinate buffer for a batch of spheres, each made of
 * quads. push asks setVertex for each object's quad corners and texture coordinates and appends
 * them to shared lists. It records in vertexEnds where each sphere's vertices stop, and
 * setColorBuffer later uses that to give each vertex its own sphere's color. An object's width is
 * the radius, its height the slice count and its depth the stack count, each count clamped to
 * 3..CACHE_SIZE-1. draw covers all the spheres in a single glDrawArrays call.
 */
package easy.vbo;

import com.sun.opengl.util.BufferUtil;
import com.sun.opengl.util.texture.Texture;

import easy.object.RGBA;
import easy.object.render3D.EasyVBO;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.LinkedList;
import java.util.List;

import javax.media.opengl.GL;

public class VBOSphereTextured extends VBOAbstract {

    /**
     * Length of the sine and cosine tables. These are indexed up to slices and stacks inclusive,
     * which is why both counts are clamped below this size.
     */
    int CACHE_SIZE = 240;
    boolean textured = true;
    /**
     * Number of floats in the vertex buffer, three per vertex.
     */
    int vertexCount;
    /**
     * For each object, the index of the first vertex after its own.
     */
    int[] vertexEnds;
    private VBOTexture texture;

    public VBOSphereTextured(List<EasyVBO> _objects, Texture _texture) {
        super(_objects);
        texture = new VBOTexture(this, _texture);

    }

    @Override
    public void push(GL gl) {
        LinkedList vertexList = new LinkedList();
        LinkedList textureList = new LinkedList();
        Object o[] = objects.toArray();
        // For example, a first sphere with 3 slices and 3 stacks gives 9 quads, or 36 vertices, so
        // vertexEnds[0] is 36.
        vertexEnds = new int[o.length];
        for (int n = 0; n < o.length; n++) {
            EasyVBO obj = (EasyVBO) o[n];
            LinkedList list[] = setVertex(gl, obj, 0);
            vertexList.addAll(list[0]);
            textureList.addAll(list[1]);
            vertexEnds[n] = vertexList.size() / 3;
        }
        setVertexBuffer(gl, vertexList);
        // This must follow the loop, because setColorBuffer reads the vertexEnds array that the
        // loop fills.
        setColorBuffer(gl, vertexList);
        texture.setTextureCoordinates(gl, textureList);
        completed = true;
    }

    @Override
    public void draw(GL gl) {
        drawVertex(gl);
        drawColor(gl);

        gl.glEnable(GL.GL_TEXTURE_2D);
        gl.glEnableClientState(GL.GL_TEXTURE_COORD_ARRAY);

        texture.drawtexture(gl);
        // vertexCount counts floats, so dividing by 3 gives vertices: 108 floats give 36.
        gl.glDrawArrays(GL.GL_QUADS,
                0, vertexCount / 3);

        gl.glDisableClientState(GL.GL_TEXTURE_COORD_ARRAY);

        gl.glDisableClientState(GL.GL_COLOR_ARRAY);
        gl.glDisableClientState(GL.GL_VERTEX_ARRAY);
        gl.glDisable(GL.GL_TEXTURE_2D);
    }

    @Override
    public void setVertexBuffer(GL gl) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setColorBuffer(GL gl) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setVertexBuffer(GL gl, LinkedList list) {

        // Each element is unboxed as a Float; any other type in the list throws
        // ClassCastException.
        FloatBuffer vertexBuffer = BufferUtil.newFloatBuffer(list.size());
        vertexCount = list.size();
        Object o[] = list.toArray();
        for (Object obj : o) {
            vertexBuffer.put(((Float) obj).floatValue());
        }
        // v is total/3/objects; pushvertex uploads all total × 4 bytes whatever each sphere's
        // vertex count. An empty object list throws ArithmeticException here.
        pushvertex(gl, vertexBuffer, list.size() / 3 / objects.size());

    }

    public void setColorBuffer(GL gl, LinkedList list) {

        // Four color floats for every vertex, and a vertex is three list floats: 108 floats become
        // 36 vertices, which need 144 color floats.
        FloatBuffer colorBuffer = BufferUtil.newFloatBuffer(list.size() / 3 * 4);
        Object easyObj[] = objects.toArray();
        Object o[] = list.toArray();


        int key = 0;
        for (int i = 0; i < o.length / 3; i++) {

            // maps each vertex to the object it belongs to: with 2 spheres of 36 and 64 vertices,
            // vertex 30 maps to 0, and vertex 40 to 1.
            while (i >= vertexEnds[key]) {
                key++;
            }
            // Each channel is divided by 255, so 255 becomes 1.0 and 128 about 0.502.
            RGBA c = ((EasyVBO) easyObj[key]).coul;
            colorBuffer.put((float) c.getR() / 255);
            colorBuffer.put((float) c.getG() / 255);
            colorBuffer.put((float) c.getB() / 255);
            colorBuffer.put((float) c.getA() / 255);
        }

        pushColor(gl, colorBuffer, list.size() / 3 / objects.size());
    }

    /**
     * Copies the Integers into an IntBuffer and hands it to pushIndex, which keeps it on the Java
     * side.
     */
    public void setIndexBuffer(GL gl, LinkedList list) {



        IntBuffer indexBuffer = BufferUtil.newIntBuffer(list.size());
        Object o[] = list.toArray();
        for (Object obj : o) {
            indexBuffer.put(((Integer) obj).intValue());
        }



        pushIndex(gl, indexBuffer);
    }

    /**
     * Same copy as setIndexBuffer, but the result goes to pushNormal.
     */
    public void setNormalBuffer(GL gl, LinkedList list) {



        IntBuffer normalBuffer = BufferUtil.newIntBuffer(list.size());
        Object o[] = list.toArray();
        for (Object obj : o) {
            normalBuffer.put(((Integer) obj).intValue());
        }



        pushNormal(gl, normalBuffer);

    }

    /**
     * Returns two lists. [0] holds 3 floats per vertex, 4 vertices per quad and slices × stacks
     * quads, placed around the object's absolute position. [1] holds 2 texture floats per vertex
     * in the same order.
     */
    public LinkedList[] setVertex(GL gl, EasyVBO obj, int indexStart) {
        float[] sinCache1a = new float[CACHE_SIZE];
        float[] cosCache1a = new float[CACHE_SIZE];
        float[] sinCache2a = new float[CACHE_SIZE];
        float[] cosCache2a = new float[CACHE_SIZE];


        float x = obj.getAbsolutX();
        float y = obj.getAbsolutY();
        float z = obj.getAbsolutZ();
        double radius = obj.getWidth();
        int slices = (int) obj.getHeight();
        int stacks = (int) obj.getDepth();

        // For example, a height of 500 becomes 239 slices, and a height of 1 is raised to 3.
        if (slices >= CACHE_SIZE) {
            slices = CACHE_SIZE - 1;
        }
        if (stacks >= CACHE_SIZE) {
            stacks = CACHE_SIZE - 1;
        }
        if (slices < 3) {
            slices = 3;
        }
        if (stacks < 3) {
            stacks = 3;
        }

        float sintemp1 = 0.0f, sintemp2 = 0.0f;


        int i, j;

        float angle;
        // Longitude starts a quarter turn from the x axis.
        float phase = (float) (Math.PI / 2);


        for (i = 0; i <= slices; i++) {
            // At i = slices the angle is phase + 2π, the same direction as i = 0.
            angle = phase + (float) (2 * Math.PI * i / slices);
            sinCache1a[i] = (float) Math.sin(angle);
            cosCache1a[i] = (float) Math.cos(angle);
        }

        for (j = 0; j <= stacks; j++) {
            // The angle runs from 0 at the top ring to π at the bottom. The sine gives each ring's
            // radius and the cosine its height offset, both scaled by radius.
            angle = (float) (Math.PI * j / stacks);
            sinCache2a[j] = (float) (radius * Math.sin(angle));
            cosCache2a[j] = (float) (radius * Math.cos(angle));
        }


        // Makes the closing column exactly equal to the first, so the last quad in each ring meets
        // the first with no rounding gap.
        sinCache1a[slices] = sinCache1a[0];
        cosCache1a[slices] = cosCache1a[0];


        LinkedList vertexArray = new LinkedList();
        LinkedList TextureLocArray = new LinkedList();

        // Stack j spans rings j and j+1. zLow is the height of ring j and zHigh that of ring j+1,
        // which lies lower. Both are added to y, so the poles lie along the y axis.
        for (j = 0; j < stacks; j++) {
            float zLow = cosCache2a[j];
            float zHigh = cosCache2a[j + 1];
            sintemp1 = sinCache2a[j];
            sintemp2 = sinCache2a[j + 1];


            for (i = 0; i < slices; i++) {
                if (textured) {
                    // u runs from 1 down to 0 around the sphere, and v from 1 at the top ring to 0
                    // at the bottom. The four pairs follow the vertex corner order below: (i,
                    // j+1), (i, j), (i+1, j), (i+1, j+1).
                    TextureLocArray.add(new Float(1.0f - (float) i / slices));
                    TextureLocArray.add(new Float(1.0f - (float) (j + 1) / stacks));
                    TextureLocArray.add(new Float(1.0f - (float) i / slices));
                    TextureLocArray.add(new Float(1.0f - (float) j / stacks));
                    TextureLocArray.add(new Float(1.0f - (float) (i + 1) / slices));
                    TextureLocArray.add(new Float(1.0f - (float) j / stacks));
                    TextureLocArray.add(new Float(1.0f - (float) (i + 1) / slices));
                    TextureLocArray.add(new Float(1.0f - (float) (j + 1) / stacks));
                }

                // At i = 0 the angle is π/2, so the sine is 1 and the cosine about 0: the first
                // column sits at x plus the ring radius, with z unchanged.
                vertexArray.add(new Float(x + sintemp2 * sinCache1a[i]));
                vertexArray.add(new Float(y + zHigh));
                vertexArray.add(new Float(z + sintemp2 * cosCache1a[i]));

                vertexArray.add(new Float(x + sintemp1 * sinCache1a[i]));
                vertexArray.add(new Float(y + zLow));
                vertexArray.add(new Float(z + sintemp1 * cosCache1a[i]));

                vertexArray.add(new Float(x + sintemp1 * sinCache1a[i + 1]));
                vertexArray.add(new Float(y + zLow));
                vertexArray.add(new Float(z + sintemp1 * cosCache1a[i + 1]));


                vertexArray.add(new Float(x + sintemp2 * sinCache1a[i + 1]));
                vertexArray.add(new Float(y + zHigh));
                vertexArray.add(new Float(z + sintemp2 * cosCache1a[i + 1]));

            }
        }
        return new LinkedList[]{vertexArray, TextureLocArray};
    }
}
