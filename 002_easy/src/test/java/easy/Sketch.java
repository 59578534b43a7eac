package easy;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import processing.core.PApplet;

/**
 * A 200 × 200 sketch on the given renderer, in a window. Tasks run inside its frames, after
 * background(0); a task queued while a frame runs waits for the next one.
 */
public class Sketch extends PApplet {

    private final String renderer;
    private final LinkedBlockingQueue<FutureTask<?>> tasks = new LinkedBlockingQueue<FutureTask<?>>();

    public Sketch(String renderer) throws Exception {
        this.renderer = renderer;
        Frame frame = new Frame();
        frame.setLayout(null);
        frame.add(this);
        setBounds(10, 40, 200, 200);
        init();
        frame.setSize(220, 250);
        frame.setVisible(true);
        inFrame(() -> null);
    }

    public void setup() {
        size(200, 200, renderer);
    }

    public void draw() {
        background(0);
        List<FutureTask<?>> now = new ArrayList<FutureTask<?>>();
        tasks.drainTo(now);
        for (FutureTask<?> task : now) {
            task.run();
        }
    }

    public <T> T inFrame(Callable<T> work) throws Exception {
        FutureTask<T> task = new FutureTask<T>(work);
        tasks.add(task);
        return task.get(60, TimeUnit.SECONDS);
    }
}
