/*
 * Unpacks a zip archive into a directory on a background thread, reporting entry starts, per-entry
 * byte progress, completion and errors through an ExtractListener. extractInBackground hands
 * extractZip to AsyncRunner, so the listener is called on the io worker thread, not the main
 * thread. extractZip creates the target directory and walks the entries in archive order. It skips
 * any entry whose resolved path falls outside the target and copies files through a 2048-byte
 * buffer.
 */
package app.security.support;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipExtractor {

    /**
     * Extracts every entry under targetDir, creating it if missing. Null arguments, a mkdirs
     * failure or an exception are reported through onError and return false.
     */
    private boolean extractZip(File sourceFile, File targetDir, ExtractListener listener) {
        if (sourceFile == null || targetDir == null) {
            if (listener != null)
                listener.onError("File not null");
            return false;
        }

        File f = new File(targetDir.getAbsolutePath());
        if (!f.exists()) {
            if (!f.mkdirs()) {
                if (listener != null)
                    listener.onError("Failed to mkdirs " + f.getAbsolutePath());
                return false;
            }
        }

        InputStream zis = null;
        OutputStream entryOutput = null;
        ZipFile zipFile = null;

        try {
            // The canonical form lets the escape check inside the loop compare resolved paths,
            // with .. segments and symlinks already removed.
            String absoluteTargetDir = targetDir.getCanonicalPath();
            zipFile = new ZipFile(sourceFile);
            int totalEntries = zipFile.size();
            Enumeration<? extends ZipEntry> entries = zipFile.entries();

            int entriesDone = 0;
            ZipEntry entry = null;
            String lastName = null;
            while (entries.hasMoreElements()) {
                // The counter advances before the escape check, so skipped entries still count
                // toward the total passed to onFinished.
                if (listener != null)
                    listener.onEntryStart(++entriesDone, totalEntries);
                entry = entries.nextElement();
                lastName = entry.getName();
                File currFile = new File(absoluteTargetDir, entry.getName());
                // skip entries that would land outside the target directory
                if (!currFile.getCanonicalPath().startsWith(absoluteTargetDir + File.separator))
                    continue;
                // The mkdirs result is not checked; if it fails, FileOutputStream later throws and
                // the error goes to onError.
                if (currFile.getParentFile() != null) {
                    if (!currFile.getParentFile().exists())
                        currFile.getParentFile().mkdirs();
                }

                if (entry.isDirectory()) {
                    if (!currFile.exists()) {
                        if (!currFile.mkdirs()) {
                            if (listener != null)
                                listener.onError("Failed to mkdirs " + currFile.getAbsolutePath());
                            return false;
                        }
                    }
                } else {
					// progress is reported per entry against that entry's size
					int totalSize = (int) entry.getSize();
					int totalRead = 0;
					zis = zipFile.getInputStream(entry);
					entryOutput = new FileOutputStream(currFile);
					byte[] buffer = new byte[2048];
					int readLen = 0;
					while ((readLen = zis.read(buffer, 0, 2048)) != -1) {
						entryOutput.write(buffer, 0, readLen);
						totalRead += readLen;
						if(listener != null){
							// getSize returns -1 when the archive records no size, so totalSize
							// can be -1 here.
							listener.onProgress(totalRead, totalSize);
						}
					}
					// Each entry's streams are closed and nulled, so the finally block only closes
					// streams left open by an exception partway through an entry.
					entryOutput.close();
					entryOutput = null;
					zis.close();
					zis = null;
				}
            }
            zipFile.close();
            if (listener != null)
                listener.onFinished(entriesDone, lastName);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            if (listener != null)
                listener.onError(e.toString());
            return false;
        } finally {
            try {
                if (null != zipFile)
                    zipFile.close();
                if (null != zis)
                    zis.close();
                if (null != entryOutput)
                    entryOutput.close();
            } catch (IOException e) {
                e.printStackTrace();
                if (listener != null)
                    listener.onError(e.toString());
            }
        }
        return true;
    }

    public interface ExtractListener {
        void onFinished(int totalEntries, String lastName);
        void onError(String msg);
		void onProgress(int readSize,int totalSize);
		void onEntryStart(int startFileIndex, int totalEntries);
    }

    /**
     * The boolean from extractZip is discarded, so callers learn the outcome only through the
     * listener.
     */
    public void extractInBackground(File zipFile, File dest, ExtractListener listener) {
        AsyncRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                extractZip(zipFile, dest, listener);
            }
        });
    }

}
