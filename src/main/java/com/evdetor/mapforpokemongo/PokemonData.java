/*
 * Lookup tables that turn a sighting's pokemon_id into the name and the drawable shown for it, by
 * plain array index with no search. The two arrays are parallel: entry i of names and entry i of
 * imageIds describe the same pokemon. Each holds 152 entries, a placeholder at 0 followed by ids 1
 * to 151. Nothing checks the range. An id of 0 yields null and 0, and an id above 151 or below 0
 * makes the lookup throw ArrayIndexOutOfBoundsException, so ids have to be screened before they
 * are used as indexes.
 */
package com.evdetor.mapforpokemongo;

/**
 * Names and images of the first 151 pokemon, indexed by pokemon_id. Index 0 is unused.
 */
public class PokemonData {
    /**
     * Ordered by pokemon_id: names[1] is "Bulbasaur", names[25] is "Pikachu" and names[151] is
     * "Mew", and MainActivityTest expects the sort spinner to list "Pikachu" at position 25 too.
     * Inserting or removing one name shifts every later id onto the wrong name and breaks the
     * pairing with imageIds. final fixes only the array reference, not its entries. The ♀ and ♂
     * signs in the two Nidoran names come out as written only when the source is compiled as
     * UTF-8.
     */
    public static final String[] names = {
            null, "Bulbasaur", "Ivysaur", "Venusaur", "Charmander", "Charmeleon", "Charizard", "Squirtle",
            "Wartortle", "Blastoise", "Caterpie", "Metapod", "Butterfree", "Weedle", "Kakuna", "Beedrill",
            "Pidgey", "Pidgeotto", "Pidgeot", "Rattata", "Raticate", "Spearow", "Fearow", "Ekans",
            "Arbok", "Pikachu", "Raichu", "Sandshrew", "Sandslash", "Nidoran♀", "Nidorina", "Nidoqueen",
            "Nidoran♂", "Nidorino", "Nidoking", "Clefairy", "Clefable", "Vulpix", "Ninetales", "Jigglypuff",
            "Wigglytuff", "Zubat", "Golbat", "Oddish", "Gloom", "Vileplume", "Paras", "Parasect",
            "Venonat", "Venomoth", "Diglett", "Dugtrio", "Meowth", "Persian", "Psyduck", "Golduck",
            "Mankey", "Primeape", "Growlithe", "Arcanine", "Poliwag", "Poliwhirl", "Poliwrath", "Abra",
            "Kadabra", "Alakazam", "Machop", "Machoke", "Machamp", "Bellsprout", "Weepinbell", "Victreebel",
            "Tentacool", "Tentacruel", "Geodude", "Graveler", "Golem", "Ponyta", "Rapidash", "Slowpoke",
            "Slowbro", "Magnemite", "Magneton", "Farfetch'd", "Doduo", "Dodrio", "Seel", "Dewgong",
            "Grimer", "Muk", "Shellder", "Cloyster", "Gastly", "Haunter", "Gengar", "Onix",
            "Drowzee", "Hypno", "Krabby", "Kingler", "Voltorb", "Electrode", "Exeggcute", "Exeggutor",
            "Cubone", "Marowak", "Hitmonlee", "Hitmonchan", "Lickitung", "Koffing", "Weezing", "Rhyhorn",
            "Rhydon", "Chansey", "Tangela", "Kangaskhan", "Horsea", "Seadra", "Goldeen", "Seaking",
            "Staryu", "Starmie", "Mr. Mime", "Scyther", "Jynx", "Electabuzz", "Magmar", "Pinsir",
            "Tauros", "Magikarp", "Gyarados", "Lapras", "Ditto", "Eevee", "Vaporeon", "Jolteon",
            "Flareon", "Porygon", "Omanyte", "Omastar", "Kabuto", "Kabutops", "Aerodactyl", "Snorlax",
            "Articuno", "Zapdos", "Moltres", "Dratini", "Dragonair", "Dragonite", "Mewtwo", "Mew"
    };

    /**
     * Parallel to names: imageIds[i] is the drawable for names[i], so imageIds[25] is
     * R.drawable.pokemon25, the icon MainActivityTest expects on Pikachu's marker and in its info
     * window. Entry 0 is 0, which is not a resource id. A missing pokemonN drawable stops the
     * build, because the R symbol would not exist. Adding a pokemon means adding its drawable, its
     * name and its entry here, all at the same index.
     */
    public static final int[] imageIds = {
            0, R.drawable.pokemon1, R.drawable.pokemon2, R.drawable.pokemon3, R.drawable.pokemon4,
            R.drawable.pokemon5, R.drawable.pokemon6, R.drawable.pokemon7, R.drawable.pokemon8, R.drawable.pokemon9,
            R.drawable.pokemon10, R.drawable.pokemon11, R.drawable.pokemon12, R.drawable.pokemon13, R.drawable.pokemon14,
            R.drawable.pokemon15, R.drawable.pokemon16, R.drawable.pokemon17, R.drawable.pokemon18, R.drawable.pokemon19,
            R.drawable.pokemon20, R.drawable.pokemon21, R.drawable.pokemon22, R.drawable.pokemon23, R.drawable.pokemon24,
            R.drawable.pokemon25, R.drawable.pokemon26, R.drawable.pokemon27, R.drawable.pokemon28, R.drawable.pokemon29,
            R.drawable.pokemon30, R.drawable.pokemon31, R.drawable.pokemon32, R.drawable.pokemon33, R.drawable.pokemon34,
            R.drawable.pokemon35, R.drawable.pokemon36, R.drawable.pokemon37, R.drawable.pokemon38, R.drawable.pokemon39,
            R.drawable.pokemon40, R.drawable.pokemon41, R.drawable.pokemon42, R.drawable.pokemon43, R.drawable.pokemon44,
            R.drawable.pokemon45, R.drawable.pokemon46, R.drawable.pokemon47, R.drawable.pokemon48, R.drawable.pokemon49,
            R.drawable.pokemon50, R.drawable.pokemon51, R.drawable.pokemon52, R.drawable.pokemon53, R.drawable.pokemon54,
            R.drawable.pokemon55, R.drawable.pokemon56, R.drawable.pokemon57, R.drawable.pokemon58, R.drawable.pokemon59,
            R.drawable.pokemon60, R.drawable.pokemon61, R.drawable.pokemon62, R.drawable.pokemon63, R.drawable.pokemon64,
            R.drawable.pokemon65, R.drawable.pokemon66, R.drawable.pokemon67, R.drawable.pokemon68, R.drawable.pokemon69,
            R.drawable.pokemon70, R.drawable.pokemon71, R.drawable.pokemon72, R.drawable.pokemon73, R.drawable.pokemon74,
            R.drawable.pokemon75, R.drawable.pokemon76, R.drawable.pokemon77, R.drawable.pokemon78, R.drawable.pokemon79,
            R.drawable.pokemon80, R.drawable.pokemon81, R.drawable.pokemon82, R.drawable.pokemon83, R.drawable.pokemon84,
            R.drawable.pokemon85, R.drawable.pokemon86, R.drawable.pokemon87, R.drawable.pokemon88, R.drawable.pokemon89,
            R.drawable.pokemon90, R.drawable.pokemon91, R.drawable.pokemon92, R.drawable.pokemon93, R.drawable.pokemon94,
            R.drawable.pokemon95, R.drawable.pokemon96, R.drawable.pokemon97, R.drawable.pokemon98, R.drawable.pokemon99,
            R.drawable.pokemon100, R.drawable.pokemon101, R.drawable.pokemon102, R.drawable.pokemon103, R.drawable.pokemon104,
            R.drawable.pokemon105, R.drawable.pokemon106, R.drawable.pokemon107, R.drawable.pokemon108, R.drawable.pokemon109,
            R.drawable.pokemon110, R.drawable.pokemon111, R.drawable.pokemon112, R.drawable.pokemon113, R.drawable.pokemon114,
            R.drawable.pokemon115, R.drawable.pokemon116, R.drawable.pokemon117, R.drawable.pokemon118, R.drawable.pokemon119,
            R.drawable.pokemon120, R.drawable.pokemon121, R.drawable.pokemon122, R.drawable.pokemon123, R.drawable.pokemon124,
            R.drawable.pokemon125, R.drawable.pokemon126, R.drawable.pokemon127, R.drawable.pokemon128, R.drawable.pokemon129,
            R.drawable.pokemon130, R.drawable.pokemon131, R.drawable.pokemon132, R.drawable.pokemon133, R.drawable.pokemon134,
            R.drawable.pokemon135, R.drawable.pokemon136, R.drawable.pokemon137, R.drawable.pokemon138, R.drawable.pokemon139,
            R.drawable.pokemon140, R.drawable.pokemon141, R.drawable.pokemon142, R.drawable.pokemon143, R.drawable.pokemon144,
            R.drawable.pokemon145, R.drawable.pokemon146, R.drawable.pokemon147, R.drawable.pokemon148, R.drawable.pokemon149,
            R.drawable.pokemon150, R.drawable.pokemon151
    };
}
