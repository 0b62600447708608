/*
 * Fetches the current status of each tube, Overground, DLR and tram line from the TfL API, or from
 * the host in tfl.api, and turns each line into a LineStatus with its name, mode, severity,
 * description and reason. Results reach onStatuses on the Android main thread. The constructor
 * sets the static client that all instances share, so one must be built before fetching.
 */
package transit;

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

public class LineStatusFetcher {

    private static OkHttpClient client;

    public LineStatusFetcher(){
        client = new OkHttpClient();
    }

    public interface LineStatusCallback {
        void onStatuses(List<LineStatus> statuses);
    }

    public void fetchStatuses(LineStatusCallback callback) {
        Request request = new Request.Builder()
                .url(System.getProperty("tfl.api", "https://api.tfl.gov.uk") + "//Line/Mode/tube,overground,dlr,tram/Status")
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure reaches onStatuses as an empty list, on the main thread.
                e.printStackTrace();
                new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> callback.onStatuses(new ArrayList<>()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                android.os.Handler mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());

                try{
                    String data = response.body().string();
                    List<LineStatus> statuses = new ArrayList<>();

                    // The body must be a top-level array with one object per line; anything else
                    // throws and gives an empty list.
                    JSONArray arr = new JSONArray(data);
                    for(int i = 0; i < arr.length(); i++){
                        JSONObject obj = arr.getJSONObject(i);
                        // Only the first lineStatuses entry is used. An empty array throws, and
                        // then an empty list is delivered.
                        JSONObject status = obj.getJSONArray("lineStatuses").getJSONObject(0);
                        // Only reason is read with JsonUtils.getStringSafe, and the other fields
                        // use throwing getters, so a single line missing its name, modeName or a
                        // severity field drops all statuses.
                        LineStatus ls = new LineStatus(
                                obj.getString("name"),
                                obj.getString("modeName"),
                                status.getInt("statusSeverity"),
                                status.getString("statusSeverityDescription"),
                                JsonUtils.getStringSafe(status, "reason")
                        );
                        statuses.add(ls);
                    }

                    // Posted only after every line has parsed, so the callback never receives a
                    // partial list.
                    mainHandler.post(() -> callback.onStatuses(statuses));
                }catch (JSONException e){
                    e.printStackTrace();
                    mainHandler.post(() -> callback.onStatuses(new ArrayList<>()));
                }


            }
        });
    }
}
