/*
 * Gives the app one shared executor whose disk I/O, main-thread posting and thread checks are all
 * passed to its delegate. The two static Executor fields wrap these calls in the Executor
 * interface.
 */
package android.arch.core.executor;

import java.util.concurrent.Executor;

/**
 * Singleton that forwards every call to the TaskExecutor held in delegate, which starts out as a
 * DefaultTaskExecutor.
 */
public class ArchTaskExecutor extends TaskExecutor {
    private TaskExecutor delegate;

    /**
     * Looks up the instance on every execute, so it is created on first use, not at class load.
     */
    private static final Executor mainThreadExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            getInstance().postToMainThread(command);
        }
    };

    private static final Executor ioThreadExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            getInstance().executeOnDiskIO(command);
        }
    };


    /**
     * volatile lets the unlocked read in getInstance see a fully built instance.
     */
    private static volatile ArchTaskExecutor singleton;

    /**
     * Field initializers run before the constructor body, so this is already set when the
     * constructor copies it.
     */
    private TaskExecutor defaultTaskExecutor = new DefaultTaskExecutor();

    private ArchTaskExecutor() {

        delegate = defaultTaskExecutor;
    }


    public static ArchTaskExecutor getInstance() {
        ArchTaskExecutor instance = singleton;
        if (instance != null) {
            return instance;
        }

        // Only calls that find no instance take the lock; the second null check stops two racing
        // threads from each creating one.
        synchronized (ArchTaskExecutor.class) {
            if (singleton == null) {
                singleton = new ArchTaskExecutor();
            }
        }

        return singleton;
    }


    @Override
    public void executeOnDiskIO(Runnable runnable) {
        delegate.executeOnDiskIO(runnable);

    }

    @Override
    public void postToMainThread(Runnable runnable) {
        delegate.postToMainThread(runnable);

    }

    @Override
    public boolean isMainThread() {
        return delegate.isMainThread();
    }
}
