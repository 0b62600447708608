/*
 * Shows place search results as rows for the point picker; each row has the name, an optional zone
 * and one icon per transport mode. The constructor is told whether the adapter serves the start or
 * the end point, and a tap passes that flag with the tapped Route to the listener, so one class
 * serves both pickers.
 */
package com.peldevia.buses;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldevia.buses.utils.CommonUtils;
import transit.Route;

import java.util.ArrayList;
import java.util.List;

import uk.london.tfl.buses.R;

public class JourneyPointAdapter extends RecyclerView.Adapter<JourneyPointAdapter.PointViewHolder> {

    private final boolean isStart;
    /**
     * Replaced whole by setStops. It starts empty, so the list shows nothing before the first
     * search.
     */
    private List<Route> stops = new ArrayList<>();
    private final JourneyPointFragment.JourneyPointListener listener;

    public JourneyPointAdapter(boolean isStart, JourneyPointFragment.JourneyPointListener listener) {
        this.isStart = isStart;
        this.listener = listener;
    }

    /**
     * Does nothing when no listener was supplied.
     */
    private void onItemClick(Route stop, View view) {
        if (listener != null)
            listener.onPointSelected(isStart, stop);
    }

    @Override
    public int getItemCount() {
        return stops.size();
    }

    @Override
    public void onBindViewHolder(final PointViewHolder holder, int position) {
        var stop = stops.get(position);
        holder.pointText.setText(stop.name);
        // A null zone hides the label. Visibility is set in both branches because holders are
        // recycled and may keep the previous row's state.
        if (stop.zone == null) {
            holder.zoneText.setVisibility(View.GONE);
        } else {
            holder.zoneText.setText(String.format("Zone %s", stop.zone));
            holder.zoneText.setVisibility(View.VISIBLE);
        }

        // Clears a recycled row's icons before adding this stop's, or icons would build up across
        // binds. stop.modes is iterated without a null check.
        holder.modesLayout.removeAllViews();
        for (String mode : stop.modes) {
            int imageResourceId = CommonUtils.getTransportModeResource(mode);
            CommonUtils.AddImage(holder.modesLayout, imageResourceId);
        }

        // The listener is set again on every bind, so the click uses this row's Route and not the
        // one the holder showed before.
        holder.itemView.setOnClickListener(view -> onItemClick(stop, view));
    }

    @Override
    public PointViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_journey_point_one, parent, false);
        return new PointViewHolder(view);
    }

    /**
     * Keeps the caller's list reference and redraws every row without diffing.
     */
    public void setStops(List<Route> stops) {
        this.stops = stops;
        notifyDataSetChanged();
    }

    public class PointViewHolder extends RecyclerView.ViewHolder {
        public final View itemView;
        public final TextView pointText;
        public final TextView zoneText;
        public final LinearLayout modesLayout;

        public PointViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            pointText = itemView.findViewById(R.id.txtPoint);
            zoneText = itemView.findViewById(R.id.txtZone);
            modesLayout = itemView.findViewById(R.id.layoutModes);
        }
    }
}
