package tallavan;

import java.awt.EventQueue;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import common.Answer;

/**
 * Starts the PCB designer as main() builds it, with its dialogs answered, before a test class and
 * closes it after.
 */
public abstract class PcbTestBase {

    static Answer answer;
    static PCB pcb;

    @BeforeClass
    public static void start() throws Exception {
        answer = new Answer(true);
        onEdt(new Runnable() {
            public void run() {
                pcb = new PCB("", "");
                pcb.setSize(1280, 900);
            }
        });
    }

    @AfterClass
    public static void stop() throws Exception {
        answer.finish();
        onEdt(new Runnable() {
            public void run() {
                pcb.dispose();
            }
        });
    }

    static void onEdt(Runnable r) throws Exception {
        EventQueue.invokeAndWait(r);
    }
}
