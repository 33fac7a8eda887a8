/*
 * Stand-in for com.github.tony19:timber-loggly's LogglyTree, which no registry here serves.
 * The real tree posts each Timber message to the Loggly logging service under the given customer
 * token; this one writes it to the device log (android.util.Log) instead and sends nothing.
 */
package com.github.tony19.timber.loggly;

import android.util.Log;

import timber.log.Timber;

public class LogglyTree extends Timber.Tree {
    /**
     * Log tag of messages logged without a Timber.tag(...) before them.
     */
    static final String DEFAULT_TAG = "Loggly";

    /**
     * @param token the Loggly customer token; not used here, nothing leaves the device
     */
    public LogglyTree(String token) {
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        // Timber has already appended the stack trace of t to message.
        Log.println(priority, tag != null ? tag : DEFAULT_TAG, message);
    }
}
