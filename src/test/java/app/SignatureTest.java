/*
 * Points the activity's sourceDir at APKs from the test resources and checks the signature hash
 * call (type 11): the certificate MD5 for a signed APK and "" for an unsigned one. It also looks
 * up signing blocks by id directly.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import app.signature.zip.SigningBlocks;

public class SignatureTest extends AppTestSupport {
    private static final File SIGNED = apk("signed.apk");

    private static File apk(String name) {
        // The file is read from the "apk" folder of the test resources. A missing resource makes
        // getResource return null, which fails the class's static setup.
        return new File(SignatureTest.class.getResource("/apk/" + name).getFile());
    }

    @Test
    public void answersMd5OfTheInstalledApkCertificate() {
        // The MD5 that `apksigner verify --print-certs` prints for the test APK's certificate.
        activity.getApplicationInfo().sourceDir = SIGNED.getPath();
        assertEquals("12dc8a09a68aaf64e1f5e300ef84049c", call("{\"type\":11}"));
    }

    @Test
    public void unsignedApkAnswersEmpty() {
        activity.getApplicationInfo().sourceDir = apk("unsigned.apk").getPath();
        // The unsigned APK has no v2 block, so the call answers "".
        assertEquals("", call("{\"type\":11}"));
    }

    @Test
    public void readsSigningBlockById() throws IOException {
        ByteBuffer v2 = SigningBlocks.getBlock(SIGNED, 0x7109871a).order(ByteOrder.LITTLE_ENDIAN);
        // The v2 block is one length-prefixed sequence of signers filling the whole value.
        assertEquals(v2.remaining() - 4, v2.getInt(v2.position()));
        // An id that is absent from the signing block gives null rather than an exception.
        assertNull(SigningBlocks.getBlock(SIGNED, 0x12345678));
    }
}
