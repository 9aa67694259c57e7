/*
 * Runs a background thread that serves text commands from a local UDP socket and passes each one,
 * chosen by its leading word, to a MacUSBComm instance. Device lists, sendCommand results and TEST
 * acknowledgements are sent back as replies. The constructor opens the socket, so it exists before
 * start() and run() is called. The loop only ends on EXIT, which closes the socket and exits the
 * JVM.
 */
package cn.com.selberel.macusbsvr;

import cn.com.selberel.solar.util.UPSCmdutils;

import usb.MacUSBComm;

public class MacUSBServer extends Thread{
	
	private MyDatagramServer _udpServerSocket = null;
	
	private MacUSBComm macUsbComm  = null;
	public MacUSBServer(MacUSBComm usbComm) throws Exception {
		 // Any exception thrown while opening the socket leaves the constructor, so no server
		 // object is created.
		 _udpServerSocket = new MyDatagramServer("127.0.0.1",33656);
		 macUsbComm=usbComm;
	}

	/** The helper program, started by lib/usbserver. */
	public static void main(String[] args) throws Exception {
		new MacUSBServer(new MacUSBComm()).start();
	}

	// Handles text commands received over UDP until an EXIT command arrives
	public void run() {
		if(_udpServerSocket == null) return;
		while(true){
			try{
				String cmdLineExpress = _udpServerSocket.receive().trim();
				String[] cmdLineArray  = null;
				
				if(cmdLineExpress.startsWith("findUSBDevices")) {
					String deviceIds = macUsbComm.findUSBDevices();
					_udpServerSocket.response(deviceIds.getBytes());
				}else if (cmdLineExpress.startsWith("sendCommand")) {
					byte[] bytesSC=null;
					String[] cmdLineArraySC  = UPSCmdutils.cmdStringtoArray(cmdLineExpress);
					// Only a command with exactly three tokens is sent, with a carriage return
					// added to the third token. Any other count leaves bytesSC null, and an empty
					// reply is sent.
					if(cmdLineArraySC.length == 3){
						bytesSC = macUsbComm.sendCommand(cmdLineArraySC[1],cmdLineArraySC[2]+"\r");
					}	
					if (bytesSC != null) {
						_udpServerSocket.response(bytesSC);
					} else {
						_udpServerSocket.response("".getBytes());
					}
				}else if(cmdLineExpress.startsWith("closeUSBPort")) {
					cmdLineArray  = UPSCmdutils.cmdStringtoArray(cmdLineExpress);
					// A command with any other token count is ignored, and no reply is sent.
					if(cmdLineArray.length == 2){
						macUsbComm.closeUSBPort(cmdLineArray[1]);
					}
				}else if (cmdLineExpress.startsWith("shutdownOS")) {
					macUsbComm.shutdownOS();
				}else if (cmdLineExpress.startsWith("suspendOS")) {
					macUsbComm.suspendOS();
				}else if (cmdLineExpress.startsWith("beep")) {
					String[] beepArgs = UPSCmdutils.cmdStringtoArray(cmdLineExpress);
					if(beepArgs.length == 2){
						try{
							int beetimes = Integer.parseInt(beepArgs[1]);
							macUsbComm.beep(beetimes);
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
				}else if (cmdLineExpress.startsWith("TEST")){
					_udpServerSocket.response("(ACK".getBytes());
				}else if (cmdLineExpress.startsWith("EXIT")){
					if(_udpServerSocket != null){
						_udpServerSocket.close();
						_udpServerSocket = null;
					}
					// System.exit stops the JVM, so the break after it never runs.
					System.exit(0);
					break;
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
