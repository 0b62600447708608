/*
 * Screen with two share buttons and a weather button. Share taps hand the host activity to a share
 * helper, and the weather tap fetches an air-quality forecast whose HTML is shown in a WebView.
 * The WebView field is set in onCreateView, so the fetch callback relies on the view having been
 * created first.
 */
package app.ui.screens;

import transit.AirQualityFetcher;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.peldevia.buses.utils.CommonUtils;

import uk.london.tfl.buses.R;

public class AboutFragment extends Fragment {

    WebView weatherView;

    private void onShareClick(View view) {
        shareApp();
    }

    private void onShareWhatsAppClick(View view) {
        shareAppWhatsApp();
    }

    private void onWeatherClick(View view) {
        fetchWeather();
    }

    /**
     * Only &lt; and &gt; are decoded. Other entities such as &amp; stay as they are.
     */
    private void loadWeatherHtml(String html) {
        //decode html
        html = html.replace("&lt;", "<");
        html = html.replace("&gt;", ">");

        String mime = "text/html";
        String encoding = "utf-8";
        // The base URL gives relative links and resources in the returned HTML an address to
        // resolve against, and no history URL is kept.
        weatherView.loadDataWithBaseURL("https://api.tfl.gov.uk/AirQuality/", html, mime, encoding, null);
    }

    private void fetchWeather() {
        // loadWeatherHtml is passed in as the callback, so the HTML arrives through it rather than
        // as a return value.
        new AirQualityFetcher().fetchForecast(this::loadWeatherHtml);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_about, container, false);
        final Button button = view.findViewById(R.id.buttonShare);
        button.setOnClickListener(this::onShareClick);

        final Button button2 = view.findViewById(R.id.buttonShareWA);
        button2.setOnClickListener(this::onShareWhatsAppClick);

        final Button button3 = view.findViewById(R.id.buttonWeather);
        button3.setOnClickListener(this::onWeatherClick);

        this.weatherView = view.findViewById(R.id.textWeather);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void shareApp() {
        // getActivity is null when the fragment is not attached, and then the tap does nothing.
        if (this.getActivity() != null) {
            CommonUtils.ShareApp(this.getActivity());
        }
    }

    public void shareAppWhatsApp() {
        if (this.getActivity() != null) {
            CommonUtils.ShareAppWA(this.getActivity());
        }
    }
}
