package transit;

import android.os.Looper;

import b6.b0_2;
import b6.d0_2;
import b6.e_2;
import b6.f_2;
import b6.z_2;

import com.peldevia.buses.utils.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Searches stop points by text, cancelling the calls in activeCalls before each new search.
 */
public class StopPointSearcher {

    private static z_2 client;

    public StopPointSearcher(){
        client = new z_2();
    }

    public interface StopSearchCallback {
        void onStops(List<StopPoint> stops);
    }

    public void searchStops(String query, StopSearchCallback callback) {

        // Each call in activeCalls is cancelled before the new request. A failure whose message
        // contains "Canceled" is treated below as expected and gets no stack trace.
        List<e_2> activeCalls = client.w().g();
        for (e_2 c : activeCalls)
            c.cancel();

        String url = "https://api.tfl.gov.uk/StopPoint/Search/" + query;
        b0_2 request = new b0_2.a_2()
                .g(url)
                .a();

        client.F(request).q(new f_2() {
            @Override
            public void a(e_2 call, IOException e) {
                String msg = e.getMessage();
                // A null message falls through to the stack trace along with other errors.
                if (msg != null && msg.contains("Canceled")) {
                    System.out.println("OkHttpClient call got canceled");
                } else {
                    // Handle actual errors
                    e.printStackTrace();
                }

            }

            @Override
            public void b(e_2 call, d0_2 response) {
                android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
                try {
                    String json = response.a().e();
                    List<StopPoint> stops = new ArrayList<>();
                    JSONObject res = new JSONObject(json);
                    // A body without "matches" throws, and then no stops are delivered.
                    JSONArray arr = res.getJSONArray("matches");

                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject obj = arr.getJSONObject(i);
                        List<String> modes = new ArrayList<>();
                        JSONArray mArr = obj.getJSONArray("modes");
                        for (int j = 0; j < mArr.length(); j++) {
                            modes.add(mArr.getString(j));
                        }
                        StopPoint stop = new StopPoint(
                                obj.getString("name"),
                                modes,
                                JsonUtils.getStringSafe(obj, "zone"),
                                obj.getDouble("lat"),
                                obj.getDouble("lon")
                        );
                        stops.add(stop);
                    }

                    // Posted to the main looper so that onStops runs on the UI thread.
                    handler.post(() -> callback.onStops(stops));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
