/*
 * Runs the home screen: seven image buttons each forward a click to one method of the host
 * activity through OnMainFragmentListener. Two panels, an update banner and a message, start
 * hidden and are revealed only by replies to ConnectRT requests sent when the view is created. The
 * host must implement the listener or onAttach throws. onDetach clears the listener, and every
 * handler checks it before use.
 */
package com.peldevia.buses;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.peldevia.buses.utils.CommonUtils;
import com.peldevia.buses.utils.ConnectRT;

import uk.london.tfl.buses.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class MainFragment extends Fragment  {

    /**
     * Has one method per home button; the hosting activity must implement it, which onAttach
     * enforces.
     */
    public interface OnMainFragmentListener {
        void openStatus();

        void openFavourites();

        void openNearby();

        void openInfo();

        void openRoutes();

        void openMap();

        void openJourney();
    }

    /**
     * Holds the host activity from onAttach until onDetach sets it to null.
     */
    private OnMainFragmentListener listener;
    /**
     * Both layouts are hidden in onCreateView and shown only by the server callbacks below.
     */
    private LinearLayout updateLayout;
    private LinearLayout messageLayout;
    private TextView messageText;

    /**
     * All button handlers check the listener first, so clicks after it is cleared in onDetach do
     * nothing.
     */
    private void onNearbyClick(View v) {
        if (null != listener) listener.openNearby();
    }

    private void onFavouriteClick(View v) {
        if (null != listener) listener.openFavourites();
    }

    private void onMapClick(final View v) {
        if (null != listener) listener.openMap();
    }

    private void onJourneyClick(final View v) {
        if (null != listener) listener.openJourney();
    }

    private void onRoutesClick(final View v) {
        if (null != listener) listener.openRoutes();
    }

    private void onStatusClick(final View v) {
        if (null != listener) listener.openStatus();
    }

    private void onInfoClick(final View v) {
        if (null != listener) listener.openInfo();
    }

    /**
     * OpenPlay is called only when getContext() is non-null.
     */
    private void onUpdateClick(final View v) {
        // getContext() returns null once the fragment is detached, so a late click then does
        // nothing.
        if (null != getContext()) {
            CommonUtils.OpenPlay(getContext());
        }
    }

    /**
     * Shows the banner only when the version read is above 11: 12 shows it, and 11 leaves it
     * hidden. Nothing here hides it again.
     */
    private void showUpdateBanner(Integer version) {
        if (11 < version) {
            updateLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the panel only for a non-null, non-blank message. For example, "  " trims to empty and
     * leaves it hidden. The text is set untrimmed.
     */
    private void showMessage(String messageText) {
        if (null != messageText) {
            if (!messageText.trim().isEmpty()) {
                // Uses this. because the parameter has the same name as the field.
                this.messageText.setText(messageText);
                messageLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_main, container, false);

        // One variable is reused to wire all seven buttons in turn.
        ImageButton button;

        button = (ImageButton) view.findViewById(R.id.btnMainNearby);
        button.setOnClickListener(this::onNearbyClick);
        button = (ImageButton) view.findViewById(R.id.btnMainFavourite);
        button.setOnClickListener(this::onFavouriteClick);
        button = (ImageButton) view.findViewById(R.id.btnMainMap);
        button.setOnClickListener(this::onMapClick);
        button = (ImageButton) view.findViewById(R.id.btnMainJourney);
        button.setOnClickListener(this::onJourneyClick);
        button = (ImageButton) view.findViewById(R.id.btnMainRoutes);
        button.setOnClickListener(this::onRoutesClick);
        button = (ImageButton) view.findViewById(R.id.btnMainStatus);
        button.setOnClickListener(this::onStatusClick);
        button = (ImageButton) view.findViewById(R.id.btnMainInfo);
        button.setOnClickListener(this::onInfoClick);

        // Reset to hidden on each view creation, so a rebuilt view shows the banner only if the
        // new reply qualifies.
        updateLayout = view.findViewById(R.id.layoutUpdate);
        updateLayout.setVisibility(View.GONE);
        ((Button) view.findViewById(R.id.btnUpdate)).setOnClickListener(this::onUpdateClick);

        messageLayout = view.findViewById(R.id.layoutMessage);
        messageLayout.setVisibility(View.GONE);
        messageText = view.findViewById(R.id.textMessage);

        // connect to server and check for updates
        ConnectRT rt = new ConnectRT();
        // The results arrive later through these callbacks, which write into the views found
        // above, so those lookups must come first.
        rt.ReadVersion(integer -> showUpdateBanner(integer));
        rt.ReadMessage(m -> showMessage(m));

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing this makes the button handlers stop forwarding after detach.
        listener = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that lacks the interface fails here at attach rather than at its first button
        // click.
        if (context instanceof OnMainFragmentListener) {
            listener = (OnMainFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnMainFragmentListener");
        }
    }

}
