/*
 * Copies every byte from an input stream to an output stream in 1024-byte chunks until read
 * returns -1. The streams are left open, and an exception ends the copy without being rethrown.
 */
package app.audiocache;

import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {

    public static void copyStream(InputStream is, OutputStream os) {
        final int buffer_size = 1024;
        try {
            byte[] bytes = new byte[buffer_size];
            for (; ; ) {
                int count = is.read(bytes, 0, buffer_size);
                if (count == -1)
                    break;
                os.write(bytes, 0, count);
            }
        } catch (Exception ex) { }
    }
}
