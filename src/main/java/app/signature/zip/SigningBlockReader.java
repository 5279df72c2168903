/*
 * Opens the APK read-only, locates its signing block through ApkZipUtil and parses it into a map
 * from block id to buffer, from which getBlock returns one entry. The channel and file are closed
 * in finally, whether or not parsing throws.
 */
package app.signature.zip;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Map;

final class SigningBlockReader {

    private static Map<Integer, ByteBuffer> readBlocks(File file) throws IOException {
        FileChannel channel = null;
        RandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = new RandomAccessFile(file, "r");
            channel = randomAccessFile.getChannel();
            return ApkZipUtil.parseBlocks(ApkZipUtil.findSigningBlock(channel).getFirst());
        } finally {
            IoUtils.closeQuietly(channel);
            IoUtils.closeQuietly(randomAccessFile);
        }
    }

    public static ByteBuffer getBlock(File file, int blockId) throws IOException {
        Map<Integer, ByteBuffer> blocks = readBlocks(file);
        // A null map from parsing yields null, and so does an id that has no entry.
        if (blocks == null) {
            return null;
        }
        return blocks.get(blockId);
    }
}
