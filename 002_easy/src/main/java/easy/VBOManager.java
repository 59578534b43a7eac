/*
 * Batches EasyVBO elements into GPU buffer objects for the OpenGL mode. dataReceive queues each
 * element in aQueue under its TYPE and, for textured types, under its texture's hashCode.
 * constructVBO turns a queue into a VBOAbstract once it reaches a size threshold, or on
 * forceFlushVBO, and drops that queue so the next element starts a new one. draw then pushes any
 * buffer not yet completed to the GPU and draws all buffers in creation order every frame.
 * Textures are cached statically by path and loaded as classpath resources of the applet.
 */
package easy;

import com.sun.opengl.util.texture.Texture;
import com.sun.opengl.util.texture.TextureIO;

import easy.object.render3D.EasyVBO;
import easy.object.render3D.EasyVBOQuadTextured;
import easy.object.render3D.EasyVBOSphereTextured;
import easy.vbo.VBOAbstract;
import easy.vbo.VBOQuadTextured;
import easy.vbo.VBOSphereTextured;
import easy.vbo.VBOlines;
import easy.vbo.VBOpoints;
import easy.vbo.VBOquad;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.media.opengl.GL;

public class VBOManager {

    public static Object textureUsed;
    /**
     * Built buffers in creation order; entries leave only through clearAllVBO.
     */
    public final List<VBOAbstract> vboList = new ArrayList();
    /**
     * TYPE, then texture hashCode (0 for untextured types), then the pending elements not yet
     * built into a VBO.
     */
    public final Map<Integer, Map<Integer, List<EasyVBO>>> aQueue = new HashMap();
    /**
     * Shared by all instances; failed loads are stored as null too, so a path that failed is not
     * retried.
     */
    public static final Map<String, Texture> textureManager = new HashMap<String, Texture>();
    /*
     * vbo TYPE constant
     */
    public static final int VBO_POINT = 0;
    public static final int VBO_LINE = 1;
    public static final int VBO_QUAD = 2;
    public static final int VBO_QUAD_TEXTURED = 3;
    public static final int VBO_SPHERE = 4;
    public static final int VBO_SPHERE_TEXTURED = 5;
    /*
     * setting for vbo construction:
     * size used to decide when a queued list is flushed into a VBO
     */
    public int VBOSIZE = 600 * 6;

    public VBOManager() {
    }

    public void draw(GL gl) {
        Object[] items = vboList.toArray();
        for (Object item : items) {
            VBOAbstract vboObj = (VBOAbstract) item;
            // A buffer built by flushVBO is uploaded here with the GL passed in on its first draw,
            // then drawn like the rest.
            if (!vboObj.completed) {
                vboObj.push(gl);
            }
            // Push and pop keep a matrix change made by one buffer's draw from affecting the next.
            gl.glPushMatrix();
            vboObj.draw(gl);
            gl.glPopMatrix();
        }
    }

    public void dataReceive(EasyVBO element) {
        List list;
        // Every branch below asks getQueue for the element's own TYPE, so an unknown type gets a
        // queue of its own and is later built as points.
        final int type = element.TYPE;
        if (type == VBO_POINT) {
            list = getQueue(VBO_POINT, element);
        } else if (type == VBO_LINE) {
            list = getQueue(VBO_LINE, element);
        } else if (type == VBO_QUAD) {
            list = getQueue(VBO_QUAD, element);
        } else if (type == VBO_QUAD_TEXTURED) {
            list = getQueue(VBO_QUAD_TEXTURED, element);
        } else if (type == VBO_SPHERE_TEXTURED) {
            list = getQueue(VBO_SPHERE_TEXTURED, element);
        } else {
            list = getQueue(type, element);
        }
        list.add(element);
        constructVBO(false, list, type);
    }

    /**
     * Creates the per-type map on first use. For textured quads and spheres the element is cast to
     * its textured class and grouped by texture hashCode, so each list holds one texture, which
     * flushVBO reads from the list's first element.
     */
    public List getQueue(Integer key, EasyVBO element) {
        Map list;
        if (aQueue.containsKey(key)) {
            list = aQueue.get(key);
        } else {
            list = new HashMap();
            aQueue.put(key, list);
        }
        if (key == VBO_QUAD_TEXTURED) {
            int textureCode = ((EasyVBOQuadTextured) element).texture.hashCode();
            return getorCreateList(list, textureCode);
        } else if (key == VBO_SPHERE_TEXTURED) {
            int textureCode = ((EasyVBOSphereTextured) element).texture.hashCode();
            return getorCreateList(list, textureCode);
        } else {
            return getorCreateList(list, 0);
        }
    }

    /**
     * Returns the list stored under key, creating and storing an empty one if absent, so callers
     * can add to the result directly.
     */
    public List getorCreateList(Map map, Integer key) {
        List list;
        if (map.containsKey(key)) {
            list = (List) map.get(key);
        } else {
            list = new ArrayList();
            map.put(key, list);
        }
        return list;
    }

    public void flushVBO(List list, final int type) {
        VBOAbstract vbo;
        if (type == VBO_POINT) {
            vbo = new VBOpoints(list);
        } else if (type == VBO_LINE) {
            vbo = new VBOlines(list);
        } else if (type == VBO_QUAD) {
            vbo = new VBOquad(list);
        } else if (type == VBO_QUAD_TEXTURED) {
            vbo = new VBOQuadTextured(list, ((EasyVBOQuadTextured) list.get(0)).texture);
        } else if (type == VBO_SPHERE_TEXTURED) {
            vbo = new VBOSphereTextured(list, ((EasyVBOSphereTextured) list.get(0)).texture);
        } else {
            // Types with no dedicated class, VBO_SPHERE among them, are built as points.
            vbo = new VBOpoints(list);
        }
        vboList.add(vbo);
    }

    public void forceFlushVBO() {
        // Keys and lists are copied to arrays first because constructVBO removes each flushed list
        // from its inner map while this loop runs.
        Object[] item = aQueue.keySet().toArray();
        for (Object obj : item) {
            int key = ((Number) obj).intValue();
            Map map = aQueue.get(key);
            if (map != null && !map.isEmpty()) {
                Object[] tempList = map.values().toArray();
                for (Object list : tempList) {
                    constructVBO(true, (List) list, key);
                }
            }
        }
    }

    private void constructVBO(boolean force, List list, int type) {
        // The threshold shrinks as the type number grows. With VBOSIZE 3600, points and lines flush
        // at 360 elements, quads at 180, textured quads at 120 and textured spheres at 72.
        if (force || list.size() >= this.VBOSIZE / (Math.max(type, 1) * 10)) {
            flushVBO(list, type);
            // Removing the flushed list means the next dataReceive for this type and texture
            // creates a fresh list instead of adding to elements already built.
            this.aQueue.get(type).values().remove(list);
        }
    }

    /**
     * Only built buffers are cleared; elements still waiting in aQueue stay queued and can be
     * built later.
     */
    public void clearAllVBO(GL gl) {
        System.out.print("Clearing GPU ");
        Object[] items = vboList.toArray();
        for (Object item : items) {
            ((VBOAbstract) item).clearVBO(gl);
        }
        vboList.clear();
        System.out.println();
        System.out.println("Clear GPU memorie completed !");
    }

    public static Texture getOrCreateTexture(String _path) {
        Texture image = null;
        if (_path != null) {
            if (textureManager.containsKey(_path)) {
                image = textureManager.get(_path);
            } else {
                image = loadTexture(_path);
                textureManager.put(_path, image);
            }
        }
        return image;
    }

    public static Texture loadTexture(String path) {
        try {
            // The path is resolved as a classpath resource of the applet's class loader, not as a
            // file path; any exception is printed and null is returned, which getOrCreateTexture
            // then caches.
            ClassLoader classLoader = GUIManager.applet.getClass().getClassLoader();
            URL url = classLoader.getResource(path);
            return TextureIO.newTexture(url, true, null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
