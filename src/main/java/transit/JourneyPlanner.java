/*
 * Builds TfL journey planner URLs between two coordinates and fetches journey options, parsing
 * each journey into a Journey with its legs and each leg's route options. fetchJourneys accepts a
 * URL from buildJourneyUrl or from anywhere else, and answers through onJourneys on the Android
 * main thread. A 404, a body without journeys, a JSON error or a network failure all give an empty
 * list. The constructor sets the static client, so an instance must be built before fetching.
 */
package transit;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;

import com.google.android.gms.maps.model.LatLng;
import com.peldevia.buses.utils.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ui.screens.ModeFilter;

public class JourneyPlanner {

    private static OkHttpClient client;
    /**
     * When true, buildJourneyUrl adds nationalSearch=true& to the query.
     */
    private static boolean nationalSearch;

    public JourneyPlanner(){
        client = new OkHttpClient();
    }

    /**
     * Puts the host, the from latitude and longitude, and the to latitude and longitude into the
     * path, then appends the mode query and the national search flag. Example: from 51.5,-0.12 to
     * 51.52,-0.1 with an empty mode query and the flag off gives
     * host/Journey/JourneyResults/51.5,-0.12/to/51.52,-0.1? with nothing after the question mark.
     */
    public static String buildJourneyUrl(LatLng from, LatLng to, ModeFilter mode){
        String m = mode.buildModeQuery();
        // A null mode query is replaced by an empty string, so that String.format does not write
        // the text null into the URL.
        if (m == null){
            m = "";
        }
        String ns = "";
        if (nationalSearch) ns = "nationalSearch=true&";
        String url = String.format("%s/Journey/JourneyResults/%s,%s/to/%s,%s?%s%s", System.getProperty("tfl.api", "https://api.tfl.gov.uk"), from.latitude, from.longitude, to.latitude, to.longitude, m, ns);
        return url;
    }

    public interface JourneyCallback {
        void onJourneys(List<Journey> journeys);
    }

    public void fetchJourneys(String url, JourneyCallback callback) {
        System.out.println(url);
        Request request = new Request.Builder()
                .url(url)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure reaches onJourneys as an empty list, on the main thread.
                e.printStackTrace();
                new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> callback.onJourneys(new ArrayList<>()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                android.os.Handler mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());
                try{
                    String data = response.body().string();
                    List<Journey> journeys = new ArrayList<>();

                    // Checked after the body is read, so a 404 gives an empty list without any
                    // attempt to parse its body as journeys.
                    if (response.code() == 404) {
                        mainHandler.post(() -> callback.onJourneys(journeys));
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(data);
                    if (!jsonObject.has("journeys")) {
                        mainHandler.post(() -> callback.onJourneys(journeys));
                        return;
                    }

                    JSONArray jsonJourneys = jsonObject.getJSONArray("journeys");
                    for (int i = 0; i < jsonJourneys.length(); i++) {
                        JSONObject journey = jsonJourneys.getJSONObject(i);
                        List<JourneyLeg> legs = new ArrayList<>();
                        JSONArray jsonLegs = journey.getJSONArray("legs");
                        for (int j = 0; j < jsonLegs.length(); j++) {
                            JSONObject leg = jsonLegs.getJSONObject(j);
                            // Any field read with getString, getInt, getJSONObject or getJSONArray
                            // throws if it is absent, and that discards every journey parsed so
                            // far and delivers an empty list. Distance alone goes through
                            // JsonUtils.getIntSafe.
                            String mode = leg.getJSONObject("mode").getString("name");

                            int distance = JsonUtils.getIntSafe(leg, "distance");

                            List<RouteOption> routes = new ArrayList<>();
                            JSONArray jsonRoutes = leg.getJSONArray("routeOptions");
                            // Only the name of each route option is kept.
                            for (int k = 0; k < jsonRoutes.length(); k++) {
                                JSONObject route = jsonRoutes.getJSONObject(k);
                                RouteOption routeOption = new RouteOption(route.getString("name"));
                                routes.add(routeOption);
                            }

                            JourneyLeg journeyLeg = new JourneyLeg(
                                    mode,
                                    distance,
                                    leg.getInt("duration"),
                                    leg.getJSONObject("instruction").getString("detailed"),
                                    leg.getJSONObject("departurePoint").getString("commonName"),
                                    leg.getString("departureTime"),
                                    leg.getJSONObject("arrivalPoint").getString("commonName"),
                                    leg.getString("arrivalTime"),
                                    routes
                            );
                            legs.add(journeyLeg);
                        }
                        // The journey's duration is read from the journey object itself, not
                        // summed from its legs.
                        Journey journeyObj = new Journey(
                                journey.getString("startDateTime"),
                                journey.getString("arrivalDateTime"),
                                journey.getInt("duration"),
                                legs
                        );
                        journeys.add(journeyObj);
                    }

                    // Posted only after every journey has parsed, so the callback never receives a
                    // partial list.
                    mainHandler.post(() -> callback.onJourneys(journeys));
                }catch (JSONException e){
                    e.printStackTrace();
                    mainHandler.post(() -> callback.onJourneys(new ArrayList<>()));
                }



            }
        });
    }
}
