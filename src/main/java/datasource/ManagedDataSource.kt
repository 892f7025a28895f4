/*
 * Wraps an optional ByteStream with a closed flag; source() and close() are synchronized on the
 * same instance, so a read of the stream and closing it cannot interleave.
 */
package datasource

import meta.SourceInfo
import stream.ByteStream
import util.Utils

class ManagedDataSource(
    private val source: ByteStream?,
    @Suppress("UNUSED_PARAMETER") closeable: (() -> Any?)?,
    private val info: SourceInfo,
) : DataSource() {

    private var closed = false

    @Synchronized
    override fun source(): ByteStream {
        // After close(), every source() call fails here, even when a stream was supplied.
        check(!closed) { "closed" }
        return source ?: throw NullPointerException()
    }

    override fun getInfo(): SourceInfo = info

    @Synchronized
    override fun close() {
        closed = true
        source?.let { Utils.closeQuietly(it) }
    }
}
