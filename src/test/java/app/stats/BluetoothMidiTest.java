/*
 * Drives the home screen's MIDI tab under Robolectric's Bluetooth shadows. Permissions and the
 * adapter state are set on the shadows before the activity is built, and a tap on Scan must start
 * exactly one LE scan filtered by a service UUID. The first test feeds a scan result into the
 * callback the app registered, checks the device list, then advances the looper clock ten seconds
 * to see the scan end. The second test turns Bluetooth on only after the screen is open, and still
 * expects the tap to start a scan. Both tests reach the tab through openMidiTab.
 */
package app.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.ParcelUuid;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.pellabex.choosebeats.MainActivity;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowLooper;

/** Bluetooth MIDI: the screen opens from its tab, scans for MIDI devices and lists one found. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothMidiTest {

    @Test
    public void theScreenScansForMidiDevicesAndListsOneFound() {
        ApplicationClass app = (ApplicationClass) RuntimeEnvironment.getApplication();
        // Location, Bluetooth scan and Bluetooth connect are granted on the shadow application
        // before the activity is built.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);

        MainActivity activity = openMidiTab();

        TextView scan = activity.findViewById(R.id.Scan);
        scan.performClick();
        ShadowBluetoothLeScanner scanner = shadowOf(adapter.getBluetoothLeScanner());
        // Exactly one scan must be active, and its first filter must carry the fixed service UUID
        // below. While scanning, the button's label reads the stop string.
        assertEquals(1, scanner.getActiveScans().size());
        assertEquals(new ParcelUuid(UUID.fromString("03B80E5A-EDE8-4B33-A751-6CE34EC4C700")),
                scanner.getActiveScans().get(0).scanFilters().get(0).getServiceUuid());
        assertEquals(activity.getString(R.string.stop), scan.getText().toString());

        // A MIDI keyboard answers the scan.
        ScanResult found = new ScanResult(adapter.getRemoteDevice("00:11:22:33:AA:BB"), null, -50,
                SystemClock.elapsedRealtimeNanos());
        // The app's own registered callback is called directly. The looper is then idled so that
        // anything the callback posts to the main thread reaches the list adapter.
        scanner.getActiveScans().get(0).scanCallback().onScanResult(1, found);
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findViewById(R.id.RecyclerView);
        // RecyclerView binds no rows until it has been measured and laid out. The list is
        // therefore sized to 1080 by 1920 by hand before findViewHolderForAdapterPosition can
        // return row 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("00:11:22:33:AA:BB", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.Address)).getText().toString());

        // The scan stops by itself after ten seconds.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // Idling ten seconds of looper time lets the delayed stop run. After that no scan remains
        // active and the label is back to the scan string.
        assertTrue(scanner.getActiveScans().isEmpty());
        assertEquals(activity.getString(R.string.scan), scan.getText().toString());
    }

    @Test
    public void aScanAfterBluetoothWasTurnedOnAtTheScreensPromptFindsTheScanner() {
        ApplicationClass app = (ApplicationClass) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // With BLE scanning not always available and the adapter off, no LE scanner is available
        // while the screen opens.
        shadowOf(adapter).setBleScanAlwaysAvailable(false);
        shadowOf(adapter).setEnabled(false);

        MainActivity activity = openMidiTab();

        // the user accepts the prompt to turn Bluetooth on, then taps scan
        shadowOf(adapter).setEnabled(true);
        TextView scan = activity.findViewById(R.id.Scan);
        scan.performClick();
        // The scanner is fetched only after the adapter was enabled. This count passes only if the
        // tap started its scan on a scanner that became available once Bluetooth was on.
        assertEquals(1, shadowOf(adapter.getBluetoothLeScanner()).getActiveScans().size());
        assertEquals(activity.getString(R.string.stop), scan.getText().toString());
    }

    /** The home's MIDI tab, after the intro tour, the login screen's guest Skip and the terms. */
    private static MainActivity openMidiTab() {
        // Each click is followed by an idle so that the next screen's views exist before
        // findViewById looks for them. The two Skip clicks hit the same id on two successive
        // screens.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.Skip).performClick();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.Skip).performClick();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.TermsOk).performClick();
        ShadowLooper.idleMainLooper();
        TabLayout tabs = activity.findViewById(R.id.HomeTabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // The tab is matched by its label text, not by position. If no tab matches, nothing is
            // selected, and the Scan lookup in the tests then fails.
            if (activity.getString(R.string.midi).contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).select();
        }
        ShadowLooper.idleMainLooper();
        return activity;
    }
}
