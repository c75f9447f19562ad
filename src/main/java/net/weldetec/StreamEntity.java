/*
 * Wraps StreamingContent as a one-shot streaming request entity. The content is written straight
 * to the output stream and cannot be read back through getContent.
 */
package net.weldetec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.AbstractHttpEntity;

import com.google.api.client.util.Preconditions;
import com.google.api.client.util.StreamingContent;

final class StreamEntity extends AbstractHttpEntity {
  private final long contentLength;
  private final StreamingContent source;

  StreamEntity(long contentLength, StreamingContent source) {
    this.contentLength = contentLength;
    this.source = Preconditions.checkNotNull(source);
  }

  @Override public InputStream getContent() {
    throw new UnsupportedOperationException();
  }

  @Override public long getContentLength() {
    return contentLength;
  }

  @Override public boolean isRepeatable() {
    return false;
  }

  @Override public boolean isStreaming() {
    return true;
  }

  @Override public void writeTo(OutputStream out) throws IOException {
    // A declared length of 0 writes nothing. A length of -1, which BridgeRequest sends chunked,
    // still writes the source.
    if (contentLength != 0) {
      source.writeTo(out);
    }
  }
}
