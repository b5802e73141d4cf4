/*
 * Wraps JDBC access to a SQL Server database through the jTDS driver. Each call opens a fresh
 * connection from the Sabitler connection string, and nothing is done when the Wi-Fi state
 * captured at construction is false. getString, getInt, getLong and getBigDecimal close their
 * statement and connection before returning, while both getResultSet overloads return an open
 * result set whose statement and connection stay open for the caller. save and KaydetTalep turn a
 * list of row maps into SQL with @name@ tokens, coerce values by the table's INFORMATION_SCHEMA
 * column types, bind them in degerleriBagla, then run the static ekSorgular list in the same
 * transaction before committing. Static pools of row numbers and sequence values are shared by all
 * instances and refilled in batches from stored procedures.
 */
package data;

import android.os.StrictMode;

import com.branoza.restaurantgarson.Genel;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Instances hold only the Wi-Fi flag; the pools, ekSorgular and foregenKey2 are static, so they
 * are shared by every DataLayer in the process.
 */
public class DataLayer {

    /**
     * Read once in the constructor. Every method except the two closeConnection overloads checks
     * it first and returns a neutral value (false, null, "", 0, BigDecimal.ZERO or "E") without
     * opening a connection.
     */
    private boolean WifiConnection;

    /**
     * Static FIFO pool filled by getSatirNoNCount from a comma-separated batch and drained from
     * the front by hazirSatirNoVer, so values fetched by one instance are handed out by any other.
     */
    private static ArrayList<String> hazirSatirNolar = new ArrayList<String>();
    /**
     * Static FIFO pool filled by getSequenseNCount. It is not keyed by table, so values fetched
     * for one tablo argument are returned to later calls for any table until the pool is empty.
     */
    private static ArrayList<String> hazirSequenceler = new ArrayList<String>();
    /**
     * Extra SQL that callers add before save or KaydetTalep. Those methods run each entry after
     * all rows, inside the same transaction, with FOREGEN_KEY tokens replaced by the captured
     * keys, and clear the list in their finally blocks, so entries never outlive one save call.
     */
    public static ArrayList<String> ekSorgular = new ArrayList<String>();
    /**
     * Written only after a successful commit in save or KaydetTalep, giving callers the second
     * captured key (FOREGEN_KEY2) of the last successful save.
     */
    public static Long foregenKey2 = 0L;

    /**
     * The Wi-Fi state is sampled only here, so a long-lived instance keeps the answer it got at
     * creation even if the network changes later.
     */
    public DataLayer() {
        this.WifiConnection =Genel.IsWifiConnect();
    }

    static {
        // Loads the jTDS driver class once when DataLayer is first used so DriverManager can
        // resolve the connection string, and sets a 5-second login timeout for every later
        // getConnection call. Failures are only logged; later connection attempts then fail with
        // SQLException and are handled by each method's own catch.
        try {
            try {
                Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
                DriverManager.setLoginTimeout(5);
            } catch (InstantiationException e) {
                ErrorLog.write("Datalayer_isConnection", "InstantiationException ", e.getClass().getName(), e.getMessage());
            } catch (IllegalAccessException e) {
                ErrorLog.write("Datalayer_isConnection", "IllegalAccessException", e.getClass().getName(), e.getMessage());
            }
        } catch (ClassNotFoundException e) {
            ErrorLog.write("Datalayer_isConnection", "ClassNotFoundException", e.getClass().getName(), e.getMessage());
        }
    }

    /**
     * Relaxes the calling thread's StrictMode policy so network I/O on that thread is not
     * rejected. It is called right before each DriverManager.getConnection in this class.
     */
    private void setStrictMode() {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

    /**
     * Convenience overload that tests the default connection string from Sabitler.
     */
    public boolean isConnect() {
        if (!this.WifiConnection) {
            return false;
        }
        return isConnect(new Sabitler().getConnectionString());
    }

    /**
     * Proves the server answers by opening a real connection and creating a statement, then closes
     * both in the finally blocks. It returns true unless getConnection, createStatement or the
     * statement close throws; the close failure reaches the outer SQLException catch and also
     * yields false.
     */
    public boolean isConnect(String connectionString) {
        if (!this.WifiConnection) {
            return false;
        }
        boolean conn = true;
        Connection con = null;
        Statement t_statement = null;

        try {
            setStrictMode();
            con = DriverManager.getConnection(connectionString);
            try {
                t_statement = con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            } catch (Exception e) {
                conn = false;
                ErrorLog.write("Datalayer_isConnection", "con.createStatement", e.getClass().getName(), e.getMessage());
            } finally {
                if (t_statement != null) {
                    if (!t_statement.isClosed()) {
                        t_statement.close();
                    }
                }
            }
        } catch (SQLException e) {
            ErrorLog.write("Datalayer_isConnection", "SQLException_DriverManager.getConnection", e.getClass().getName(), e.getMessage());
            conn = false;
        } finally {
            try {
                closeConnection(con);
            } catch (SQLException e) {
                ErrorLog.write("Datalayer_isConnection", "SQLException_con.close", e.getClass().getName(), e.getMessage());
            }
        }

        return conn;
    }

    /**
     * Does nothing for null or an already closed connection, so callers may pass whatever they
     * hold in finally blocks.
     */
    public void closeConnection(Connection con) throws SQLException {
        if (con != null) {
            if (!con.isClosed()) {
                con.close();
            }
        }
    }

    /**
     * Gets the owning connection before closing the statement, because a closed statement can no
     * longer report it. Closing a statement from connect therefore also releases its connection. A
     * null or already closed statement leaves con null, and no connection is closed.
     */
    public void closeConnection(Statement statement) throws SQLException {
        Connection con = null;

        if (statement != null) {
            if (!statement.isClosed()) {
                con = statement.getConnection();
                statement.close();
            }
        }

        closeConnection(con);
    }

    /**
     * Opens a new connection per call. Mode "O" gives a read-only statement and any other mode an
     * updatable one; both are scroll-insensitive, which is what lets save call beforeFirst on the
     * metadata result. It returns null when offline or on failure, closing a half-opened
     * connection. The caller owns the statement and should release it with
     * closeConnection(Statement).
     */
    private Statement connect(String mode) {
        if (!this.WifiConnection) {
            return null;
        }
        Statement t_statement = null;
        Connection con = null;
        try {
            setStrictMode();
            con = DriverManager.getConnection(new Sabitler().getConnectionString());
            if (mode.equals("O")) {
                t_statement = con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            } else {
                t_statement = con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
            }
        } catch (SQLException e) {
            ErrorLog.write("Datalayer", "connect", e.getClass().getName(), e.getMessage());
            try {
                if (con != null)
                    con.close();
            } catch (SQLException ignored) {
            }
        }

        return t_statement;
    }

    /**
     * Accepts an optional minus sign, digits and an optional fraction with at least one digit. For
     * example "12" and "-3.50" pass, while "1e5", ".5", "12,5" and "" fail.
     */
    private boolean isNumeric(String s) {
        return s.matches("-?\\d+(\\.\\d+)?");//match a number with optional '-' and decimal.
    }

    /**
     * Exact, case-sensitive match on the DATA_TYPE text. Types not listed here, including date and
     * character types, return false and take the date or text branches in save.
     */
    private boolean isFieldNumecicType(String Datatype) {
        boolean isNum = false;

        switch (Datatype) {
            case "int":
            case "tinyint":
            case "bigint":
            case "float":
            case "decimal":
            case "BigDecimal":
            case "money":
            case "real":
            case "smallInt":
            case "bit":
                isNum = true;
                break;
            default:
                break;
        }

        return isNum;
    }

    private PreparedStatement degerleriBagla(Connection con, String sql, Map<String, String> degerler) throws SQLException {
        ArrayList<String> sirali = new ArrayList<>();
        StringBuffer sb = new StringBuffer();
        Matcher m = Pattern.compile("@([^@]+)@").matcher(sql);
        while (m.find()) {
            if (degerler.containsKey(m.group(1))) {
                sirali.add(degerler.get(m.group(1)));
                m.appendReplacement(sb, "?");
            } else {
                m.appendReplacement(sb, Matcher.quoteReplacement(m.group()));
            }
        }
        m.appendTail(sb);

        PreparedStatement ps = con.prepareStatement(sb.toString());
        for (int i = 0; i < sirali.size(); i++) {
            ps.setString(i + 1, sirali.get(i));
        }
        return ps;
    }

    /**
     * Asks the SEQUENS_VER procedure for an ID for tablo, using named parameters, and keeps the ID
     * column of the last row returned. It returns "" when there are no rows or on any exception,
     * and passes the result set to Genel.closeResulset on every path.
     */
    public String getSequences(String tablo) {
        if (!this.WifiConnection) {
            return "";
        }
        String seq = "";
        ResultSet rs = null;

        try {
            Map<String, String> parameterList = new HashMap<>();
            parameterList.put("TABLO", tablo);
            parameterList.put("KOD_PC", "0");

            rs = getResultSet("SEQUENS_VER",parameterList);
            if (rs != null) {
                while (rs.next()) {
                    seq = rs.getString("ID");
                }
            }
        } catch (Exception e) {
            ErrorLog.write("Datalayer", "getSequences", e.getClass().getName(), e.getMessage(), tablo);
            seq = "";
        } finally {
            Genel.closeResulset(rs);
        }

        return seq;
    }

    /**
     * Returns an open result set. Its statement and connection are not closed here and remain the
     * caller's to release. On a query failure it closes the statement and connection itself and
     * returns null; a failed connect also yields null.
     */
    public ResultSet getResultSet(String query) {
        if (!this.WifiConnection) {
            return null;
        }
        ResultSet rs = null;

        Statement s =null;
        try {
            s = connect("O");
            if (s!=null)
            {
                rs = s.executeQuery(query);
                return rs;
            }

            return rs;
        } catch (Exception e) {
            try {
                closeConnection(s);
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
            ErrorLog.write("Datalayer", "getResulset", e.getClass().getName(), e.getMessage(), query);
            return null;
        }

    }

    /**
     * The first prepareCall uses the bare name and is closed at once. The real call then lists one
     * "?" plus key per parameter, comma-separated, and binds each value by name with setString.
     * For example {TABLO:X, KOD_PC:0} builds "{ call SEQUENS_VER(?TABLO,?KOD_PC)}", in HashMap
     * iteration order. A null map builds "NAME()". On success the call statement and connection
     * stay open with the returned result set.
     */
    public ResultSet getResultSet(String procedureAdi,Map<String, String> parameterList) {
        if (!this.WifiConnection) {
            return null;
        }
        ResultSet rs = null;
        CallableStatement cs =null;
        Connection con=null;
        try {
            setStrictMode();
            con = DriverManager.getConnection(new Sabitler().getConnectionString());

            cs = con.prepareCall("{ call "+procedureAdi+"}");

            // The probe statement is closed and cleared before the parameterised call is built, so
            // only one prepared call is open on the connection at a time.
            if (cs!=null) {
                cs.close();
                cs=null;
                int s=0;
                procedureAdi+="(";
                StringBuilder stringBuilder = new StringBuilder(procedureAdi);

                if (parameterList!=null){
                    for (Map.Entry<String, String> entry : parameterList.entrySet()) {
                        if (s==0){
                            stringBuilder.append("?").append(entry.getKey());
                        }
                        else {
                            stringBuilder.append(",?").append(entry.getKey());
                        }

                        s++;
                    }
                }

                procedureAdi=stringBuilder.toString();
                procedureAdi+=")";
                cs = con.prepareCall("{ call "+procedureAdi+"}");
                if (parameterList!=null){
                    for (Map.Entry<String, String> entry : parameterList.entrySet()) {
                        cs.setString(entry.getKey(), entry.getValue());
                    }
                }
                rs=cs.executeQuery();
                return rs;
            }

            return rs;
        } catch (Exception e) {
            // procedureAdi may already include the built parameter list at this point, so the log
            // shows how far the call text got.
            ErrorLog.write("Datalayer", "getResulset_procedureAdi", e.getClass().getName(), e.getMessage(), procedureAdi);
            Genel.closeResulset(rs);
            try {
                closeConnection(cs);
                closeConnection(con);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

    }

    /**
     * Runs any statement text on an updatable statement and returns true whenever execute does not
     * throw, even if no row changed. The finally block closes the statement and, through it, the
     * connection.
     */
    public Boolean saveRow(String query) {
        if (!this.WifiConnection) {
            return false;
        }
        Statement s =null;
        try {
            s = connect("Y");
            if (s==null){
                return false;
            }

            s.execute(query);
            return true;
        } catch (Exception e) {
            ErrorLog.write("Datalayer", "saveRow", e.getClass().getName(), e.getMessage(), query);
            return false;
        }
        finally {
            try {
                closeConnection(s);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Inserts the file at dosyaYolu as a binary stream into RESIM with resimId, the row ID, sira,
     * a timestamp string from Genel and the extension. Any exception, including a missing file, is
     * logged and returns false; the finally block closes the statement and connection.
     */
    public Boolean saveImage(String dosyaYolu,long resimId,long ID,int sira)
    {
        if (!this.WifiConnection) {
            return false;
        }

        boolean resimKaydet = false;
        Connection con=null;
        PreparedStatement pstmt=null;
        try {
            setStrictMode();
            con = DriverManager.getConnection(new Sabitler().getConnectionString());
            File file = new File(dosyaYolu);
            FileInputStream fis = new FileInputStream(file);
            // The extension is the last four path characters with dots removed: "a/b.jpg" gives
            // ".jpg" then "jpg", and "x.jpeg" gives "jpeg". A path shorter than four characters
            // throws here and is caught, so the method returns false.
            String uzanti=file.getPath().substring(file.getPath().length() - 4).replace(".","");
            int size = (int)file.length();
            pstmt = con.prepareStatement("insert into RESIM(IDX,ID,RESIM,SIRA,TARIH,UZANTI) VALUES(?,?,?,?,?,?)");
            pstmt.setLong(1, resimId);//Resim ID
            pstmt.setLong(2, ID);//Satir ID
            pstmt.setBinaryStream(3, fis, size);
            pstmt.setInt(4, sira);
            pstmt.setString(5,Genel.gununTarihiSaatli());
            pstmt.setString(6,uzanti);
            pstmt.executeUpdate();
            pstmt.close();
            fis.close();
            resimKaydet = true;

            return resimKaydet;
        } catch (Exception e) {
            ErrorLog.write("Datalayer", "saveImage", e.getClass().getName(), e.getMessage(), dosyaYolu+"-"+resimId+"-"+ID+"-"+sira);
            resimKaydet = false;

            return resimKaydet;
        }
        finally {
            try {
                closeConnection(pstmt);
                closeConnection(con);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Reads the column named ID from the first row only. It returns "" when offline or when the
     * query has no rows, but null when connect fails or the query throws, so callers must handle
     * both. The finally block closes the result set, the statement and the connection.
     */
    public String getString(String query) {
        if (!this.WifiConnection) {
            return "";
        }
        String newId = "";
        ResultSet rs = null;
        Statement s =null;
        try {
            s = connect("O");
            if (s==null){
                return null;
            }

            rs = s.executeQuery(query);
            if (rs == null) {
                return null;
            }
            if (rs.next()) {
                newId = rs.getString("ID");
            }

            return newId;

        } catch (Exception e) {
            ErrorLog.write("Datalayer", "getString", e.getClass().getName(), e.getMessage(), query);
            return null;
        }
        finally {
            Genel.closeResulset(rs);
            try {
                closeConnection(s);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the first column of the first row. No row, no connection and any error all return 0,
     * so a 0 result cannot be told apart from a stored 0.
     */
    public int getInt(String query) {
        if (!this.WifiConnection) {
            return 0;
        }
        int satirno = 0;
        ResultSet rs = null;
        Statement s =null;
        try {
            s = connect("O");
            if (s==null){
                return 0;
            }

            rs = s.executeQuery(query);

            if (rs != null) {
                if (rs.next()) {
                    satirno = rs.getInt(1);
                }
            }

            return satirno;
        } catch (Exception e) {
            ErrorLog.write("Datalayer", "getInt", e.getClass().getName(), e.getMessage(), query);
            return 0;
        }
        finally {
            Genel.closeResulset(rs);
            try {
                closeConnection(s);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same pattern as getInt for a long first column, with 0 for no row, no connection or error.
     */
    public long getLong(String query) {
        if (!this.WifiConnection) {
            return 0;
        }
        long l = 0;
        ResultSet rs = null;
        Statement s =null;
        try {
            s = connect("O");
            if (s==null){
                return 0;
            }
            rs = s.executeQuery(query);

            if (rs != null) {
                if (rs.next()) {
                    l = rs.getLong(1);
                }
            }

            return l;
        } catch (Exception e) {
            ErrorLog.write("Datalayer", "getLong", e.getClass().getName(), e.getMessage(), query);
            return 0;
        }
        finally {
            Genel.closeResulset(rs);
            try {
                closeConnection(s);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns ZERO for no row, no connection or error, but rs.getBigDecimal returns null for an
     * SQL NULL value, so callers can still receive null.
     */
    public BigDecimal getBigDecimal(String query) {
        if (!this.WifiConnection) {
            return BigDecimal.ZERO;
        }
        ResultSet rs=null;
        Statement s =null;
        try {
            BigDecimal big = BigDecimal.ZERO;
            s = connect("O");
            if (s==null){
                return BigDecimal.ZERO;
            }
            rs = s.executeQuery(query);

            if (rs != null) {
                if (rs.next()) {
                    big = rs.getBigDecimal(1);
                }
            }

            return big;
        } catch (Exception e) {
            ErrorLog.write("Datalayer", "getBigDecimal", e.getClass().getName(), e.getMessage(), query);
            return BigDecimal.ZERO;
        }
        finally {
            Genel.closeResulset(rs);
            try {
                closeConnection(s);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True when the query returns at least one row. It goes through getResultSet, so the row check
     * runs on that method's still-open connection before Genel.closeResulset receives the result
     * set.
     */
    public boolean isFind(String query) {
        if (!this.WifiConnection) {
            return false;
        }
        ResultSet rs = null;
        boolean find = false;

        try{
            rs = getResultSet(query);
            if (rs != null) {
                if (rs.next()) {
                    find = true;
                }
            }
        }catch (Exception e){
            ErrorLog.write("Datalayer", "isFind", e.getClass().getName(), e.getMessage(), query);
        } finally {
            Genel.closeResulset(rs);
        }

        return find;
    }

    /**
     * Takes one value from the SATIR_NO sequence per call, with a database round trip each time.
     * It returns "" when offline, when connect fails, when there is no row, or on error.
     */
    public String getSatirNo() {
        if (!this.WifiConnection) {
            return "";
        }
        String satirNo = "";
        ResultSet rs = null;
        try {
            String query = "SELECT NEXT VALUE FOR SATIR_NO AS ID";
            Statement t_statement = connect("O");
            if (t_statement==null){
                return "";
            }
            rs = t_statement.executeQuery(query);

            if (rs != null) {
                if (rs.next()) {
                    satirNo = rs.getString("ID");
                }
            }

            return satirNo;
        } catch (Exception e) {
            ErrorLog.write("Datalayer", "getSatirNo", e.getClass().getName(), e.getMessage());
            return "";
        } finally {
            Genel.closeResulset(rs);
        }
    }

    /**
     * Serves from the static pool and goes to the database only when the pool is empty; adet
     * matters only on that refill. Example: SATIR_NO_VER_N_ADET with adet 3 returns "101,102,103";
     * this call returns "101" and the next two calls return "102" and "103" with no query. Empty
     * pieces from the split are skipped, and a null or empty batch returns "".
     */
    public String getSatirNoNCount(int adet) {
        if (!this.WifiConnection) {
            return "";
        }
        String satirNo = "";

        if(hazirSatirNolar.size() <= 0) {
            String query = "EXEC SATIR_NO_VER_N_ADET @ADET=" + adet;
            String satirnolar = getString(query);
            if (satirnolar == null || satirnolar.equals(""))
                satirNo = "";
            else {
                if(!satirnolar.equals("")) {
                    String[] satirnodizisi = satirnolar.split(",");
                    for (String str : satirnodizisi) {
                        if (!str.equals(""))
                            hazirSatirNolar.add(str);
                    }
                    satirNo = hazirSatirNoVer();
                }
            }
        }
        else
            satirNo=hazirSatirNoVer();

        return satirNo;
    }

    /**
     * FIFO take from the front of the pool; it returns "" when the pool is empty.
     */
    private String hazirSatirNoVer() {
        if(hazirSatirNolar.size() > 0) {
            return hazirSatirNolar.remove(0);
        }
        return "";
    }

    /**
     * Runs SEQUENS_VER_POS for tablo and Genel.pcId through getString. The result can be "" or
     * null, because getString reports connect or query failures as null.
     */
    public String getSequenseId(String tablo){
        if (!this.WifiConnection) {
            return "";
        }
        try {
            String query = "EXEC SEQUENS_VER_POS @TABLO='"+tablo+"',@KOD_PC="+ Genel.pcId;
            return getString(query);
        }
        catch (Exception e) {
            return "";
        }
    }

    /**
     * Pool first, refill only when empty, so tablo and adet are used only on a refill. Example: a
     * batch "5,6" for table A returns "5", and a later call for any table returns "6". A null from
     * getString makes equals throw, and the catch then returns "" with the pool unchanged.
     */
    public String getSequenseNCount(String tablo,int adet){
        if (!this.WifiConnection) {
            return "";
        }
        try {
            String sequenceNo = "";

            if(hazirSequenceler.size() > 0)
                sequenceNo = hazirSequenceVer();
            else {
                String query = "EXEC SEQUENS_VER_POS_N_ADET @TABLO='" + tablo + "',@KOD_PC=" + Genel.pcId + ",@ADET="+adet;
                String sequencelist = getString(query);
                if (!sequencelist.equals("")) {
                    String[] dizi = sequencelist.split(",");
                    for (String str : dizi) {
                        if (!str.equals(""))
                            hazirSequenceler.add(str);
                    }
                }

                sequenceNo = hazirSequenceVer();
            }

            return sequenceNo;
        }
        catch (Exception ex){
            return "";
        }
    }

    /**
     * FIFO take from the sequence pool; it returns "" when the pool is empty.
     */
    private String hazirSequenceVer() {
        if(hazirSequenceler.size() > 0) {
            return hazirSequenceler.remove(0);
        }
        return "";
    }

    /**
     * Writes every map in saveDataList in one transaction on its own connection and returns
     * FOREGEN_KEY as text on success or "E" on any failure. Each map carries IS ("S" means insert
     * or update, anything else means delete), TABLO, IU, ID and, for deletes, ALAN; every other
     * key is taken as a column. isConnect first opens and closes a throwaway test connection.
     */
    public String save(List<Map<String, String>> saveDataList, boolean sondakiTabloOncekiSilinsin) {
        if (isConnect()) {
            Connection con = null;
            StringBuilder query = new StringBuilder();
            // FOREGEN_KEY, FOREGEN_KEY2 and FOREGEN_KEY3 capture IDs from earlier rows. A later
            // column whose value is the literal text "FOREGEN_KEY", "FOREGEN_KEY2" or
            // "FOREGEN_KEY3" is replaced by that number, so child rows can point at parent IDs
            // created in the same call.
            long FOREGEN_KEY = 0;
            long FOREGEN_KEY2 = 0;
            long FOREGEN_KEY3 = 0;
            Statement s = null;
            // "S" means all steps so far succeeded. Every step that sets "E" also clears
            // ekSorgular and rolls back, and the loop then breaks.
            String IsSave = "S";
            ResultSet resultSet = null;
            // Counts processed rows; it is 0 only while the first map is handled, which restricts
            // FOREGEN_KEY to the first row.
            int ilkDongu = 0;

            //region Kayıt
            try {
                setStrictMode();
                con = DriverManager.getConnection(new Sabitler().getConnectionString());

                Map<Object, Object> tabloIliskisi = new HashMap<>();
                int donguSayisi=0;
                if (con != null) {
                    // Autocommit off makes the rows and ekSorgular commit or roll back together.
                    // The metadata queries run on separate connections from getResultSet and are
                    // outside this transaction.
                    con.setAutoCommit(false);
                    //region Tablolara data işleniyor
                    for (Map<String, String> sd : saveDataList) {
                        Map<String, String> degerler = new HashMap<>();
                        // Delete rows compare the column named by ALAN with @ID@. That token is
                        // bound only when the table has a column named ID, because degerler is
                        // filled from the table's metadata. A map without IS throws here and lands
                        // in the outer catch.
                        if (sd.get("IS").equals("S") == false) {
                            query = new StringBuilder("DELETE FROM " + sd.get("TABLO") + " WHERE " + sd.get("ALAN") + "=@ID@");
                        } else {
                            // Insert when IU is 1 and either the flag is set or ID is "0", "" or
                            // numerically zero; the string checks come first, so "" never reaches
                            // parseLong. Example: IU=1, ID="0", flag false gives an INSERT with a
                            // fresh sequence; IU=1, ID="42", flag false gives an UPDATE of row 42.
                            // A non-numeric IU or ID throws and aborts the whole save.
                            if (Integer.parseInt(sd.get("IU")) == 1 && (sondakiTabloOncekiSilinsin == true || sd.get("ID").equals("0") || sd.get("ID").equals("") || Long.parseLong(sd.get("ID")) == 0)) {
                                // With the flag false, the caller's map gets a new ID from
                                // getSequenseId, and an empty result aborts the save. With the
                                // flag true, the given ID is inserted as is. A null sequence
                                // result makes equals throw, and the outer catch rolls back.
                                if (!sondakiTabloOncekiSilinsin) {
                                    sd.remove("ID");
                                    String seq = getSequenseId(sd.get("TABLO"));
                                    if (seq.equals("")) {
                                        IsSave = "E";
                                        ekSorgular.clear();

                                        try {
                                            con.rollback();
                                        } catch (Exception S) {
                                            S.printStackTrace();
                                        }
                                        break;
                                    } else
                                        sd.put("ID", seq);
                                }

                                //region Foregen Key değerlerini ayarla.
                                boolean IsTableExist = tabloIliskisi.containsKey(sd.get("TABLO"));
                                // Keys are captured only for tables not yet in tabloIliskisi. The
                                // first row, if it is an insert, sets FOREGEN_KEY, and the next
                                // new table sets FOREGEN_KEY2; donguSayisi stops this after two
                                // new tables. Example: FIS(id 15), FIS_DETAY(id 40), FIS_DETAY(id
                                // 41) gives FOREGEN_KEY=15 and FOREGEN_KEY2=40.
                                if(IsTableExist==false) {
                                    if (donguSayisi < 2) {
                                        if (tabloIliskisi.size()==0) {//ilk data
                                            if (ilkDongu == 0) {
                                                FOREGEN_KEY = Long.parseLong(sd.get("ID"));
                                                tabloIliskisi.put(sd.get("TABLO"), sd.get("TABLO"));
                                            }
                                        } else {//Ikinci data
                                            FOREGEN_KEY2 = Long.parseLong(sd.get("ID"));
                                            tabloIliskisi.put(sd.get("TABLO"), sd.get("TABLO"));
                                        }
                                        donguSayisi++;
                                    }

                                    // FOREGEN_KEY3 takes the ID of a FIS_DETAY insert whenever
                                    // FIS_DETAY is not in tabloIliskisi; in the example above it
                                    // becomes 40, and the row with id 41 leaves it unchanged.
                                    if (sd.get("TABLO").equals("FIS_DETAY")) {//Üçüncü table.
                                        FOREGEN_KEY3 = Long.parseLong(sd.get("ID"));
                                    }
                                }
                                //endregion
                                //region kayıt sorgusu hazırlanıyor
                                StringBuilder alanlarStr = new StringBuilder("INSERT INTO " + sd.get("TABLO") + "(");
                                StringBuilder degerStr = new StringBuilder(" VALUES (");
                                // Every key except IS, IU and TABLO becomes a column with an @key@
                                // token. A key that is not a real column of the table leaves its
                                // token unbound in the SQL, and the statement then fails.
                                for (Map.Entry<String, String> entry : sd.entrySet()) {
                                    if (!entry.getKey().equals("IS") && !entry.getKey().equals("IU") && !entry.getKey().equals("TABLO")) {
                                        alanlarStr.append(entry.getKey()).append(",");
                                        degerStr.append("@").append(entry.getKey()).append("@,");
                                    }
                                }
                                // Drops the trailing commas and the leading space of " VALUES (".
                                // Example: {TABLO:T, IS:S, IU:1, ID:7, AD:x} gives "INSERT INTO
                                // T(ID,AD)VALUES (@ID@,@AD@)", with column order following HashMap
                                // iteration.
                                query = new StringBuilder(alanlarStr.substring(0, alanlarStr.length() - 1) + ")" + (degerStr.substring(1, degerStr.length() - 1) + ")"));
                                //endregion
                            }
                            else {// Güncelle
                                // An update that is the very first row supplies FOREGEN_KEY, so
                                // such a save returns that row's existing ID.
                                if (ilkDongu == 0)
                                    FOREGEN_KEY = Long.parseLong(sd.get("ID"));

                                //region güncelle sorgusu hazırlanıyor
                                query = new StringBuilder("UPDATE " + sd.get("TABLO") + " SET ");
                                for (Map.Entry<String, String> entry : sd.entrySet()) {
                                    if (!entry.getKey().equals("IS") && !entry.getKey().equals("IU") && !entry.getKey().equals("TABLO")) {
                                        query.append(entry.getKey()).append("=@").append(entry.getKey()).append("@,");
                                    }
                                }
                                // ID is also in the SET list, so the result looks like "UPDATE T
                                // SET ID=@ID@,AD=@AD@ WHERE ID=@ID@", and the ID value is bound
                                // twice.
                                query = new StringBuilder(query.substring(0, query.length() - 1) + " WHERE ID=@ID@");
                                //endregion
                            }
                        }

                        //region SQL_SEO
                        Genel.closeResulset(resultSet);
                        // Looks up each column's name, maximum length (0 where it is NULL) and
                        // type for this row's table. Only columns present in both the table and
                        // the map get a value in degerler.
                        resultSet = getResultSet("SELECT COLUMN_NAME, ISNULL(CHARACTER_MAXIMUM_LENGTH,0) AS COLUM_SIZE, DATA_TYPE FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_NAME='" + sd.get("TABLO") + "'");
                        if (resultSet != null) {
                            // Rewinds to the start; this needs the scrollable result set that
                            // connect("O") creates.
                            resultSet.beforeFirst();
                            while (resultSet.next()) {
                                // a faulty column is skipped, the remaining columns are still processed
                                try {
                                    String column = resultSet.getString("COLUMN_NAME");
                                    int size = resultSet.getInt("COLUM_SIZE");
                                    String dataType = resultSet.getString("DATA_TYPE");

                                    if (sd.containsKey(column)) {
                                        // The placeholder swap happens before the type checks, so
                                        // a key such as 15 passes isNumeric. Bit columns become
                                        // "1" for "True" or "1" and "0" otherwise. Numeric columns
                                        // keep only values isNumeric accepts, so "12,5" or ""
                                        // become "0". Text longer than a positive size is cut:
                                        // with size 5, "abcdefg" becomes "abcde".
                                        String deger = (sd.get(column) != null ? sd.get(column) : "");
                                        deger = deger.equals("FOREGEN_KEY") ? Long.toString(FOREGEN_KEY) : deger;
                                        deger = deger.equals("FOREGEN_KEY2") ? Long.toString(FOREGEN_KEY2) : deger;
                                        deger = deger.equals("FOREGEN_KEY3") ? Long.toString(FOREGEN_KEY3) : deger;
                                        if (dataType.equals("bit")) {// bit değerleri 1-0 a çevrilsin
                                            deger = (deger.equals("True") || deger.equals("1") ? "1" : "0");
                                        }

                                        if (isFieldNumecicType(dataType) == true) {//int,money,float,decimal vs.
                                            degerler.put(column, (isNumeric(deger) == true ? deger : "0"));
                                        } else if (dataType.equals("date") || dataType.equals("datetime") || isNumeric(String.valueOf(size)) == false) {//date,datetime
                                            degerler.put(column, deger.replace("&", "+").replace("0E-8", "0"));
                                        } else {
                                            if (deger.length() > size && size > 0)
                                                deger = deger.substring(0, size);

                                            degerler.put(column, deger.replace("&", "+").replace("0E-8", "0"));
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            s = null;
                            try {
                                // "SET DATEFORMAT ymd;" makes the server read the bound date
                                // strings as year-month-day. The replacements act on the SQL text,
                                // which holds only names and tokens, not on the bound values.
                                s = degerleriBagla(con, "SET DATEFORMAT ymd;" + query.toString()
                                        .replace("&", "+")
                                        .replace("0E-8", "0")
                                        .replace("''''", "'")
                                        , degerler);
                                ((PreparedStatement) s).execute();
                            } catch (Exception e) {
                                // A failing row logs the SQL text, clears ekSorgular, rolls back
                                // and marks "E"; the finally block still closes the prepared
                                // statement.
                                ErrorLog.write("Datalayer", "save_seo", e.getClass().getName(), e.getMessage(), query.toString());
                                ekSorgular.clear();

                                if (con != null) {
                                    try {
                                        con.rollback();
                                    } catch (SQLException ex) {
                                        ex.printStackTrace();
                                    }
                                }

                                IsSave = "E";
                            } finally {
                                if (s != null) {
                                    if (!s.isClosed()) {
                                        s.close();
                                    }
                                }
                            }
                        } else {
                            // Without column metadata no values can be bound, so the save is
                            // rolled back and marked as failed.
                            ErrorLog.write("Datalayer", "save", "", "SQL_SEO Tablo bilgisi alınamadı");
                            ekSorgular.clear();

                            try {
                                con.rollback();
                            } catch (Exception S) {
                                S.printStackTrace();
                            }

                            IsSave = "E";
                        }

                        // Stops at the first failed row, so the remaining maps are not processed.
                        if (IsSave.equals("E"))
                            break;
                        //endregion

                        ilkDongu++;
                    }

                    if (IsSave.equals("S")){
                        // Runs after all rows on the same connection. FOREGEN_KEY3 and
                        // FOREGEN_KEY2 are replaced before FOREGEN_KEY because the latter is a
                        // prefix of both: with FOREGEN_KEY=15 and FOREGEN_KEY2=40, the reverse
                        // order would turn "FOREGEN_KEY2" into "152" instead of "40". Blank
                        // entries are skipped, and any failure rolls back everything.
                        if (ekSorgular.size() > 0) {
                            for (String sorgu : ekSorgular) {
                                try {
                                    s = con.createStatement();
                                    if (sorgu.trim().length() > 0) {
                                        s.execute(sorgu
                                                        .replace("FOREGEN_KEY3", Long.toString(FOREGEN_KEY3))
                                                        .replace("FOREGEN_KEY2", Long.toString(FOREGEN_KEY2))
                                                        .replace("FOREGEN_KEY", Long.toString(FOREGEN_KEY))
                                        );
                                    }
                                } catch (Exception e) {
                                    IsSave = "E";
                                    ErrorLog.write("Datalayer", "save_ekSorgular", e.getClass().getName(), e.getMessage(), sorgu);
                                    ekSorgular.clear();

                                    try {
                                        con.rollback();
                                    } catch (SQLException se) {
                                        se.printStackTrace();
                                    }
                                    break;
                                } finally {
                                    if (s != null) {
                                        if (!s.isClosed()) {
                                            s.close();
                                        }
                                    }
                                }
                            }
                        }

                        if (IsSave.equals("S")) {
                            // Commits only when every row and extra query succeeded; foregenKey2
                            // is published only after that commit.
                            con.commit();

                            //region Static değişkene kaydet
                            foregenKey2=FOREGEN_KEY2;
                            //endregion
                        }
                    }
                } else {
                    // Reached only if getConnection returned null rather than throwing; the save
                    // is marked as failed without any statement run.
                    IsSave = "E";
                    ErrorLog.write("Datalayer", "save", "", "Connection alinamadi");
                }
            }
            catch (Exception e) {
                // Catches everything else, including parse errors, missing map keys and SQL
                // errors, and rolls back the whole transaction.
                IsSave = "E";
                ErrorLog.write("Datalayer", "save", e.getClass().getName(), e.getMessage(), query.toString());
                ekSorgular.clear();
                try {
                    if (con != null) {
                        con.rollback();
                    }
                }
                catch (SQLException ex) {
                    ex.printStackTrace();
                }
            }
            finally {
                // Runs on success and failure alike, so the caller's list is always emptied and
                // cannot be resubmitted from the same object.
                saveDataList.clear();
                ekSorgular.clear();

                Genel.closeResulset(resultSet);
                //region Bağlantı kapat.
                try {
                    closeConnection(con);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                //endregion
            }
            //endregion

            if (IsSave.equals("S"))
                return String.valueOf(FOREGEN_KEY);
            else
                return "E";
        } else
            return "E";
    }

    /**
     * True for "0", "" or any text that parses to zero such as "00"; text that does not parse as a
     * long throws NumberFormatException.
     */
    private boolean isZero(String deger) {
        return (deger.equals("0") || deger.equals("") || Long.parseLong(deger) == 0);
    }

    /**
     * Same transaction flow as save, with these differences. Every row whose IS is "S" becomes an
     * INSERT with its given ID; there is no IU test and no sequence fetch. IU, if present, is
     * inserted as a column, since only IS and TABLO are excluded. There is no FOREGEN_KEY3, and
     * the "0E-8" and "''''" replacements are not applied.
     */
    public String KaydetTalep(List<Map<String, String>> saveDataList) {
        if (isConnect()) {
            Connection con = null;
            StringBuilder query = new StringBuilder();
            long FOREGEN_KEY = 0;
            long FOREGEN_KEY2 = 0;
            Statement s = null;
            String IsSave = "S";
            ResultSet resultSet = null;
            int ilkDongu = 0;

            try {
                setStrictMode();
                con = DriverManager.getConnection(new Sabitler().getConnectionString());

                Map<Object, Object> tabloIliskisi = new HashMap<>();
                int donguSayisi=0;
                if (con != null) {
                    con.setAutoCommit(false);
                    for (Map<String, String> sd : saveDataList) {
                        Map<String, String> degerler = new HashMap<>();
                        if (sd.get("IS").equals("S") == false) {
                            query = new StringBuilder("DELETE FROM " + sd.get("TABLO") + " WHERE " + sd.get("ALAN") + "=@ID@");
                        } else {
                            String ID = sd.get("ID");

                            //region Foregen Key değerlerini ayarla.
                            if (donguSayisi < 2) {
                                if (tabloIliskisi.size()==0) {//ilk data
                                    if (ilkDongu == 0) {
                                        FOREGEN_KEY = Long.parseLong(sd.get("ID"));
                                        tabloIliskisi.put(sd.get("TABLO"), sd.get("TABLO"));
                                    }
                                } else {//Ikinci data
                                    FOREGEN_KEY2 = Long.parseLong(sd.get("ID"));
                                    tabloIliskisi.put(sd.get("TABLO"), sd.get("TABLO"));
                                }
                                donguSayisi++;
                            }
                            //endregion

                            //region kayıt sorgusu hazırlanıyor
                            StringBuilder alanlarStr = new StringBuilder("INSERT INTO " + sd.get("TABLO") + "(");
                            StringBuilder degerStr = new StringBuilder(" VALUES (");
                            for (Map.Entry<String, String> entry : sd.entrySet()) {
                                if (!entry.getKey().equals("IS") && !entry.getKey().equals("TABLO")) {
                                    alanlarStr.append(entry.getKey()).append(",");
                                    degerStr.append("@").append(entry.getKey()).append("@,");
                                }
                            }
                            query = new StringBuilder(alanlarStr.substring(0, alanlarStr.length() - 1) + ")" + (degerStr.substring(1, degerStr.length() - 1) + ")"));
                            //endregion
                        }

                        //region SQL_SEO
                        Genel.closeResulset(resultSet);
                        // Per-row column metadata on a separate connection, used exactly as in
                        // save to decide which keys are bound and how they are coerced.
                        resultSet = getResultSet("SELECT COLUMN_NAME, ISNULL(CHARACTER_MAXIMUM_LENGTH,0) AS COLUM_SIZE, DATA_TYPE FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_NAME ='" + sd.get("TABLO") + "'");
                        if (resultSet != null) {
                            resultSet.beforeFirst();
                            while (resultSet.next()) {
                                // a faulty column is skipped, the remaining columns are still processed
                                try {
                                    String column = resultSet.getString("COLUMN_NAME");
                                    int size = resultSet.getInt("COLUM_SIZE");
                                    String dataType = resultSet.getString("DATA_TYPE");

                                    if (sd.containsKey(column)) {
                                        String deger = (sd.get(column) != null ? sd.get(column) : "");
                                        deger = deger.equals("FOREGEN_KEY") ? Long.toString(FOREGEN_KEY) : deger;
                                        deger = deger.equals("FOREGEN_KEY2") ? Long.toString(FOREGEN_KEY2) : deger;

                                        if (dataType.equals("bit")) {// bit değerleri 1-0 a çevrilsin
                                            deger = (deger.equals("True") || deger.equals("1") ? "1" : "0");
                                        }

                                        if (isFieldNumecicType(dataType) == true) {//int,money,float,decimal vs.
                                            degerler.put(column, (isNumeric(deger) == true ? deger : "0"));
                                        } else if (dataType.equals("date") || dataType.equals("datetime") || isNumeric(String.valueOf(size)) == false) {//date,datetime
                                            // Date and text values here only have "&" replaced by
                                            // "+"; text is still cut to the column size when that
                                            // size is positive.
                                            degerler.put(column, deger.replace("&", "+"));
                                        } else {
                                            if (deger.length() > size && size > 0)
                                                deger = deger.substring(0, size);

                                            degerler.put(column, deger.replace("&", "+"));
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            s = null;

                            try {
                                // Binds the collected values and runs the row inside the open
                                // transaction; a failure rolls everything back.
                                s = degerleriBagla(con, "SET DATEFORMAT ymd;" + query.toString().replace("&", "+"), degerler);
                                ((PreparedStatement) s).execute();
                            } catch (Exception e) {
                                ErrorLog.write("Datalayer", "KaydetTalep_seo", e.getClass().getName(), e.getMessage(), query.toString());
                                ekSorgular.clear();

                                if (con != null) {
                                    try {
                                        con.rollback();
                                    } catch (SQLException ex) {
                                        ex.printStackTrace();
                                    }
                                }

                                IsSave = "E";
                            } finally {
                                if (s != null) {
                                    if (!s.isClosed()) {
                                        s.close();
                                    }
                                }
                            }
                        } else {
                            ErrorLog.write("Datalayer", "KaydetTalep", "", "SQL_SEO Tablo bilgisi alınamadı");
                            ekSorgular.clear();

                            try {
                                con.rollback();
                            } catch (Exception S) {
                                S.printStackTrace();
                            }

                            IsSave = "E";
                        }

                        if (IsSave.equals("E"))
                            break;
                        //endregion

                        ilkDongu++;
                    }

                    //region Ek sorgular
                    if (IsSave.equals("S")){
                        if (ekSorgular.size() > 0) {
                            for (String sorgu : ekSorgular) {
                                try {
                                    s = con.createStatement();
                                    // FOREGEN_KEY2 is replaced before FOREGEN_KEY because of the
                                    // shared prefix. A "FOREGEN_KEY3" token is not handled here:
                                    // with FOREGEN_KEY=15 it becomes "153".
                                    if (sorgu.trim().length() > 0)
                                        s.execute(sorgu.replace("FOREGEN_KEY2", Long.toString(FOREGEN_KEY2)).replace("FOREGEN_KEY", Long.toString(FOREGEN_KEY)));

                                } catch (Exception e) {
                                    IsSave = "E";
                                    ErrorLog.write("Datalayer", "KaydetTalep_ekSorgular", e.getClass().getName(), e.getMessage(), sorgu);
                                    ekSorgular.clear();

                                    try {
                                        con.rollback();
                                    } catch (SQLException se) {
                                        se.printStackTrace();
                                    }
                                    break;
                                } finally {
                                    if (s != null) {
                                        if (!s.isClosed()) {
                                            s.close();
                                        }
                                    }
                                }
                            }

                            // Clears the list before commit on success; the finally block clears
                            // it again on every path.
                            if (IsSave.equals("S"))
                                ekSorgular.clear();
                        }

                        // Commits only when every row and extra query succeeded, then publishes
                        // FOREGEN_KEY2.
                        if (IsSave.equals("S")) {
                            con.commit();

                            //region Static değişkene kaydet
                            foregenKey2=FOREGEN_KEY2;
                            //endregion
                        }
                    }
                    //endregion
                } else {
                    IsSave = "E";
                    ErrorLog.write("Datalayer", "KaydetTalep", "", "Connection alinamadi");
                }
            } catch (Exception e) {
                IsSave = "E";
                ErrorLog.write("Datalayer", "KaydetTalep", e.getClass().getName(), e.getMessage(), query.toString());
                ekSorgular.clear();
                try {
                    if (con != null) {
                        con.rollback();
                    }
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
            } finally {
                // Empties the caller's list and ekSorgular, and closes the metadata result set and
                // the transaction connection, whatever the outcome.
                saveDataList.clear();
                ekSorgular.clear();

                Genel.closeResulset(resultSet);
                //region Bağlantı kapat.
                try {
                    closeConnection(con);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                //endregion
            }

            // Success returns the first row's ID as text, for example "15"; any failure returns
            // "E".
            if (IsSave.equals("S"))
                return String.valueOf(FOREGEN_KEY);
            else
                return "E";
        } else
            return "E";
    }
}
