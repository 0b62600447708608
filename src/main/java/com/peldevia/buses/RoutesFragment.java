/*
 * Shows the stops of one bus service in one direction, both on a map and as a list. Each is a
 * single-page ViewPager child. The service record and its stops come from MyApplication's
 * database. refreshRoutes sets the origin and destination texts and pushes the stop list into
 * whichever child fragments exist. The direction button toggles between 0 and 1 and reloads; it is
 * hidden when direction 1 has no stops. showRoutes opens this screen in place of the current one,
 * on the back stack.
 */
package com.peldevia.buses;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.peldevia.buses.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import app.dravinia.BusService;
import app.dravinia.RouteStop;

import uk.london.tfl.buses.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class RoutesFragment extends Fragment {

    /**
     * Has no methods; the host only has to declare it, and onAttach checks that.
     */
    public interface OnBusFragmentListener {
    }

    private OnBusFragmentListener listener;
    /**
     * Read from the "bus_code" argument, it is used with direction for every database query here.
     */
    private String busCode;
    /**
     * Set from "bus_direction" in onCreate and flipped by onDirectionClick.
     */
    private int direction = 0;
    /**
     * Holds the stops last loaded by refreshRoutes and is returned by getRoutes; it is null before
     * the first refresh.
     */
    ArrayList<RouteStop> routes;
    private BusService busRoute;
    private ImageButton directionButton;
    private TextView originText;
    private TextView destinationText;

    /**
     * Searches the activity's fragment manager and returns the first RoutesFragment found, or
     * null.
     */
    public static RoutesFragment findRoutesFragment(Fragment fragment) {
        List<Fragment> fragments = fragment.getActivity().getSupportFragmentManager().getFragments();
        if (null != fragments) {
            for (Fragment f : fragments) {
                if (f instanceof RoutesFragment) return (RoutesFragment) f;
            }
        }
        return null;
    }

    /**
     * The service number and direction are stored under "bus_code" and "bus_direction", the keys
     * onCreate reads back.
     */
    public static void showRoutes(AppCompatActivity activity, String serviceNo, int direction) {
        // The keyboard is hidden first, and the new screen replaces fragment_container.
        // addToBackStack lets Back return to the previous screen.
        CommonUtils.hideKeyboard(activity);

        Fragment fragment = new RoutesFragment();
        Bundle args = new Bundle();
        args.putString("bus_code", serviceNo);
        args.putInt("bus_direction", direction);
        fragment.setArguments(args);

        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();

        transaction.replace(R.id.fragment_container, fragment);
        transaction.addToBackStack(null);

        transaction.commit();
    }

    /**
     * Flips 0 to 1 and any other value to 0, then reloads the texts and children.
     */
    private void onDirectionClick(View view) {
        if (0 == direction) direction = 1;
        else direction = 0;
        refreshRoutes();
    }

    private void refreshRoutes() {
        // Copies the DAO result into a new ArrayList, which replaces the previous list.
        routes = new ArrayList<>(MyApplication.getBusDatabase().routeDao().getRouteStops(busCode, direction));
        // With stops, the texts come from the first and last stop descriptions. Without stops,
        // they come from the service record, swapped for direction 1. For example, origin "A" and
        // destination "B" in direction 1 show "B" then "A".
        if (0 != routes.size()) {
            originText.setText(routes.get(0).description);
            destinationText.setText(routes.get(routes.size() - 1).description);
        } else {
            if (direction == 0) {
                originText.setText(busRoute.origin);
                destinationText.setText(busRoute.destination);
            } else {
                originText.setText(busRoute.destination);
                destinationText.setText(busRoute.origin);
            }
        }

        // Each child is updated only if the child fragment manager already holds it; a missing one
        // is skipped.
        RouteListFragment listFragment = findRouteListFragment();
        if (listFragment != null) listFragment.updateRoutes(routes);
        MapFragment3 mapFragment = findRouteMapFragment();
        if (null != mapFragment) mapFragment.setStops(routes);
    }

    /**
     * Has one page, a RouteListFragment.
     */
    public class RoutesPagerAdapter extends FragmentPagerAdapter {
        public RoutesPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Fragment getItem(int position) {
            RouteListFragment f = new RouteListFragment();
            return f;
        }
    }

    /**
     * Has one page, a MapFragment3.
     */
    public class StopsPagerAdapter extends FragmentPagerAdapter {
        public StopsPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Fragment getItem(int position) {
            return new MapFragment3();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != getArguments()) {
            busCode = getArguments().getString("bus_code");
            // Bundle.getInt gives 0 when the key is absent, so direction then stays 0.
            direction = getArguments().getInt("bus_direction");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_routes, container, false);

        // Looked up with the direction from the arguments, which is also used for the header.
        busRoute = MyApplication.getBusDatabase().busServiceDao().getService(busCode, direction);

        TextView busCodeText = (TextView) view.findViewById(R.id.txtServiceNo);
        busCodeText.setText(busRoute.serviceNo);
        ImageView image = (ImageView) view.findViewById(R.id.txtOperator);
        image.setImageResource(CommonUtils.getTransportModeResource(busRoute.operator));
        originText = (TextView) view.findViewById(R.id.txtOrigin);
        destinationText = (TextView) view.findViewById(R.id.txtDestination);

        directionButton = (ImageButton) view.findViewById(R.id.btnDirection);

        // The direction button shows only if direction 1 has at least one stop.
        boolean hide = (0 == MyApplication.getBusDatabase().routeDao().countStops(busCode, 1));
        if (hide) {
            directionButton.setVisibility(View.GONE);
        } else {
            directionButton.setOnClickListener(this::onDirectionClick);
        }

        ViewPager stops = (ViewPager) view.findViewById(R.id.container1);
        // Both pagers use the child fragment manager, which is where findRouteListFragment and
        // findRouteMapFragment search.
        StopsPagerAdapter adapter1 = new StopsPagerAdapter(getChildFragmentManager());
        stops.setAdapter(adapter1);

        ViewPager routes = (ViewPager) view.findViewById(R.id.container2);
        RoutesPagerAdapter adapter2 = new RoutesPagerAdapter(getChildFragmentManager());
        routes.setAdapter(adapter2);

        // Runs after originText and destinationText are assigned, because refreshRoutes writes to
        // them.
        refreshRoutes();

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Returns the list as held, with no copy, or null before the first refresh.
     */
    public ArrayList<RouteStop> getRoutes() {
        return routes;
    }

    public RouteListFragment findRouteListFragment() {
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (null != fragments) {
            for (Fragment f : fragments) {
                if (f instanceof RouteListFragment) return (RouteListFragment) f;
            }
        }
        return null;
    }

    public MapFragment3 findRouteMapFragment() {
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (null != fragments) {
            for (Fragment f : fragments) {
                if (f instanceof MapFragment3) return (MapFragment3) f;
            }
        }
        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that lacks the interface fails here at attach.
        if (context instanceof OnBusFragmentListener) {
            listener = (OnBusFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnBusFragmentListener");
        }
    }

}
