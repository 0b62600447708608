/*
 * Shows live arrivals for one bus stop. The static openArrivals helper swaps this fragment into
 * the activity's container and passes the stop code as an argument; onCreate reads the code back,
 * and onCreateView wires the views and listeners. Once the view exists, loadArrivals fills the
 * stop header from the local stop database and asks ArrivalService for arrivals. Its callback
 * moves to the main thread before it touches the list, progress bar and error text. The refresh
 * button and the swipe gesture both rerun that same load.
 */
package com.peldevia.buses;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.dravinia.Arrival;
import app.dravinia.BusStop;
import com.peldevia.buses.utils.CommonUtils;
import com.peldevia.buses.utils.TextUtils;
import favourites.FavouriteStore;
import transit.ArrivalService;

import java.util.List;

import uk.london.tfl.buses.R;

public class ArrivalFragment extends Fragment {

    /**
     * Read from the "stop_code" argument in onCreate and stays null if no arguments were given. It
     * is the key for both the stop database lookup and FavouriteStore.
     */
    private String stopCode;
    private ArrivalFragmentListener arrivalListener;
    /**
     * Starts false and is not set anywhere else in this class, so onCreateView takes the branch
     * that hides the favourite button.
     */
    private boolean showFavourite = false;
    private ImageButton favouriteButton;
    /**
     * In-memory copy of the stop's favourite state. It is loaded from FavouriteStore when the
     * button is shown, and each tap flips it.
     */
    private boolean favourite;
    private TextView descriptionText;
    private TextView stopCodeText;
    private TextView indicatorText;
    private RecyclerView.LayoutManager layoutManager;
    private ArrivalAdapter arrivalsAdapter;
    private RecyclerView arrivalsList;
    private SwipeRefreshLayout swipeRefresh;
    private TextView errorText;
    private ProgressBar progressBar;

    /**
     * onAttach requires the host activity to implement this interface.
     */
    public interface ArrivalFragmentListener {
        void onArrivalSelected(Arrival arrival);
    }

    /**
     * Hides the keyboard first, then replaces whatever fragment is in fragment_container. The
     * transaction goes on the back stack, so Back returns to the previous screen. The "stop_code"
     * key must match the one onCreate reads.
     */
    public static void openArrivals(AppCompatActivity activity, String stopCode) {
        CommonUtils.hideKeyboard(activity);
        Fragment arrivalFragment = new ArrivalFragment();
        Bundle args = new Bundle();
        args.putString("stop_code", stopCode);
        arrivalFragment.setArguments(args);

        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, arrivalFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Flips the flag, then passes true so that the new value is both drawn and saved to
     * FavouriteStore.
     */
    private void toggleFavourite(View view) {
        favourite = !favourite;
        updateFavouriteIcon(true);
    }

    private static void onArrivalClick(Arrival arrival) {
    }

    private void onRefreshClick(View view) {
        loadArrivals();
    }

    private void onRefresh() {
        loadArrivals();
    }

    /**
     * The header is filled synchronously from the stop database before the fetch starts, and the
     * stop's fields are read without a null check, so getStop must find the code. The progress bar
     * is shown and any earlier error is hidden, so a refresh starts from a clean state.
     */
    private void loadArrivals() {
        // Bound to the main looper because the callback below posts every view update through it
        // instead of touching views on the thread that delivers the result.
        Handler handler = new Handler(Looper.getMainLooper());
        BusStop stop = MyApplication.getBusDatabase().stopDao().getStop(stopCode);
        indicatorText.setText(TextUtils.GetIndicator(stop.indicator, false));
        descriptionText.setText(stop.description);
        stopCodeText.setText(TextUtils.GetDescription2(stop.stopCode, stop.stopCode5));

        progressBar.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.GONE);
        ArrivalService.fetchArrivals(stopCode, null, new ArrivalService.ArrivalCallback() {
            @Override
            public void onError() {
                handler.post(() -> showError());
            }

            @Override
            public void onArrivals(List<Arrival> arrivals) {
                handler.post(() -> showArrivals(arrivals));
            }

            // Also stops the swipe spinner, because the load may have been started by a
            // pull-to-refresh.
            private void showError() {
                swipeRefresh.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                errorText.setVisibility(View.VISIBLE);
            }

            // The list is replaced even when empty, so rows from an earlier load disappear. An
            // empty result shows the error text as the empty-state message.
            private void showArrivals(List<Arrival> arrivals) {
                arrivalsAdapter.setItems(arrivals);
                swipeRefresh.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                if (arrivals.size() == 0)
                    errorText.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Always redraws the star, but writes to the store only when updateStore is true. onCreateView
     * passes false so it shows the saved state without saving it again.
     */
    private void updateFavouriteIcon(boolean updateStore) {
        favouriteButton.setImageResource(favourite
                ? android.R.drawable.star_on
                : android.R.drawable.star_off);

        if (updateStore)
            FavouriteStore.setFavourite(stopCode, favourite);
    }

    public ArrivalFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            stopCode = args.getString("stop_code");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_arrival, container, false);
        progressBar = rootView.findViewById(R.id.progressBar);
        errorText = rootView.findViewById(R.id.txtError);

        // When the button is shown, its state comes from FavouriteStore for this stop and is drawn
        // without being written back.
        favouriteButton = (ImageButton) rootView.findViewById(R.id.favourite);
        if (showFavourite) {
            favouriteButton.setVisibility(View.VISIBLE);
            favourite = FavouriteStore.isFavourite(stopCode);
            updateFavouriteIcon(false);

            favouriteButton.setOnClickListener(this::toggleFavourite);
        } else {
            favouriteButton.setVisibility(View.GONE);
        }

        // The three header fields are blanked here, and loadArrivals fills them once the stop has
        // been read.
        indicatorText = (TextView) rootView.findViewById(R.id.txtStopIndicator);
        indicatorText.setText(null);

        descriptionText = (TextView) rootView.findViewById(R.id.txtDescription);
        descriptionText.setText(null);

        stopCodeText = (TextView) rootView.findViewById(R.id.stopCode);
        stopCodeText.setText(null);

        arrivalsList = (RecyclerView) rootView.findViewById(R.id.stop_services_list);
        arrivalsList.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(getContext());
        arrivalsList.setLayoutManager(layoutManager);

        // Row clicks go to the static onArrivalClick, whose body is empty.
        arrivalsAdapter = new ArrivalAdapter(ArrivalFragment::onArrivalClick);
        arrivalsList.setAdapter(arrivalsAdapter);
        arrivalsList.addItemDecoration(new DividerItemDecoration(arrivalsList.getContext(), DividerItemDecoration.VERTICAL));

        ImageButton btnRefresh = (ImageButton) rootView.findViewById(R.id.btnRefresh);
        btnRefresh.setOnClickListener(this::onRefreshClick);

        ImageButton btnStreetView = (ImageButton) rootView.findViewById(R.id.btnStreetView);
        // The street view button is always hidden on this screen.
        btnStreetView.setVisibility(View.GONE);

        swipeRefresh = rootView.findViewById(R.id.swiperefresh);
        swipeRefresh.setOnRefreshListener(this::onRefresh);

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the host activity so the detached fragment does not hold it.
        arrivalListener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The load starts here, not in onCreateView, because loadArrivals writes to views that are
        // only assigned there. It runs again each time the view is recreated, for example on
        // return from the back stack.
        loadArrivals();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that does not implement ArrivalFragmentListener makes attachment throw at once,
        // instead of failing later on first use.
        if (context instanceof ArrivalFragmentListener) {
            arrivalListener = (ArrivalFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnArrivalFragmentListener");
        }
    }
}
