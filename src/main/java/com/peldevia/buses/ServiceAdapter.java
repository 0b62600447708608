/*
 * Binds bus services into RecyclerView rows showing service number, an operator icon, origin and
 * destination. A tapped row hands the holder's current BusService to the ServiceListener given at
 * construction. setServices replaces the list and rebinds every row.
 */
package com.peldevia.buses;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldevia.buses.utils.ColorUtils;
import com.peldevia.buses.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import uk.london.tfl.buses.R;

import app.dravinia.BusService;

public class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.ServiceViewHolder>
{
    public class ServiceViewHolder extends RecyclerView.ViewHolder
    {
        public final View root;
        public final TextView serviceNoText;
        public final ImageView operatorIcon;
        public final TextView originText;
        public final TextView destinationText;
        /**
         * Updated on every bind. The click handler reads it at tap time, so a recycled row reports
         * the service it currently shows.
         */
        public BusService service;

        public ServiceViewHolder(View v)
        {
            super(v);
            root = v;
            serviceNoText = v.findViewById(R.id.txtServiceNo);
            operatorIcon = v.findViewById(R.id.txtOperator);
            originText = v.findViewById(R.id.txtOrigin);
            destinationText = v.findViewById(R.id.txtDestination);
        }
    }

    private List<BusService> services = new ArrayList<>();
    private final ServicesFragment.ServiceListener listener;

    public ServiceAdapter(ServicesFragment.ServiceListener listener)
    {
        this.listener = listener;
    }

    /**
     * A null listener drops the tap.
     */
    private void onServiceClick(ServiceViewHolder holder, View view)
    {
        if(listener != null)
            listener.onServiceSelected(holder.service);
    }

    @Override
    public int getItemCount()
    {
        return services.size();
    }

    @Override
    public void onBindViewHolder(ServiceViewHolder h, int i)
    {
        BusService busService = services.get(i);
        h.service = busService;

        h.serviceNoText.setText(busService.serviceNo);

        // The icon resource is derived from the operator by CommonUtils.getTransportModeResource.
        int iconRes = CommonUtils.getTransportModeResource(busService.operator);
        h.operatorIcon.setImageResource(iconRes);

        h.originText.setText(busService.origin);
        h.destinationText.setText(busService.destination);

        // Even rows get the first background shade and odd rows the second.
        h.root.setBackgroundColor((i % 2 == 0) ? ColorUtils.colorListBackground1 : ColorUtils.colorListBackground2);
        // Captures the holder rather than the service, relying on the service field for the
        // current value.
        h.root.setOnClickListener((View view) -> this.onServiceClick(h, view));
    }

    @Override
    public ServiceViewHolder onCreateViewHolder(ViewGroup vg, int i)
    {
        View v = LayoutInflater.from(vg.getContext()).inflate(R.layout.fragment_service, vg, false);
        return new ServiceViewHolder(v);
    }

    /**
     * The list is stored by reference and every row is rebound.
     */
    public void setServices(List<BusService> services)
    {
        this.services = services;
        notifyDataSetChanged();
    }
}
