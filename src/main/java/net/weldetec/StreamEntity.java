package net.weldetec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.AbstractHttpEntity;

import u3.v_2;
import u3.y_2;

/**
 * A one-shot body: content only goes out through writeTo and can't be read back through
 * getContent.
 */
final class StreamEntity extends AbstractHttpEntity {
  private final long contentLength;
  private final y_2 source;

  StreamEntity(long contentLength, y_2 source) {
    this.contentLength = contentLength;
    this.source = v_2.d(source);
  }

  @Override public InputStream getContent() {
    throw new UnsupportedOperationException();
  }

  @Override public long getContentLength() {
    return contentLength;
  }

  @Override public boolean isRepeatable() {
    // The source is written once, so the body can't be sent a second time.
    return false;
  }

  @Override public boolean isStreaming() {
    return true;
  }

  @Override public void writeTo(OutputStream out) throws IOException {
    // A zero length writes nothing and leaves the source untouched; -1 still writes.
    if (contentLength != 0) {
      source.writeTo(out);
    }
  }
}
