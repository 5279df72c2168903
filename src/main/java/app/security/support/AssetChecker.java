/*
 * Scans only the top level of the app's bundled assets for an exact name match. A failure to list
 * the assets is swallowed and reported as not found.
 */
package app.security.support;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;

/**
 * 檢查asset目錄底下，是否有名為assetName的檔案
 * 是的話回傳true，否的話回傳false
 */
public class AssetChecker {

    public static boolean hasAsset(Context context, String assetName){
        AssetManager am = context.getAssets();
        boolean found = false;
        try {
            String[] assetFiles = am.list("");

            for (String file : assetFiles) {
                // Only the query is trimmed, not the listed names, so " data.bin " matches an
                // asset named data.bin.
                if (file.equals(assetName.trim())) {
                    found = true;
                    break;
                }
            }
        } catch (IOException e) {
        }
        return found;
    }

}
