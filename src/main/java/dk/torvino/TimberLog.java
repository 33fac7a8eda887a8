/*
 * Logs through Timber only when LOG_ENABLED is set: start plants a tree that sends logs to Loggly
 * with LOGGLY_TOKEN, and the other methods write debug messages or set a tag with non-alphanumeric
 * characters replaced.
 */
package dk.torvino;

import com.github.tony19.timber.loggly.LogglyTree;

import timber.log.Timber;

/**
 * Wrapper for Timber
 */

public class TimberLog {
    static final boolean LOG_ENABLED = true;
    static final String LOGGLY_TOKEN = "YOUR_LOGGLY_TOKEN";

    /**
     * Must be called before the log methods, because Timber drops messages while no tree is
     * planted.
     */
    public static void start() {
        if (LOG_ENABLED)
            Timber.plant(new LogglyTree(LOGGLY_TOKEN));
    }

    public static void addMessage(String message){
        if (LOG_ENABLED)
            try {
                Timber.d(message);
            }catch(Exception e) {
                // If logging throws, the message is logged again with each character outside A-Z,
                // a-z and 0-9 replaced, so "a b!" becomes "a_b_".
                Timber.d(message.replaceAll("[^A-Za-z0-9]", "_"));
            }
    }

    public static void addTag(String tag){
        if (LOG_ENABLED)
            Timber.tag(tag.replaceAll("[^A-Za-z0-9]", "_"));
    }
}
