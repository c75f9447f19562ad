/*
 * Binds a list of Bluetooth devices to rows that show a name and an address, colouring a row light
 * green when its address matches a connected port. Both lists are held by reference and never
 * copied or edited here, so the owner changes them in place and calls notifyDataSetChanged. A row
 * tap passes its position and device to the OnDeviceClickListener.
 */
package app.stats;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.midi.BluetoothMidiPort;

import com.pellabex.grouploop.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.ViewHolder>
{
    /**
     * Used only to resolve the row text colours.
     */
    private Context context;
    private List<BluetoothDevice> devices;
    /**
     * Never null after construction or setConnectedDevices, because both replace null with an
     * empty list.
     */
    private List<BluetoothMidiPort> connectedDevices;

    public interface OnDeviceClickListener
    {
        void onDeviceClick(int position, BluetoothDevice device);
    }

    private OnDeviceClickListener listener;

    /**
     * Holds the name and address views of one device row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView addressView;



        public ViewHolder(View v) {
            super(v);

            nameView = v.findViewById(R.id.Name);
            addressView = v.findViewById(R.id.Address);
        }
    }

    public DeviceListAdapter(Context context, List<BluetoothDevice> devices, List<BluetoothMidiPort> connectedDevices)
    {
        this.context = context;
        this.devices = devices;
        this.connectedDevices = connectedDevices;

        if(connectedDevices == null)
        {
            this.connectedDevices = new ArrayList<>();
        }
    }

    /**
     * Matches by address string, the same rule the fragment uses to decide whether a tapped device
     * is connected.
     */
    private boolean isConnected(BluetoothDevice device)
    {
        if(connectedDevices == null) return false;

        for(BluetoothMidiPort port : connectedDevices)
        {
            if(port.bluetoothDevice.getAddress().equals(device.getAddress()))
            {
                return true;
            }
        }

        return false;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public DeviceListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bluetooth_device_item_view, parent, false);

        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        if (holder == null) return;

        BluetoothDevice dev = devices.get(position);

        // A null or empty name shows "???" instead of blank text; the address below follows the
        // same rule.
        if(dev.getName() != null && dev.getName().length() > 0)
        {
            holder.nameView.setText(dev.getName());
        }
        else
        {
            holder.nameView.setText("???");
        }

        if(dev.getAddress() != null && dev.getAddress().length() > 0)
        {
            holder.addressView.setText(dev.getAddress());
        }
        else
        {
            holder.addressView.setText("???");
        }

        // Both colours are set in each branch, so a rebound row never keeps the colour of its
        // earlier state.
        if(isConnected(dev))
        {
            holder.nameView.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.lightgreen));
            holder.addressView.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.lightgreen));
        }
        else
        {
            holder.nameView.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.new_white));
            holder.addressView.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.new_white));
        }

        // The position is captured at bind time, and the device is read from the list when the tap
        // happens.
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(listener != null)
                {
                    listener.onDeviceClick(position, devices.get(position));
                }
            }
        });
    }

    /**
     * Null becomes an empty list, so isConnected can always iterate.
     */
    public void setConnectedDevices(List<BluetoothMidiPort> connectedDevices)
    {
        this.connectedDevices = connectedDevices;

        if(connectedDevices == null)
        {
            this.connectedDevices = new ArrayList<>();
        }
    }

    public void setOnDeviceClickListener(OnDeviceClickListener listener)
    {
        this.listener = listener;
    }

    // Return the size of your data set (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return devices.size();
    }

    /**
     * Returning the position gives every row its own view type, so a view holder is only reused
     * for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
