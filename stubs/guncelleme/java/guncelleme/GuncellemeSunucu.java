/*
 * Runs one shared JDK HttpServer on a free loopback port, created on the first baslat call. Each
 * path maps a version or name to a .apk file in the dosyalar folder and answers 404 with an empty
 * body when that file is missing.
 */
package guncelleme;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the app's two update servers, on 127.0.0.1: the download address
 * (/Garson/download.php?version=N) serves the package it holds for version N, the dealer's link
 * lookup (/api/ApiMobil?version=Garson_vN) answers the quoted address of that package, and
 * /dosya/NAME serves it. It holds the files of stubs/guncelleme/dosyalar, named Garson_vN.apk.
 */
public class GuncellemeSunucu {
    private static GuncellemeSunucu sunucu;
    private final HttpServer http;
    private final File klasor = new File("stubs/guncelleme/dosyalar");

    public static synchronized GuncellemeSunucu baslat() {
        if (sunucu == null) {
            try {
                sunucu = new GuncellemeSunucu();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return sunucu;
    }

    public String adres() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    private GuncellemeSunucu() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 10);
        http.createContext("/Garson/download.php", h -> dosyaGonder(h, "Garson_v" + surum(h)));
        http.createContext("/api/ApiMobil", h -> {
            String ad = surum(h);
            if (new File(klasor, ad + ".apk").isFile())
                gonder(h, 200, ("\"" + adres() + "/dosya/" + ad + ".apk\"").getBytes(StandardCharsets.UTF_8));
            else
                gonder(h, 404, new byte[0]);
        });
        http.createContext("/dosya/", h -> dosyaGonder(h, h.getRequestURI().getPath().substring("/dosya/".length()).replace(".apk", "")));
        http.start();
    }

    private String surum(HttpExchange h) {
        String sorgu = h.getRequestURI().getQuery();
        return sorgu == null ? "" : sorgu.replaceFirst("^.*version=([^&]*).*$", "$1");
    }

    private void dosyaGonder(HttpExchange h, String ad) throws IOException {
        File dosya = new File(klasor, new File(ad).getName() + ".apk");
        if (dosya.isFile())
            gonder(h, 200, Files.readAllBytes(dosya.toPath()));
        else
            gonder(h, 404, new byte[0]);
    }

    private void gonder(HttpExchange h, int kod, byte[] govde) throws IOException {
        h.sendResponseHeaders(kod, govde.length == 0 ? -1 : govde.length);
        try (OutputStream out = h.getResponseBody()) {
            out.write(govde);
        }
    }
}
