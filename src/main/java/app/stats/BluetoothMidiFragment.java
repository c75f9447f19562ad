/*
 * Lists Bluetooth LE MIDI devices by scanning for advertisements that carry one service UUID and
 * merging the results with the ports the application object reports as connected. A scan-button
 * tap first checks runtime permissions: scan and connect on API 31 and up, fine location below. It
 * then calls startScan, which clears the list, puts connected devices back at the top and
 * schedules stopScanRunnable after SCAN_TIME. Scan results are posted to the UI thread and
 * appended to devices, a list shared by reference with DeviceListAdapter. Tapping a connected row
 * offers a disconnect dialog, and tapping any other row hands the device to the
 * ConnectionListener. onCreateView must run before the scan or reload methods, since it creates
 * the lists, handler and adapter.
 */
package app.stats;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelUuid;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.midi.BluetoothMidiPort;

import com.pellabex.customui.DialogHelper;
import com.pellabex.customui.buttons.BackButtonTitle;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;

import dialogs.GoodDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BluetoothMidiFragment extends Fragment
{
    private final String fragmentTag = "Stats Frag";

    private LinearLayoutManager layoutManager;

    private TextView scanButton;

    /**
     * Created in onCreateView after the first reloadDevices call, which is why reloadDevices
     * checks it for null.
     */
    private DeviceListAdapter adapter;

    private TextView buyButton;

    /**
     * Set by startScan and cleared by the timeout runnable, the scan-button stop branch, a tap on
     * an unconnected device and onPause; each of these also restores the button text.
     */
    private boolean scanning;

    /**
     * The same list object the adapter draws its rows from: connected devices are inserted at
     * index 0 and scan results are appended, with contains relying on BluetoothDevice equality.
     */
    private List<BluetoothDevice> devices;
    /**
     * Refilled in place by reloadDevices rather than replaced, so the adapter's reference to it
     * stays current.
     */
    private List<BluetoothMidiPort> knownDevices;
    /**
     * Built with the no-argument Handler constructor in onCreateView, so it posts to the looper of
     * the thread that ran that method; it only schedules stopScanRunnable.
     */
    private android.os.Handler handler;
    /**
     * Set through setListener and released and cleared in onDetach; every use checks it for null
     * first.
     */
    private ConnectionListener listener;
    private RecyclerView recyclerView;

    private ProgressBar progressBar;

    private BluetoothAdapter bluetoothAdapter;
    /**
     * Can be null while Bluetooth is off, so startScan asks the adapter for it again before
     * deciding BLE is unsupported.
     */
    private BluetoothLeScanner  leScanner;

    /**
     * Scan length in milliseconds, so an unattended scan ends after 10 seconds.
     */
    private final int SCAN_TIME = 10000;

    private final String serviceUuidString = "03B80E5A-EDE8-4B33-A751-6CE34EC4C700";

    /**
     * Used in the scan filter, so only advertisements listing this service UUID reach
     * scanCallback.
     */
    private static final UUID SERVICE_UUID = UUID.fromString("03B80E5A-EDE8-4B33-A751-6CE34EC4C700");

    /**
     * Compares hardware address strings rather than object identity, so a device object from a
     * scan still matches the device held by a connected port; a null or empty list gives false.
     */
    private boolean isKnownDevice(BluetoothDevice device)
    {
        if(knownDevices == null)
        {
            return false;
        }

        for (BluetoothMidiPort p : knownDevices)
        {
            if (p.bluetoothDevice.getAddress().equals(device.getAddress()))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Uses the same address comparison as isKnownDevice and returns the first matching port or
     * null; the click handler calls both, so the two must keep matching alike.
     */
    private BluetoothMidiPort findKnownDevice(BluetoothDevice device)
    {
        if (knownDevices == null)
        {
            return null;
        }

        for (BluetoothMidiPort p : knownDevices)
        {
            if (p.bluetoothDevice.getAddress().equals(device.getAddress()))
            {
                return p;
            }
        }

        return null;
    }

    /**
     * Posted by startScan to end the scan after SCAN_TIME; every manual stop path removes it first
     * so it cannot fire again on a scan that has already stopped.
     */
    private Runnable stopScanRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            progressBar.setVisibility(View.GONE);
            scanButton.setText(getString(R.string.scan));
            scanning = false;

            leScanner.stopScan(scanCallback);
        }
    };

    /**
     * This one instance is passed to startScan and to every stopScan call, which is how the
     * scanner knows which scan to stop.
     */
    private ScanCallback scanCallback = new ScanCallback()
    {
        @Override
        public void onScanResult(int callbackType, final ScanResult result)
        {
            super.onScanResult(callbackType, result);

            // The scanner may call back off the main thread, so the list change and the notify are
            // posted to the UI thread where the RecyclerView reads the list.
            getActivity().runOnUiThread(new Runnable()
            {
                public void run()
                {
                    BluetoothDevice device = result.getDevice();

                    // A device advertises repeatedly during a scan, so this check keeps one row
                    // per device and skips connected devices that reloadDevices already placed at
                    // the top.
                    if (!devices.contains(device))
                    {
                        devices.add(device);
                        adapter.notifyDataSetChanged();
                    }
                }
            });

        }

        @Override
        public void onBatchScanResults(List<ScanResult> results)
        {
            super.onBatchScanResults(results);
        }

        @Override
        public void onScanFailed(int errorCode)
        {
            super.onScanFailed(errorCode);
        }
    };

    /**
     * The arguments bundle is empty; the fragment reads no arguments.
     */
    public static BluetoothMidiFragment newInstance()
    {
        BluetoothMidiFragment fragment = new BluetoothMidiFragment();

        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Copies the application's connected ports into knownDevices, makes sure each of their devices
     * has a row, then updates the adapter and, if notify is true, redraws it.
     */
    public void reloadDevices(boolean notify)
    {
        // Cleared and refilled instead of reassigned so the adapter, holding the same list, sees
        // the new contents.
        knownDevices.clear();

        ApplicationClass applicationClass = (ApplicationClass) getActivity().getApplicationContext();
        List<BluetoothMidiPort> known = applicationClass.getConnectedMidiPorts();

        knownDevices.addAll(known);

        // Make sure they are in the devices list also

        for(BluetoothMidiPort p : knownDevices)
        {
            if(!devices.contains(p.bluetoothDevice))
            {
                // Inserting at index 0 puts connected devices first but in reverse order: with an
                // empty list and ports A then B, A goes in at 0, then B at 0, giving [B, A].
                devices.add(0, p.bluetoothDevice);
            }
        }

        if(adapter != null)
        {
            adapter.setConnectedDevices(knownDevices);

            if(notify)
            {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Fetches the scanner if it is missing; without an adapter or scanner it shows the
     * BLE-not-supported message, hides the buy button and returns. Otherwise it resets the rows,
     * schedules the stop, updates the UI and starts a filtered scan.
     */
    public void startScan()
    {
        if (bluetoothAdapter != null && leScanner == null)
        {
            leScanner = bluetoothAdapter.getBluetoothLeScanner();
        }

        if ((bluetoothAdapter == null) || leScanner == null)
        {
            DialogHelper.showMessage(getActivity(), getString(R.string.ble_not_supported), Toast.LENGTH_LONG).show();
            buyButton.setVisibility(View.GONE);
            return;
        }

        // Drops the previous scan's results; the reload right after puts the connected devices
        // back.
        devices.clear();
        reloadDevices(true);

        handler.postDelayed(stopScanRunnable, SCAN_TIME);
        scanning = true;

        progressBar.setVisibility(View.VISIBLE);
        scanButton.setText(getString(R.string.stop));

        List<ScanFilter> scanFilters = new ArrayList<>();

        ParcelUuid pUuid = new ParcelUuid(SERVICE_UUID);

        ScanFilter scanFilter = new ScanFilter.Builder().setServiceUuid(pUuid).build();

        scanFilters.add(scanFilter);

        // Aggressive match mode lets the scanner report a match after fewer sightings or on weaker
        // signals.
        ScanSettings scanSettings = new ScanSettings.Builder().setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE).build();

        leScanner.startScan(scanFilters, scanSettings, scanCallback);
    }

    /**
     * Permission path used below API 31. If fine location is already granted it starts the scan at
     * once; otherwise it either shows the rationale dialog or asks the system directly with
     * request code 10.
     */
    public void requestLocationPermission()
    {
        if (androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {

            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION))
            {
                final GoodDialog dialog = new GoodDialog(getActivity(), getString(R.string.location_permission_title), getString(R.string.location_permission_desc),
                        true, false, getString(R.string.app_settings));

                // In the rationale dialog, confirming asks for the permission again and cancelling
                // opens the app's settings page.
                dialog.setActionListener(new GoodDialog.ActionListener()
                {
                    @Override
                    public void onConfirm()
                    {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 10);
                    }

                    @Override
                    public void onCancel()
                    {
                        // Opens this app's details page in system settings; if no activity handles
                        // that intent, it falls back to the general list of installed apps.
                        try
                        {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.parse("package:com.pellabex.grouploop"));
                            startActivity(intent);
                        } catch (ActivityNotFoundException e)
                        {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                            startActivity(intent);
                        }
                    }
                });
            }
            else
            {

                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 10);
            }
        }
        else
        {
            startScan();
        }
    }

    /**
     * Permission path used on API 31 and up. It checks fine location, then BLUETOOTH_CONNECT, then
     * BLUETOOTH_SCAN, and handles only the first one missing, by rationale dialog or direct
     * request. The scan starts only when all three are granted, and the request codes are 10
     * (location or all three), 11 (connect) and 12 (scan).
     */
    public void requestBluetoothPermissions()
    {
        if (androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION))
            {
                final GoodDialog dialog = new GoodDialog(getActivity(), getString(R.string.location_permission_title), getString(R.string.location_permission_desc),
                        true, false, getString(R.string.app_settings));

                dialog.setActionListener(new GoodDialog.ActionListener()
                {
                    @Override
                    public void onConfirm()
                    {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 10);
                    }

                    @Override
                    public void onCancel()
                    {
                        try
                        {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.parse("package:com.pellabex.grouploop"));
                            startActivity(intent);
                        } catch (ActivityNotFoundException e)
                        {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                            startActivity(intent);
                        }
                    }
                });
            }
            else
            {

                // Without a rationale to show, all three permissions are requested together under
                // code 10.
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}, 10);
            }
        }
        else if (androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED)
        {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.BLUETOOTH_CONNECT))
            {
                final GoodDialog dialog = new GoodDialog(getActivity(), getString(R.string.need_bt_permission), "",
                        true, false, getString(R.string.app_settings));

                dialog.setActionListener(new GoodDialog.ActionListener()
                {
                    @Override
                    public void onConfirm()
                    {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 11);
                    }

                    @Override
                    public void onCancel()
                    {
                        try
                        {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.parse("package:com.pellabex.grouploop"));
                            startActivity(intent);
                        } catch (ActivityNotFoundException e)
                        {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                            startActivity(intent);
                        }
                    }
                });
            }
            else
            {

                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}, 10);
            }
        }
        else if (androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED)
        {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.BLUETOOTH_SCAN))
            {
                final GoodDialog dialog = new GoodDialog(getActivity(), getString(R.string.need_bt_permission), "",
                        true, false, getString(R.string.app_settings));

                dialog.setActionListener(new GoodDialog.ActionListener()
                {
                    @Override
                    public void onConfirm()
                    {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.BLUETOOTH_SCAN}, 12);
                    }

                    @Override
                    public void onCancel()
                    {
                        try
                        {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.parse("package:com.pellabex.grouploop"));
                            startActivity(intent);
                        } catch (ActivityNotFoundException e)
                        {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                            startActivity(intent);
                        }
                    }
                });
            }
            else
            {

                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}, 10);
            }
        }
        else
        {
            startScan();
        }
    }

    /**
     * Builds the screen, decides whether the buy button shows, wires the back, scan and row click
     * listeners, creates the lists and adapter, and sets up the handler and Bluetooth adapter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.bluetooth_midi_frag_layout, container, false);

        RelativeLayout bossLayout = view.findViewById(R.id.BossLayout);
        bossLayout.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.dark_mode));

        progressBar = view.findViewById(R.id.ProgBar);

        buyButton = view.findViewById(R.id.GetAdapter);

        final ApplicationClass applicationClass = (ApplicationClass) getActivity().getApplicationContext();

        // The buy button shows only when a user profile exists, the store link is not hidden and
        // the profile's country is one of nine listed lowercase codes; a null country or any other
        // code hides it.
        if(applicationClass.getUserProfile() != null)
        {
            String iso = applicationClass.getUserProfile().getCountry();

            if(applicationClass.isStoreLinkHidden() || iso == null || !(iso.equals("us") || iso.equals("gb") || iso.equals("es") ||
                    iso.equals("jp") || iso.equals("it") || iso.equals("de")
                    || iso.equals("fr") || iso.equals("ca") || iso.equals("at")))
            {
                buyButton.setVisibility(View.GONE);
            }
            else
            {
                buyButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // Opens a fixed product page in whatever app handles ACTION_VIEW for a web
                        // link.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.amazon.com/gp/product/B01BPHEQEC?pf_rd_r=20XF7YNAJ2QZN28MJPXG&pf_rd_p=edaba0ee-c2fe-4124-9f5d-b31d6b1bfbee"));
                        startActivity(intent);
                    }
                });
            }
        }
        else
        {
            buyButton.setVisibility(View.GONE);
        }

        BackButtonTitle backButton = view.findViewById(R.id.BackButton);
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(listener != null)
                {
                    listener.onBackPressed();
                }
            }
        });

        scanButton = view.findViewById(R.id.Scan);
        scanButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The button toggles. While scanning it stops the scan now, cancels the pending
                // timeout and reloads the connected devices; otherwise it takes the permission
                // path that matches the SDK level.
                if (scanning)
                {
                    handler.removeCallbacks(stopScanRunnable);
                    leScanner.stopScan(scanCallback);
                    scanning = false;
                    progressBar.setVisibility(View.GONE);
                    scanButton.setText(getString(R.string.scan));

                    reloadDevices(true);
                }
                else
                {
                    // API 31 is the level that introduced the BLUETOOTH_SCAN and BLUETOOTH_CONNECT
                    // runtime permissions.
                    if(Build.VERSION.SDK_INT >= 31)
                    {
                        requestBluetoothPermissions();
                    }
                    else
                    {
                        requestLocationPermission();
                    }
                }
            }
        });

        // The lists must exist before the reloadDevices call below and before the adapter is built
        // on them.
        devices = new ArrayList<>();
        knownDevices = new ArrayList<>();

        reloadDevices(true);

        recyclerView = view.findViewById(R.id.RecyclerView);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());

        recyclerView.setLayoutManager(layoutManager);

        // The adapter receives these same list objects, so later in-place changes show after
        // notifyDataSetChanged.
        adapter = new DeviceListAdapter(getActivity(), devices, knownDevices);

        adapter.setOnDeviceClickListener(new DeviceListAdapter.OnDeviceClickListener()
        {
            @Override
            public void onDeviceClick(int position, final BluetoothDevice device)
            {
                if(device == null)
                {
                    DialogHelper.showMessage(getActivity(), getString(R.string.error), Toast.LENGTH_LONG).show();
                    return;
                }

                // A connected device opens an info dialog with a disconnect option; any other
                // device is treated as a selection.
                if(isKnownDevice(device))
                {
                    final BluetoothMidiPort port = findKnownDevice(device);

                    if(port != null)
                    {
                        String name;
                        String address;

                        // A null or empty name or address is shown as "???", matching how
                        // DeviceListAdapter labels rows.
                        if(device.getName() != null && device.getName().length() > 0)
                        {
                            name = device.getName();
                        }
                        else
                        {
                            name = "???";
                        }

                        if(device.getAddress() != null && device.getAddress().length() > 0)
                        {
                            address = device.getAddress();
                        }
                        else
                        {
                            address = "???";
                        }

                        String inputPorts = getString(R.string.input_port_count) + " " +
                                Integer.toString(port.openInputPorts);

                        String outputPorts = getString(R.string.output_port_count) + " " +
                                Integer.toString(port.openOutputPorts);

                        // Gives three lines: name and address separated by two spaces, then the
                        // input port label and count, then the output port label and count, such
                        // as "Synth  00:11:22:33:44:55", then "<input label> 2", then "<output
                        // label> 1".
                        String message = name + "  " + address + "\n" + inputPorts + "\n" + outputPorts;

                        final GoodDialog dialog = new GoodDialog(getActivity(), getString(R.string.connected), message,
                                true, true, getString(R.string.cancel), getString(R.string.disconnect),
                                true, androidx.core.content.ContextCompat.getColor(getActivity(), R.color.new_white),
                                androidx.core.content.ContextCompat.getColor(getActivity(), R.color.red));

                        dialog.setActionListener(new GoodDialog.ActionListener()
                        {
                            @Override
                            public void onConfirm()
                            {
                                // After disconnecting, the list is rebuilt from scratch: clearing
                                // drops scan results, and the reload adds back only the ports
                                // still connected.
                                applicationClass.disconnectMidiPort(port);
                                devices.clear();
                                reloadDevices(true);
                            }

                            @Override
                            public void onCancel()
                            {

                            }
                        });
                    }
                }
                else
                {
                    // Stops any scan before handing the device over, using the same steps as the
                    // scan button's stop branch.
                    if(scanning)
                    {
                        handler.removeCallbacks(stopScanRunnable);
                        leScanner.stopScan(scanCallback);
                        scanning = false;
                        progressBar.setVisibility(View.GONE);
                        scanButton.setText(getString(R.string.scan));

                        reloadDevices(true);
                    }

                    if(listener != null)
                    {
                        // The device is reported first and the screen closed afterwards.
                        listener.onDeviceSelected(device);
                        listener.onBackPressed();
                    }
                }
            }
        });

        recyclerView.setAdapter(adapter);

        handler = new Handler();

        BluetoothManager bluetoothManager = (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
        // This stays null on hardware without Bluetooth; startScan then shows the not-supported
        // message instead of scanning.
        bluetoothAdapter = bluetoothManager.getAdapter();

        // Ensures Bluetooth is available on the device and it is enabled. If not,
        // displays a dialog requesting user permission to enable Bluetooth.
        if (bluetoothAdapter != null)
        {
            // If Bluetooth is off, the user is asked to enable it. The scanner may then be null,
            // in which case startScan asks the adapter for it again.
            if (!bluetoothAdapter.isEnabled())
            {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, 1);
            }

            leScanner = bluetoothAdapter.getBluetoothLeScanner();
        }

        return view;
    }

    /**
     * Releases the listener and drops it, so clicks arriving after detachment call nothing.
     */
    @Override
    public void onDetach()
    {
        super.onDetach();

        if(listener != null)
        {
            listener.release();
        }

        listener = null;
    }

    public void setListener(ConnectionListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    /**
     * Stops an active scan and its pending timeout so scanning does not go on while the screen is
     * paused; unlike the button's stop branch, it does not reload the devices.
     */
    @Override
    public void onPause()
    {
        super.onPause();

        if (scanning)
        {
            handler.removeCallbacks(stopScanRunnable);
            leScanner.stopScan(scanCallback);
            scanning = false;
            progressBar.setVisibility(View.GONE);
            scanButton.setText(getString(R.string.scan));
        }
    }

    /**
     * onDeviceSelected is always followed by onBackPressed for a newly chosen device, and release
     * is called from onDetach.
     */
    public interface ConnectionListener
    {
        void onBackPressed();
        void release();
        void onDeviceSelected(BluetoothDevice device);
    }
}
