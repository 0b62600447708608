/*
 * Binds route stops into RecyclerView rows, each showing its 1-based position, indicator, a
 * description built from road name and 5-character stop code, and a "Towards" header only where
 * the road name changes. A tapped row sends its stop code to the RouteListener given at
 * construction. setRoutes swaps the whole list and rebinds every row.
 */
package com.peldevia.buses;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldevia.buses.utils.ColorUtils;
import com.peldevia.buses.utils.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import uk.london.tfl.buses.R;

import app.dravinia.RouteStop;

public class RouteAdapter extends RecyclerView.Adapter<RouteAdapter.RouteViewHolder>
{
    public class RouteViewHolder extends RecyclerView.ViewHolder
    {
        public final View root;
        public final TextView roadText;
        public final TextView positionText;
        public final TextView indicatorText;
        public final TextView stopCodeText;
        public final TextView descriptionText;
        /**
         * Stop most recently bound to this holder.
         */
        public RouteStop route;

        public RouteViewHolder(View v)
        {
            super(v);
            root = v;
            roadText = v.findViewById(R.id.txtRoad);
            positionText = v.findViewById(R.id.txtPosition);
            indicatorText = v.findViewById(R.id.txtIndicator);
            stopCodeText = v.findViewById(R.id.txtStopCode);
            descriptionText = v.findViewById(R.id.txtDescription);
        }
    }

    private List<RouteStop> routes = new ArrayList<>();
    private final RouteListFragment.RouteListener listener;

    public RouteAdapter(RouteListFragment.RouteListener listener)
    {
        this.listener = listener;
    }

    /**
     * A null listener drops the tap.
     */
    private void onRouteClick(RouteStop route, View view)
    {
        if(listener != null)
            listener.onRouteSelected(route.stopCode);
    }

    @Override
    public int getItemCount()
    {
        return routes.size();
    }

    @Override
    public void onBindViewHolder(RouteViewHolder h, int i)
    {
        RouteStop route = routes.get(i);
        h.route = route;

        // Only show the "Towards" header when the direction changes from the previous row
        boolean showTowards = !((i != 0) && Objects.equals(routes.get(i - 1).roadName, routes.get(i).roadName));

        // For road names A, A, B, headers show on rows 0 and 2; row 0 always shows one.
        // Objects.equals treats two null road names as equal, so they share a header.
        h.roadText.setText("Towards: " + route.roadName);
        h.roadText.setVisibility(showTowards ? View.VISIBLE : View.GONE);
        // Position is shown 1-based.
        h.positionText.setText(Integer.toString(i + 1));
        h.indicatorText.setText(route.indicator);
        h.stopCodeText.setText(TextUtils.GetDescription2(route.roadName, route.stopCode5));
        h.descriptionText.setText(route.description);

        // Even rows get the first background shade and odd rows the second.
        h.root.setBackgroundColor((i % 2 == 0) ? ColorUtils.colorListBackground1 : ColorUtils.colorListBackground2);
        // The lambda captures this bind's stop, and each bind sets a new listener, so a recycled
        // view reports the stop it now shows.
        h.root.setOnClickListener((View view) -> this.onRouteClick(route, view));
    }

    @Override
    public RouteViewHolder onCreateViewHolder(ViewGroup vg, int i)
    {
        View v = LayoutInflater.from(vg.getContext()).inflate(R.layout.fragment_route, vg, false);
        return new RouteViewHolder(v);
    }

    /**
     * The list is stored by reference. A full notifyDataSetChanged also recomputes each row's
     * header, which depends on the row above it.
     */
    public void setRoutes(List<RouteStop> routes)
    {
        this.routes = routes;
        notifyDataSetChanged();
    }
}
