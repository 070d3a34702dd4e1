package unnamed;

import timber.log.Timber;

/**
 * The SDK's logger, reached under several field names; every one logs through Timber.
 */
public final class Logger {
    public static final Tree tree = new Tree();
    public static final Tree d = tree;
    public static final Tree debug = tree;
    public static final Tree log = tree;
    public static final Tree delegate = tree;
    public static final Tree instance = tree;

    private Logger() {
    }

    public static void i(String message, Object... args) {
        Timber.i(message, args);
    }

    public static final class Tree {
        public void d(String message, Object... args) {
            Timber.d(message, args);
        }

        public void i(String message, Object... args) {
            Timber.i(message, args);
        }

        public void e(String message, Object... args) {
            Timber.e(message, args);
        }

        public void e(Throwable t) {
            Timber.e(t);
        }

        public void info(String message, Object... args) {
            Timber.i(message, args);
        }

        public void debug(String message, Object... args) {
            Timber.d(message, args);
        }

        public void error(String message, Object... args) {
            Timber.e(message, args);
        }

        public void error(Throwable t) {
            Timber.e(t);
        }
    }
}
