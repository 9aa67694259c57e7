/*
 * Implements the same device interface over a native USBComm object, created once at class load
 * with setUseCRC(1). Each method that reaches it synchronizes on that static object, so calls from
 * all instances and threads run one at a time. On Solaris each such call first sleeps 10 ms. beep
 * does nothing here.
 */
package usb;

import cn.com.selberel.solar.constants.Constants;
import cn.com.selberel.solar.system.ShutdownInterface;

import org.apache.log4j.Logger;

public class USBCommEx implements IUSBComm,ShutdownInterface{
	protected static final Logger logger = Logger.getLogger(USBCommEx.class);
	private static USBComm usbNative=null;

	static{
		usbNative=new USBComm();
		usbNative.setUseCRC(1);
	}
	public  void shutdownOS() {
		synchronized (usbNative) {
			waitforSolaris();
			usbNative.poweroffOS();
		}
	}	

	/**
	 * Sends "QPI\r" to the first '#'-separated device id every second without end. If no device is
	 * found, split yields {""}, so an empty id is used.
	 */
	public  static void main(String[] args) {
		USBCommEx comm =new USBCommEx();
		String devices=comm.findUSBDevices();
		String[] usbs=devices.split("#");

		while(true){
			System.out.println(usbs[0]);
			String command ="QPI\r";
			
			String value =comm.sendCommand(usbs[0], command);
			System.out.println(value);
			try{
				Thread.sleep(1000);
			}catch(Exception e){}
		}
	}

	public String findUSBDevices() {
		String s= "";
		synchronized (usbNative) {
			waitforSolaris();
			s=usbNative.findUSBDevices(1637,20833);
		}
		return s;
	}

	public  void beep(int time) {
	}

	public  void closeUSBPort(String usbID) {
		synchronized (usbNative) {
			waitforSolaris();
			usbNative.closeUSBPort(usbID);
		}
	}


	public String sendCommand(String usbID, String command) {
		synchronized (usbNative) {
			waitforSolaris();
			StringBuilder sb =new StringBuilder();
			byte[] bytes=usbNative.sendCommand(usbID,command);
			// 最后一个字节不拼接
			for(int i=0;i<bytes.length-1;i++){
				int ch=bytes[i];
				sb.append((char)ch);
			}
			return sb.toString();
		}
	}		

	/**
	 * Locks the instance as well as the shared native object, unlike the other methods, which lock
	 * only the latter.
	 */
	public synchronized void suspendOS() {
		synchronized (usbNative) {
			waitforSolaris();
			usbNative.suspendOS();
		}
	}
	
	private void waitforSolaris(){
		if(Constants.IS_OS_SOLARIS){
			try{
				Thread.sleep(10);
			}catch(Exception e){}
		}
	}

}
