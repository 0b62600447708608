/*
 * Fetches live bus predictions for one stop from the Countdown interface, whose body holds one
 * JSON array per line, turns each prediction line into an Arrival and sorts them by waiting time.
 * The client is created on the first fetchArrivals call and reused after that. Results and errors
 * reach the callback on OkHttp's background thread, not the main thread.
 */
package transit;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;

import app.dravinia.Arrival;

import com.peldevia.buses.utils.CommonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ArrivalService {

    private static OkHttpClient client;

    public interface ArrivalCallback {
        void onArrivals(List<Arrival> arrivals);
        void onError();
    }

    /**
     * The first placeholder is the host, taken from the tfl.countdown property or its default, and
     * the second is the stop code; ReturnList chooses which fields each line carries.
     */
    static String urlTemplate = "%s/interfaces/ura/instant_V1?StopCode2=%s&ReturnList=DirectionID,VisitNumber,LineName,DestinationText,EstimatedTime,ExpireTime,Latitude,Longitude,RegistrationNumber";

    public static void fetchArrivals(String stopId, String lastFetchTime, ArrivalCallback callback) {
        if (client == null)
            client = new OkHttpClient();

        String finalUrl = String.format(urlTemplate, System.getProperty("tfl.countdown", "http://countdown.api.tfl.gov.uk"), stopId);
        Request request = new Request.Builder()
                .url(finalUrl)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure calls onError instead of onArrivals, so no arrivals are
                // delivered.
                callback.onError();
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = response.body().string();
                // one JSON array per line
                String[] buses = data.split("\\r?\\n");
                List<Arrival> arrivals = new ArrayList<Arrival>();

                for (String busLine : buses) {
                    try {
                        JSONArray busArray = new JSONArray(busLine);
                        // Lines with exactly three elements are skipped rather than read as
                        // predictions. A line that fails to parse, or is too short for index 9,
                        // throws and is skipped on its own, and the other arrivals are kept.
                        if (busArray.length() == 3) {
                            continue;
                        }
                        // The reads follow the ReturnList order starting at position 1, from
                        // DirectionID at 1 to RegistrationNumber at 9, so changing ReturnList
                        // shifts these indices.
                        String destination = busArray.getString(4);
                        String line = busArray.getString(3);
                        String expireTime = busArray.getString(6);
                        String estimatedTime = busArray.getString(5);
                        String registrationNumber = busArray.getString(9);
                        String directionId = busArray.getString(1);
                        String visitNumber = busArray.getString(2);
                        String geo = busArray.getString(7);

                        Arrival arrival = new Arrival(destination, line, CommonUtils.GetWaitingTimeLondon(estimatedTime), registrationNumber,
                                true, null, null, expireTime, directionId, visitNumber, geo);
                        arrivals.add(arrival);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


                // Sorts ascending by waitingTime parsed as a long, so waiting times 12 and 5 come
                // out as 5 then 12; if either value does not parse, the pair is treated as equal.
                Collections.sort(arrivals, (first, second) -> {
                    try {
                        long timeA = Long.parseLong(first.waitingTime);
                        long timeB = Long.parseLong(second.waitingTime);
                        return Long.compare(timeA, timeB);
                    } catch (Exception e) {
                        return 0;
                    }
                });

                callback.onArrivals(arrivals);
            }
        });

    }

}
