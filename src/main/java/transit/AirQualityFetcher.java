/*
 * Requests the air quality feed from the TfL API, or from the host in the tfl.api system property,
 * and hands the forecast text of each entry marked Current to a callback on the Android main
 * thread. Network failures and JSON errors are only printed, so in those cases the callback never
 * runs.
 */
package transit;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AirQualityFetcher {

    /**
     * Shared by all instances, and each construction replaces it; fetchForecast needs at least one
     * construction first, or client is null.
     */
    private static OkHttpClient client;

    public AirQualityFetcher(){
        client = new OkHttpClient();
    }

    public interface ForecastCallback {
        void Ready(String forecast);
    }

    public void fetchForecast(ForecastCallback callback) {

        Request request = new Request.Builder()
                .url(System.getProperty("tfl.api", "https://api.tfl.gov.uk") + "/AirQuality/")
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                android.os.Handler mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());

                try {
                    String data = response.body().string();
                    JSONObject obj = new JSONObject(data);
                    JSONArray arr = obj.getJSONArray("currentForecast");

                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject currentForecast = arr.getJSONObject(i);
                        // Each matching entry posts its own Ready call, so the callback may run
                        // more than once, or not at all if no entry matches.
                        if (currentForecast.getString("forecastType").equals("Current")) {
                            String forecast = currentForecast.getString("forecastText");

                            mainHandler.post(() -> callback.Ready(forecast));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
