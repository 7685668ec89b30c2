/*
 * Starts its own thread in the constructor, which blocks in waitFor and then sets a volatile
 * finished flag.
 */
package jalvonex;

public final class ProcessWaiter implements Runnable {
    private Process process;
    private volatile boolean finished = false;

    public ProcessWaiter(Process pro) {
        process = pro;
        new Thread(this).start();
    }

    @Override
    public final void run() {
        try {
            process.waitFor();
        } catch (Exception ex) {
        }
        // Set also when waitFor throws, so it means that the wait ended, not that the process
        // succeeded.
        finished = true;
    }
}
