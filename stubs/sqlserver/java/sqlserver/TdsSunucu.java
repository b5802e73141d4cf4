/*
 * Accepts TDS connections on a loopback port and answers them from one shared in-memory H2
 * database, giving each socket its own thread and its own H2 connection. Unlike SQL Server, it
 * reduces the login, the type mapping, the cursors and the transactions to the fixed cases written
 * below.
 */
package sqlserver;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the restaurant's SQL Server: a small TDS 7.1 listener on 127.0.0.1 that the real
 * jTDS driver talks to, handing the SQL to an in-memory H2 database (MODE=MSSQLServer) holding the
 * schema and seed data of sema.sql and veri.sql. It speaks what jTDS sends: pre-login, login,
 * SQL batches, RPCs by procedure name (Prosedurler) with @-named parameters, server cursors
 * (sp_cursoropen / sp_cursorfetch / sp_cursorclose), sp_prepare / sp_execute / sp_executesql and
 * implicit transactions. It translates only what H2 lacks (EXEC, SET ..., @@TRANCOUNT,
 * INFORMATION_SCHEMA.COLUMNS with SQL Server's type names, CONVERT's date styles 104 and 108).
 */
public class TdsSunucu {
    public static final String VERITABANI = "ERP12";
    public static final String KULLANICI = "sa";
    public static final String SIFRE = "garson";

    private static TdsSunucu sunucu;
    private final ServerSocket soket;
    private final String h2Url = "jdbc:h2:mem:erp12;MODE=MSSQLServer;DB_CLOSE_DELAY=-1";

    /** Starts the listener once per JVM, with a fresh database, and returns it. */
    public static synchronized TdsSunucu baslat() {
        if (sunucu == null) {
            try {
                sunucu = new TdsSunucu();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return sunucu;
    }

    /** "127.0.0.1:port", what Ayarlar's server field takes. */
    public String adres() {
        return "127.0.0.1:" + soket.getLocalPort();
    }

    /** A direct connection to the database behind the listener. */
    public Connection baglanti() throws SQLException {
        return DriverManager.getConnection(h2Url, "sa", "");
    }

    /** Drops everything and loads the schema and seed data again. */
    public void sifirla() {
        try (Connection c = baglanti(); Statement s = c.createStatement()) {
            s.execute("DROP ALL OBJECTS");
            for (String dosya : new String[]{"sema.sql", "veri.sql"}) {
                s.execute("RUNSCRIPT FROM 'classpath:/sqlserver/" + dosya + "' CHARSET 'UTF-8'");
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    private TdsSunucu() throws Exception {
        Class.forName("org.h2.Driver");
        sifirla();
        soket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            while (true) {
                try {
                    Socket s = soket.accept();
                    Thread o = new Thread(() -> new Oturum(s).calis(), "tds-oturum");
                    o.setDaemon(true);
                    o.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "tds-dinleyici");
        t.setDaemon(true);
        t.start();
    }

    /** A result: column names and JDBC types, and its rows. */
    static class Tablo {
        final List<String> ad = new ArrayList<>();
        final List<Integer> tip = new ArrayList<>();
        final List<Integer> olcek = new ArrayList<>();
        final List<Object[]> satirlar = new ArrayList<>();

        static Tablo oku(ResultSet rs) throws SQLException {
            Tablo t = new Tablo();
            ResultSetMetaData md = rs.getMetaData();
            for (int i = 1; i <= md.getColumnCount(); i++) {
                t.ad.add(md.getColumnLabel(i));
                t.tip.add(md.getColumnType(i));
                t.olcek.add(olcek(md.getPrecision(i), Math.max(0, md.getScale(i))));
            }
            while (rs.next()) {
                Object[] satir = new Object[t.ad.size()];
                for (int i = 0; i < satir.length; i++)
                    satir[i] = rs.getObject(i + 1);
                t.satirlar.add(satir);
            }
            return t;
        }

        /** Decimals go out as precision 38: like SQL Server, a wider one gives up scale (keeping 6) so its integer digits fit. */
        static int olcek(int hassasiyet, int olcek) {
            return hassasiyet <= 38 ? olcek : Math.max(38 - (hassasiyet - olcek), Math.min(olcek, 6));
        }
    }

    private static final AtomicInteger tutamac = new AtomicInteger(1);

    /** One client connection: its own H2 connection, cursors and prepared statements. */
    class Oturum {
        private final Socket soket;
        private Connection db;
        private final Map<Integer, Tablo> imlecler = new HashMap<>();
        private final Map<Integer, int[]> imlecKonum = new HashMap<>();
        private final Map<Integer, String> hazirlananlar = new HashMap<>();
        private final ByteArrayOutputStream cevap = new ByteArrayOutputStream();
        private int sonDone;

        Oturum(Socket soket) {
            this.soket = soket;
        }

        void calis() {
            try (Socket s = soket) {
                db = baglanti();
                DataInputStream in = new DataInputStream(s.getInputStream());
                OutputStream out = s.getOutputStream();
                while (true) {
                    int[] tur = new int[1];
                    ByteBuffer paket = paketOku(in, tur);
                    if (paket == null)
                        break;
                    cevap.reset();
                    switch (tur[0]) {
                        case 0x12: onGiris(); break;
                        case 0x10: giris(paket); break;
                        case 0x01: yigin(metin(paket, paket.remaining())); break;
                        case 0x03: rpc(paket); break;
                        // An attention packet only gets a DONE token back and cancels nothing,
                        // because each request is fully answered before the next packet is read;
                        // SQL Server stops the request that is running.
                        case 0x06: done(0xFD, 0x20, 0); break;
                        default: hata("Desteklenmeyen paket " + tur[0]); done(0xFD, 2, 0);
                    }
                    paketYaz(out);
                }
            } catch (Exception ignored) {
            } finally {
                try {
                    if (db != null) {
                        if (!db.getAutoCommit())
                            db.rollback();
                        db.close();
                    }
                } catch (SQLException ignored) {
                }
            }
        }

        private ByteBuffer paketOku(DataInputStream in, int[] tur) throws IOException {
            ByteArrayOutputStream govde = new ByteArrayOutputStream();
            byte[] baslik = new byte[8];
            while (true) {
                try {
                    in.readFully(baslik);
                } catch (IOException e) {
                    return null;
                }
                tur[0] = baslik[0] & 0xFF;
                int uzunluk = ((baslik[2] & 0xFF) << 8) | (baslik[3] & 0xFF);
                byte[] veri = new byte[uzunluk - 8];
                in.readFully(veri);
                govde.write(veri);
                if ((baslik[1] & 0x01) != 0)
                    break;
            }
            return ByteBuffer.wrap(govde.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        }

        private void paketYaz(OutputStream out) throws IOException {
            byte[] veri = cevap.toByteArray();
            int boy = 4096 - 8;
            int i = 0;
            do {
                int n = Math.min(boy, veri.length - i);
                boolean son = i + n >= veri.length;
                out.write(new byte[]{4, (byte) (son ? 1 : 0), (byte) ((n + 8) >> 8), (byte) (n + 8), 0, 0, 1, 0});
                out.write(veri, i, n);
                i += n;
            } while (i < veri.length);
            out.flush();
        }

        // ---- requests ----

        private void onGiris() {
            // VERSION and ENCRYPTION (2 = not supported), then the terminator
            yaz(0, 0, 11, 0, 6, 1, 0, 17, 0, 1, 0xFF, 8, 0, 0, 0, 0, 0, 2);
        }

        private void giris(ByteBuffer p) {
            String vt = metinAt(p, 68);
            String kullanici = metinAt(p, 40);
            String sifre = sifreAt(p, 44);
            // Only the one login in the constants passes: the user name is compared without case,
            // the password with case, and the database must be the named one or empty. SQL Server
            // instead checks the logins defined on that server.
            if (!KULLANICI.equalsIgnoreCase(kullanici) || !SIFRE.equals(sifre)
                    || !(vt.isEmpty() || VERITABANI.equalsIgnoreCase(vt))) {
                hataNo(18456, 14, "Login failed for user '" + kullanici + "'.");
                done(0xFD, 2, 0);
                return;
            }
            ByteArrayOutputStream t = new ByteArrayOutputStream();
            t.write(1);
            t.write(0x71); t.write(0); t.write(0); t.write(1);
            bVarchar(t, "Microsoft SQL Server");
            t.write(8); t.write(0); t.write(0); t.write(1);
            byte[] ack = t.toByteArray();
            yaz(0xAD);
            kisa(ack.length);
            cevap.write(ack, 0, ack.length);
            ortamDegisimi(1, VERITABANI, "master");
            byte[] harmanlama = {0x09, 0x04, (byte) 0xD0, 0x00, 0x34};
            ByteArrayOutputStream h = new ByteArrayOutputStream();
            h.write(7); h.write(5); h.write(harmanlama, 0, 5); h.write(0);
            yaz(0xE3);
            kisa(h.size());
            cevap.write(h.toByteArray(), 0, h.size());
            // The packet size is always announced as 4096, whatever the login asked for, and
            // paketYaz always cuts replies at that size. SQL Server can agree on another size
            // taken from the login request.
            ortamDegisimi(4, "4096", "4096");
            done(0xFD, 0, 0);
        }

        private void ortamDegisimi(int tip, String yeni, String eski) {
            ByteArrayOutputStream t = new ByteArrayOutputStream();
            t.write(tip);
            bVarchar(t, yeni);
            bVarchar(t, eski);
            yaz(0xE3);
            kisa(t.size());
            cevap.write(t.toByteArray(), 0, t.size());
        }

        /** A SQL batch: its statements, split on ';' and line breaks outside quotes. */
        private void yigin(String sql) {
            try {
                for (String komut : bol(sql)) {
                    Object sonuc = calistir(komut, null);
                    sonucYaz(sonuc, 0xFD, true);
                }
                done(0xFD, 0, 0);
            } catch (SQLException e) {
                hata(e.getMessage());
                done(0xFD, 2, 0);
            }
        }

        private void rpc(ByteBuffer p) throws SQLException {
            while (p.hasRemaining()) {
                int adUzunluk = p.getShort() & 0xFFFF;
                String ad;
                int no = 0;
                if (adUzunluk == 0xFFFF) {
                    no = p.getShort() & 0xFFFF;
                    ad = "#" + no;
                } else {
                    ad = metin(p, adUzunluk * 2);
                }
                p.getShort();
                List<String> adlar = new ArrayList<>();
                List<Object> degerler = new ArrayList<>();
                List<Boolean> cikis = new ArrayList<>();
                while (p.hasRemaining()) {
                    int b = p.get(p.position()) & 0xFF;
                    if (b == 0x80 || b == 0xFF) {
                        p.get();
                        break;
                    }
                    int n = p.get() & 0xFF;
                    adlar.add(n == 0 ? "" : metin(p, n * 2));
                    cikis.add((p.get() & 1) != 0);
                    degerler.add(degerOku(p));
                }
                try {
                    tekRpc(no, ad, adlar, degerler, cikis);
                } catch (SQLException e) {
                    hata(e.getMessage());
                    donus(1);
                    done(0xFE, 2, 0);
                }
                if (p.hasRemaining()) {
                    // more RPCs follow in this request: the last DONEPROC says so
                    byte[] b = cevap.toByteArray();
                    b[sonDone] |= 1;
                    cevap.reset();
                    cevap.write(b, 0, b.length);
                }
            }
        }

        private void tekRpc(int no, String ad, List<String> adlar, List<Object> d, List<Boolean> cikis) throws SQLException {
            switch (no) {
                case 2: { // sp_cursoropen(handle OUT, stmt, scrollopt, ccopt, rowcount[, paramdef, params])
                    // Every cursor reads all its rows when it opens, like a static cursor,
                    // whatever scroll option the client asked for. Later fetches therefore never
                    // see changes made to the tables, unlike SQL Server's keyset or dynamic
                    // cursors.
                    Object sonuc = calistir((String) d.get(1), d.size() > 6 ? d.subList(6, d.size()) : null);
                    if (!(sonuc instanceof Tablo))
                        throw new SQLException("The cursor was not declared.", "42000", 16945);
                    Tablo t = (Tablo) sonuc;
                    int h = tutamac.getAndIncrement();
                    imlecler.put(h, t);
                    imlecKonum.put(h, new int[]{0, 0});
                    kolonBilgisi(t, true);
                    donus(0);
                    cikisDegeri(h);
                    cikisDegeri(((Integer) d.get(2)) & 0xFFF);
                    cikisDegeri((Integer) d.get(3));
                    cikisDegeri(t.satirlar.size());
                    done(0xFE, 0, 0);
                    return;
                }
                case 7: { // sp_cursorfetch(handle, fetchtype, rownum, nrows)
                    int h = (Integer) d.get(0);
                    Tablo t = imlecler.get(h);
                    int[] k = imlecKonum.get(h);
                    int tip = (Integer) d.get(1);
                    if (tip == 256) {
                        donus(0);
                        cikisDegeri(k[0]);
                        cikisDegeri(t.satirlar.size());
                        done(0xFE, 0, 0);
                        return;
                    }
                    int satir = d.get(2) == null ? 0 : (Integer) d.get(2);
                    int adet = d.get(3) == null ? 1 : (Integer) d.get(3);
                    getir(t, k, tip, satir, adet);
                    donus(0);
                    done(0xFE, 0, 0);
                    return;
                }
                case 9: // sp_cursorclose
                    imlecler.remove((Integer) d.get(0));
                    imlecKonum.remove((Integer) d.get(0));
                    donus(0);
                    done(0xFE, 0, 0);
                    return;
                case 11: { // sp_prepare(handle OUT, paramdefs, stmt, options)
                    int h = tutamac.getAndIncrement();
                    hazirlananlar.put(h, (String) d.get(2));
                    donus(0);
                    cikisDegeri(h);
                    done(0xFE, 0, 0);
                    return;
                }
                case 12: // sp_execute(handle, params)
                    rpcSonucu(calistir(hazirlananlar.get((Integer) d.get(0)), d.subList(1, d.size())));
                    return;
                case 10: // sp_executesql(stmt, paramdefs, params)
                    rpcSonucu(calistir((String) d.get(0), d.size() > 2 ? d.subList(2, d.size()) : null));
                    return;
                case 15: // sp_unprepare
                    hazirlananlar.remove((Integer) d.get(0));
                    donus(0);
                    done(0xFE, 0, 0);
                    return;
                default:
                    Map<String, String> parametreler = new LinkedHashMap<>();
                    for (int i = 0; i < adlar.size(); i++)
                        parametreler.put(adlar.get(i).replace("@", "").toUpperCase(), d.get(i) == null ? null : String.valueOf(d.get(i)));
                    rpcSonucu(prosedur(ad, parametreler));
            }
        }

        private void rpcSonucu(Object sonuc) {
            sonucYaz(sonuc, 0xFF, true);
            donus(0);
            done(0xFE, 0, 0);
        }

        private void getir(Tablo t, int[] k, int tip, int satir, int adet) {
            int toplam = t.satirlar.size();
            int bas;
            switch (tip) {
                case 1: bas = 1; break;
                case 2: bas = k[0] == 0 ? 1 : k[0] + Math.max(k[1], 1); break;
                case 4: bas = k[0] - adet; break;
                case 8: bas = Math.max(1, toplam - adet + 1); break;
                case 16: bas = satir < 0 ? toplam + satir + 1 : satir; break;
                case 32: bas = k[0] + satir; break;
                default: bas = k[0];
            }
            if (bas <= 0) {
                k[0] = 0;
                k[1] = 0;
                return;
            }
            if (bas > toplam) {
                k[0] = toplam + 1;
                k[1] = 0;
                return;
            }
            int son = Math.min(toplam, bas + adet - 1);
            k[0] = bas;
            k[1] = son - bas + 1;
            Tablo parca = new Tablo();
            parca.ad.addAll(t.ad);
            parca.tip.addAll(t.tip);
            parca.olcek.addAll(t.olcek);
            parca.satirlar.addAll(t.satirlar.subList(bas - 1, son));
            kolonBilgisi(parca, true);
            for (Object[] r : parca.satirlar)
                satirYaz(parca, r, true);
        }

        // ---- SQL ----

        /** Runs one statement; gives a Tablo, an update count or null. */
        Object calistir(String sql, List<Object> parametreler) throws SQLException {
            sql = sql.trim();
            if (sql.matches("(?is)^SET\\s+DATEFORMAT\\s+\\w+\\s*;.*"))
                sql = sql.substring(sql.indexOf(';') + 1).trim();
            String buyuk = sql.toUpperCase();
            if (buyuk.isEmpty())
                return null;
            if (buyuk.startsWith("SELECT @@MAX_PRECISION")) {
                Tablo t = new Tablo();
                t.ad.add("");
                t.tip.add(Types.INTEGER);
                t.olcek.add(0);
                t.satirlar.add(new Object[]{38});
                return t;
            }
            // Every SET other than IMPLICIT_TRANSACTIONS is accepted and has no effect, and a
            // leading SET DATEFORMAT is dropped above. SQL Server applies these options to the
            // session.
            if (buyuk.startsWith("SET ")) {
                if (buyuk.startsWith("SET IMPLICIT_TRANSACTIONS"))
                    db.setAutoCommit(!buyuk.endsWith("ON"));
                return null;
            }
            // The IF condition is never evaluated. With autocommit off, text containing COMMIT
            // commits and anything else rolls back; with autocommit on, nothing happens.
            if (buyuk.startsWith("IF @@TRANCOUNT")) {
                if (!db.getAutoCommit()) {
                    if (buyuk.contains("COMMIT"))
                        db.commit();
                    else
                        db.rollback();
                }
                return null;
            }
            if (buyuk.startsWith("EXEC ") || buyuk.startsWith("EXECUTE ")) {
                Matcher m = Pattern.compile("(?is)^EXEC(?:UTE)?\\s+([\\w.]+)\\s*(.*)$").matcher(sql);
                m.matches();
                // An EXEC of sp_unprepare does nothing here, so the handle stays in hazirlananlar.
                // SQL Server releases the prepared statement.
                if (m.group(1).equalsIgnoreCase("sp_unprepare"))
                    return null;
                return prosedur(m.group(1), argumanlar(m.group(2)));
            }
            sql = sql.replaceAll("(?i)INFORMATION_SCHEMA\\.COLUMNS", "SQL_KOLONLAR")
                    .replaceAll("(?i)CONVERT\\s*\\(\\s*CHAR\\s*\\(\\s*10\\s*\\)\\s*,\\s*([\\w.]+)\\s*,\\s*104\\s*\\)", "FORMATDATETIME($1, 'dd.MM.yyyy')")
                    .replaceAll("(?i)CONVERT\\s*\\(\\s*CHAR\\s*\\(\\s*8\\s*\\)\\s*,\\s*([\\w.]+)\\s*,\\s*108\\s*\\)", "FORMATDATETIME($1, 'HH:mm:ss')");
            List<Object> sira = new ArrayList<>();
            if (parametreler != null) {
                Matcher m = Pattern.compile("@P(\\d+)").matcher(sql);
                StringBuffer sb = new StringBuffer();
                while (m.find()) {
                    sira.add(parametreler.get(Integer.parseInt(m.group(1))));
                    m.appendReplacement(sb, "?");
                }
                m.appendTail(sb);
                sql = sb.toString();
            }
            try (PreparedStatement ps = db.prepareStatement(sql)) {
                for (int i = 0; i < sira.size(); i++)
                    ps.setObject(i + 1, sira.get(i));
                if (ps.execute()) {
                    try (ResultSet rs = ps.getResultSet()) {
                        return Tablo.oku(rs);
                    }
                }
                return ps.getUpdateCount();
            }
        }

        Object prosedur(String ad, Map<String, String> parametreler) throws SQLException {
            Prosedurler.Prosedur p = Prosedurler.bul(ad);
            if (p == null)
                throw new SQLException("Could not find stored procedure '" + ad + "'.", "42000", 2812);
            Object sonuc = p.calistir(db, parametreler);
            if (sonuc instanceof ResultSet) {
                try (ResultSet rs = (ResultSet) sonuc) {
                    return Tablo.oku(rs);
                }
            }
            return sonuc;
        }

        /** @NAME=value pairs of an EXEC text; quoted values lose their quotes. */
        private Map<String, String> argumanlar(String metin) {
            Map<String, String> m = new LinkedHashMap<>();
            Matcher a = Pattern.compile("@(\\w+)\\s*=\\s*(N?'((?:[^']|'')*)'|[^,\\s]+)").matcher(metin);
            while (a.find()) {
                String deger = a.group(3) != null ? a.group(3).replace("''", "'") : a.group(2);
                m.put(a.group(1).toUpperCase(), deger.equalsIgnoreCase("NULL") && a.group(3) == null ? null : deger);
            }
            return m;
        }

        private List<String> bol(String sql) {
            List<String> parcalar = new ArrayList<>();
            StringBuilder sb = new StringBuilder();
            boolean tirnak = false;
            for (int i = 0; i < sql.length(); i++) {
                char c = sql.charAt(i);
                if (c == '\'')
                    tirnak = !tirnak;
                // SQL Server parses a batch as a whole, but here every line break outside quotes
                // also ends a statement, so a statement written over several lines runs as
                // separate pieces.
                if (!tirnak && (c == ';' || c == '\r' || c == '\n')) {
                    parcalar.add(sb.toString());
                    sb.setLength(0);
                } else {
                    sb.append(c);
                }
            }
            parcalar.add(sb.toString());
            parcalar.removeIf(s -> s.trim().isEmpty());
            return parcalar;
        }

        // ---- tokens ----

        private void sonucYaz(Object sonuc, int doneTipi, boolean sonrakiVar) {
            if (sonuc instanceof Tablo) {
                Tablo t = (Tablo) sonuc;
                kolonBilgisi(t, false);
                for (Object[] r : t.satirlar)
                    satirYaz(t, r, false);
                done(doneTipi, 0x10 | (sonrakiVar ? 1 : 0), t.satirlar.size());
            } else if (sonuc instanceof Integer) {
                done(doneTipi, 0x10 | (sonrakiVar ? 1 : 0), (Integer) sonuc);
            }
        }

        private boolean uzunMetin(Tablo t, int i) {
            for (Object[] r : t.satirlar)
                if (r[i] != null && String.valueOf(r[i]).length() > 4000)
                    return true;
            return false;
        }

        /** COLMETADATA; a cursor's rows get a hidden ROWSTAT column, marked in COLINFO. */
        private void kolonBilgisi(Tablo t, boolean imlec) {
            int n = t.ad.size();
            yaz(0x81);
            kisa(n + (imlec ? 1 : 0));
            for (int i = 0; i < n; i++) {
                kisa(0);
                kisa(1);
                tipBilgisi(t.tip.get(i), t.olcek.get(i), uzunMetin(t, i));
                bVarchar(cevap, t.ad.get(i));
            }
            if (imlec) {
                kisa(0);
                kisa(0);
                yaz(0x26, 4);
                bVarchar(cevap, "ROWSTAT");
                yaz(0xA5);
                kisa((n + 1) * 3);
                for (int i = 0; i <= n; i++)
                    yaz(i + 1, 0, i == n ? 0x10 : 0);
            }
        }

        private int sinif(int tip) {
            switch (tip) {
                case Types.BIGINT: return 8;
                // SMALLINT and TINYINT go out as 4-byte ints, and REAL goes out as an 8-byte float
                // (below). SQL Server sends each of these at its own width.
                case Types.INTEGER: case Types.SMALLINT: case Types.TINYINT: return 4;
                case Types.BOOLEAN: case Types.BIT: return 1;
                case Types.DECIMAL: case Types.NUMERIC: return 17;
                case Types.DOUBLE: case Types.FLOAT: case Types.REAL: return 9;
                case Types.TIMESTAMP: case Types.DATE: case Types.TIME: case Types.TIMESTAMP_WITH_TIMEZONE: return 10;
                default: return 0;
            }
        }

        private void tipBilgisi(int tip, int olcek, boolean uzun) {
            switch (sinif(tip)) {
                case 8: yaz(0x26, 8); break;
                case 4: yaz(0x26, 4); break;
                case 1: yaz(0x68, 1); break;
                case 17: yaz(0x6A, 17, 38, olcek); break;
                case 9: yaz(0x6D, 8); break;
                case 10: yaz(0x6F, 8); break;
                // Any other JDBC type, binary ones included, goes out as NVARCHAR text made by
                // toString, or as NTEXT past 4000 characters. SQL Server sends each column with
                // its own type.
                default:
                    if (uzun) {
                        yaz(0x63);
                        dort(0x7FFFFFFF);
                        yaz(0x09, 0x04, 0xD0, 0x00, 0x34);
                        kisa(0);
                    } else {
                        yaz(0xE7);
                        kisa(8000);
                        yaz(0x09, 0x04, 0xD0, 0x00, 0x34);
                    }
            }
        }

        private void satirYaz(Tablo t, Object[] r, boolean imlec) {
            yaz(0xD1);
            for (int i = 0; i < r.length; i++)
                degerYaz(t.tip.get(i), t.olcek.get(i), r[i], uzunMetin(t, i));
            if (imlec)
                yaz(4, 1, 0, 0, 0);
        }

        private void degerYaz(int tip, int olcek, Object v, boolean uzun) {
            int s = sinif(tip);
            if (v == null) {
                if (s == 0)
                    if (uzun) yaz(0); else kisa(0xFFFF);
                else
                    yaz(0);
                return;
            }
            switch (s) {
                case 8: yaz(8); sekiz(((Number) v).longValue()); break;
                case 4: yaz(4); dort(((Number) v).intValue()); break;
                case 1: yaz(1, (v instanceof Boolean ? (Boolean) v : ((Number) v).intValue() != 0) ? 1 : 0); break;
                case 17: {
                    BigDecimal b = new BigDecimal(v.toString()).setScale(olcek, BigDecimal.ROUND_HALF_UP);
                    byte[] buyukluk = b.unscaledValue().abs().toByteArray();
                    yaz(17, b.signum() < 0 ? 0 : 1);
                    for (int i = 0; i < 16; i++)
                        yaz(i < buyukluk.length ? buyukluk[buyukluk.length - 1 - i] & 0xFF : 0);
                    break;
                }
                case 9: yaz(8); sekiz(Double.doubleToLongBits(((Number) v).doubleValue())); break;
                case 10: {
                    long ms = zaman(v);
                    java.util.Calendar c = java.util.Calendar.getInstance();
                    c.setTimeInMillis(ms);
                    java.util.Calendar baz = (java.util.Calendar) c.clone();
                    baz.clear();
                    baz.set(1900, 0, 1);
                    java.util.Calendar gun = (java.util.Calendar) c.clone();
                    gun.set(java.util.Calendar.HOUR_OF_DAY, 0);
                    gun.set(java.util.Calendar.MINUTE, 0);
                    gun.set(java.util.Calendar.SECOND, 0);
                    gun.set(java.util.Calendar.MILLISECOND, 0);
                    int gunler = (int) Math.round((gun.getTimeInMillis() - baz.getTimeInMillis()) / 86400000.0);
                    long gunIci = ms - gun.getTimeInMillis();
                    yaz(8);
                    dort(gunler);
                    dort((int) Math.round(gunIci * 0.3));
                    break;
                }
                default: {
                    byte[] b = v.toString().getBytes(StandardCharsets.UTF_16LE);
                    if (uzun) {
                        yaz(16);
                        cevap.write(new byte[24], 0, 24);
                        dort(b.length);
                    } else {
                        kisa(b.length);
                    }
                    cevap.write(b, 0, b.length);
                }
            }
        }

        private long zaman(Object v) {
            if (v instanceof java.util.Date)
                return ((java.util.Date) v).getTime();
            if (v instanceof java.time.LocalDateTime)
                return Timestamp.valueOf((java.time.LocalDateTime) v).getTime();
            if (v instanceof java.time.LocalDate)
                return java.sql.Date.valueOf((java.time.LocalDate) v).getTime();
            if (v instanceof java.time.OffsetDateTime)
                return ((java.time.OffsetDateTime) v).toInstant().toEpochMilli();
            return Timestamp.valueOf(v.toString()).getTime();
        }

        private void cikisDegeri(int deger) {
            yaz(0xAC);
            kisa(0);
            yaz(0);
            yaz(1);
            kisa(0);
            kisa(0);
            yaz(0x26, 4, 4);
            dort(deger);
        }

        private void donus(int durum) {
            yaz(0x79);
            dort(durum);
        }

        private void done(int token, int durum, int adet) {
            yaz(token);
            sonDone = cevap.size();
            kisa(durum);
            kisa(0xC1);
            dort(adet);
        }

        private void hata(String mesaj) {
            // Every failure is reported as error 50000 with severity 16 and H2's message text, not
            // with the error number SQL Server would give for that case.
            hataNo(50000, 16, mesaj);
        }

        private void hataNo(int no, int sinif, String mesaj) {
            if (mesaj == null)
                mesaj = "";
            ByteArrayOutputStream t = new ByteArrayOutputStream();
            ByteBuffer b = ByteBuffer.allocate(6).order(ByteOrder.LITTLE_ENDIAN).putInt(no).put((byte) 1).put((byte) sinif);
            t.write(b.array(), 0, 6);
            byte[] m = mesaj.getBytes(StandardCharsets.UTF_16LE);
            t.write(mesaj.length() & 0xFF);
            t.write(mesaj.length() >> 8);
            t.write(m, 0, m.length);
            bVarchar(t, "TDSSUNUCU");
            bVarchar(t, "");
            t.write(1);
            t.write(0);
            yaz(0xAA);
            kisa(t.size());
            cevap.write(t.toByteArray(), 0, t.size());
        }

        // ---- parameter values ----

        private Object degerOku(ByteBuffer p) {
            int tip = p.get() & 0xFF;
            switch (tip) {
                case 0x26: case 0x68: case 0x6D: {
                    p.get();
                    int n = p.get() & 0xFF;
                    if (n == 0) return null;
                    if (tip == 0x68) return p.get() != 0;
                    if (tip == 0x6D) return n == 4 ? (double) p.getFloat() : p.getDouble();
                    return n == 8 ? (Object) p.getLong() : (Object) (n == 4 ? p.getInt() : n == 2 ? p.getShort() : p.get() & 0xFF);
                }
                case 0x30: return p.get() & 0xFF;
                case 0x34: return (int) p.getShort();
                case 0x38: return p.getInt();
                case 0x7F: return p.getLong();
                case 0x32: return p.get() != 0;
                case 0x6A: case 0x6C: {
                    p.get();
                    p.get();
                    int olcek = p.get();
                    int n = p.get() & 0xFF;
                    if (n == 0) return null;
                    int isaret = p.get();
                    byte[] b = new byte[n - 1];
                    for (int i = n - 2; i >= 0; i--)
                        b[i] = p.get();
                    BigDecimal d = new BigDecimal(new BigInteger(1, b), olcek);
                    return isaret == 0 ? d.negate() : d;
                }
                case 0xE7: case 0xEF: case 0xA7: case 0xAF: {
                    p.getShort();
                    p.position(p.position() + 5);
                    int n = p.getShort() & 0xFFFF;
                    if (n == 0xFFFF) return null;
                    byte[] b = new byte[n];
                    p.get(b);
                    return new String(b, tip == 0xE7 || tip == 0xEF ? StandardCharsets.UTF_16LE : StandardCharsets.ISO_8859_1);
                }
                case 0x63: case 0x23: {
                    int enFazla = p.getInt();
                    p.position(p.position() + 5);
                    int n = p.getInt();
                    byte[] b = new byte[n];
                    p.get(b);
                    if (enFazla == 0) return null;
                    return new String(b, tip == 0x63 ? StandardCharsets.UTF_16LE : StandardCharsets.ISO_8859_1);
                }
                case 0x6F: {
                    p.get();
                    int n = p.get() & 0xFF;
                    if (n == 0) return null;
                    int gun = n == 8 ? p.getInt() : p.getShort() & 0xFFFF;
                    long tik = n == 8 ? p.getInt() & 0xFFFFFFFFL : (p.getShort() & 0xFFFF) * 18000L;
                    java.util.Calendar c = java.util.Calendar.getInstance();
                    c.clear();
                    c.set(1900, 0, 1);
                    c.add(java.util.Calendar.DATE, gun);
                    return new Timestamp(c.getTimeInMillis() + Math.round(tik / 0.3));
                }
                default:
                    throw new IllegalArgumentException("Desteklenmeyen parametre tipi " + tip);
            }
        }

        // ---- bytes ----

        private String metin(ByteBuffer p, int bayt) {
            byte[] b = new byte[bayt];
            p.get(b);
            return new String(b, StandardCharsets.UTF_16LE);
        }

        private String metinAt(ByteBuffer p, int yer) {
            int ofset = p.getShort(yer) & 0xFFFF;
            int n = p.getShort(yer + 2) & 0xFFFF;
            byte[] b = new byte[n * 2];
            for (int i = 0; i < b.length; i++)
                b[i] = p.get(ofset + i);
            return new String(b, StandardCharsets.UTF_16LE);
        }

        /** LOGIN7 scrambles the password: nibbles swapped, then XOR 0xA5. */
        private String sifreAt(ByteBuffer p, int yer) {
            int ofset = p.getShort(yer) & 0xFFFF;
            int n = p.getShort(yer + 2) & 0xFFFF;
            byte[] b = new byte[n * 2];
            for (int i = 0; i < b.length; i++) {
                int x = (p.get(ofset + i) & 0xFF) ^ 0xA5;
                b[i] = (byte) (((x & 0x0F) << 4) | (x >> 4));
            }
            return new String(b, StandardCharsets.UTF_16LE);
        }

        private void bVarchar(ByteArrayOutputStream t, String s) {
            byte[] b = s.getBytes(StandardCharsets.UTF_16LE);
            t.write(s.length());
            t.write(b, 0, b.length);
        }

        private void yaz(int... baytlar) {
            for (int b : baytlar)
                cevap.write(b);
        }

        private void kisa(int v) {
            cevap.write(v & 0xFF);
            cevap.write((v >> 8) & 0xFF);
        }

        private void dort(int v) {
            kisa(v & 0xFFFF);
            kisa((v >>> 16) & 0xFFFF);
        }

        private void sekiz(long v) {
            dort((int) v);
            dort((int) (v >>> 32));
        }
    }
}
