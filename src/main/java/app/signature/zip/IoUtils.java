/*
 * Closes any Closeable, swallowing an IOException and doing nothing for null, so cleanup code
 * needs no try block of its own.
 */
package app.signature.zip;

import java.io.Closeable;
import java.io.IOException;

final class IoUtils {

    /**
     * Closes the resource; a null one and an IOException are ignored.
     */
    static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // ignored
        }
    }
}
