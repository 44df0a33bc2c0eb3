package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An {@link InputStream} which fails when the source ends before the expected number of bytes
 * has been read.
 */
public final class LengthLimitedInputStream extends FilterInputStream {
  public final long limit;
  /**
   * Counted as int while limit is a long.
   */
  public int bytesRead;

  /**
   * Returns an InputStream wrapping the given stream which expects the given number of bytes.
   */
  public static InputStream wrap(InputStream toWrap, long limit) {
    return new LengthLimitedInputStream(toWrap, limit);
  }

  public LengthLimitedInputStream(InputStream in, long limit) {
    super(in);
    this.limit = limit;
  }

  @Override
  public synchronized int available() throws IOException {
    // Reports the larger of the bytes still expected and what the source has. For example, limit
    // 100 with 30 read and 10 buffered gives 70.
    return (int) Math.max(limit - bytesRead, in.available());
  }

  @Override
  public synchronized int read() throws IOException {
    int read = super.read();
    // Maps a single-byte read to a count of 1, or -1 at end of stream, so the end check applies
    // here too.
    int bytesRead = read >= 0 ? 1 : -1;
    onBytesRead(bytesRead);
    return read;
  }

  @Override
  public int read(byte[] buffer) throws IOException {
    // Delegates so each buffer read is counted exactly once.
    return read(buffer, 0, buffer.length);
  }

  @Override
  public synchronized int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
    int bytesRead = super.read(buffer, byteOffset, byteCount);
    return onBytesRead(bytesRead);
  }

  /**
   * Only ending early fails. Reading past limit is not refused.
   */
  public final int onBytesRead(int read) throws IOException {
    if (read >= 0) {
      bytesRead += read;
    } else if (limit - bytesRead > 0) {
      throw new IOException("Failed to read all expected data"
          + ", expected: " + limit
          + ", but read: " + bytesRead);
    }
    return read;
  }
}
