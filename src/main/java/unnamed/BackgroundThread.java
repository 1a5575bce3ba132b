package unnamed;

/**
 * A worker thread of the library.
 */
public class BackgroundThread extends Thread {
    public BackgroundThread(Runnable task) {
        super(task, "adlib-background");
    }
}
