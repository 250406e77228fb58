/*
 * Test helpers that read what the map screen shows and start the HTTP server the app fetches from.
 * They read MainActivity's private map and clusterManager fields, and the renderer inside the
 * cluster manager, by reflection. names and marker build on sightings, which asks the renderer
 * which item or cluster a marker stands for. waitFor pumps the main looper so asynchronous fetches
 * and renders can land.
 */
package com.evdetor.mapforpokemongo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import sightings.SightingsServer;

/** What the map screen shows, read off the stand-in map, and the sightings stand-in that feeds it. */
final class MapScreen {
    /** Starts the sightings stand-in on a data file of "pokemon_id,latitude,longitude" lines and points the app at it. */
    static HttpServer serve(Path data) throws IOException {
        // Port 0 lets the system choose a free port, which is read back for the property. Callers
        // must do this before starting MainActivity, and must stop the server themselves.
        HttpServer server = SightingsServer.start(data, 0);
        System.setProperty("sightings.api", "http://127.0.0.1:" + server.getAddress().getPort());
        return server;
    }

    /** The map that MainActivity got, once it is ready. */
    static GoogleMap map(MainActivity activity) {
        // Null until the map has been delivered to the activity.
        return field(MainActivity.class, activity, "map");
    }

    /**
     * getDeclaredField sees only fields declared by type itself, so type must be the declaring
     * class. Reflection failures become AssertionErrors, which fail the test.
     */
    @SuppressWarnings("unchecked")
    private static <T> T field(Class<?> type, Object owner, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets time pass on the main thread, as on the phone, until the condition holds or the time is up. */
    static void waitFor(long millis, BooleanSupplier condition) {
        // Each pass advances the looper clock 20 ms and sleeps 10 ms of real time so other threads
        // can work, so looper time can run ahead of the budget. Timing out is not an error:
        // callers assert afterwards, and an always-false condition simply lets the time pass.
        for (long end = System.currentTimeMillis() + millis; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The sightings behind a marker: itself alone, or the members of its cluster. */
    static Collection<PokemonMarker> sightings(MainActivity activity, Marker marker) {
        // mRenderer is declared by ClusterManager, hence ClusterManager.class.
        DefaultClusterRenderer<PokemonMarker> renderer = field(ClusterManager.class, field(MainActivity.class, activity, "clusterManager"), "mRenderer");
        PokemonMarker item = renderer.getClusterItem(marker);
        Cluster<PokemonMarker> cluster = renderer.getCluster(marker);
        // A lone sighting yields itself and a cluster marker yields its members. A marker the
        // renderer knows as neither yields nothing.
        return item != null ? Collections.singletonList(item) : cluster != null ? cluster.getItems() : Collections.<PokemonMarker>emptyList();
    }

    /** The names of every sighting shown, sorted. */
    static List<String> names(MainActivity activity) {
        List<String> names = new ArrayList<>();
        // Iterates a copy of the markers rather than the map's own collection.
        for (Marker marker : new ArrayList<>(map(activity).getMarkers())) {
            for (PokemonMarker sighting : sightings(activity, marker)) {
                names.add(sighting.getName());
            }
        }
        // Sorted so that comparisons ignore marker order.
        Collections.sort(names);
        return names;
    }

    /**
     * Only a marker showing that sighting alone counts. A sighting inside a cluster fails the
     * test.
     */
    static Marker marker(MainActivity activity, String name) {
        for (Marker marker : map(activity).getMarkers()) {
            Collection<PokemonMarker> sightings = sightings(activity, marker);
            if (sightings.size() == 1 && sightings.iterator().next().getName().equals(name)) {
                return marker;
            }
        }
        throw new AssertionError(name + " is not shown alone");
    }

    static Path data(String... lines) throws IOException {
        // Makes a fresh temp file on each call and writes one line per argument, as UTF-8.
        Path data = Files.createTempFile("sightings", ".csv");
        Files.write(data, List.of(lines));
        return data;
    }
}
