/*
 * Shows the current route's stops as a scrollable list and passes a tapped stop's code to the
 * hosting activity, which must implement RouteListener. The list is read from RoutesFragment when
 * the view is built and can later be replaced through updateRoutes. A click travels from
 * RouteAdapter through dispatchRouteSelected to the listener.
 */
package com.peldevia.buses;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import uk.london.tfl.buses.R;

import app.dravinia.RouteStop;

public class RouteListFragment extends Fragment
{
    public interface RouteListener
    {
        void onRouteSelected(String stopCode);
    }

    /**
     * Set in onAttach and cleared in onDetach.
     */
    private RouteListener listener;
    /**
     * Null until onCreateView runs.
     */
    private RouteAdapter adapter;

    private void dispatchRouteSelected(String stopCode)
    {
        if(listener != null)
        {
            listener.onRouteSelected(stopCode);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate and store the layout in a local variable
        View view = inflater.inflate(R.layout.fragment_route_list, container, false);

        RecyclerView recyclerView = view.findViewById(R.id.route_list);

        // Declares that the RecyclerView's own size does not change with its contents, so content
        // updates need no relayout of the list itself.
        recyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(view.getContext());
        recyclerView.setLayoutManager(layoutManager);

        // Clicks go through dispatchRouteSelected, so they read the current listener field, which
        // is null after onDetach runs.
        adapter = new RouteAdapter((String stopCode) -> this.dispatchRouteSelected(stopCode));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));

        RoutesFragment routesFragment = RoutesFragment.findRoutesFragment(this);
        // Initial rows come from the RoutesFragment located by findRoutesFragment.
        adapter.setRoutes(routesFragment.getRoutes());

        return view;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        this.listener = null;
    }

    /**
     * Before onCreateView the adapter is null and the list is dropped; onCreateView reads the
     * routes from RoutesFragment instead.
     */
    void updateRoutes(ArrayList<RouteStop> routes)
    {
        if(adapter != null)
            adapter.setRoutes(routes);
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // A host that does not implement RouteListener makes attach throw.
        if(context instanceof RouteListener)
        {
            this.listener = (RouteListener) context;
        }
        else
        {
            throw new RuntimeException(context.toString() + " must implement OnRouteFragmentInteractionListener");
        }
    }
}
