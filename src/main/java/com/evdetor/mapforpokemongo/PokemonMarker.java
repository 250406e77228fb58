/*
 * Immutable value for one sighting: a Pokemon id, a display name, a drawable resource id and a map
 * position. getPosition lets ClusterManager place and group it, and InfoPopupAdapter reads the
 * name and image.
 */
package com.evdetor.mapforpokemongo;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public class PokemonMarker implements ClusterItem {
    private final LatLng position;
    private final int pokemonId;
    private final String name;
    private final int imageResId;

    public PokemonMarker(final int pokemonId, final String name, final int imageResId, final LatLng position) {
        this.pokemonId = pokemonId;
        this.name = name;
        this.imageResId = imageResId;
        this.position = position;
    }

    public int getPokemonId() {
        return pokemonId;
    }

    public String getName() {
        return name;
    }

    public int getImageResId() {
        return imageResId;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }
}
