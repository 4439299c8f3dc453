/*
 * Results depend only on the catalogue file, which is read once per JVM. A row's index in that
 * file is the numeric id in its detail links. A detail page is served only for an id below the
 * catalogue size and holds little beyond the magnet link.
 */
package torrentsites;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the three torrent sites, which can't be reached from here: one small HTTP server on
 * 127.0.0.1 (a free port) that searches stubs/torrentsites/catalogue.tsv and renders each site's
 * result and detail pages as the parsers and adapters read them, PirateBay under /piratebay, 1337x
 * under /1337x and LimeTorrent under /limetorrent. Unknown paths answer 404.
 */
public class TorrentSites {
    private static final int NAME = 0, PARENT = 1, CATEGORY = 2, SIZE = 3, SEEDS = 4, LEECHERS = 5,
            DATE = 6, UPLOADER = 7, FLAG = 8, HASH = 9;
    private static final Pattern PIRATE_SEARCH = Pattern.compile("/piratebay/search/([^/]*)/0/99/0");
    private static final Pattern PIRATE_DETAIL = Pattern.compile("/piratebay/torrent/(\\d+)/[^/]*");
    private static final Pattern ONE_SEARCH = Pattern.compile("/1337x/search/([^/]*)/1/");
    private static final Pattern ONE_DETAIL = Pattern.compile("/1337x/torrent/(\\d+)/[^/]*/");
    private static final Pattern LIME_SEARCH = Pattern.compile("/limetorrent/search/all/([^/]*)/");
    private static final Pattern LIME_DETAIL = Pattern.compile("/limetorrent/[^/]*-torrent-(\\d+)\\.html");

    private static HttpServer server;
    private static List<String[]> catalogue;

    /**
     * Starts the server once per JVM and points Constants' system properties at it.
     */
    public static synchronized void start() throws IOException {
        if (server == null) {
            catalogue = new ArrayList<>();
            for (String line : Files.readAllLines(Paths.get("stubs/torrentsites/catalogue.tsv"))) {
                if (!line.startsWith("#") && !line.trim().isEmpty())
                    catalogue.add(line.split("\t"));
            }
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    String html = page(exchange.getRequestURI().getPath());
                    byte[] body = (html == null ? "Not found" : html).getBytes(StandardCharsets.UTF_8);
                    exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                    exchange.sendResponseHeaders(html == null ? 404 : 200, body.length);
                    OutputStream out = exchange.getResponseBody();
                    out.write(body);
                    out.close();
                }
            });
            server.start();
        }
        // Runs on every call, but Constants reads these properties only when its class is first
        // loaded, so they take effect only if start runs first.
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("UrlPirateBay", base + "/piratebay");
        System.setProperty("UrlOne", base + "/1337x");
        System.setProperty("UrlLimeTorrent", base + "/limetorrent");
    }

    static String page(String path) {
        Matcher m;
        if ((m = PIRATE_SEARCH.matcher(path)).matches()) {
            StringBuilder html = new StringBuilder("<table><tr class=\"header\"><th>Type</th><th>Name</th><th>SE</th><th>LE</th></tr>");
            for (int id : search(m.group(1))) {
                String[] t = catalogue.get(id);
                String detail = "torrent/" + id + "/" + slug(t, "_");
                html.append("<tr><td><a href=\"/browse\">").append(t[PARENT]).append("</a><a href=\"/browse\">")
                        .append(t[CATEGORY]).append("</a></td><td><a href=\"/").append(detail).append("\">")
                        .append(t[NAME]).append("</a><a href=\"").append(detail).append("\">Details</a>");
                if (!t[FLAG].equals("-"))
                    html.append("<img alt=\"").append(t[FLAG]).append("\">");
                html.append("<font>Uploaded ").append(t[DATE]).append(", Size ").append(t[SIZE]).append(", ULed by ")
                        .append(t[UPLOADER]).append("</font></td><td>").append(t[SEEDS]).append("</td><td>")
                        .append(t[LEECHERS]).append("</td></tr>");
            }
            return html.append("</table>").toString();
        }
        if ((m = ONE_SEARCH.matcher(path)).matches()) {
            StringBuilder html = new StringBuilder("<table><tr><th>name</th><th>se</th><th>le</th><th>time</th><th>size</th></tr>");
            for (int id : search(m.group(1))) {
                String[] t = catalogue.get(id);
                html.append("<tr><td><a class=\"icon\" href=\"/sub\"></a><a href=\"/torrent/").append(id).append("/")
                        .append(slug(t, "-")).append("/\">").append(t[NAME]).append("</a></td><td>").append(t[SEEDS])
                        .append("</td><td>").append(t[LEECHERS]).append("</td><td>").append(t[DATE]).append("</td><td>")
                        .append(t[SIZE]).append("<span>").append(t[SEEDS]).append("</span></td></tr>");
            }
            return html.append("</table>").toString();
        }
        if ((m = LIME_SEARCH.matcher(path)).matches()) {
            StringBuilder html = new StringBuilder("<table class=\"table2\"><tr><th>Name</th><th>Added</th><th>Size</th><th>Seed</th><th>Leech</th></tr>");
            for (int id : search(m.group(1))) {
                String[] t = catalogue.get(id);
                html.append("<tr><td><div><a href=\"#\"></a><a href=\"/").append(slug(t, "-")).append("-torrent-")
                        .append(id).append(".html\">").append(t[NAME]).append("</a></div></td><td>").append(t[DATE])
                        .append(" - in ").append(t[CATEGORY]).append("</td><td>").append(t[SIZE]).append("</td><td>")
                        .append(t[SEEDS]).append("</td><td>").append(t[LEECHERS]).append("</td></tr>");
            }
            return html.append("</table>").toString();
        }
        if ((m = PIRATE_DETAIL.matcher(path)).matches() && Integer.parseInt(m.group(1)) < catalogue.size())
            return "<div class=\"download\"><a href=\"" + magnet(m.group(1)) + "\">Get this torrent</a></div>";
        if ((m = ONE_DETAIL.matcher(path)).matches() && Integer.parseInt(m.group(1)) < catalogue.size())
            return "<ul class=\"download-links-dontblock\"><li><a href=\"" + magnet(m.group(1)) + "\">Magnet Download</a></li></ul>";
        if ((m = LIME_DETAIL.matcher(path)).matches() && Integer.parseInt(m.group(1)) < catalogue.size())
            return "<a class=\"csprite_dltorrent\" href=\"#\">Torrent</a><a class=\"csprite_dltorrent\" href=\"#\">Mirror</a>"
                    + "<a class=\"csprite_dltorrent\" href=\"" + magnet(m.group(1)) + "\">Magnet</a>";
        return null;
    }

    /**
     * Catalogue indexes of the entries whose name holds every word of the text, split on "+", "-"
     * and spaces, in any case.
     */
    private static List<Integer> search(String text) {
        List<Integer> found = new ArrayList<>();
        String[] words = text.toLowerCase().split("[+\\- ]+");
        for (int id = 0; id < catalogue.size(); id++) {
            String name = catalogue.get(id)[NAME].toLowerCase();
            boolean all = true;
            for (String word : words)
                all &= name.contains(word);
            if (all)
                found.add(id);
        }
        return found;
    }

    private static String slug(String[] t, String separator) {
        return t[NAME].toLowerCase().replaceAll("[^a-z0-9]+", separator);
    }

    private static String magnet(String id) {
        String[] t = catalogue.get(Integer.parseInt(id));
        return "magnet:?xt=urn:btih:" + t[HASH] + "&amp;dn=" + URLEncoder.encode(t[NAME], StandardCharsets.UTF_8);
    }
}
