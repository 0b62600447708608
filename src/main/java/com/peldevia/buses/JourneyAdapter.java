/*
 * Shows a list of journeys as rows, each with a start time, an arrival time, a duration and a
 * wrapping row of transport mode icons and route names. setJourneys swaps in a new list and
 * rebinds every row. onBindViewHolder rebuilds the mode row from scratch on each bind. A tap on a
 * row passes that row's Journey to the listener given to the constructor.
 */
package com.peldevia.buses;

import transit.Journey;
import transit.JourneyLeg;
import transit.RouteOption;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.peldevia.buses.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import uk.london.tfl.buses.R;

public class JourneyAdapter extends RecyclerView.Adapter<JourneyAdapter.JourneyViewHolder> {

    /**
     * Starts empty, so getItemCount is 0 until setJourneys is called; after that it holds the
     * caller's list itself, not a copy.
     */
    private List<Journey> items = new ArrayList<>();

    /**
     * May be null, in which case row taps do nothing.
     */
    private final JourneySummaryFragment.OnJourneyFragmentListener listener;

    public JourneyAdapter(JourneySummaryFragment.OnJourneyFragmentListener listener) {
        this.listener = listener;
    }

    private void onJourneyClick(Journey n, View v) {
        if (null != listener) {
            // Notify the active callbacks interface (the activity, if the
            // fragment is attached to one) that an item has been selected.
            listener.onJourneySelected(n);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public JourneyAdapter.JourneyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_journey_summary_one, parent, false);
        return new JourneyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final JourneyViewHolder holder, int position) {
        // The position indexes items directly, so items must not change size without a notify
        // call.
        final Journey journey = items.get(position);

        holder.startTimeText.setText(CommonUtils.getTimeText(journey.startTime));
        holder.arrivalTimeText.setText(CommonUtils.getTimeText(journey.arrivalTime));
        holder.durationText.setText(CommonUtils.getDurationText(journey.duration));

        List<JourneyLeg> legs = journey.legs;

        // remove any existing modes
        holder.modesLayout.removeAllViews();

        // The clear above matters because holders are recycled and would otherwise keep a previous
        // journey's views. Trace: legs [bus with one option "73", walk with none] give bus icon,
        // "73", arrow, walk icon; no arrow comes before the first leg.
        for (int l = 0; l < legs.size(); l++) {
            if (0<l) CommonUtils.AddImage(holder.modesLayout, R.drawable.direction_next);

            JourneyLeg leg = legs.get(l);
            String mode = leg.mode;

            int image = CommonUtils.getTransportModeResource(mode);
            CommonUtils.AddImage(holder.modesLayout, image);

            List<RouteOption> routeOptions = leg.routeOptions;

            for (int r = 0; r < routeOptions.size(); r++) {
                RouteOption option = routeOptions.get(r);

                CommonUtils.AddText(holder.modesLayout, option.name);
            }
        }

        // Set on every bind so the lambda captures the journey now shown, not one from an earlier
        // use of this recycled view.
        holder.itemView.setOnClickListener(v -> JourneyAdapter.this.onJourneyClick(journey, v));
    }

    /**
     * notifyDataSetChanged rebinds all rows, since no finer change information is given.
     */
    public void setJourneys(List<Journey> list) {
        items = list;
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's child views once per inflated row rather than on every bind.
     */
    public class JourneyViewHolder extends RecyclerView.ViewHolder {
        public final View itemView;
        public final TextView startTimeText;
        public final TextView arrivalTimeText;
        public final TextView durationText;
        public final FlexboxLayout modesLayout;

        public JourneyViewHolder(View view) {
            super(view);
            itemView = view;
            startTimeText = (TextView) view.findViewById(R.id.txtStartDateTime);
            arrivalTimeText = (TextView) view.findViewById(R.id.txtArrivalDateTime);
            durationText = (TextView) view.findViewById(R.id.txtDuration);
            modesLayout = (FlexboxLayout) view.findViewById(R.id.layoutModes);
        }

    }

}
