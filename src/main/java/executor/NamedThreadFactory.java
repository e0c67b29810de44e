package executor;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

// NamedThreadFactory: Custom thread factory that creates named threads
public final class NamedThreadFactory implements ThreadFactory {

    // Name assigned to created threads
    public final String name;

    // Default underlying thread factory used to create threads
    public final ThreadFactory defaultFactory;

    // Constructor: Initializes the named thread factory
    public NamedThreadFactory(String name) {

        // Invoke Object superclass constructor
        super();

        // Store provided thread name
        this.name = name;

        // Obtain default system thread factory
        this.defaultFactory = Executors.defaultThreadFactory();
    }

    // Create new thread with configured name
    @Override
    public final Thread newThread(Runnable r) {

        // Wrap runnable with PriorityRunnable to set thread priority
        // Mode 0 sets the default priority before running the task
        PriorityRunnable wrapped = new PriorityRunnable(0, r);

        // Use default factory to create the underlying thread and capture it
        Thread thread = defaultFactory.newThread(wrapped);

        // Set the created thread's name to the configured name
        thread.setName(name);

        // Return the newly created and configured thread
        return thread;
    }
}
