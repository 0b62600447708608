package com.peldevia.buses;

import transit.Journey;
import transit.JourneyPlanner;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import uk.london.tfl.buses.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class JourneySummaryFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * onCreate reads this from the arguments. It is passed unchanged to fetchJourneys.
     */
    private String paramValue;

    // Callback interface that all activities using this fragment must implement This mechanism allows activities to be notified
    // of item selections.
    public interface OnJourneyFragmentListener {
        // Callback for when an item has been selected.
        void onJourneySelected(Journey n);
    }

    /**
     * Set in onAttach and cleared in onDetach. The adapter takes this value once, when the view is
     * created, so clearing the field later does not reach the adapter.
     */
    OnJourneyFragmentListener journeyListener;
    JourneyAdapter journeyAdapter;
    TextView errorText;

    /*
     * Handle back arrow click event.
     */
    private void onBackClicked(View view) {
        Activity context = getActivity();
        if (null == context) return;
        context.onBackPressed();
    }

    /**
     * Stores the result through MyApplication.setJourneyList, so a recreated view shows it without
     * fetching again. The progress bar is hidden whether or not journeys were found.
     */
    private void onJourneysLoaded(final ProgressBar progressBar, final List<Journey> list) {
        MyApplication.setJourneyList(list);

        journeyAdapter.setJourneys(list);

        progressBar.setVisibility(View.GONE);

        // Only an empty result shows the error text.
        if (list.size()==0) errorText.setVisibility(View.VISIBLE);
    }

    /**
     * Use this factory method to create a new instance of this fragment using the provided parameters.
     *
     * @return A new instance of fragment JourneySummaryFragment.
     */
    public static JourneySummaryFragment newInstance(String param1) {
        JourneySummaryFragment fragment = new JourneySummaryFragment();
        // The parameter is stored under ARG_PARAM1, the same key onCreate reads it back with.
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != getArguments()) {
            paramValue = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_journey_summary, container, false);

        errorText = (TextView) view.findViewById(R.id.txtError);

        /* Set click action, for back button */
        ImageButton backButton = (ImageButton) view.findViewById(R.id.imageButtonBack);
        // onBackClicked returns early when getActivity() gives null.
        backButton.setOnClickListener(this::onBackClicked);

        TextView headerText = (TextView) view.findViewById(R.id.txtHeader);
        headerText.setText("Journey Planner");

        RecyclerView list = (RecyclerView) view.findViewById(R.id.list);

        Context context = view.getContext();

        journeyAdapter = new JourneyAdapter(journeyListener);

        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(journeyAdapter);

        final DividerItemDecoration itemDecor = new DividerItemDecoration(list.getContext(), DividerItemDecoration.VERTICAL);
        list.addItemDecoration(itemDecor);

        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        JourneyPlanner planner = new JourneyPlanner();

        // Any non-null stored list is shown without a fetch, even an empty one, which shows the
        // error text as a fetched empty result does.
        List<Journey> journeys = MyApplication.getJourneyList();

        if (null!=journeys) {
            progressBar.setVisibility(View.GONE);
            journeyAdapter.setJourneys(journeys);
            if (journeys.size()==0) errorText.setVisibility(View.VISIBLE);
        } else
            planner.fetchJourneys(paramValue, (list1) -> onJourneysLoaded(progressBar, list1));

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        journeyListener = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnJourneyFragmentListener) {
            journeyListener = (OnJourneyFragmentListener) context;
        } else {
            // The host must implement OnJourneyFragmentListener, or attaching fails.
            throw new RuntimeException(context.toString() + " must implement OnJourneyFragmentListener");
        }
    }

}
