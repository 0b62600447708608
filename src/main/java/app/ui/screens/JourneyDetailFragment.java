/*
 * Shows one journey as a title with its start time, arrival time and duration, followed by a list
 * of its legs through JourneyDetailAdapter. On a fresh start the journey comes from the
 * application's current-journey holder. After recreation it is rebuilt from the JSON that
 * onSaveInstanceState stored under the CUSTOM_CLASS key, so the save key and the restore key must
 * match.
 */
package app.ui.screens;

import transit.Journey;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldevia.buses.MyApplication;
import com.peldevia.buses.utils.CommonUtils;

import com.google.gson.Gson;

import uk.london.tfl.buses.R;

public class JourneyDetailFragment extends Fragment {

    Journey journey;
    JourneyDetailAdapter adapter;

    /**
     * The arguments bundle is empty, and the journey is not passed through it.
     */
    public static JourneyDetailFragment newInstance() {
        JourneyDetailFragment fragment = new JourneyDetailFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_journey_detail, container, false);

        // Saved state takes priority over the application holder, so a recreated screen shows the
        // journey it had before rather than whichever journey is current now.
        if (savedInstanceState != null) {
            String saved = savedInstanceState.getString("CUSTOM_CLASS");
            Gson mapper = new Gson();
            this.journey = mapper.fromJson(saved, Journey.class);
        }else {
            journey = MyApplication.getCurrentJourney();
        }

        TextView title = view.findViewById(R.id.txtTitle);
        title.setText(String.format("%s - %s (%s)", CommonUtils.getTimeText(journey.startTime), CommonUtils.getTimeText(journey.arrivalTime), CommonUtils.getDurationText(journey.duration)));

        RecyclerView recyclerView = view.findViewById(R.id.list);

        Context context = view.getContext();
        this.adapter = new JourneyDetailAdapter();

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(this.adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));

        this.adapter.setLegs(journey.legs);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Gson mapper = new Gson();
        String journeyJson = mapper.toJson(this.journey);
        // This must use the same key that onCreateView reads, and Gson must be able to round-trip
        // Journey for the restore to give back the same legs.
        outState.putString("CUSTOM_CLASS", journeyJson);
    }
}
