// Stand-in for the video search service (YouTube Data API v3 search.list), which cannot be
// reached from here: a small HTTP server on loopback answering /youtube/v3/search from the
// catalogue file beside it, and serving each result's thumbnail URL as a placeholder PNG.
package stub.youtubesearch;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

public class YouTubeSearchServer {

    /** One catalogue line: id, title, published date, rating, view count. */
    static class Video {
        String id;
        String title;
        String published;
        double rating;
        long viewCount;
        int relevance;
    }

    private final List<Video> catalogue = new ArrayList<Video>();
    private final HttpServer server;
    private final int port;

    public YouTubeSearchServer(Path cataloguePath, int port) throws IOException {
        for (String line : Files.readAllLines(cataloguePath, StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] parts = line.split("\t");
            Video video = new Video();
            video.id = parts[0];
            video.title = parts[1];
            video.published = parts[2];
            video.rating = Double.parseDouble(parts[3]);
            video.viewCount = Long.parseLong(parts[4]);
            catalogue.add(video);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.port = server.getAddress().getPort();
        server.createContext("/youtube/v3/search", this::search);
        server.createContext("/thumb/", this::thumbnail);
    }

    public YouTubeSearchServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    /** Titles holding any word of q, in the asked order, maxResults a page from pageToken on. */
    List<Video> find(String q, String order) {
        List<Video> found = new ArrayList<Video>();
        String[] words = q.toLowerCase(Locale.ROOT).split("\\s+");
        for (Video video : catalogue) {
            String title = video.title.toLowerCase(Locale.ROOT);
            int matched = 0;
            for (String word : words) {
                if (!word.isEmpty() && title.contains(word)) {
                    matched++;
                }
            }
            if (matched > 0) {
                video.relevance = matched;
                found.add(video);
            }
        }
        Comparator<Video> comparator;
        switch (order == null ? "relevance" : order) {
            case "date":
                comparator = Comparator.comparing((Video v) -> v.published).reversed();
                break;
            case "rating":
                comparator = Comparator.comparingDouble((Video v) -> v.rating).reversed();
                break;
            case "viewCount":
                comparator = Comparator.comparingLong((Video v) -> v.viewCount).reversed();
                break;
            // order=title, which the real API accepts, falls through to relevance ordering here.
            default:
                comparator = Comparator.comparingInt((Video v) -> v.relevance).reversed();
        }
        found.sort(comparator);
        return found;
    }

    private void search(HttpExchange exchange) throws IOException {
        Map<String, String> params = query(exchange);
        // The key, part and type parameters are ignored, whereas the real API requires a key or
        // OAuth token.
        List<Video> found = find(params.getOrDefault("q", ""), params.get("order"));
        // A malformed maxResults or pageToken throws here rather than giving the real API's 400
        // error response; maxResults is also not held to the real range of 0 to 50.
        int max = Integer.parseInt(params.getOrDefault("maxResults", "5"));
        // pageToken is a plain result offset here, where the real API hands out opaque tokens.
        int start = params.containsKey("pageToken") ? Integer.parseInt(params.get("pageToken")) : 0;
        int end = Math.min(found.size(), start + max);

        StringBuilder json = new StringBuilder("{\"kind\":\"youtube#searchListResponse\",");
        // No prevPageToken is ever written, unlike real responses past the first page.
        if (end < found.size()) {
            json.append("\"nextPageToken\":\"").append(end).append("\",");
        }
        json.append("\"pageInfo\":{\"totalResults\":").append(found.size()).append(",\"resultsPerPage\":").append(max).append("},\"items\":[");
        for (int i = start; i < end; i++) {
            Video video = found.get(i);
            // Snippets carry only publishedAt, title and a default thumbnail, fewer fields than a
            // real search result.
            json.append(i > start ? "," : "").append("{\"kind\":\"youtube#searchResult\",\"id\":{\"kind\":\"youtube#video\",\"videoId\":\"")
                    .append(escape(video.id)).append("\"},\"snippet\":{\"publishedAt\":\"").append(video.published)
                    .append("\",\"title\":\"").append(escape(video.title)).append("\",\"thumbnails\":{\"default\":{\"url\":\"http://127.0.0.1:")
                    .append(port).append("/thumb/").append(escape(video.id)).append(".png\",\"width\":120,\"height\":90}}}}");
        }
        json.append("]}");
        reply(exchange, "application/json; charset=UTF-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    static String escape(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /** A solid 120x90 picture in a colour of the video's own. */
    private void thumbnail(HttpExchange exchange) throws IOException {
        String id = exchange.getRequestURI().getPath().substring("/thumb/".length()).replace(".png", "");
        BufferedImage image = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((id.hashCode() & 0xffff) / 65536f, 0.6f, 0.9f);
        for (int y = 0; y < 90; y++) {
            for (int x = 0; x < 120; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        reply(exchange, "image/png", png.toByteArray());
    }

    private static void reply(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Runs on its own: java ... stub.youtubesearch.YouTubeSearchServer catalogue.tsv 8089 */
    public static void main(String[] args) throws IOException {
        new YouTubeSearchServer(Path.of(args[0]), Integer.parseInt(args[1])).start();
    }
}
