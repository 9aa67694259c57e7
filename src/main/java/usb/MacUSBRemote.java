/*
 * Forwards device commands to a separate helper process over UDP to localhost port 33656. The
 * constructor launches lib/usbserver under the working directory and waits 1.5 s before any call.
 * Each public method holds one ReentrantLock across its send and any receive, so replies stay
 * paired with their requests when threads share the client. Every public method except sendCommand
 * first sends "TEST" and relaunches the helper if the reply is not "(ACK".
 */
package usb;

import cn.com.selberel.solar.socket.SystemTrayUDPClient;
import cn.com.selberel.solar.system.ShutdownInterface;
import cn.com.selberel.solar.util.UPSCmdutils;

import java.io.File;
import java.util.concurrent.locks.ReentrantLock;

public class MacUSBRemote implements ShutdownInterface, IUSBComm {

	private SystemTrayUDPClient client;
	private ReentrantLock lock = new ReentrantLock();

	public MacUSBRemote() {
		client = new SystemTrayUDPClient("localhost", 33656);
		startUpUsbServer();
	}


	public String sendCommand(String usbID, String command) {
		// The lock is taken before the try, so the finally unlocks it on every path, including the
		// early return for a blank id, which yields "". A null id is caught as an exception and
		// also yields "".
		lock.lock();
		String s = "";
		try{
		if (usbID.trim().length() == 0) {
			return s;
		}
		int useCRC = 1;
		String cmd = UPSCmdutils.cmdtoString(usbID,  command,useCRC);
	
		client.send(cmd.getBytes());//向服务器发送数据
		
		StringBuilder sb = new StringBuilder();

		int ch = 0;
		byte[] bytes = client.receive();
		// A null reply leaves the empty string.
		if (bytes != null) {
			// Copies bytes up to the first carriage return (13), so "(ACK\r..." becomes "(ACK".
			// Each signed byte is cast straight to char, so a byte above 127 becomes a char in
			// U+FF80 to U+FFFF.
			for (int i = 0; i < bytes.length; i++) {
				ch = bytes[i];
				if (ch == 13) {
					break;
				}
				sb.append((char) ch);
			}
			s = sb.toString();
		}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			lock.unlock();
		}
		return s;
	}	
	
	public String findUSBDevices() {
		lock.lock();
		startUSBSRVTest();
		String s = "";
		try{
		String cmd = "findUSBDevices";
		client.send(cmd.getBytes());
		// Returns the trimmed reply, or "" if the send or receive throws.
		s = client.receiveString().trim();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			lock.unlock();
		}
		return s;
	}

	// 通知服务端关机
	public  void shutdownOS() {
		lock.lock();
		startUSBSRVTest();
		try{
		String cmd="shutdownOS";
		// No reply is read; the helper is only notified.
		client.send(cmd.getBytes());//向服务器发送数据
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			lock.unlock();
		}
	}	
	
	public  void beep(int time) {
		lock.lock();
		startUSBSRVTest();
		try{
		String cmd=UPSCmdutils.actiontoString("beep", String.valueOf(time));
		client.send(cmd.getBytes());//向服务器发送数据
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			lock.unlock();
		}
	}

	public  void suspendOS() {
		lock.lock();
		startUSBSRVTest();
		try{
		String cmd="suspendOS";
		client.send(cmd.getBytes());//向服务器发送数据
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			lock.unlock();
		}
	}

	public  void closeUSBPort(String usbID) {
		lock.lock();
		startUSBSRVTest();
		try{
		// The helper probe above has already run, so a blank id still sends "TEST" before
		// returning.
		if (usbID.trim().length() == 0) {
			return;
		}
		String cmd= UPSCmdutils.actiontoString("closeUSBPort", usbID);
		client.send(cmd.getBytes());//向服务器发送数据
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			lock.unlock();
		}
	}
	
   

	private void startUpUsbServer() {
		try {
			String file = System.getProperty("user.dir") + File.separator + "lib"
					+ File.separator + "usbserver";
			// The sleep gives the launched helper time to start listening before the first send;
			// any launch failure is only printed.
			Runtime.getRuntime().exec(file);
			Thread.sleep(1500);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A reply other than "(ACK", or none within the client's timeout, relaunches the helper. An
	 * exception while sending is printed and nothing is restarted. Callers hold the lock, so a
	 * relaunch blocks other calls for 1.5 s.
	 */
	private void startUSBSRVTest() {
		try {
			boolean success = false;
			String result = "";
			String cmd = "TEST";
			client.send(cmd.getBytes());
			result = client.receiveString().trim();
			if (result.equals("(ACK")) {
				success = true;
			}
			if (!success) {
				startUpUsbServer();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
