/*
 * Tests helper classes directly instead of through the bridge: su detection, VPN detection from
 * the active network's capabilities, top-level asset lookup, ZIP extraction with its listener
 * events and path check, and SIM details written into a JSON object. The activity from the base
 * class serves as the context.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.analytics.identity.AnalyticsUtils;
import app.security.support.AssetChecker;
import app.security.support.RootChecker;
import app.security.support.ZipExtractor;

public class LibraryTest extends AppTestSupport {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void noSuBinaryHere() {
        // The Robolectric environment has no su binary, so the check must answer false.
        assertFalse(RootChecker.isSuInstalled());
    }

    @Test
    public void vpnIsActiveOnlyOnVpnNetwork() {
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        NetworkCapabilities vpn = ShadowNetworkCapabilities.newInstance();
        shadowOf(vpn).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        // The active network is given VPN transport, and the check answers true.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), vpn);
        assertTrue(RootChecker.isVpnActive(activity));

        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // Wi-Fi with the NOT_VPN capability answers false.
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
        assertFalse(RootChecker.isVpnActive(activity));
    }

    @Test
    public void findsTopLevelAssetsOnly() {
        // A name padded with spaces still matches a top-level asset. A file in a subfolder and a
        // missing file do not match.
        assertTrue(AssetChecker.hasAsset(activity, " present.txt "));
        assertFalse(AssetChecker.hasAsset(activity, "nested.txt"));
        assertFalse(AssetChecker.hasAsset(activity, "absent.txt"));
    }

    @Test
    public void extractsZipInsideTargetOnly() throws IOException {
        File zip = temp.newFile("pack.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("dir/a.txt"));
            out.write("inside".getBytes(StandardCharsets.UTF_8));
            // The second entry's path climbs out of the target folder.
            out.putNextEntry(new ZipEntry("../x"));
            out.write("outside".getBytes(StandardCharsets.UTF_8));
        }
        File target = new File(temp.getRoot(), "out");
        List<String> events = extract(zip, target);
        assertEquals("inside", new String(Files.readAllBytes(new File(target, "dir/a.txt").toPath()), StandardCharsets.UTF_8));
        assertFalse(new File(temp.getRoot(), "x").exists());
        // Each entry reports its start as index/total. Only the first entry reports progress, 6 of
        // its 6 bytes. The finished event gives a count of 2 and the last name "../x", yet nothing
        // was written outside the target.
        assertEquals(List.of("start 1/2", "progress 6/6", "start 2/2", "finished 2 ../x"), events);

        // A missing archive reports through onError as the first event.
        List<String> failed = extract(new File(temp.getRoot(), "missing.zip"), target);
        assertTrue(failed.toString(), failed.get(0).startsWith("error "));
    }

    private List<String> extract(File zip, File target) {
        // A synchronized list, because the listener is called from background work while await
        // reads the list on the test thread.
        List<String> events = Collections.synchronizedList(new ArrayList<>());
        new ZipExtractor().extractInBackground(zip, target, new ZipExtractor.ExtractListener() {
            public void onFinished(int totalEntries, String lastName) {
                events.add("finished " + totalEntries + " " + lastName);
            }

            public void onError(String msg) {
                events.add("error " + msg);
            }

            public void onProgress(int readSize, int totalSize) {
                events.add("progress " + readSize + "/" + totalSize);
            }

            public void onEntryStart(int index, int totalEntries) {
                events.add("start " + index + "/" + totalEntries);
            }
        });
        // Waits for a terminal event, finished or error. The events before it are kept in order.
        await(() -> events.stream().anyMatch(event -> event.startsWith("finished") || event.startsWith("error")));
        return events;
    }

    @Test
    public void addsSimInfoFromTelephony() {
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimOperator("40445");
        shadowOf(telephony).setNetworkOperator("40410");
        shadowOf(telephony).setSimCountryIso("in");
        shadowOf(telephony).setNetworkCountryIso("us");
        shadowOf(telephony).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        JSONObject info = new JSONObject();
        AnalyticsUtils.addSimInfo(activity, info);
        // The TreeMap sorts the keys so the JSON text is stable. sim0 is 1 for PHONE_TYPE_GSM.
        // sim1 to sim4 hold the SIM operator, network operator, SIM country and network country,
        // in that order.
        assertEquals("{\"sim0\":1,\"sim1\":\"40445\",\"sim2\":\"40410\",\"sim3\":\"in\",\"sim4\":\"us\"}",
                new JSONObject(new TreeMap<>(info)).toJSONString());
    }
}
