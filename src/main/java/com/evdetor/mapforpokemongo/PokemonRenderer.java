/*
 * Hooks the map-utils cluster renderer so that a sighting shown on its own gets an icon built from
 * its PokemonMarker's resource id, while cluster drawing is left entirely to
 * DefaultClusterRenderer.
 */
package com.evdetor.mapforpokemongo;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

/**
 * Draws each single sighting with its pokemon's image. Clusters keep the library's look.
 */
public class PokemonRenderer extends DefaultClusterRenderer<PokemonMarker> {
    public PokemonRenderer(final Context context, final GoogleMap map, final ClusterManager<PokemonMarker> clusterManager) {
        super(context, map, clusterManager);
    }

    @Override
    protected void onBeforeClusterItemRendered(final PokemonMarker marker, final MarkerOptions markerOptions) {
        // Only the icon is set. The resource id becomes the descriptor's image, which the tests
        // read back as an Integer to tell a lone sighting from a cluster.
        markerOptions.icon(BitmapDescriptorFactory.fromResource(marker.getImageResId()));
    }
}
