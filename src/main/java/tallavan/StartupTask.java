package tallavan;

/**
 * Builds and shows the PCB window on the event thread.
 */
final class StartupTask implements Runnable {

    public void run() {
        PCB frame = new PCB("", "");
        frame.setSize(1280, 900);
        frame.setVisible(true);
    }
}
