package com.solnezo.common.callback;

/**
 * Told the item count of a list, so that a spinner can show while the list is empty.
 */
public interface ProgressListener {
    void setProgressVisible(int count);
}
