/*
 * Binds a list of Arrival records to RecyclerView rows, each showing line, destination, vehicle
 * and a formatted waiting time. setItems swaps in a new list and rebinds every row.
 * onBindViewHolder fills a holder and stores its Arrival on it, so a tap on that row can pass the
 * Arrival to the listener given at construction.
 */
package com.peldevia.buses;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dravinia.Arrival;

import java.util.ArrayList;
import java.util.List;

import uk.london.tfl.buses.R;

public class ArrivalAdapter extends RecyclerView.Adapter<ArrivalAdapter.ArrivalViewHolder> {

    /**
     * Starts empty so getItemCount returns 0 before setItems runs. setItems keeps the caller's
     * list itself, so later edits to that list appear only after another notify.
     */
    private List<Arrival> items = new ArrayList<Arrival>();
    /**
     * May be null; onItemClick checks it before calling.
     */
    private final ArrivalFragment.ArrivalFragmentListener listener;


    public ArrivalAdapter(ArrivalFragment.ArrivalFragmentListener listener) {
        this.listener = listener;
    }

    public void setItems(List<Arrival> arrivals) {
        this.items = arrivals;
        notifyDataSetChanged();
    }

    /**
     * Turns waiting-time text into a label. An empty string gives "Error". A value that parses to
     * 0 gives "Due". Any other number reuses the raw text, so "5" gives "5 mins" and "05" gives
     * "05 mins". Null input throws at length() and unparsable text such as "abc" throws in
     * parseLong; the catch turns both into "Error".
     */
    private String formatArrivalTime(String timeToArrival) {
        try {
            if (timeToArrival.length()==0)
                return "Error";

            long arrival = Long.parseLong(timeToArrival);

            if (0==arrival) {
                return "Due";
            }
            else
                return timeToArrival + " mins";
        }
        catch (Exception ex)
        {
            return "Error";
        }

    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final ArrivalViewHolder holder, int position) {
        // The holder keeps its current Arrival, so a click reports the item bound at click time,
        // not one fixed when the listener was made.
        holder.arrival = items.get(position);
        holder.lineText.setText(items.get(position).lineName);
        holder.destinationText.setText(items.get(position).destinationName);
        String vehicleId = items.get(position).vehicleId;
        holder.vehicleText.setText("Vehicle: "+vehicleId);
        String timeToArrival = items.get(position).waitingTime;
        holder.arrivalText.setText(formatArrivalTime(timeToArrival));

        // Setting the listener on each bind replaces the one from an earlier bind, so a recycled
        // row never carries more than one.
        holder.itemView.setOnClickListener(view -> {
            ArrivalAdapter.this.onItemClick(holder, view);
        });
    }

    private void onItemClick(final ArrivalViewHolder holder, final View view) {
        if (null != listener) {
            listener.onArrivalSelected(holder.arrival);
        }
    }

    @Override
    public ArrivalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_arrival_one, parent, false);
        return new ArrivalAdapter.ArrivalViewHolder(view);
    }

    public class ArrivalViewHolder extends RecyclerView.ViewHolder {
        public final View itemView;
        public final TextView lineText;
        public final TextView destinationText;
        public final TextView vehicleText;
        public final TextView arrivalText;
        public Arrival arrival;

        public ArrivalViewHolder(View view) {
            super(view);
            itemView = view;
            lineText = (TextView) view.findViewById(R.id.txtBusLine);
            destinationText = (TextView) view.findViewById(R.id.txtBusDestination);
            vehicleText = (TextView) view.findViewById(R.id.txtBusVehicleID);
            arrivalText = (TextView) view.findViewById(R.id.txtBusArrival);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + lineText.getText() + "'";
        }
    }
}
