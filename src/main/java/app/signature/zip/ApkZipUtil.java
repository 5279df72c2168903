/*
 * Locates the ZIP End of Central Directory record, follows its central directory offset to the
 * signing block footer just before it, checks the magic and both size copies, and returns the
 * block with its file offset. parseBlocks then splits that block into ID-value pairs keyed by id.
 * All file reads go through read, which fills a fresh little-endian buffer from an absolute
 * channel position. All views go through slice, which makes little-endian windows without moving
 * the source. parseBlocks expects the whole block as findSigningBlock returns it, leading size and
 * trailing footer included.
 */
package app.signature.zip;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the APK Signing Block, which sits right before the ZIP central directory:
 * size (uint64), ID-value pairs, size again (uint64) and the magic "APK Sig Block 42".
 */
final class ApkZipUtil {
    private static final int EOCD_SIGNATURE = 0x06054b50;
    /**
     * The End of Central Directory record has 22 fixed bytes, and its comment length is a uint16,
     * so the comment is at most 65535 bytes.
     */
    private static final int EOCD_MIN_SIZE = 22;
    private static final int MAX_COMMENT_SIZE = 0xffff;
    private static final long MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"
    /**
     * The footer is the second uint64 size plus the 16 magic bytes.
     */
    private static final int FOOTER_SIZE = 24;

    /**
     * Answers the whole signing block as a little-endian buffer and its offset in the file.
     */
    static Pair<ByteBuffer, Long> findSigningBlock(FileChannel channel) throws IOException {
        long centralDirOffset = findCentralDirOffset(channel);
        // The 24-byte footer has to fit between the file start and the central directory.
        if (centralDirOffset < FOOTER_SIZE) {
            throw new IOException("No APK Signing Block: central directory starts at " + centralDirOffset);
        }
        ByteBuffer footer = read(channel, centralDirOffset - FOOTER_SIZE, FOOTER_SIZE);
        long size = footer.getLong(0);
        if (footer.getLong(8) != MAGIC_LO || footer.getLong(16) != MAGIC_HI) {
            throw new IOException("No APK Signing Block before the central directory");
        }
        // The footer's size counts everything after the leading uint64, so the block starts size +
        // 8 bytes before the central directory. With size 4096 and the central directory at
        // 100000, the offset is 95896 and 4104 bytes are read.
        long offset = centralDirOffset - size - 8;
        // size must at least hold the footer, the start must lie inside the file, and size + 8
        // must fit in an int for the allocation.
        if (size < FOOTER_SIZE || offset < 0 || size > Integer.MAX_VALUE - 8) {
            throw new IOException("APK Signing Block size out of range: " + size);
        }
        ByteBuffer block = read(channel, offset, (int) (size + 8));
        if (block.getLong(0) != size) {
            throw new IOException("APK Signing Block sizes differ");
        }
        return Pair.of(block, offset);
    }

    /**
     * The block's ID-value pairs, each pair being length (uint64), id (uint32) and value.
     */
    static Map<Integer, ByteBuffer> parseBlocks(ByteBuffer block) throws IOException {
        // The pairs lie between the leading 8-byte size and the 24-byte footer. capacity works
        // here because read returns a buffer starting at 0 that spans the whole block.
        ByteBuffer pairs = slice(block, 8, block.capacity() - FOOTER_SIZE);
        Map<Integer, ByteBuffer> blocks = new LinkedHashMap<>();
        while (pairs.hasRemaining()) {
            if (pairs.remaining() < 8) {
                throw new IOException("Truncated ID-value pair in APK Signing Block");
            }
            long length = pairs.getLong();
            // length counts the 4-byte id plus the value, so under 4 cannot even hold the id, and
            // more than what remains would run into the footer.
            if (length < 4 || length > pairs.remaining()) {
                throw new IOException("ID-value pair length out of range: " + length);
            }
            int id = pairs.getInt();
            int start = pairs.position();
            // With length 12 read at position 8, the id ends at 12, so start is 12, end is 20 and
            // the value has 8 bytes.
            int end = start + (int) length - 4;
            // For a duplicate id, the later value replaces the earlier one, while the map keeps
            // the id where it was first inserted.
            blocks.put(id, slice(pairs, start, end));
            // slice does not move pairs, so the position is set to the value's end to reach the
            // next pair.
            pairs.position(end);
        }
        return blocks;
    }

    private static long findCentralDirOffset(FileChannel channel) throws IOException {
        long fileSize = channel.size();
        if (fileSize < EOCD_MIN_SIZE) {
            throw new IOException("Not a ZIP file: too short");
        }
        // The record lies within the last 22 + 65535 bytes; a shorter file is read whole.
        int tailSize = (int) Math.min(fileSize, EOCD_MIN_SIZE + MAX_COMMENT_SIZE);
        ByteBuffer tail = read(channel, fileSize - tailSize, tailSize);
        // The scan runs backward from the last place a 22-byte record can start. A match also
        // needs its comment length to end exactly at the file end, which rejects signature bytes
        // that occur inside a comment.
        for (int pos = tailSize - EOCD_MIN_SIZE; pos >= 0; pos--) {
            int commentSize = tail.getShort(pos + 20) & 0xffff;
            if (tail.getInt(pos) == EOCD_SIGNATURE && pos + EOCD_MIN_SIZE + commentSize == tailSize) {
                // The offset is a uint32 at byte 16, masked into a long so values of 2^31 and
                // above stay positive.
                return tail.getInt(pos + 16) & 0xffffffffL;
            }
        }
        throw new IOException("Not a ZIP file: no End of Central Directory record");
    }

    private static ByteBuffer read(FileChannel channel, long position, int size) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.hasRemaining()) {
            // A single read may fill only part of the buffer, so each pass resumes at the buffer's
            // position. A result of -1 means the file ended early.
            if (channel.read(buffer, position + buffer.position()) < 0) {
                throw new IOException("Unexpected end of file");
            }
        }
        // flip sets position 0 and the limit to the bytes read, which lets callers use absolute
        // gets from 0.
        buffer.flip();
        return buffer;
    }

    private static ByteBuffer slice(ByteBuffer source, int start, int end) {
        ByteBuffer copy = source.duplicate();
        // The limit is set before the position: position(start) would throw if start lay beyond
        // the duplicate's old limit.
        copy.limit(end);
        copy.position(start);
        return copy.slice().order(ByteOrder.LITTLE_ENDIAN);
    }
}
