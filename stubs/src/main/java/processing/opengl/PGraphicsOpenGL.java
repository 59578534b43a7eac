/*
 * STAND-IN for Processing 1.x's OpenGL renderer library (processing.opengl.PGraphicsOpenGL),
 * which no package registry serves. It is not that renderer and does not rebuild it:
 * - all that the sketch draws with Processing calls is drawn by Processing 1.2.1's own P3D;
 * - its JOGL 1 `gl` hands every call on to a real JOGL 2 GL2 context on an offscreen drawable
 *   of the renderer's size (no native library for JOGL 1 can be had);
 * - at endDraw each pixel that Processing left at the background colour shows the GL frame.
 */
package processing.opengl;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLCapabilities;
import com.jogamp.opengl.GLDrawableFactory;
import com.jogamp.opengl.GLOffscreenAutoDrawable;
import com.jogamp.opengl.GLProfile;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

import javax.media.opengl.GL;
import javax.media.opengl.GLContext;
import javax.media.opengl.GLDrawable;
import javax.media.opengl.glu.GLU;

import net.bytebuddy.ByteBuddy;
import net.bytebuddy.implementation.InvocationHandlerAdapter;
import net.bytebuddy.matcher.ElementMatchers;
import processing.core.PGraphics3D;

public class PGraphicsOpenGL extends PGraphics3D {

    public GL gl;
    public GLU glu;

    private GLOffscreenAutoDrawable drawable;
    private GL2 gl2;
    private IntBuffer frame;
    /** Held by the drawing thread from beginDraw to endDraw; other threads wait for it. */
    private final ReentrantLock lock = new ReentrantLock();
    private final Map<Method, Method> targets = new ConcurrentHashMap<Method, Method>();
    private final Context1 context1 = new Context1();

    @Override
    protected void allocate() {
        super.allocate();
        if (drawable == null) {
            GLProfile profile = GLProfile.get(GLProfile.GL2);
            GLCapabilities caps = new GLCapabilities(profile);
            caps.setDepthBits(24);
            drawable = GLDrawableFactory.getFactory(profile).createOffscreenAutoDrawable(null, caps, null, width, height);
            drawable.display();
            gl2 = drawable.getGL().getGL2();
            gl = makeGL();
            glu = new GLU();
        } else {
            drawable.setSurfaceSize(width, height);
        }
        frame = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder()).asIntBuffer();
    }

    private GL makeGL() {
        InvocationHandler handler = new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                Method target = targets.get(method);
                if (target == null) {
                    target = target(method);
                    targets.put(method, target);
                }
                boolean otherThread = !lock.isHeldByCurrentThread();
                if (otherThread) {
                    enter();
                }
                try {
                    return target.invoke(gl2, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                } finally {
                    if (otherThread) {
                        leave();
                    }
                }
            }
        };
        try {
            return (GL) new ByteBuddy().subclass(Object.class).implement(GL.class)
                    .method(ElementMatchers.isAbstract())
                    .intercept(InvocationHandlerAdapter.of(handler).withoutMethodCache())
                    .make().load(GL.class.getClassLoader()).getLoaded()
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** The JOGL 2 method of the same name and parameters (int widened to long), else without "ARB". */
    private static Method target(Method method) {
        String name = method.getName();
        Class<?>[] types = method.getParameterTypes();
        for (String candidate : new String[]{name, name.endsWith("ARB") ? name.substring(0, name.length() - 3) : name}) {
            for (Method m : GL2.class.getMethods()) {
                if (m.getName().equals(candidate) && fits(types, m.getParameterTypes())) {
                    return m;
                }
            }
        }
        throw new UnsupportedOperationException(name + " has no JOGL 2 counterpart");
    }

    private static boolean fits(Class<?>[] from, Class<?>[] to) {
        if (from.length != to.length) {
            return false;
        }
        for (int i = 0; i < from.length; i++) {
            if (from[i] != to[i] && !(from[i] == int.class && to[i] == long.class)) {
                return false;
            }
        }
        return true;
    }

    private void enter() {
        lock.lock();
        drawable.getContext().makeCurrent();
        context1.current();
    }

    private void leave() {
        drawable.getContext().release();
        lock.unlock();
    }

    @Override
    public void beginDraw() {
        enter();
        // The state that raw GL drawing inside a Processing OpenGL sketch relies on.
        gl2.glViewport(0, 0, width, height);
        gl2.glEnable(GL2.GL_DEPTH_TEST);
        gl2.glEnable(GL2.GL_BLEND);
        gl2.glBlendFunc(GL2.GL_SRC_ALPHA, GL2.GL_ONE_MINUS_SRC_ALPHA);
        super.beginDraw();
    }

    @Override
    public void endDraw() {
        try {
            gl2.glFinish();
            frame.clear();
            gl2.glReadPixels(0, 0, width, height, GL2.GL_BGRA, GL2.GL_UNSIGNED_INT_8_8_8_8_REV, frame);
            // GL rows run bottom up.
            for (int y = 0; y < height; y++) {
                int row = (height - 1 - y) * width;
                for (int x = 0; x < width; x++) {
                    int i = y * width + x;
                    if (pixels[i] == backgroundColor) {
                        pixels[i] = frame.get(row + x) | 0xFF000000;
                    }
                }
            }
        } finally {
            leave();
        }
        super.endDraw();
    }

    /** Processing disposes of the renderer when the sketch stops: the GL drawable goes with it. */
    @Override
    public void dispose() {
        lock.lock();
        try {
            drawable.destroy();
        } finally {
            lock.unlock();
        }
    }

    /** A JOGL 1 context, current on the threads that draw, so GLU and TextureIO find `gl`. */
    private class Context1 extends GLContext {
        void current() {
            setCurrent(this);
        }

        public GL getGL() {
            return gl;
        }

        public void setGL(GL g) {
        }

        public GLDrawable getGLDrawable() {
            return null;
        }

        public int makeCurrent() {
            current();
            return CONTEXT_CURRENT;
        }

        public void release() {
        }

        public void copy(GLContext source, int mask) {
        }

        public void destroy() {
        }

        public boolean isSynchronized() {
            return true;
        }

        public void setSynchronized(boolean b) {
        }
    }
}
