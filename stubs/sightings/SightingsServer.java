// Stand-in for the sightings API (its server can't be reached from here). GET /api/v1/seens answers
// {"seens":[{"pokemon_id":N,"latitude":..,"longitude":..}, ...]} with the sightings of a data file, one
// "pokemon_id,latitude,longitude" line each, read at every request: those inside the requested northeast and
// southwest bounds, and only those of pokemon_id when that is given.
// On its own: java -cp target/classes sightings.SightingsServer stubs/sightings.csv 8080
package sightings;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.StringJoiner;

public class SightingsServer {
    /** Serves the file on 127.0.0.1 at the port, 0 for any free one. */
    public static HttpServer start(Path data, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/v1/seens", exchange -> {
            Map<String, String> query = new HashMap<>();
            for (String pair : exchange.getRequestURI().getQuery().split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.put(keyValue[0], keyValue[1]);
            }
            double north = Double.parseDouble(query.get("northeast_latitude"));
            double east = Double.parseDouble(query.get("northeast_longitude"));
            double south = Double.parseDouble(query.get("southwest_latitude"));
            double west = Double.parseDouble(query.get("southwest_longitude"));
            String pokemonId = query.get("pokemon_id");
            StringJoiner seens = new StringJoiner(",", "{\"seens\":[", "]}");
            for (String line : Files.readAllLines(data)) {
                String[] row = line.split(",");
                double latitude = Double.parseDouble(row[1]), longitude = Double.parseDouble(row[2]);
                if (latitude >= south && latitude <= north && longitude >= west && longitude <= east
                        && (pokemonId == null || pokemonId.equals(row[0]))) {
                    seens.add("{\"pokemon_id\":" + row[0] + ",\"latitude\":" + row[1] + ",\"longitude\":" + row[2] + "}");
                }
            }
            byte[] body = seens.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Paths.get(args[0]), Integer.parseInt(args[1]));
        System.out.println("Sightings of " + args[0] + " at http://127.0.0.1:" + server.getAddress().getPort());
    }
}
