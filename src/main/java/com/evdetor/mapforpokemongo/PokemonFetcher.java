/*
 * Background thread that fetches sightings for a map region from a web API and hands the parsed
 * markers to MainActivity. The activity writes center, northeast, southwest and pokemonId into the
 * public fields and then sets refreshRequested. The loop clears the flag, builds the query URL,
 * fetches with one reused Jsoup connection and passes the list to showMarkers. Clearing running
 * ends the loop.
 */
package com.evdetor.mapforpokemongo;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Connection;
import org.jsoup.Jsoup;

public class PokemonFetcher extends Thread {
    private Connection connection;
    /**
     * Set by start() and cleared by the activity to stop the loop.
     */
    public AtomicBoolean running = new AtomicBoolean(false);
    /**
     * Several requests made before the loop checks the flag collapse into one fetch that uses the
     * latest field values.
     */
    public AtomicBoolean refreshRequested = new AtomicBoolean(false);
    private MainActivity activity;

    public LatLng center;
    public LatLng northeast;
    public LatLng southwest;

    /**
     * 0 fetches every kind; any value above 0 is sent as pokemon_id.
     */
    public int pokemonId = 0;

    public PokemonFetcher(final MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public synchronized void start() {
        // getAndSet turns a second start() into a no-op, instead of the
        // IllegalThreadStateException that Thread.start throws when a thread is started twice.
        if (!running.getAndSet(true)) {
            super.start();
        }
    }

    @Override
    public void run() {
        // Only passes that consume a pending request, where getAndSet returns true, do any network
        // work.
        while (running.get()) {
            if (refreshRequested.getAndSet(false)) {
                try {
                    // Locale.US keeps "." as the decimal separator in the coordinates. The base address
                    // is the system property sightings.api, by default the public API.
                    String apiUrl = System.getProperty("sightings.api", "https://api.pokecrew.com") + String.format(Locale.US, "/api/v1/seens?center_latitude=%f&center_longitude=%f&minimal=true&northeast_latitude=%f&northeast_longitude=%f&southwest_latitude=%f&southwest_longitude=%f"
                            , this.center.latitude, this.center.longitude, this.northeast.latitude, this.northeast.longitude, this.southwest.latitude, this.southwest.longitude);
                    // Example: pokemonId 25 appends &pokemon_id=25, while 0 leaves the query
                    // unfiltered.
                    if (pokemonId > 0) {
                        apiUrl += "&pokemon_id=" + pokemonId;
                    }

                    // The 5000 ms timeout and ignoreContentType are set once, on first use, and
                    // stay in effect when later passes only change the URL. ignoreContentType lets
                    // Jsoup return the JSON body instead of rejecting a non-HTML content type.
                    if (connection == null) {
                        connection = Jsoup.connect(apiUrl);
                        connection.timeout(5000);
                        connection.ignoreContentType(true);
                    } else {
                        connection.url(apiUrl); // Reuse the connection with the new url.
                    }

                    Connection.Response resp = connection.execute();
                    if (resp != null && resp.body() != null) {
                        JSONObject jsonObject = new JSONObject(resp.body());
                        JSONArray seensJsonArray = jsonObject.getJSONArray("seens");
                        ArrayList<PokemonMarker> markers = new ArrayList<>(seensJsonArray.length());
                        for (int i = 0; i < seensJsonArray.length(); i++) {
                            JSONObject seen = seensJsonArray.getJSONObject(i);
                            // The id from the response is used directly as an index into
                            // PokemonData.names and imageIds.
                            int pokemonId = seen.getInt("pokemon_id");
                            PokemonMarker marker = new PokemonMarker(pokemonId, PokemonData.names[pokemonId], PokemonData.imageIds[pokemonId], new LatLng(seen.getDouble("latitude"), seen.getDouble("longitude")));
                            markers.add(marker);
                        }
                        // Runs on this thread; showMarkers moves the update onto the UI thread.
                        // Any exception above, whether from the network, the JSON or an index,
                        // drops this request, and the loop goes on.
                        activity.showMarkers(markers);
                    }
                } catch (Exception ex) {
                }
            }
        }
    }
}
