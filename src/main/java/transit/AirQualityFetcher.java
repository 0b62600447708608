package transit;

import b6.b0_2;
import b6.d0_2;
import b6.e_2;
import b6.f_2;
import b6.z_2;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the air quality forecast text and hands it to ForecastCallback on the main thread.
 */
public class AirQualityFetcher {

    private static z_2 client;

    public AirQualityFetcher(){
        // client is static, so every new instance replaces it.
        client = new z_2();
    }

    public interface ForecastCallback {
        void Ready(String forecast);
    }

    public void fetchForecast(ForecastCallback callback) {

        b0_2 request = new b0_2.a_2()
                .g("https://api.tfl.gov.uk/AirQuality/")
                .a();

        client.F(request).q(new f_2() {
            @Override
            public void a(e_2 call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void b(e_2 call, d0_2 response) {
                android.os.Handler mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());

                try {
                    String data = response.a().e();
                    JSONObject obj = new JSONObject(data);
                    JSONArray arr = obj.getJSONArray("currentForecast");

                    // Ready is posted once for every entry whose forecastType is "Current". That
                    // means never if none match, and more than once if several do.
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject currentForecast = arr.getJSONObject(i);
                        // An entry without forecastType throws and stops the scan, though any
                        // Ready already posted still runs.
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
