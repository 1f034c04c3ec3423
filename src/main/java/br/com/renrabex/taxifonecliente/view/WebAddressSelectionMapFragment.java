/*
 * Hosts a map page in a WebView inside a parent MapFragment and drives it by running JavaScript
 * functions through loadUrl. The asset named by the map-type argument is loaded. On the first
 * page-finished event, the stored config's map key, points and point image are passed to the
 * page's loadMap. The page calls back through JsInterface: mapOnLoad marks the map ready and runs
 * the one pending action in mapOnLoadCallback, which showOrigin and showOriginAndDestination fill
 * while the map is not yet loaded. setCurrentPosition records each position the page reports, then
 * either snaps to a nearby point of interest or reverse-geocodes the spot and starts radar updates
 * on the parent.
 */
package br.com.renrabex.taxifonecliente.view;

import android.annotation.SuppressLint;
import android.location.Address;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import br.com.adavlissoftware.commons.utils.PreferencesUtils;
import br.com.renrabex.taxifonecliente.R;
import br.com.renrabex.taxifonecliente.TaxifoneClientApplication;
import br.com.renrabex.taxifonecliente.asyncTask.ReverseGeocodeAndShowAddressTask;
import br.com.renrabex.taxifonecliente.model.PointOfInterest;
import br.com.renrabex.taxifonecliente.remote.model.ConfigResponse;
import br.com.renrabex.taxifonecliente.service.AddressService;
import br.com.renrabex.taxifonecliente.util.Callback;
import br.com.renrabex.taxifonecliente.util.LangUtil;
import br.com.renrabex.taxifonecliente.util.Preferences;
import br.com.renrabex.taxifonecliente.util.StringUtils;
import br.com.renrabex.taxifonecliente.util.ToastUtil;

import com.annimon.stream.Optional;
import com.google.android.gms.maps.model.LatLng;

public class WebAddressSelectionMapFragment extends Fragment {

    private static final String ARG_WEB_MAP_TYPE = "ARG_WEB_MAP_TYPE";

    public static String WEB_VIEW_TAG = "webAddressSelectionMapWebView";

    private MapFragment mapFragment;
    private WebView webView;

    private boolean isPageLoaded;

    private boolean isMapLoaded;

    /**
     * Holds at most one deferred map action; each new deferral replaces the previous one, and
     * mapOnLoad clears it after running it.
     */
    private Callback mapOnLoadCallback;

    /**
     * When set, the next position the page reports is only stored, with no snapping, geocoding or
     * radar start.
     */
    private boolean shouldSkipNextLocationChange;

    /**
     * Address handed to the next reverse-geocode task; showCurrentPosition clears it.
     */
    private Address address;

    /**
     * Last position reported by the page; onCreateView reuses it as the first origin when the view
     * is created again.
     */
    private LatLng currentPosition;

    private JsInterface jsInterface;

    /**
     * Cache filled by getConfig from Preferences, separate from the config that onCreateView
     * reads.
     */
    private ConfigResponse config;

    public WebAddressSelectionMapFragment() {
    }

    /**
     * "google" selects the Google asset, any other non-null value selects the Bing asset, and null
     * loads no page.
     */
    public static WebAddressSelectionMapFragment newInstance(String webMapType) {
        WebAddressSelectionMapFragment fragment = new WebAddressSelectionMapFragment();

        Bundle args = new Bundle();
        args.putString(ARG_WEB_MAP_TYPE, webMapType);
        fragment.setArguments(args);

        return fragment;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.map_web_view, container, false);

        // The cast throws if the parent fragment is of another type.
        mapFragment = (MapFragment) getParentFragment();
        webView = view.findViewById(R.id.mapWebView);

        webView.getSettings().setJavaScriptEnabled(true);

        if (TaxifoneClientApplication.isDebuggable() && Build.VERSION.SDK_INT >= 19) {
            // Applies to every WebView in the process, and only in debuggable builds on API 19 or
            // higher.
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // A new WebView has no page or map yet, so actions wait in mapOnLoadCallback until the page
        // reports mapOnLoad.
        isPageLoaded = false;
        isMapLoaded = false;

        // The first origin is the last position the page reported, or the parent's location when
        // none is known yet.
        if (currentPosition == null){
            mapOnLoadCallback = () -> showOrigin(mapFragment.getLocation());
        } else {
            mapOnLoadCallback = () -> showOrigin(currentPosition);
        }

        // The stored config must exist; getMapKey is called on it directly.
        ConfigResponse config = PreferencesUtils.getObject("config", ConfigResponse.class);

        String key = config.getMapKey();

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // onPageFinished can fire more than once. Only the first call for this WebView
                // sends the key and calls loadMap.
                if (isPageLoaded){
                    return;
                }

                isPageLoaded = true;

                if (!StringUtils.isNullOrEmpty(key)) {
                    view.loadUrl("javascript:" + "setChaveDoMapa('" + key + "')");
                }

                String points = config.getPoints();
                // points is inserted as raw JavaScript, while pointsImg is wrapped in single
                // quotes; empty values become null. With neither set, the call is
                // loadMap('android', null, null).
                String pointsJs = LangUtil.isNullOrEmpty(points) ? "null" : points;

                String pointsImg = config.getPointsImg();
                String pointsImgJs = LangUtil.isNullOrEmpty(pointsImg) ? "null" : String.format("'%s'", pointsImg);

                view.loadUrl(String.format("javascript:loadMap('android', %s, %s)", pointsJs, pointsImgJs));
            }
        });

        jsInterface = new JsInterface();
        // The page's script reaches the Java callbacks under this name.
        webView.addJavascriptInterface(jsInterface, "jsInterface");

        String webMapType = getArguments().getString(ARG_WEB_MAP_TYPE);
        if (webMapType != null){
            if (webMapType.equals("google")){
                webView.loadUrl("file:///android_asset/selecionar_endereco_google.html");
            } else {
                webView.loadUrl("file:///android_asset/selecionar_endereco_bing.html");
            }
        }

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    // Parses a "(lat,lng)" string
    public LatLng parseLatLng(String latlongInStringFormat) {
        // Strips the first and last characters and splits on the comma: "(-23.5,-46.6)" gives
        // latitude -23.5 and longitude -46.6.
        String[] latlng = latlongInStringFormat.substring(1, latlongInStringFormat.length() - 1).split(",");

        Double latitude = Double.valueOf(latlng[0]);
        Double longitude = Double.valueOf(latlng[1]);

        return new LatLng(latitude, longitude);
    }

    public void showOrigin(final LatLng latLng) {
        if (latLng == null) {
            return;
        }

        // Before mapOnLoad, the request is deferred instead; only the latest deferred request
        // survives.
        if (isMapLoaded) {
            ConfigResponse config = PreferencesUtils.getObject("config", ConfigResponse.class);
            Integer zoomDefault = config.getZoomDefault();

            if (zoomDefault == null) {
                // With no configured zoom, a call for (-23.5, -46.6) runs showOrigin(-23.5, -46.6,
                // false, 17).
                zoomDefault = 17;
            }

            String urlJs = ("javascript:showOrigin(" + latLng.latitude + ", " + latLng.longitude + ", false, " + zoomDefault + ")");

            webView.loadUrl(urlJs);
        } else {
            mapOnLoadCallback = () -> showOrigin(latLng);
        }
    }

    /**
     * Setting the flag first means the page's next position report after this move is ignored.
     */
    public void showOrigin(final LatLng latLng, boolean shouldSkipNextLocationChange) {
        this.shouldSkipNextLocationChange = shouldSkipNextLocationChange;

        showOrigin(latLng);
    }

    public void showOrigin(final LatLng latLng, Address address) {
        this.address = address;

        showOrigin(latLng);
    }

    public void showCurrentPosition() {
        // Geocodes the last reported position with the pending address, if any, and then clears
        // the address so it is used once.
        new ReverseGeocodeAndShowAddressTask(getActivity(), mapFragment, address).execute(currentPosition);

        address = null;
    }

    public void zoomIn() {
        webView.loadUrl("javascript:zoomIn()");
    }

    public void zoomOut() {
        webView.loadUrl("javascript:zoomOut()");
    }

    public int getZoom() {
        webView.loadUrl("javascript:getCurrentZoom()");

        // Returns whatever the page last stored through setCurrentZoom.
        return jsInterface.currentZoom;
    }

    public int getCurrentRadius(){
        webView.loadUrl("javascript:getCurrentRadius()");

        // The cast truncates the radius, so 152.9 becomes 152.
        return (int) jsInterface.currentRadius;
    }

    public void getDataForRadarAndExecute(){
        webView.loadUrl("javascript:getDataForRadarAndExecute()");
    }

    /**
     * jsonArray is inserted unquoted, so it must already be a valid JavaScript literal.
     */
    public void showTaxis(String jsonArray) {
        String urlJs = ("javascript:showTaxis(" + jsonArray + ")");

        webView.loadUrl(urlJs);
    }

    public void showOriginAndDestination(LatLng origin, LatLng destination) {
        if (isMapLoaded) {
            // A null point becomes the JavaScript literal null; with no destination the call is
            // showOriginAndDestination(-23.5, -46.6, null, null).
            String latitudeOrigin = origin == null ? "null" : String.valueOf(origin.latitude);
            String longitudeOrigin = origin == null ? "null" : String.valueOf(origin.longitude);

            String latitudeDestination = destination == null ? "null" : String.valueOf(destination.latitude);
            String longitudeDestination = destination == null ? "null" : String.valueOf(destination.longitude);

            String urlJs = ("javascript:showOriginAndDestination(" + latitudeOrigin + ", " + longitudeOrigin + ", " + latitudeDestination + ", " + longitudeDestination + ")");

            webView.loadUrl(urlJs);
        } else {
            mapOnLoadCallback = () -> showOriginAndDestination(origin, destination);
        }
    }

    private ConfigResponse getConfig() {
        if (config == null){
            config = Preferences.getConfigResponse();
        }

        return config;
    }

    class JsInterface {

        double currentRadius;
        int currentZoom;

        String returnValue;

        @JavascriptInterface
        public void setCurrentPosition(String geoPoint) {
            currentPosition = parseLatLng(geoPoint);

            // The skip flag is used up by one report.
            if (shouldSkipNextLocationChange){
                shouldSkipNextLocationChange = false;
            } else {
                Optional<PointOfInterest> nearPointOfInterest = AddressService.getNearPointOfInterest(currentPosition, getConfig().getPointsItems());

                // Snaps to a point of interest only when one is near and the reported spot is not
                // already at it. The snap passes false, so the following report is processed
                // normally.
                if (nearPointOfInterest.isPresent() && !AddressService.isSameLocation(currentPosition, nearPointOfInterest.get().getLatLng())){
                    PointOfInterest pointOfInterest = nearPointOfInterest.get();

                    getActivity().runOnUiThread(() -> showOrigin(new LatLng(pointOfInterest.lat, pointOfInterest.lng), false));
                } else {
                    showCurrentPosition();

                    mapFragment.startUpdatingRadar();
                }
            }
        }

        @JavascriptInterface
        public void externalLog() {
        }

        @JavascriptInterface
        public void mapOnLoad() {
            getActivity().runOnUiThread(() -> {
                // Set before the pending action runs, so that action's showOrigin call goes
                // straight to the page instead of deferring again.
                isMapLoaded = true;

                if (mapOnLoadCallback != null) {
                    mapOnLoadCallback.execute();
                    // Cleared after running, so each deferred action fires once.
                    mapOnLoadCallback = null;
                }
            });
        }

        @JavascriptInterface
        public void updateRadar(int zoom, double latitude, double longitude, double radius) {
            // The page drives the radar cycle; the parent does the update and the rescheduling.
            mapFragment.updateRadarAndScheduleNewExecution(zoom, latitude, longitude, radius);
        }

        @JavascriptInterface
        public void setReturnValue(String returnValue){
            this.returnValue = returnValue;
        }

        @JavascriptInterface
        public void setCurrentZoom(int currentZoom){
            this.currentZoom = currentZoom;
        }

        @JavascriptInterface
        public void setCurrentRadius(double currentRadius){
            this.currentRadius = currentRadius;
        }

        @JavascriptInterface
        public void notifyDragDisabled(){
            ToastUtil.showWithMainThread("Remova o destino para mover o mapa.", getActivity());
        }
    }

    public LatLng getCurrentPosition() {
        return currentPosition;
    }

    public boolean isMapLoaded(){
        return isMapLoaded;
    }
}
