/*
 * Lists bus services from the local database behind a text filter and reports a tapped service to
 * the hosting activity, which must implement ServiceListener. Each change to the search text
 * reruns applyFilter, which queries the DAO and replaces the adapter's list. The fragment also
 * calls applyFilter once when the view is first built.
 */
package com.peldevia.buses;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import uk.london.tfl.buses.R;

import app.dravinia.BusService;

public class ServicesFragment extends Fragment
{
    public interface ServiceListener
    {
        void onServiceSelected(BusService service);
    }

    private ServiceAdapter adapter;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;

    private SearchView searchView;

    private ServiceListener listener;

    /**
     * The DAO is called directly on the calling thread, which is the UI thread for both callers.
     * It reads the filter from searchView, so it must run after onCreateView assigns that field.
     */
    private void applyFilter()
    {
        String filter = searchView.getQuery().toString();
        List<BusService> services;

        // An empty query loads every service. Any other text is wrapped in % on both sides before
        // searchServices, so "12" is passed as "%12%".
        if(filter.isEmpty())
            services = MyApplication.getBusDatabase().busServiceDao().getAll();
        else
            services = MyApplication.getBusDatabase().busServiceDao().searchServices("%" + filter + "%");

        this.adapter.setServices(services);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_services, container, false);

        recyclerView = view.findViewById(R.id.services_list);

        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // The listener is read at click time, so clicks after onDetach clears it are dropped.
        adapter = new ServiceAdapter(new ServiceListener()
        {
            @Override
            public void onServiceSelected(BusService service)
            {
                if(listener != null)
                    listener.onServiceSelected(service);
            }
        });

        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));

        searchView = view.findViewById(R.id.txtFilter);

        // The query is cleared before the listener is attached, so this fires no filter; the
        // applyFilter call below loads the first list.
        searchView.setQuery("", false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextChange(String s)
            {
                applyFilter();
                // Filtering already happened; returning false leaves SearchView's default handling
                // in place.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String s)
            {
                // Submit adds nothing, since filtering runs on every text change.
                return false;
            }
        });

        applyFilter();

        return view;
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
        // A host that does not implement ServiceListener makes attach throw.
        if(context instanceof ServiceListener)
        {
            this.listener = (ServiceListener) context;
        }
        else
        {
            throw new RuntimeException(context.toString() + " must implement OnBusesFragmentListener");
        }
    }
}
