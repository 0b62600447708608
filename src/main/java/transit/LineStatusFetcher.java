package transit;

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
 * Fetches status for the tube, overground, dlr and tram lines and delivers it on the main thread.
 */
public class LineStatusFetcher {

    private static z_2 client;

    public LineStatusFetcher(){
        // client is static, so every constructor call replaces it for all instances.
        client = new z_2();
    }

    public interface LineStatusCallback {
        void onStatuses(List<LineStatus> statuses);
    }

    public void fetchStatuses(LineStatusCallback callback) {
        b0_2 request = new b0_2.a_2()
                .g("https://api.tfl.gov.uk//Line/Mode/tube,overground,dlr,tram/Status")
                .a();

        client.F(request).q(new f_2() {
            @Override
            public void a(e_2 call, IOException e) {
                // Only logged here, so onStatuses is not called on a network failure.
                e.printStackTrace();
            }

            @Override
            public void b(e_2 call, d0_2 response) {
                android.os.Handler mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());

                try{
                    String data = response.a().e();
                    List<LineStatus> statuses = new ArrayList<>();

                    JSONArray arr = new JSONArray(data);
                    for(int i = 0; i < arr.length(); i++){
                        JSONObject obj = arr.getJSONObject(i);
                        // Only the first lineStatuses entry is used. An empty array throws, and
                        // then no statuses are delivered at all.
                        JSONObject status = obj.getJSONArray("lineStatuses").getJSONObject(0);
                        LineStatus ls = new LineStatus(
                                obj.getString("name"),
                                obj.getString("modeName"),
                                status.getInt("statusSeverity"),
                                status.getString("statusSeverityDescription"),
                                JsonUtils.getStringSafe(status, "reason")
                        );
                        statuses.add(ls);
                    }

                    // Posted to the main looper so that onStatuses runs on the UI thread.
                    mainHandler.post(() -> callback.onStatuses(statuses));
                }catch (JSONException e){
                    e.printStackTrace();
                }


            }
        });
    }
}
