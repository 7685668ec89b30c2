package dalvofen;

final class MainRunnable implements Runnable {

    @Override
    public final void run() {
        // Builds and shows the editor on the event dispatch thread.
        new DalvoFen().setVisible(true);
    }
}
