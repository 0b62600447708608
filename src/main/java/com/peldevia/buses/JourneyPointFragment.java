/*
 * Search screen for choosing a journey start or end point. The opener passes the start/end flag
 * and a header through the arguments. Each query change with at least three characters after
 * trimming shows the progress bar and asks StopPointSearcher for matches, and the results replace
 * the list. Tapping a row goes from the adapter straight to the host's JourneyPointListener with
 * the same flag. The keyboard opens when the picker is launched and focuses the search field on
 * each resume.
 */
package com.peldevia.buses;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldevia.buses.utils.CommonUtils;
import transit.Route;
import transit.StopPointSearcher;

import java.util.List;

import uk.london.tfl.buses.R;

public class JourneyPointFragment extends Fragment {

    /**
     * Taken from the arguments; it tells the adapter, and through it the listener, which end of
     * the journey is being chosen.
     */
    private boolean isStart;
    private String headerText;
    StopPointSearcher stopSearcher;
    ProgressBar progressBar;

    JourneyPointAdapter adapter;
    SearchView searchView;
    JourneyPointListener listener;

    public interface JourneyPointListener {
        void onPointSelected(boolean isStart, Route stop);
    }

    /**
     * The keys "param1" and "param2" must match those read in onCreate. The fragment goes on the
     * back stack, so Back or the header back button returns to the previous screen.
     */
    public static void openStopPicker(AppCompatActivity activity, boolean isStart, String header) {
        CommonUtils.openKeyboard(activity);
        Fragment stopPickerFragment = new JourneyPointFragment();
        Bundle args = new Bundle();
        args.putBoolean("param1", isStart);
        args.putString("param2", header);
        stopPickerFragment.setArguments(args);

        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, stopPickerFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Passes to the activity's back handling, which pops the back stack entry added by
     * openStopPicker. Does nothing once detached.
     */
    private void onBackClick(View view) {
        Activity activity = getActivity();
        if (activity == null)
            return;
        activity.onBackPressed();
    }

    /**
     * Receives the matches from StopPointSearcher and hides the progress bar whatever the count
     * is.
     */
    private void onSearchResults(List<Route> results) {
        adapter.setStops(results);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Trims first, so spaces do not count: "  ab " becomes "ab" (length 2, no search) and "oxf "
     * becomes "oxf" (length 3, search). Shorter queries leave the earlier results and the progress
     * bar as they were.
     */
    private void onQueryChanged(String text) {
        var t = text.trim();
        if (t.length() >= 3) {
            progressBar.setVisibility(View.VISIBLE);
            stopSearcher.searchStops(t, this::onSearchResults);
        }
    }

    public JourneyPointFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        if (args != null) {
            isStart = args.getBoolean("param1");
            headerText = args.getString("param2");
        }
    }

    /**
     * The SearchView reference is dropped with the view. onResume needs it again after
     * onCreateView reassigns it.
     */
    @Override
    public void onDestroyView() {
        searchView = null;
        super.onDestroyView();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_journey_point, container, false);

        ImageButton backButton = (ImageButton) rootView.findViewById(R.id.imageButtonBack);
        backButton.setOnClickListener(this::onBackClick);

        TextView header = (TextView) rootView.findViewById(R.id.txtHeader);
        header.setText(headerText);

        progressBar = rootView.findViewById(R.id.progressBar);
        // A new searcher is created each time the view is created.
        stopSearcher = new StopPointSearcher();

        searchView = rootView.findViewById(R.id.txtSearchPattern);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit to the SearchView's default handling, since
                // searching already happens as the text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                onQueryChanged(s);
                return false;
            }
        });

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.list);
        Context context = rootView.getContext();
        // onAttach runs before onCreateView, so the adapter receives the host as its listener. It
        // keeps that reference even after onDetach clears this field.
        adapter = new JourneyPointAdapter(isStart, listener);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(),
                DividerItemDecoration.VERTICAL));

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus and keyboard are requested on every resume so the user can type at once.
        searchView.requestFocus();

        if (getActivity() != null)
            CommonUtils.showKeyboard(getActivity(), searchView);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement JourneyPointListener throws.
        if (context instanceof JourneyPointListener) {
            listener = (JourneyPointListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnJourneyFragmentListener");
        }
    }
}
