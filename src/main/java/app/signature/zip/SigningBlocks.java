/*
 * Public entry point that forwards to the package-private SigningBlockReader to fetch one
 * signing-block entry by id.
 */
package app.signature.zip;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public class SigningBlocks {
    public static ByteBuffer getBlock(File apkFile, int blockId) throws IOException {
        return SigningBlockReader.getBlock(apkFile, blockId);
    }
}
