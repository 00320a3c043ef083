package android.arch.a.a;

import java.util.concurrent.Executor;

/**
 * Singleton that forwards every call to the c_2 held in b, which starts out as a b_2.
 */
public class a_2 extends c_2 {
    private c_2 b;

    /**
     * Each executor fetches the singleton on every call rather than capturing it.
     */
    private static final Executor d = new Executor() {
        @Override
        public void execute(Runnable command) {
            getInstance().postToMainThread(command);
        }
    };

    private static final Executor e = new Executor() {
        @Override
        public void execute(Runnable command) {
            getInstance().executeOnDiskIO(command);
        }
    };


    private static volatile a_2 a;

    private c_2 c = new b_2();

    private a_2() {

        b = c;
    }


    public static a_2 getInstance() {
        // Double-checked locking. The volatile field is read once into a local, and the lock is
        // taken only while no instance exists.
        a_2 instance = a;
        if (instance != null) {
            return instance;
        }

        synchronized (a_2.class) {
            if (a == null) {
                a = new a_2();
            }
        }

        return a;
    }


    @Override
    public void executeOnDiskIO(Runnable runnable) {
        b.executeOnDiskIO(runnable);

    }

    @Override
    public void postToMainThread(Runnable runnable) {
        b.postToMainThread(runnable);

    }

    @Override
    public boolean isMainThread() {
        return b.isMainThread();
    }
}
