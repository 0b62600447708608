/*
 * RecyclerView adapter for a list of bus stops. Each row shows the indicator, the description, the
 * road and short code, an optional distance and a favourite star. setData supplies the stops
 * together with a map of distances in metres keyed by stop code. Row taps go to the
 * StopClickListener, and star taps flip the favourite in FavouriteStore. Each holder keeps its
 * current stop and favourite state, so the click lambdas read the stop the row shows at the moment
 * of the tap.
 */
package app.ui.screens;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldevia.buses.utils.ColorUtils;
import com.peldevia.buses.utils.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import uk.london.tfl.buses.R;

import app.dravinia.BusStop;

import favourites.FavouriteStore;

public class StopListAdapter extends RecyclerView.Adapter<StopListAdapter.StopViewHolder> {

    private final StopClickListener listener;

    /**
     * This stays null until setData is given a map, and while it is null no distance text is set
     * on the rows.
     */
    private HashMap<String, Integer> distances;
    private List<BusStop> items = new ArrayList<>();

    public StopListAdapter(StopClickListener listener) {
        this.listener = listener;
    }

    /**
     * Flips the holder's flag first, then updates the star and stores the new state under the
     * stop's code, so the icon and the store stay in step with each tap.
     */
    private static void toggleFavourite(StopViewHolder holder, View view) {
        holder.favourite = !holder.favourite;
        holder.favouriteButton.setImageResource(holder.favourite ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
        FavouriteStore.setFavourite(holder.stop.stopCode, holder.favourite);
    }

    private void onStopClicked(StopViewHolder holder, View view) {
        // The listener may be null, and then row taps do nothing.
        if (listener != null) {
            listener.onStopClick(holder.stop);
        }
    }

    @Override
    public StopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.fragment_stop, parent, false);
        return new StopViewHolder(rootView);
    }

    public void setData(List<BusStop> list, HashMap<String, Integer> distances) {
        this.items = list;
        this.distances = distances;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(StopViewHolder holder, int position) {
        BusStop stop = items.get(position);
        holder.stop = stop;
        holder.indicatorView.setText(TextUtils.GetIndicator(stop.indicator, false));
        holder.descriptionView.setText(stop.description);
        holder.stopCodeView.setText(TextUtils.GetDescription2(stop.roadName, stop.stopCode5));

        if (distances != null) {
            // The lookup uses stopCode, so the map must hold an entry for every stop in the list.
            int meters = distances.get(stop.stopCode);
            String distance;
            // For example, 850 gives 850m; 2345 gives 2.3km, because the tenths digit is truncated
            // rather than rounded; and 12345 gives 12km.
            if (meters < 1000) {
                distance = meters + "m";
            } else if (meters < 10000) {
                distance = (meters / 1000) + "." + ((meters % 1000) / 100) + "km";
            } else {
                distance = (meters / 1000) + "km";
            }
            holder.distanceView.setText(distance);
        }

        // Favourite state is read from the store on each bind rather than kept per position, so
        // recycled rows show the correct star.
        holder.favourite = FavouriteStore.isFavourite(stop.stopCode);
        holder.favouriteButton.setImageResource(holder.favourite ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
        holder.favouriteButton.setOnClickListener(view -> StopListAdapter.toggleFavourite(holder, view));
        // The background colour alternates by position, with even rows in the first colour and odd
        // rows in the second.
        holder.rootView.setBackgroundColor(position % 2 == 0 ? ColorUtils.colorListBackground1 : ColorUtils.colorListBackground2);
        holder.rootView.setOnClickListener(view -> StopListAdapter.this.onStopClicked(holder, view));
    }

    public class StopViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public final TextView indicatorView;
        public final TextView descriptionView;
        public final TextView stopCodeView;
        public final TextView distanceView;
        public final ImageButton favouriteButton;
        public BusStop stop;
        public boolean favourite;

        public StopViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            indicatorView = itemView.findViewById(R.id.txtStopIndicator);
            descriptionView = itemView.findViewById(R.id.txtDescription);
            stopCodeView = itemView.findViewById(R.id.stopCode);
            distanceView = itemView.findViewById(R.id.txtIndicator);
            favouriteButton = itemView.findViewById(R.id.favourite);
        }
    }
}
