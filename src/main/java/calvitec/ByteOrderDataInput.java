/*
 * Reads primitives from a wrapped stream in a switchable byte order while counting consumed bytes.
 * A DataInputStream does the raw reads. The multi-byte integer readers assemble values byte by
 * byte according to byteOrder, which starts big-endian, and readFloat and readDouble reuse them.
 * Each reader adds to bytesRead, and skipFully advances past unwanted data, since mark, reset and
 * skipBytes all throw.
 */
package calvitec;

import app.player.ComposeNodeHelper;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteOrder;

public class ByteOrderDataInput extends InputStream implements DataInput {
	/**
	 * Running count of bytes consumed, raised before each read by the width of the value or, in
	 * skipFully, by the total skipped once its loop ends.
	 */
	public int bytesRead;
	public final DataInputStream stream;
	/**
	 * Governs readShort, readUnsignedShort, readInt and readLong; a null value makes them throw
	 * IOException.
	 */
	public ByteOrder byteOrder;
	/**
	 * Allocated on the first skipFully pass where stream.skip makes no progress, then reused.
	 */
	public byte[] skipBuffer;
	/**
	 * Total input length when known: the array length for the byte[] constructor, a wrapped
	 * ByteOrderDataInput's size, otherwise -1.
	 */
	public int size;

	public ByteOrderDataInput(InputStream inputStream) {
		this(inputStream, 0);
	}

	public ByteOrderDataInput(byte[] data) {
		this(new ByteArrayInputStream(data));
		size = data.length;
	}

	public ByteOrderDataInput(InputStream inputStream, int spec) {
		stream = new DataInputStream(inputStream);
		stream.mark(0);
		bytesRead = 0;
		byteOrder = ByteOrder.BIG_ENDIAN;
		size = (inputStream instanceof ByteOrderDataInput) ? ((ByteOrderDataInput) inputStream).size : -1;
	}

	@Override
	public final void readFully(byte[] buffer) throws IOException {
		bytesRead += buffer.length;
		stream.readFully(buffer);
	}

	@Override
	public final void readFully(byte[] buffer, int offset, int length) throws IOException {
		bytesRead += length;
		stream.readFully(buffer, offset, length);
	}

	@Override
	public final int skipBytes(int count) {
		throw new UnsupportedOperationException("skipBytes is currently unsupported");
	}

	@Override
	public final boolean readBoolean() throws IOException {
		bytesRead += 1;
		return stream.readBoolean();
	}

	@Override
	public final byte readByte() throws IOException {
		// Goes through read, so bytesRead is incremented once here, not twice.
		int ch = read();
		if (ch < 0) {
			throw new EOFException();
		}
		return (byte) (ch);
	}

	@Override
	public final int readUnsignedByte() throws IOException {
		bytesRead += 1;
		return stream.readUnsignedByte();
	}

	@Override
	public final int read() throws IOException {
		bytesRead += 1;
		return stream.read();
	}

	@Override
	public final int read(byte[] buffer, int offset, int length) throws IOException {
		int result = stream.read(buffer, offset, length);
		bytesRead += result;
		return result;
	}

	@Override
	public final short readShort() throws IOException {
		bytesRead += 2;
		int b1 = stream.read();
		int b2 = stream.read();
		// stream.read returns -1 at end of input and OR-ing keeps the sign bit, so any missing
		// byte makes the result negative.
		if ((b1 | b2) < 0) {
			throw new EOFException();
		}
		// For bytes 0x01 then 0x02, little-endian gives 0x0201 (513) and big-endian 0x0102 (258);
		// the short cast turns values from 0x8000 up negative.
		if (byteOrder == ByteOrder.LITTLE_ENDIAN) {
			return (short) ((b2 << 8) + b1);
		} else if (byteOrder == ByteOrder.BIG_ENDIAN) {
			return (short) ((b1 << 8) + b2);
		} else {
			throw new IOException("Invalid byte order: " + byteOrder);
		}
	}

	@Override
	public final int readUnsignedShort() throws IOException {
		bytesRead += 2;
		int b1 = stream.read();
		int b2 = stream.read();
		if ((b1 | b2) < 0) {
			throw new EOFException();
		}
		if (byteOrder == ByteOrder.LITTLE_ENDIAN) {
			// No short cast here, so the result stays in 0 to 65535.
			return ((b2 << 8) + b1);
		} else if (byteOrder == ByteOrder.BIG_ENDIAN) {
			return ((b1 << 8) + b2);
		} else {
			throw new IOException("Invalid byte order: " + byteOrder);
		}
	}

	@Override
	public final char readChar() throws IOException {
		bytesRead += 2;
		// Delegates directly, so chars follow DataInputStream's big-endian layout whatever
		// byteOrder says.
		return stream.readChar();
	}

	@Override
	public final int readInt() throws IOException {
		bytesRead += 4;
		int b1 = stream.read();
		int b2 = stream.read();
		int b3 = stream.read();
		int b4 = stream.read();
		if ((b1 | b2 | b3 | b4) < 0) {
			throw new EOFException();
		}
		if (byteOrder == ByteOrder.LITTLE_ENDIAN) {
			return ((b4 << 24) + (b3 << 16) + (b2 << 8) + b1);
		} else if (byteOrder == ByteOrder.BIG_ENDIAN) {
			return ((b1 << 24) + (b2 << 16) + (b3 << 8) + b4);
		} else {
			throw new IOException("Invalid byte order: " + byteOrder);
		}
	}

	@Override
	public final long readLong() throws IOException {
		bytesRead += 8;
		// Each byte is widened to long so shifts of 32 to 56 bits land in place instead of being
		// reduced modulo 32 as int shifts are.
		long b1 = stream.read();
		long b2 = stream.read();
		long b3 = stream.read();
		long b4 = stream.read();
		long b5 = stream.read();
		long b6 = stream.read();
		long b7 = stream.read();
		long b8 = stream.read();
		if ((b1 | b2 | b3 | b4 | b5 | b6 | b7 | b8) < 0) {
			throw new EOFException();
		}
		if (byteOrder == ByteOrder.LITTLE_ENDIAN) {
			return ((b8 << 56) + (b7 << 48) + (b6 << 40) + (b5 << 32) +
				(b4 << 24) + (b3 << 16) + (b2 << 8) + b1);
		} else if (byteOrder == ByteOrder.BIG_ENDIAN) {
			return ((b1 << 56) + (b2 << 48) + (b3 << 40) + (b4 << 32) +
				(b5 << 24) + (b6 << 16) + (b7 << 8) + b8);
		} else {
			throw new IOException("Invalid byte order: " + byteOrder);
		}
	}

	@Override
	public final float readFloat() throws IOException {
		return Float.intBitsToFloat(readInt());
	}

	@Override
	public final double readDouble() throws IOException {
		return Double.longBitsToDouble(readLong());
	}
	
	@Override
	public final String readLine() {
		return null;
	}

	@Override
	public final String readUTF() throws IOException {
		bytesRead += 2;
		// Also delegated, so the length prefix is read big-endian regardless of byteOrder.
		return stream.readUTF();
	}

	@Override
	public final int available() throws IOException {
		return stream.available();
	}

	@Override
	public final void mark(int readlimit) {
		throw new UnsupportedOperationException("Mark is currently unsupported");
	}

	@Override
	public final void reset() {
		throw new UnsupportedOperationException("Reset is currently unsupported");
	}

	/**
	 * Skips exactly {@code toSkip} bytes, reading into a scratch buffer when the stream cannot skip.
	 */
	public final void skipFully(final int toSkip) throws IOException {
		int totalSkipped = 0;
		while (totalSkipped < toSkip) {
            int remain = toSkip - totalSkipped;
            // stream.skip may skip fewer bytes than asked, or none; a result of zero or less falls
            // back to reading.
            int skipCount = (int) stream.skip(remain);
            if (skipCount <= 0) {
				if (skipBuffer == null) {
					skipBuffer = new byte[8192];
				}
				// Reads at most one buffer's worth per pass; skipping 10000 bytes this way takes
				// 8192 then 1808.
				int degree = Math.min(8192, remain);
				skipCount = stream.read(skipBuffer, 0, degree);
				if (skipCount == -1) {
					throw new EOFException(ComposeNodeHelper.concatIntWithStrings(toSkip, "Reached EOF while skipping ", " bytes."));
				}
			}
			totalSkipped += skipCount;
		}
		bytesRead += totalSkipped;
	}
}
