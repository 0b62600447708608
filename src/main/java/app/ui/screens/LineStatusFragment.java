/*
 * Screen that lists line statuses. onCreateView wires a back button, sets the header, attaches a
 * LineStatusAdapter to the list and starts a status fetch. When the fetch calls back, showLines
 * hides the progress bar and hands the list to the adapter, so both the adapter and the progress
 * bar must be set before the fetch starts.
 */
package app.ui.screens;

import transit.LineStatus;
import transit.LineStatusFetcher;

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

public class LineStatusFragment extends Fragment {

    LineStatusAdapter adapter;
    ProgressBar progressBar;

    private void onBackClick(View view) {
        Activity activity = this.getActivity();
        // When the fragment is not attached there is no activity to pass the back press to, so the
        // tap is ignored.
        if (activity == null)
            return;

        activity.onBackPressed();
    }

    private void showLines(List<LineStatus> lines) {
        this.progressBar.setVisibility(View.GONE);
        this.adapter.setItems(lines);
    }

    public static LineStatusFragment newInstance() {
        LineStatusFragment fragment = new LineStatusFragment();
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
        final View view = inflater.inflate(R.layout.fragment_line_status, container, false);

        final ImageButton imageButton1 = view.findViewById(R.id.imageButtonBack);
        imageButton1.setOnClickListener(this::onBackClick);

        TextView headerText = view.findViewById(R.id.txtHeader);
        headerText.setText("Line Status");

        // This is assigned before the fetch below because the fetch callback reads this field.
        this.progressBar = view.findViewById(R.id.progressBar);
        RecyclerView recyclerView = view.findViewById(R.id.list);

        Context context = view.getContext();
        this.adapter = new LineStatusAdapter();

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(this.adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));

        // The fetch starts on each onCreateView, so coming back to this screen triggers a new
        // fetch.
        new LineStatusFetcher().fetchStatuses(l -> showLines(l));

        return view;
    }
}
