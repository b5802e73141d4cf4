package odtu;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;

/**
 * Stand-in for the members' web API that the order screen asks for a member by name, on
 * 127.0.0.1: /STK/getOdtu?...&_ADSOYAD=name answers the JSON array of the members in
 * stubs/odtu/uyeler.json whose full name contains the name asked.
 */
public class OdtuSunucu {
    private static OdtuSunucu sunucu;
    private final HttpServer http;

    public static synchronized OdtuSunucu baslat() {
        if (sunucu == null) {
            try {
                sunucu = new OdtuSunucu();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return sunucu;
    }

    /** The address the app's setting takes, up to where it appends the name. */
    public String adres() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/STK/getOdtu?APIKEY=YOUR_API_KEY";
    }

    private OdtuSunucu() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 10);
        http.createContext("/STK/getOdtu", h -> {
            String sorgu = h.getRequestURI().getRawQuery();
            String ad = "";
            for (String parca : sorgu == null ? new String[0] : sorgu.split("&"))
                if (parca.startsWith("_ADSOYAD="))
                    ad = URLDecoder.decode(parca.substring("_ADSOYAD=".length()), "UTF-8");
            Locale tr = new Locale("tr");
            JsonArray bulunan = new JsonArray();
            JsonArray uyeler = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/odtu/uyeler.json")),
                    StandardCharsets.UTF_8)).getAsJsonArray();
            for (JsonElement uye : uyeler)
                if (uye.getAsJsonObject().get("ADISOYADI").getAsString().toLowerCase(tr).contains(ad.toLowerCase(tr)))
                    bulunan.add(uye);
            byte[] govde = bulunan.toString().getBytes(StandardCharsets.UTF_8);
            h.sendResponseHeaders(200, govde.length);
            try (OutputStream out = h.getResponseBody()) {
                out.write(govde);
            }
        });
        http.start();
    }
}
