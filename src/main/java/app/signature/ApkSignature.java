/*
 * Hashes the app's own installed package file, located through ApplicationInfo.sourceDir, using
 * SignatureHasher. getSignature wraps readSignature and turns any exception into an empty string,
 * while readSignature is synchronized so that concurrent callers hash one at a time.
 */
package app.signature;

import app.signature.hash.SignatureHasher;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.File;
import java.io.IOException;

public final class ApkSignature {
    public static String getSignature(Context context) {
        String signature;
        try {
            signature = readSignature(context);
        } catch (Exception e) {
            signature = "";
        }
        return signature;
    }

    public static synchronized String readSignature(Context context) throws IOException {
        ApplicationInfo info = context.getApplicationInfo();
        return SignatureHasher.computeHash(new File(info.sourceDir));
    }
}
