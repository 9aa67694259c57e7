/*
 * Holds the command words of a text protocol, where each "get" form is sent bare and each "set"
 * form ends in a space so a value can be appended. It also holds reply and status tokens and a
 * resource path built from the working directory. A few static helpers sit beside the constants:
 * one sets a progress bar, one checks an address against allowed prefixes, one compares the clock
 * with a fixed date, and main prints the broadcast address of each local interface.
 */
package cn.com.sellato.utilities;

import cn.com.selberel.solar.constants.Constants;

import java.io.File;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.JProgressBar;

public class SNMPMyConstants extends Constants  {
	/**
	 * SNMP常量类
	 */
	public static final String SNMP_GET_IP = "get ip";
	public static final String SNMP_SET_IP = "set ip ";
	
	public static final String SNMP_GET_DHCP = "get dhcp";
	public static final String SNMP_SET_DHCP = "set dhcp ";
	
	public static final String SNMP_GET_MAC = "get mac";
	public static final String SNMP_SET_MAC = "set mac ";
	
	public static final String SNMP_GET_NETMASK = "get netmask";
	public static final String SNMP_SET_NETMASK = "set netmask ";
	
	public static final String SNMP_GET_GATEWAY = "get gateway";
	public static final String SNMP_SET_GATEWAY = "set gateway ";
	
	public static final String SNMP_GET_TRAPIP = "get trapip";
	public static final String SNMP_SET_TRAPIP1 = "set trapip1 ";
	public static final String SNMP_SET_TRAPIP2 = "set trapip2 ";
	
	public static final String SNMP_SET_TRAPPORT = "set trapport ";
	public static final String SNMP_GET_TRAPPORT = "get trapport";
	
	public static final String SNMP_GET_VERSION = "get version";
	public static final String SNMP_SET_VERSION = "set version ";
	
	public static final String SNMP_GET_USESNMPV3 = "get use snmpv3";
	public static final String SNMP_SET_USESNMPV3 = "set use snmpv3 ";
	
	public static final String SNMP_SAVE= "save";
	public static final String SNMP_GET_STATUS= "get status";
	public static final String SNMP_UPGRADE= "upgrade";
	public static final String SNMP_SETTING= "setting";
	
	public static final String SNMP_SNMP_TO_BOOT = "A"; //加入snmp，进入DownLoad状态
	
	public static final String SNMP_OK= "OK";
	public static final String SNMP_ERASE_ALL= "erase all";
	
	public static final String SNMP_LOGIN = "login ";  //登录
	public static final String SNMP_CHANGE_PASSWORD = "set password ";
	public static final String SNMP_GO = "go"; //进入app状态
	public static final String SNMP_SET_DEFAULT = "set default 1";  //使用默认设置
	public static final String SNMP_RESET = "reset"; //重启SNMP
	
	public static final String SNMP_DHCP_NEW_IP = "NEW_IP";
	public static final String SNMP_DHCP_OLD_IP = "OLD_IP";
	public static final String SNMP_DHCP_IP_SPLIT = "#";
	
	public static final String SNMP_SAVE_FAILURE = "failure";  //保存失败
	
	public static final String FILE_CAN_SEND = "0";  //保存发送文件

	public static final String SNMP_STATUS_0 = "0";  //普通snmp程序
	public static final String SNMP_STATUS_1 = "1";  //boot
	
	public static final String SNMP_ADMINISTRATOR_PASSWORD ="ADMIN_PASSWORD_PLACEHOLDER";

	/**
	 * Read once at class initialization, so SNMP_IMAGE_PATH follows the working directory the JVM
	 * started in, not any later change to user.dir.
	 */
	public static String systemPath = System.getProperty("user.dir");
	public static String SNMP_IMAGE_PATH = 	systemPath + File.separator + "images" + File.separator+"snmp.png";
	
	//显示百分比
	public static void showPercent(JProgressBar progress, int percent) {	
		progress.setValue(percent);
	}
	
	/**
	 * 判断IP网段是否合法
	 * @param ip
	 * @param ipList  允许的IP前缀
	 * @return true 合法（ip为空时也返回true）
	 */
	public static boolean checkIPS(String ip,String[] ipList){
		// A null or blank address counts as valid without looking at the list.
		if(ip==null||"".equals(ip.trim())){
			return true;
		}
		boolean result=false;
		for(int item=0;item<ipList.length;item++){
			if(ip.startsWith(ipList[item])){
				result=true;
				break;
			}
		}		
		return result;
	}
	
	/**
	 * 当前日期早于 2010-11-10 时使用snmptoboot
	 * 
	 * @return 当前日期早于 2010-11-10 时返回true
	 */
	public static boolean usesnmptoboot() {
		// Stays false unless the current time is before the parsed literal, so after that moment
		// every call returns false.
		boolean result = false;
		SimpleDateFormat format_date = new SimpleDateFormat("yyyy-MM-dd");
		Date nowdate = new Date();
		
		try {
			if (nowdate.before(format_date.parse("2010-11-10"))) {
				result = true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 获得广播地址
	 * @param args
	 */
	public static void main(String[] args) {
		try {
			// Walks every interface and every address bound to it, printing one line per address
			// that has a broadcast address. A SocketException stops the walk and is printed.
			Enumeration<NetworkInterface> netInterfaces = NetworkInterface.getNetworkInterfaces();
			NetworkInterface ni = null;
			while (netInterfaces.hasMoreElements()) { // 遍历所有网卡
				ni = netInterfaces.nextElement();
				List<InterfaceAddress> ncAddrList = ni.getInterfaceAddresses();// 获取当前网卡的所有绑定的网络地址
				Iterator<InterfaceAddress> ncAddrIterator = ncAddrList.iterator();
				while (ncAddrIterator.hasNext()) {
					InterfaceAddress networkCardAddress = ncAddrIterator.next();
					// IPv6地址没有广播地址
					if (networkCardAddress.getBroadcast() != null) {
						System.out.println(networkCardAddress.getBroadcast().getHostAddress());
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		
	}
	
}
