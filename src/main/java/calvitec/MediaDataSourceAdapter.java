/*
 * Exposes a SeekableDataInput as an Android MediaDataSource, tracking in position where the source
 * currently stands so readAt only seeks when a request is not contiguous.
 */
package calvitec;

import android.media.MediaDataSource;

import java.io.IOException;

public final class MediaDataSourceAdapter extends MediaDataSource {
    public final SeekableDataInput source;
    /**
     * Set to -1 after a failed or exhausted read, which forces the next readAt to seek.
     */
    public long position = 0;

    public MediaDataSourceAdapter(SeekableDataInput source) {
        this.source = source;
    }

    @Override // android.media.MediaDataSource, java.io.Closeable, java.lang.AutoCloseable
    public void close() {
    }

    @Override // android.media.MediaDataSource
    public long getSize() {
        // -1 tells MediaDataSource the size is unknown.
        return -1L;
    }

    @Override // android.media.MediaDataSource
    public int readAt(long pos, byte[] buffer, int offset, int size) {
        if (size == 0) {
            return 0;
        }
        if (pos < 0) {
            return -1;
        }
        try {
            long current = this.position;
            if (current != pos) {
                // A jump to or past the bytes still available is reported as end of data; with
                // position 100 and 50 available, pos 150 returns -1.
                if (current >= 0 && pos >= current + this.source.stream.available()) {
                    return -1;
                }
                this.source.seek(pos);
                this.position = pos;
            }
            SeekableDataInput source = this.source;
            if (size > source.stream.available()) {
                size = this.source.stream.available();
            }
            int read = this.source.read(buffer, offset, size);
            if (read < 0) {
                this.position = -1L;
                return -1;
            }
            this.position += read;
            return read;
        } catch (IOException unused) {
            this.position = -1L;
            return -1;
        }
    }
}
