/*
 * Keeps a set of IP addresses in the SNMPINFO table: add one, delete them all, or read the
 * distinct ones back. Each method takes a connection from DBManager, runs one prepared statement,
 * and releases its statement and result set through the inherited close helpers.
 */
package cn.com.selberel.solar.dao;

import cn.com.selberel.solar.dbtools.DBManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class SnmpMgrDao  extends BaseDao {

    private static final String ADD_SNMP_IP =
            "INSERT INTO SNMPINFO(IPADDRESS) VALUES(?)";
    private static final String CLR_SNMP_IP =
            "DELETE FROM SNMPINFO";
    private static final String QRY_SNMP_IP =
        "SELECT DISTINCT IPADDRESS AS IPADDRESS FROM SNMPINFO";
    public SnmpMgrDao() {
    }

    /**
     * Returns true unless any step throws. A null address fails at trim and yields false, and the
     * insert is committed at once.
     */
    public boolean addip(String ipaddress){
        boolean result = true;
        Connection conn =  DBManager.getConnection();
        PreparedStatement ps = null;
        try {
            ps = conn.prepareStatement(ADD_SNMP_IP);
            ps.setString(1, ipaddress.trim());
            ps.executeUpdate();
            conn.commit();
        } catch (Exception ex){
            result = false;
        } finally {
            close(ps);
        }
        return result;
    }

    /**
     * Returns true only when at least one row was deleted, so clearing an empty table reports
     * false, just as a failure does.
     */
    public boolean clearip(){
        boolean result = false;
        Connection conn =  DBManager.getConnection();
        PreparedStatement ps = null;
        try {
            ps = conn.prepareStatement(CLR_SNMP_IP);
            int opsCnt = ps.executeUpdate();
            if (opsCnt > 0) {
                result = true;
            }
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            close(ps);
        }
        return result;
    }

    /**
     * Never returns null. On an error the list holds the rows read before it, possibly none, and
     * DISTINCT makes each address appear once.
     */
    public List<String> qryips(){
        List<String> ips = new ArrayList<String>();

        Connection conn = DBManager.getConnection();
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = conn.prepareStatement(QRY_SNMP_IP);
            rs = ps.executeQuery();
            while (rs.next()){
                final String ipaddress = rs.getString("IPADDRESS");
                ips.add(ipaddress);
            }
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            close(rs, ps);
        }
        return ips;
    }

}
