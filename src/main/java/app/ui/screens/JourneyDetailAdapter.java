/*
 * RecyclerView adapter that shows one row per leg of a journey, with a mode icon, departure time,
 * duration, departure point and instruction. setLegs replaces the whole list and redraws every
 * row. Each bind reads the leg at its position and formats its times and durations through the
 * shared utility class.
 */
package app.ui.screens;

import transit.JourneyLeg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldevia.buses.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import uk.london.tfl.buses.R;

public class JourneyDetailAdapter extends RecyclerView.Adapter<JourneyDetailAdapter.JourneyLegViewHolder> {

    /**
     * Starts empty, so getItemCount returns zero before setLegs is called. setLegs keeps the
     * caller's list itself, not a copy, so later changes to that list show only after another
     * notify.
     */
    private List<JourneyLeg> legs = new ArrayList<>();

    @Override
    public int getItemCount() {
        return this.legs.size();
    }

    @Override
    public void onBindViewHolder(JourneyLegViewHolder holder, int position) {
        JourneyLeg leg = this.legs.get(position);
        // The leg's mode is mapped to a drawable resource id, which setImageResource then draws.
        int modeResource = CommonUtils.getTransportModeResource(leg.mode);

        holder.modeIcon.setImageResource(modeResource);
        holder.departureTimeView.setText(CommonUtils.getTimeText(leg.departureTime));
        holder.durationView.setText(CommonUtils.getDurationText(leg.duration));
        holder.departurePointView.setText(leg.departurePoint);
        holder.instructionView.setText(leg.instruction);
    }

    @Override
    public JourneyLegViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.fragment_journey_detail_one, parent, false);
        return new JourneyLegViewHolder(view);
    }

    public void setLegs(List<JourneyLeg> legs) {
        this.legs = legs;
        // notifyDataSetChanged rebinds all rows, since no change to a single item is tracked.
        this.notifyDataSetChanged();
    }

    public class JourneyLegViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public final TextView departureTimeView, durationView, departurePointView, instructionView;
        public final ImageView modeIcon;

        public JourneyLegViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            this.modeIcon = rootView.findViewById(R.id.imageViewMode);
            this.departureTimeView = rootView.findViewById(R.id.txtDepartureTime);
            this.durationView = rootView.findViewById(R.id.txtDuration);
            this.departurePointView = rootView.findViewById(R.id.txtDeparturePoint);
            this.instructionView = rootView.findViewById(R.id.txtInstruction);
        }
    }
}
