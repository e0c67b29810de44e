package executor;

// PriorityRunnable: Runnable wrapper supporting priority, logging and plain modes
public final class PriorityRunnable implements Runnable {

    // Execution mode controlling which run/toString implementation to use
    public final int mode;

    // The underlying Runnable which this wrapper executes
    public final Runnable target;

    // Constructor: initializes wrapper with mode and target runnable
    public PriorityRunnable(int mode, Runnable target) {

        // Store execution mode determining behavior
        this.mode = mode;

        // Store the target runnable to run
        this.target = target;
    }

    // Run method with mode-dependent behaviour
    @Override
    public final void run() {

        // Switch on stored mode value to choose implementation
        switch (this.mode) {

            // Priority mode: set thread priority then run target
            case 0:

                // Set current thread priority to default
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);

                // Run the target runnable
                this.target.run();

                // Return after running priority-configured task
                return;

            // Logging mode: run target and report exceptions
            case 1:

                // Run the target runnable inside a try/catch to observe exceptions
                try {

                    // Execute the target runnable's run method
                    this.target.run();
                }

                // Catch any Exception to avoid crashing the executor thread
                catch (Exception e) {

                    // Report the failure with tag "Executor" and the exception
                    android.util.Log.e("Executor", "Background execution failure.", e);
                }

                // Exit the method after handling any exceptions
                return;

            // Default mode: simply run the target
            default:

                // Run the target runnable directly
                this.target.run();

                // Return after running default behavior
                return;
        }
    }

    // Provide a string representation tied to the selected mode
    @Override
    public String toString() {

        // Switch on mode to choose the toString implementation
        switch (this.mode) {

            // Mode 2: delegate to target.toString()
            case 2:

                // Return the target's string representation
                return this.target.toString();

            // Default: use this wrapper's superclass toString
            default:

                // Return the default Object.toString for this instance
                return super.toString();
        }
    }
}
