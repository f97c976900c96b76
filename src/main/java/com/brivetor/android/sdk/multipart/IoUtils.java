package com.brivetor.android.sdk.multipart;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stream helpers for the multipart writer.
 */
class IoUtils {

    /** Closes c, ignoring null and any IOException. */
    static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
