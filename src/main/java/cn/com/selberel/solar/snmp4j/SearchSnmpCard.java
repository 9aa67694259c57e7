/*
 * Scans the configured address ranges for cards. search first rebuilds netIPs from the global
 * setting, then starts one Search thread per address, and those threads add responders to
 * snmpCards. Both sets are static concurrent sets because probe threads write snmpCards while
 * getSnmpCards hands it out. search returns once all probes have started, and snmpCards is not
 * cleared here, so earlier finds remain.
 */
package cn.com.selberel.solar.snmp4j;

import cn.com.selberel.solar.system.GlobalVariables;

import java.net.InetAddress;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.regex.Pattern;

public class SearchSnmpCard extends Thread {
	private static ConcurrentSkipListSet<String> netIPs = new ConcurrentSkipListSet<String>();
	private static ConcurrentSkipListSet<String> snmpCards = new ConcurrentSkipListSet<String>();
	
	@Override
	public void run() {
		search();
	}
	
	public static Set<String> getSnmpCards() {
		return snmpCards;
	}
	
	private static boolean ipCheck(String ip) { 
		// Matches four dot-separated octets, each 0 to 255 without leading zeros or a literal *,
		// so a full address or wildcard entry passes and a three-octet prefix does not.
		Pattern pattern = Pattern.compile("^((\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5]|[*])\\.){3}(\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5]|[*])$"); 
		return pattern.matcher(ip).matches(); 
	}
	
	public static void search() {
		searchNetIps();
		searchSnmpCards();
	}
	
	/** Each search scans exactly the addresses of the setting as it is then. */
	private static void searchNetIps() {
		netIPs.clear();
		String netSegment = GlobalVariables.globalConfig.getUpsTreeIpAddress();
		if (netSegment == null) {
			netSegment = "";
		}
		netSegment = netSegment.trim();
		// With no setting, the local host's address minus its last octet becomes the prefix to
		// scan.
		if (netSegment.length() == 0) {
			String ip = "127.0.0.1";
			try {
				ip = InetAddress.getLocalHost().getHostAddress();
			} catch (Exception e) {
				e.printStackTrace();
			}
			int lastPointIndex = ip.lastIndexOf('.');
			netSegment = ip.substring(0, lastPointIndex);
			// A loopback prefix becomes empty, so the generated entries such as .1 fail ipCheck
			// and nothing is scanned.
			if (netSegment.indexOf("127.0.0")>=0) {
				netSegment = netSegment.replace("127.0.0", "");
			}
		}
		// Entries are split on semicolons; a complete address is scanned alone, and anything else
		// is treated as a prefix expanded to .1 through .255.
		String[] segments = netSegment.split(";");
		for (String segment : segments) {
			if (ipCheck(segment)) {
				netIPs.add(segment);
			} else {
				addIpBySegment(segment);
			}
		}
	}
	
	private static void addIpBySegment(String segment) {
		for (int item=1; item<=255; item++) {
			String ip = segment + "." + item;
			if (ipCheck(ip)) {
				netIPs.add(ip);
			}
		}
	}
	
	private static void searchSnmpCards() {
		Iterator<String> it = netIPs.iterator();
		while (it.hasNext()) {
			String ip = it.next();
			Search search = new Search(ip);
			search.start();
			try {
				// The 1 ms pause only staggers thread starts; it does not wait for any probe.
				Thread.sleep(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
}
