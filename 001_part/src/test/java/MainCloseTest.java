/*
 * Closes the program's window and checks that it exits with status 0 after printing its GPU
 * clearing report.
 */
import easy.GUIManager;

import java.awt.event.WindowEvent;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MainCloseTest {

    @Test
    public void closingTheWindowClearsTheGpuAndExits() throws Exception {
        MainRun run = new MainRun();
        try {
            // Read before closing, since the expected report has two dots per vboList entry, e.g.
            // 5 entries give 10 dots.
            int buffers = GUIManager.vbo.vboList.size() * 2;
            run.post(new WindowEvent(run.frame, WindowEvent.WINDOW_CLOSING));
            run.until(() -> run.exitStatus != null);
            assertEquals(0, (int) run.exitStatus);
            assertTrue(run.printed().contains("EXIT\nClearing GPU " + ".".repeat(buffers) + "\nClear GPU memorie completed !"));
        } finally {
            run.close();
        }
    }
}
