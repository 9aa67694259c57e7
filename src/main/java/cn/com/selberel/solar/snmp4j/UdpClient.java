/*
 * Sends text commands to one host over UDP and reads replies. The host is resolved once in the
 * constructor, and the socket gets a one-second receive timeout, so receive calls throw
 * SocketTimeoutException when nothing arrives. disconnect closes the socket for good.
 */
package cn.com.selberel.solar.snmp4j;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class UdpClient {
	private String ip = "";
	private int port;
	private DatagramSocket ds = null;
	public void setIp(String ip) {
	    this.ip = ip;
	}
	public void setPort(int port) {
	    this.port = port;
	}
	public String getIp() {
	    return ip;
	}
	public int getPort() {
	    return port;
	}
	private InetAddress inetAddress;
	/**
	 * This constructor leaves port at 0, so setPort must be called before send.
	 */
	public UdpClient(String ip) throws SocketException, UnknownHostException {
		this.ip = ip;
		// The address is resolved only here, so a later setIp changes what getIp returns but not
		// where send goes.
		inetAddress = InetAddress.getByName(getIp());
		ds = new DatagramSocket(); 
		ds.setSoTimeout(1000);
	}
	public UdpClient(String ip, int port) throws SocketException, UnknownHostException {
	    this.ip = ip;
	    this.port = port;
	    inetAddress = InetAddress.getByName(getIp());
	    ds = new DatagramSocket(); 
	    ds.setSoTimeout(1000);
	}
	public void setTimeout(int timeout) throws SocketException {
		ds.setSoTimeout(timeout);
	}
	public byte[] receive() throws IOException {
		// Returns the whole 64-byte buffer whatever the datagram length, with unused bytes zero;
		// longer datagrams are cut to 64 bytes.
		byte[] buffer = new byte[64];
		DatagramPacket dp = new DatagramPacket(buffer, buffer.length);
		ds.receive(dp);
		return buffer;
	}
	public void disconnect() {
		ds.disconnect();
		ds.close();
	}
	public void send(String cmd) throws IOException {
		// Each command ends with a carriage return and is encoded with the platform default
		// charset.
		cmd = cmd + '\r';
		byte [] cmdb = cmd.getBytes();
		DatagramPacket dp = new DatagramPacket(cmdb, cmdb.length, inetAddress, getPort());
		ds.send(dp);
	}
	public String receiveString() throws IOException {
		byte[] buffer = new byte[512];
		DatagramPacket dp = new DatagramPacket(buffer, buffer.length);
		ds.receive(dp);
		// Only the received bytes are decoded, up to 512.
		return new String(dp.getData(),0,dp.getLength());
	}
	public static void main(String[] args) {
	}
	
}
