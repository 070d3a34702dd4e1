// Stand-in for ML Kit's shared worker executor (not served here): one background thread.
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class WorkerExecutors {
    private static final WorkerExecutor EXECUTOR = new WorkerExecutor();

    private WorkerExecutors() {
    }

    public static Executor getExecutor() {
        return EXECUTOR;
    }

    public static final class WorkerExecutor implements Executor {
        private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
            Thread worker = new Thread(runnable, "MLKitWorker");
            worker.setDaemon(true);
            return worker;
        });

        @Override
        public void execute(Runnable command) {
            executor.execute(command);
        }
    }
}
