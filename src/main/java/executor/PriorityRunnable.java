package executor;

// PriorityRunnable: Runnable wrapper supporting priority, logging and plain modes
public final class PriorityRunnable implements Runnable {

    // Execution mode controlling which run/toString implementation to use
    public final int mode;

    public final Runnable target;

    public PriorityRunnable(int mode, Runnable target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                // Set current thread priority to default
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
                this.target.run();
                return;

            case 1:
                try {
                    this.target.run();
                }
                // Catch any Exception to avoid crashing the executor thread
                catch (Exception e) {
                    android.util.Log.e("Executor", "Background execution failure.", e);
                }
                return;

            default:
                this.target.run();
                return;
        }
    }

    @Override
    public String toString() {
        switch (this.mode) {
            case 2:
                return this.target.toString();

            default:
                return super.toString();
        }
    }
}
