/*
 * SnmpModel runs device operations for a Swing frame: it keeps the device table list, stores login
 * passwords, and updates the semicolon-separated device IP list in the global config. Each command
 * that changes a device first runs the same login loop: clear the flags, try a stored password
 * through processPwd, and if that fails show the login dialog. The loop ends only when _isLogin or
 * _isCancel is set. _passwordList and _publicPwd are shared by every operation, so a password
 * entered for one command is reused by later ones. Config changes are saved through
 * GlobalVariables and then announced by a UDP command string.
 */
package cn.com.sellato.main;

import static cn.com.sellato.utilities.SNMPMyConstants.*;

import cn.com.selberel.solar.system.GlobalVariables;
import cn.com.sellato.bean.IpInfo;
import cn.com.sellato.bean.SNMPInfo;
import cn.com.sellato.componet.ShowMsgPane;
import cn.com.sellato.dialog.LoginDialog;
import cn.com.sellato.dialog.MyDialog;
import cn.com.sellato.udp.ActionManager;
import cn.com.sellato.udp.InitMac;
import cn.com.sellato.udp.SearchAction;
import cn.com.sellato.udp.UdpClient;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextPane;

/**
 * Model class
 *
 */
public class SnmpModel {

    /**
     * Device IP to password, filled only by a successful non-public login. processPwd reads it
     * before the shared password, and submitIpInfo moves an entry to the new key when a device's
     * IP changes.
     */
    public HashMap<String, String> _passwordList = new HashMap<String, String>();
    
    public JTextPane _showMsg;

    /**
     * Shared password used for any device with no entry of its own; empty means none. It is set
     * without checking when login runs in public mode.
     */
    public static String _publicPwd = "";

    /**
     * Currently selected device; the no-IP forms of processPwd and login, and the empty-ip
     * fallback of reset and changeMac, all target it.
     */
    private String _localIP;

    /**
     * Chooses the login branch: true stores the typed password as the shared one, false checks it
     * against a device.
     */
    private boolean _isPublic;

    /**
     * Exit flags of every login loop; clearLoginStatus must run before each loop so a result left
     * over from an earlier device or command does not skip or end it.
     */
    public boolean _isLogin = false;

    public boolean _isCancel = false;

    /**
     * Holds the same list instance last passed to setTableData, not a copy, so addTableip and
     * removeTableip change that caller's list in place.
     */
    public List<String> tableList;

    /**
     * Static value handed to login once the login dialog returns 0.
     */
    public static String _passwordStr = "";

    public void clearLoginStatus() {
    	_isLogin = false;
    	_isCancel = false;
    }
    
    public void setLoginCancel(boolean cancel) {
    	_isCancel = cancel;
    }
    
    /**
     * @param ip
     *            the _localIP to set
     */
    public void setLocalIP(String ip) {
        this._localIP = ip;
    }

    /**
     * @return the _localIP
     */
    public String getLocalIP() {
        return _localIP;
    }

    /**
     * @param isPublic
     *            the _isPublic to set
     */
    public void setIsPublic(boolean isPublic) {
        this._isPublic = isPublic;
    }

    private SNMPMainJFrame _frame;

    public SnmpModel(SNMPMainJFrame frame, JTextPane showMsg) {
        this._showMsg = showMsg;
        this._frame = frame;
    }

    /**
     * @return the _passwordList
     */
    public HashMap<String, String> getPassworkList() {
        return _passwordList;
    }

    /**
     * get data by ip list
     */
    public void setTableData(List<String> ipList) {
    	// The list is sorted in place before querying, so the table rows and tableList share the
    	// same order.
    	List<SNMPInfo> lists = new ArrayList<SNMPInfo>();
    	sort(ipList);
    	for (String ip : ipList) {
            SearchAction action = new SearchAction(ip);
            try {
                String macAddress = action.getMac();
                SNMPInfo info = new SNMPInfo();
                info.setIpAddress(ip);
                info.setMacAddress(macAddress);
                lists.add(info);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    	tableList = ipList;
    	_frame.setTableData(lists);
    }
    
    public void removeTableip(String ip) {
        if(tableList!=null&&tableList.contains(ip)) {
            tableList.remove(ip);
        }
        // Each add or remove re-queries the MAC of every listed device, not just the changed one.
        setTableData(tableList);
    }
    
    public void addTableip(String ip) {
        if(tableList!=null&&!tableList.contains(ip)) {
            tableList.add(ip);
        }
        setTableData(tableList);
    }
    
    /**
     * search action end ,set tool bar,menu bar and left tree ui enable
     */
    public void afterScanSetEnable() {
        this._frame.afterScanSetEnable();
    }

    /**
     * disable all the ui
     */
    public void disableAll() {
    	SNMPMainJFrame.setEnabledAll(false);
    }

    /**
     * enable all the ui
     */
    public void enabledAll() {
    	SNMPMainJFrame.setEnabledAll(true);
    }

    /**
     * get the ip info of current select ip
     * 
     * @return
     */
    public IpInfo initOne() {
        // Query the selected device. An IOException is swallowed, so the caller receives null
        // instead of an exception.
        SearchAction action = new SearchAction(getLocalIP());
        action.setShowMsg(_showMsg);
        IpInfo info = null;
        try {
            action.setMac(getLocalIP());
            info = action.searchIPInfo();
        } catch (IOException e) {
        }
        return info;
    }

    /**
     * init all the ip info of select ip
     * 
     * @param list
     */
    public void initAll(Object[] list) {
        ShowMsgPane.showMsg(_showMsg, "label.message13", true);
        List<String> snmpList = new ArrayList<String>();
        for (int item = 0; item < list.length; item++) {
            snmpList.add(list[item].toString());
        }
        InitMac init = new InitMac(snmpList, _showMsg);
        // The thread is joined right after starting it, so initAll blocks its caller until InitMac
        // finishes. An interrupt only prints a trace and returns early.
        Thread thread = new Thread(init);
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据已有的密码校验原始IP地址，成功返回true,失败返回false
     * 
     * @param action
     * @return
     * @throws IOException
     */
    public boolean processPwd(SearchAction action) throws IOException {
        boolean result = false;
        String pwd = "";
        // Lookup order is the device's own stored password, then the shared one. If neither is
        // found, no check is sent, _isLogin is left unchanged and false is returned, so the
        // caller's loop falls through to the dialog.
        if (this.getPassworkList().containsKey(this.getLocalIP())) {
        	pwd = this.getPassworkList().get(this.getLocalIP());
        } else if (!"".equals(SnmpModel._publicPwd)) {
        	pwd = SnmpModel._publicPwd;
        }
        if (pwd != null && !"".equals(pwd)) {
            if (action.checkPassword(pwd)) {
                result = true;
                _isLogin = true;
            } else {
            	_isLogin = false;
            }
        }
        return result;
    }
    /**
     * 根据已有的密码校验指定IP地址，成功返回true,失败返回false
     * 
     * @param action
     * @param ip
     * @return
     * @throws IOException
     */
    public boolean processPwd(SearchAction action, String ip) throws IOException {
        boolean result = false;
        String pwd = "";
        // Same as the single-argument form, but keyed and checked for the given ip rather than the
        // selected device.
        if (this.getPassworkList().containsKey(ip)) {
        	pwd = this.getPassworkList().get(ip);
        } else if (!"".equals(SnmpModel._publicPwd)) {
        	pwd = SnmpModel._publicPwd;
        }
        if (pwd != null && !"".equals(pwd)) {
            if (action.checkPassword(pwd)) {
                result = true;
                _isLogin = true;
            } else {
            	_isLogin = false;
            }
        }
        return result;
    }
    /**
     * 判断是否成功提交了原始IP地址的配置信息
     * 
     * @param targetInfo
     * @return
     */
    public boolean submitIpInfo(final IpInfo targetInfo) {
        boolean result = true;
        SearchAction action = new SearchAction(getLocalIP());
        try {
        	clearLoginStatus();
            // A cancel can only come from the dialog, and every pass that opens it sets result to
            // false first, so a cancelled login returns false.
            while (!_isLogin && !_isCancel) {
                if (!processPwd(action)) {
                    ShowMsgPane.showMsg(_showMsg, "label.message14", true);
                    showLoginView(false);
                    result = false;
                }
            }
            if(!_isCancel) {
                if (targetInfo.isDhcp()) {
                    if (action.setDhcp(true)) {
                        ShowMsgPane.showMsg(_showMsg,
                                "label.OperationSuccess", true);
                        result = true;
                    } else {
                        ShowMsgPane.showMsg(_showMsg, "label.operationfailure",
                                true);
                        result = false;
                    }
                } else {
                    if (action.setIpInfo(getLocalIP(), targetInfo)) {
                        ShowMsgPane.showMsg(_showMsg,
                                "label.OperationSuccess", true);
                        // After a static address change, move the stored password to the new IP
                        // key, so later logins to the device at its new address still find it.
                        if (_passwordList.get(getLocalIP()) != null
                                && !"".equals(_passwordList.get(getLocalIP()))) {
                            // 根据已有的密码地址来修改密码表中的密码地址
                            _passwordList.put(targetInfo.getIpAddress(),
                                    _passwordList.get(getLocalIP()));
                            _passwordList.remove(getLocalIP());
                        }
                        result = true;
                    } else {
                        ShowMsgPane.showMsg(_showMsg, "label.operationfailure",
                                true);
                        result = false;
                    }
                }
            }
        } catch (IOException e) {
            ShowMsgPane.showMsg(_showMsg, "label.message11", true);
            result = false;
        }
        return result;
    }

    /**
     * 判断升级程序版本是否与当前服务器版本不同
     * 
     * @param action
     * @param filename
     * @return
     * @throws IOException
     */
    public boolean processVersion(SearchAction action, String filename)
            throws IOException {
        // Version is the four characters just before the last four, e.g. "fw_1234.bin" (length 11)
        // gives substring(3, 7) = "1234". A name shorter than eight characters throws
        // StringIndexOutOfBoundsException.
        String upversion = filename.substring(filename.length() - 8,
                filename.length() - 4);
        String downversion = action.executeCommand(SNMP_GET_VERSION);
        // Returns true when the versions differ after trimming, meaning the upgrade should go
        // ahead.
        if (upversion.trim().equals(downversion.trim())) {
            return false;
        }
        return true;
    }

    /**
     * 设置是否使用SNMPV3协议
     * 
     * @param ip
     * @param value
     * @throws IOException
     */
    public boolean setUseSNMPV3(String ip, String value) throws IOException {
        SearchAction action = new SearchAction(ip);
        clearLoginStatus();
        while (!this._isCancel && !this._isLogin) {
            if (!processPwd(action)) {
                ShowMsgPane.showMsg(_showMsg, "label.message14", true);
                showLoginView(false);
            }
        }
        // The short-circuit means a cancelled login sends nothing and returns false.
        return !_isCancel && action.setUseSNMPV3(value);

    }

    /**
     * 设置trap ip
     * 
     * @param list
     * @param ip1
     * @param ip2
     */
    public void setTrapIP(List<String> list, String ip1, String ip2) {
        // Each device gets its own login loop. A cancel skips only that device, and the next one
        // clears the flag again.
        for (int item = 0; item < list.size(); item++) {
            String ip = list.get(item).trim();
            SearchAction action = new SearchAction(ip);
            try {
            	clearLoginStatus();
                while (!_isCancel && !_isLogin) {
                    // the device's own stored (or the shared) password first, then the selected
                    // device's; a password typed in is checked on and stored for this device
                    if (!processPwd(action, ip) && !processPwd(action)) {
                        ShowMsgPane.showMsg(_showMsg, "label.message14", true);
                        showLoginView(false, ip);
                    }
                }
                if(!_isCancel) {
                    // An empty trap address means that slot is left unchanged. Slot 1 and slot 2
                    // are set and reported separately.
                    if (!"".equals(ip1)) {
                        if (action.setTrapIP(ip1, 1)) {
                            ShowMsgPane.showMsg(_showMsg,"[IP address 1]label.OperationSuccess", true);
                        } else {
                            ShowMsgPane.showMsg(_showMsg,"[IP address 1]label.operationfailure", true);
                        }
                    }
                    if (!"".equals(ip2)) {
                        if (action.setTrapIP(ip2, 2)) {
                            ShowMsgPane.showMsg(_showMsg,"[IP address 2]label.OperationSuccess", true);
                        } else {
                            ShowMsgPane.showMsg(_showMsg,"[IP address 2]label.operationfailure", true);
                        }
                    }
                }
                
            } catch (IOException e) {
                ShowMsgPane.showMsg(_showMsg, "label.message11", true);
            }
        }
    }

    /**
     * get Trap port
     */
    public String getTrapPort() {
        // Read from the shared global config, so it reflects the last port saved by setTrapPort.
        return GlobalVariables.globalConfig.getTrapPort().trim();
    }

    /**
     * 批量设置Trap Port,并使之生效
     * 
     * @param list
     * @param trapPort
     */
    public void setTrapPort(List<String> list, String trapPort) {
        for (int item = 0; item < list.size(); item++) {
            String ip = list.get(item).trim();
            SearchAction action = new SearchAction(ip);
            try {
            	clearLoginStatus();
                while ((!_isCancel) && (!_isLogin)) {
                    if (!processPwd(action, ip) && !processPwd(action)) {
                        ShowMsgPane.showMsg(_showMsg, "label.message14", true);
                        // Public-mode login: the typed password becomes the shared password
                        // without a check, and the next pass of the loop tests it through
                        // processPwd.
                        showLoginView(true);
                    }
                }
                if(!_isCancel) {
                    if (action.setTrapPort(trapPort)) {
                        ShowMsgPane.showMsg(_showMsg,
                                "[" + ip + "]" + "label.OperationSuccess", true);
                    } else {
                        ShowMsgPane.showMsg(_showMsg,
                                "[" + ip + "]" + "label.operationfailure",
                                true);
                    }
                }
            } catch (IOException e) {
                ShowMsgPane.showMsg(_showMsg, "label.message11", true);
            }
        }
        // Checked after the loop. Each device resets the flag, so this reflects only the last
        // device's login. If that login was not cancelled, the port is saved to config and the
        // "resettrap" notice is sent.
        if(!_isCancel) {
        	try {
        		GlobalVariables.globalConfig.setTrapPort(trapPort);
            	GlobalVariables.updateProperties(GlobalVariables.globalConfig);
            	sendUdpForProperties("resettrap");
            } catch (Exception e) {
            	e.printStackTrace();
            }
        }
        
    }

    /**
     * 判断字符串是否为端口
     * 
     * @param str
     * @return
     */
    protected static boolean isPort(String str) {
        if (str == null || "".equalsIgnoreCase(str)) {
            return false;
        }
        // Digits only, so signs, spaces and decimals are rejected before parsing. A digit string
        // beyond int range is no port either.
        for (int i = str.length(); --i >= 0;) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        int num;
        try {
            num = Integer.parseInt(str);
        } catch (NumberFormatException e) {
            return false;
        }
        // Valid ports are 1 to 65535 inclusive, e.g. "0" and "70000" fail, while "070" parses to
        // 70 and passes.
        if (num > 65535 || num < 1) {
            return false;
        }
        return true;
    }

    /**
     * 查询每台设备的状态，状态为0时发送go命令
     * @param list
     */
    public void initSnmpStatus(List<String> list) {
        for (int item = 0; item < list.size(); item++) {
            String ip = null;
            try {
                ip = list.get(item).toString();
                // A failure on one device is printed with its IP, and the loop continues with the
                // next device.
                ActionManager action = new SearchAction(ip);
                String status = action.executeCommand(SNMP_GET_STATUS);
                // Only a device reporting status "0" is sent the go command; any other value is
                // left alone.
                if ("0".equals(status)) {
                    action.send(SNMP_GO);
                    action.close();
                }
            } catch (Exception e) {
                System.err.println(ip + ":" + e.getMessage());
            }
        }
    }

    /**
     * 检查密码
     * 
     * @param oldpassword
     *            旧密码
     * @param newpassword
     *            新密码
     * @param repeatpassword
     *            重复输入密码
     * @return
     */
    public static boolean checkPasswordData(JPasswordField oldpassword,
            JPasswordField newpassword, JPasswordField repeatpassword) {
        boolean result = true;
        String oldText = new String(oldpassword.getPassword());
        String newText = new String(newpassword.getPassword());
        String repeatText = new String(repeatpassword.getPassword());
        // Lengths must be 8 to 15 inclusive. The new password is length-checked only when the old
        // one passes, but the match check below always runs, so two messages can appear in one
        // call.
        if (oldText.length() < 8 || oldText.length() > 15) {
            MyDialog.showMessageDialog("label.message25","");
            oldpassword.selectAll();
            oldpassword.requestFocus();
            result = false;
        } else if (newText.length() < 8 || newText.length() > 15) {
            MyDialog.showMessageDialog("label.message25","");
            newpassword.selectAll();
            newpassword.requestFocus();
            result = false;
        }
        if (!newText.equals(repeatText)) {
            MyDialog.showMessageDialog("label.message26","");
            newpassword.selectAll();
            newpassword.requestFocus();
           result = false;
        }
        return result;
    }

    /**
     * 显示登录界面
     * @param isPublic 是否是group或使用
     * @return
     */
    public boolean showLoginView(boolean isPublic) {
    	boolean result = false;
    	// A dialog return of 0 is taken as confirm and anything else as cancel. Cancel sets
    	// _isCancel, which ends the caller's login loop.
    	LoginDialog login = new LoginDialog(null,true);
        login.setLocationRelativeTo(null);
        login.setVisible(true);
        // The mode is set after the dialog closes but before login, so it applies to this login
        // call.
        setIsPublic(isPublic);
    	int res = login.getReturnValue();
    	if(res == 0) {
    		result = login(_passwordStr, null);
    	}else {
    		setLoginCancel(true);
    	}
    	return result;
    }
    /**
     * 显示登录界面
     * @param isPublic 是否是group或使用
     * @param ip
     * @return
     */
    public boolean showLoginView(boolean isPublic, String ip) {
    	boolean result = false;
    	LoginDialog login = new LoginDialog(null,true);
        login.setLocationRelativeTo(null);
        login.setVisible(true);
        setIsPublic(isPublic);
    	int res = login.getReturnValue();
    	if(res == 0) {
    		// Unlike the form above, the typed password is checked against the given ip rather
    		// than the selected device.
    		result = login(_passwordStr, null, ip);
    	}else {
    		setLoginCancel(true);
    	}
    	return result;
    }
    
    /**
     * 发送密码
     * 
     * @param password
     *            密码
     * @param errorMsg
     * @return
     */
    public boolean login(String password, JLabel errorMsg) {
        boolean result = false;
        // Public mode accepts any password and returns true; the check against a device is left to
        // processPwd on the next loop pass.
        if (this._isPublic) {
            SnmpModel._publicPwd = password;
            result = true;
        } else {
            SearchAction action = new SearchAction(this._localIP);
            try {
                // On success the password is stored for the selected device, so the caller's next
                // processPwd pass finds it and sets _isLogin. An IOException returns false and the
                // dialog shows again.
                if (action.checkPassword(password)) {
                	this._passwordList.put(this._localIP, password);
                    result = true;
                }
            } catch (IOException e) {
            }
        }
        return result;
    }
    /**
     * 发送密码
     * 
     * @param password
     *            密码
     * @param errorMsg
     * @param ip
     * @return
     */
    public boolean login(String password, JLabel errorMsg, String ip) {
        boolean result = false;
        if (this._isPublic) {
            SnmpModel._publicPwd = password;
            result = true;
        } else {
            SearchAction action = new SearchAction(ip);
            try {
                if (action.checkPassword(password)) {
                	// Stored under the given ip, which processPwd(action, ip) looks up first.
                	this._passwordList.put(ip, password);
                    result = true;
                }
            } catch (IOException e) {
            }
        }
        return result;
    }
    public String[] getIPList() {
    	// Stored as a semicolon-separated list of IPs, or of subnet prefixes when filled from the
    	// local address below.
    	String ipAddress = GlobalVariables.globalConfig.getUpsTreeIpAddress().trim();
    	if (ipAddress ==null || "".equals(ipAddress)) {
    		try {
    			String local = InetAddress.getLocalHost().getHostAddress();
    			int lastPointIndex = local.lastIndexOf('.');
    			String stringIPHead = local.substring(0, lastPointIndex);
    			ipAddress =stringIPHead;
    			GlobalVariables.globalConfig.setUpsTreeIpAddress(stringIPHead);
            	GlobalVariables.updateProperties(GlobalVariables.globalConfig);
            } catch (Exception e) {
            	e.printStackTrace();
            }
    	}
    	
    	return ipAddress.split(";");
    }
    public void addIP(String ip) throws Exception {
        String upsTreeIpAddress = GlobalVariables.globalConfig.getUpsTreeIpAddress().trim();
        String result = "";
        String[] ips = upsTreeIpAddress.split(";");
        boolean isFind = false;
        // Exact string match only, so an existing entry is not appended a second time.
        for(int item=0; item<ips.length;item++) {
            if(ip.equals(ips[item])) {
                isFind = true;
                break;
            }
        }
        if(isFind) {
            result = upsTreeIpAddress;
        } else {
            // Add a separator only when the list is non-empty, e.g. "a;b" plus "c" gives "a;b;c",
            // and an empty list plus "c" gives "c". The config is saved and the notice sent even
            // when the IP was already present.
            if(upsTreeIpAddress != null && !"".equals(upsTreeIpAddress)) {
                result = upsTreeIpAddress +';'+ip;
            } else {
                result = upsTreeIpAddress +ip;
            }
        }
        GlobalVariables.globalConfig.setUpsTreeIpAddress(result);
        GlobalVariables.updateProperties(GlobalVariables.globalConfig);
        sendUdpForProperties("updateUPS#add#"+ip);
    }
    public void delIP(String ip) throws Exception {
        String upsTreeIpAddress = GlobalVariables.globalConfig.getUpsTreeIpAddress().trim();
        List<String> ipList = new ArrayList<String>();
        if(upsTreeIpAddress!=null && !"".equals(upsTreeIpAddress)) {
            String[] s = upsTreeIpAddress.split(";");
            for(int i=0; i<s.length; i++) {
                ipList.add(s[i]);
            }
        }
        // List.remove drops only the first matching entry. The remaining entries are joined with
        // ';' and no trailing separator, e.g. "a;b;c" without "b" gives "a;c".
        if(ipList.contains(ip)) {
            ipList.remove(ip);
        }
        String result = "";
        for(int item=0; item<ipList.size();item++) {
            result +=ipList.get(item);
            if(item!=ipList.size()-1) {
                result +=';';
            }
        }
        GlobalVariables.globalConfig.setUpsTreeIpAddress(result); 
        GlobalVariables.updateProperties(GlobalVariables.globalConfig);
        sendUdpForProperties("updateUPS#del#"+ip);
    }
    public void sendUdpForProperties(String cmd) {
        try {
            // The port given here is replaced by the configured UDP port before sending. Any
            // failure is swallowed, so callers are never told whether the notice was delivered.
            UdpClient udp = new UdpClient("127.0.0.1", 2000);
            udp.setPort(GlobalVariables.globalConfig.getUdpPort().trim());
            udp.send(cmd);
            udp.disconnect();
        } catch (Exception e) {
        }
    }

    /**
     * 恢复默认设置
     * 
     * @param list
     */
    public boolean setDefault(Object[] list) throws IOException {
         boolean result = true;
         for (int item = 0; item < list.length; item++) {
             String ip = list[item].toString();
             SearchAction action = new SearchAction(ip);
             clearLoginStatus();
             // The per-device password is tried before the selected device's. A cancel on any
             // device stops the whole batch and returns false, leaving later devices unchanged.
             while(!_isLogin && !_isCancel) {
            	 if (!processPwd(action, ip) && !processPwd(action)) {
                     ShowMsgPane.showMsg(_showMsg, "label.message14", true);
                     showLoginView(false, ip);
                 }
             }
             if(_isCancel) {
            	 result = false;
            	 break;
             }
             // Sent without reading a reply. A send failure escapes as IOException and stops the
             // remaining devices.
             action.send(SNMP_SET_DEFAULT);
             action.close();
         }
         return result;
     }

    /**
     * 重启UPS
     * 
     * @param ip
     * @throws IOException
     */
    public boolean reset(String ip) throws IOException {
        boolean result = false;
        String targetIp = "";
        // An empty ip means the selected device. The return value is true only when login was not
        // cancelled and the reset was sent.
        if (!"".equals(ip)) {
            targetIp = ip;
        } else {
            targetIp = getLocalIP();
        }
        SearchAction action = new SearchAction(targetIp);
		clearLoginStatus();
		while(!_isLogin && !_isCancel) {
			if (!processPwd(action, targetIp) && !processPwd(action)) {
			    ShowMsgPane.showMsg(_showMsg, "[" + targetIp + ":]"+ "label.message14", true);
			    showLoginView(false, targetIp);
			}
		}
		if(!_isCancel) {
			action.send(SNMP_RESET);
			action.close();
        	result = true;
        }
        return result;
    }

    /**
     * 更改mac地址
     * 
     * @param mac
     * @param ip
     * @throws IOException
     */
    public boolean changeMac(String mac, String ip) throws IOException {
        boolean result = false;
        String targetIp = "";
        // Same empty-ip fallback as reset. True is returned only when the login was not cancelled
        // and the device reports success for the new MAC.
        if (!"".equals(ip)) {
            targetIp = ip;
        } else {
            targetIp = getLocalIP();
        }
        SearchAction action = new SearchAction(targetIp);
        clearLoginStatus();
        while (!_isLogin && !_isCancel) {
        	if (!processPwd(action, targetIp) && !processPwd(action)) {
        		ShowMsgPane.showMsg(_showMsg, "label.message14", true);
        		showLoginView(false, targetIp);
        		result = false;
        	}
        }
		if(!_isCancel) {
			if(action.changeMac(mac)) {
				result = true;
			}
		}
        return result;
    }
    /**
     * 排序：按IP地址最后一段从小到大排列
     * @param ipList
     */
    public void sort(List<String> ipList) {
    	int size = ipList.size();
    	for (int i = 0; i < size; i++) {
    		for (int j = size - 1; j > i; j--) {
    			if (compareip(ipList.get(i), ipList.get(j))) {
    				String temp = ipList.get(i);
    				ipList.set(i, ipList.get(j));
    				ipList.set(j, temp);
    			}
			}
		}
    }
    /**
     * comparing the last segment of two IP addresses, if the first larger than
     * the second,return true else return false
     * @param ip1
     * @param ip2
     * @return
     */
    private boolean compareip(String ip1,String ip2) {
    	// Needs at least four dot-separated parts with a numeric fourth; otherwise
    	// ArrayIndexOutOfBoundsException or NumberFormatException escapes through sort and
    	// setTableData.
    	String[] ipitems1 = ip1.split("\\.");
    	String[] ipitems2 = ip2.split("\\.");
    	int intip1 = Integer.parseInt(ipitems1[3]);
    	int intip2 = Integer.parseInt(ipitems2[3]);
    	if (intip1 > intip2) {
			return true;
		}
    	return false;
    }
    public static void main(String[] args) {
        // Prints the prefix before the last dot, "192.168.210", using the same split that
        // getIPList applies to the local address.
        String ip = "192.168.210.21";
        System.out.println(ip.substring(0,ip.lastIndexOf(".")));
    }
}
