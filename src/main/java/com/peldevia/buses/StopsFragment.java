/*
 * Lists bus stops around the device's location, filtered by search text and optionally limited to
 * favourites, and reports a tapped stop's code to the host activity, which must implement
 * StopListener. loadStops reads the current location and passes it to showStopsAt. showStopsAt
 * asks StopRepository for the matching stops plus an accompanying map and gives both to the
 * adapter. View creation, typing and the favourite toggle all go through loadStops, while
 * pull-to-refresh requests a location asynchronously and calls showStopsAt when it arrives.
 * favouritesOnly and queryListenerActive are shared by these handlers, so clearing the search box
 * from code does not cause an extra reload.
 */
package com.peldevia.buses;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SearchView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldevia.buses.utils.CommonUtils;
import com.peldevia.buses.utils.LocationUtils;

import java.util.HashMap;
import java.util.List;

import uk.london.tfl.buses.R;

import app.dravinia.BusStop;
import app.dravinia.StopRepository;
import app.ui.screens.StopClickListener;
import app.ui.screens.StopListAdapter;

public class StopsFragment extends Fragment
{
    public interface StopListener
    {
        void onStopSelected(String stopCode);
    }

    private StopListener listener;
    private StopListAdapter adapter;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;

    private SearchView searchView;
    private ImageButton favouriteButton;

    private SwipeRefreshLayout swipeRefresh;

    /**
     * Starts from the "favourites_only" argument. The star button toggles it, and typing any
     * non-empty query clears it.
     */
    private boolean favouritesOnly = false;
    /**
     * False only while onFavouriteClick clears the search box, so onQueryTextChange ignores that
     * change.
     */
    private boolean queryListenerActive = true;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if(getArguments() != null)
            favouritesOnly = getArguments().getBoolean("favourites_only");
    }

    /**
     * Toggles the mode, then clears the filter with the query listener muted, so the list reloads
     * exactly once, after both changes.
     */
    private void onFavouriteClick(View view)
    {
        favouritesOnly = !favouritesOnly;

        // Clear the filter without triggering the query listener
        queryListenerActive = false;
        searchView.setQuery("", false);
        searchView.clearFocus();
        queryListenerActive = true;

        loadStops();
    }

    /**
     * Asks LocationUtils to enable location and hides the warning at once, without checking the
     * outcome.
     */
    private void onEnableGpsClick(LinearLayout gpsWarning, View view)
    {
        LocationUtils.LocationEnable(getActivity(), true);
        gpsWarning.setVisibility(View.GONE);
    }

    private void loadStops()
    {
        // With a null callback, the location that GetLocation returns is used directly.
        showStopsAt(LocationUtils.GetLocation(getActivity(), null));
    }

    private void showStopsAt(Location location)
    {
        // Dev builds overwrite the location's coordinates with fixed values, so results are
        // computed from that point wherever the device is.
        if(CommonUtils.isDevVersion(getActivity()))
        {
            location.setLatitude(51.4952);
            location.setLongitude(-0.1429);
        }

        // The star icon reflects the mode used for this load.
        favouriteButton.setImageResource(favouritesOnly ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
        // The pair's first element goes to the adapter as the stop list and the second as its map.
        // The search text and favourites flag are read at call time.
        Pair pair = StopRepository.findStops(location, searchView.getQuery().toString(), favouritesOnly, 0L);
        adapter.setData((List) pair.first, (HashMap) pair.second);

        // Stops the pull-to-refresh spinner once new data is shown.
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate and store the layout in a local variable
        View view = inflater.inflate(R.layout.fragment_stops, container, false);

        recyclerView = view.findViewById(R.id.stop_list);

        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new StopListAdapter(new StopClickListener()
        {
            @Override
            public void onStopClick(BusStop stop)
            {
                if(listener != null)
                    listener.onStopSelected(stop.stopCode);
            }
        });

        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));

        searchView = view.findViewById(R.id.txtFilter);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextChange(String s)
            {
                // Skips the change that onFavouriteClick makes while clearing the box.
                if(queryListenerActive)
                {
                    // Typing leaves favourites mode. For example, with the star on, typing "a"
                    // turns it off, and deleting back to "" keeps it off.
                    if(s.length() > 0)
                        favouritesOnly = false;

                    loadStops();
                }

                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String s)
            {
                return false;
            }
        });

        favouriteButton = view.findViewById(R.id.btnFavourite);
        favouriteButton.setOnClickListener(this::onFavouriteClick);

        swipeRefresh = view.findViewById(R.id.swiperefresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            private void onLocationReceived(Location location)
            {
                // A null location leaves the current list unchanged and only stops the spinner.
                if(location == null)
                {
                    swipeRefresh.setRefreshing(false);
                    return;
                }

                // Reached only with a non-null location, which replaces the list.
                Log.d("LocationUpdate", String.format("New location (%s, %s)", location.getLatitude(), location.getLongitude()));
                showStopsAt(location);
            }

            @Override
            public void onRefresh()
            {
                // The location arrives later through onLocationReceived, and the spinner keeps
                // running until then.
                LocationUtils.GetLocation(getActivity(), this::onLocationReceived);
            }
        });

        // Must run after searchView, favouriteButton and swipeRefresh are assigned, because
        // showStopsAt uses all three.
        loadStops();

        LinearLayout gpsWarning = view.findViewById(R.id.layoutGpsWarning);
        // The warning shows only when the app setting allows location but the device's location
        // service is off.
        if((getActivity() != null) && MyApplication.isLocationEnabled() && !LocationUtils.isLocationEnable(getActivity()))
            gpsWarning.setVisibility(View.VISIBLE);
        else
            gpsWarning.setVisibility(View.GONE);

        Button enableGPSButton = view.findViewById(R.id.btnEnableGPS);
        // The handler captures the warning layout so it can hide it after the enable request.
        enableGPSButton.setOnClickListener((View v) -> this.onEnableGpsClick(gpsWarning, v));

        return view;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        this.listener = null;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // A host that does not implement StopListener makes attach throw.
        if(context instanceof StopListener)
        {
            this.listener = (StopListener) context;
        }
        else
        {
            throw new RuntimeException(context.toString() + " must implement OnStopFragmentListener");
        }
    }
}
