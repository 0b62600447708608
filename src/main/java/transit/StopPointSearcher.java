/*
 * Searches TfL stop points by free text and turns each match into a Route with its name, modes,
 * zone and coordinates, which is delivered on the Android main thread. Starting a search cancels
 * each call still running on the shared client, so an older search that is still in flight ends
 * without calling back. The constructor sets that static client, and all instances share it.
 */
package transit;

import android.os.Looper;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;

import com.peldevia.buses.utils.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StopPointSearcher {

    private static OkHttpClient client;

    public StopPointSearcher(){
        client = new OkHttpClient();
    }

    public interface StopSearchCallback {
        void onStops(List<Route> stops);
    }

    public void searchStops(String query, StopSearchCallback callback) {

        // runningCalls covers only calls the dispatcher has already started, so a call that is
        // queued but not yet running is not cancelled here.
        List<Call> activeCalls = client.dispatcher().runningCalls();
        for (Call c : activeCalls)
            c.cancel();

        // The query is appended directly to the path, so the query oxford requests
        // host/StopPoint/Search/oxford.
        String url = System.getProperty("tfl.api", "https://api.tfl.gov.uk") + "/StopPoint/Search/" + query;
        Request request = new Request.Builder()
                .url(url)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String msg = e.getMessage();
                // OkHttp reports a cancelled call as an IOException whose message contains
                // Canceled. That case is only logged, so the search that was replaced never calls
                // back.
                if (msg != null && msg.contains("Canceled")) {
                    System.out.println("OkHttpClient call got canceled");
                } else {
                    // Handle actual errors: the search gets an empty list, on the main thread
                    e.printStackTrace();
                    new android.os.Handler(Looper.getMainLooper()).post(() -> callback.onStops(new ArrayList<>()));
                }

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
                try {
                    String json = response.body().string();
                    List<Route> stops = new ArrayList<>();
                    JSONObject res = new JSONObject(json);
                    // A body without "matches" throws, and then an empty list is delivered.
                    JSONArray arr = res.getJSONArray("matches");

                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject obj = arr.getJSONObject(i);
                        List<String> modes = new ArrayList<>();
                        // A match without a modes array throws and empties the whole result. Zone
                        // is read through JsonUtils.getStringSafe, and name, lat and lon use
                        // throwing getters.
                        JSONArray mArr = obj.getJSONArray("modes");
                        for (int j = 0; j < mArr.length(); j++) {
                            modes.add(mArr.getString(j));
                        }
                        Route stop = new Route(
                                obj.getString("name"),
                                modes,
                                JsonUtils.getStringSafe(obj, "zone"),
                                obj.getDouble("lat"),
                                obj.getDouble("lon")
                        );
                        stops.add(stop);
                    }

                    handler.post(() -> callback.onStops(stops));
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.post(() -> callback.onStops(new ArrayList<>()));
                }
            }
        });
    }

}
