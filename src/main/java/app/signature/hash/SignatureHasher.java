/*
 * Finds the v2 signature scheme block in an APK's signing block and walks its nested
 * length-prefixed fields down to the first certificate, whose DER bytes are hashed with MD5 and
 * written as hex. lengthPrefixed is the one parser used at every level. Each call returns a view
 * of one field and moves its source past it, so the calls must run in the order the fields are
 * laid out.
 */
package app.signature.hash;

import app.signature.zip.SigningBlocks;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class SignatureHasher {
    /** ID of the APK Signature Scheme v2 block. */
    private static final int V2_BLOCK_ID = 0x7109871a;

    /**
     * MD5, in lowercase hex, of the first X.509 certificate of the first v2 signer; "" when the
     * APK has no v2 block.
     */
    public static String computeHash(File apk) throws IOException {
        ByteBuffer scheme = SigningBlocks.getBlock(apk, V2_BLOCK_ID);
        if (scheme == null) {
            return "";
        }
        // duplicate leaves getBlock's buffer untouched while positions move. The nesting is
        // signers sequence, first signer, its signed data, then inside signed data the digests and
        // then the certificates.
        ByteBuffer signers = lengthPrefixed(scheme.duplicate().order(ByteOrder.LITTLE_ENDIAN));
        ByteBuffer signer = lengthPrefixed(signers);
        ByteBuffer signedData = lengthPrefixed(signer);
        // The digests are read only to move signedData past them, since the certificates come
        // next.
        lengthPrefixed(signedData); // digests
        ByteBuffer certificates = lengthPrefixed(signedData);
        ByteBuffer certificate = lengthPrefixed(certificates);
        byte[] der = new byte[certificate.remaining()];
        certificate.get(der);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(der)) {
                // "%02x" gives two lowercase digits per byte, so byte 0x0a becomes "0a" and the
                // 16-byte digest always gives 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // A missing MD5 provider surfaces as IOException, so callers handle one exception
            // type.
            throw new IOException(e);
        }
    }

    /** Reads a uint32 length and answers that many following bytes, moving past them. */
    private static ByteBuffer lengthPrefixed(ByteBuffer source) throws IOException {
        if (source.remaining() < 4) {
            throw new IOException("Truncated length-prefixed field");
        }
        int length = source.getInt();
        // A negative value means the uint32 had its top bit set when read as an int. Either case
        // would let the field run past its source.
        if (length < 0 || length > source.remaining()) {
            throw new IOException("Length-prefixed field out of range: " + length);
        }
        // slice starts at the current position, so a limit of length gives exactly the field. With
        // 10 bytes left after a length of 6, the field has 6 bytes and the source keeps 4.
        ByteBuffer field = source.slice().order(ByteOrder.LITTLE_ENDIAN);
        field.limit(length);
        source.position(source.position() + length);
        return field;
    }
}
