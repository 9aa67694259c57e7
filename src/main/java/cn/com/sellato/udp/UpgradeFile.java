/*
 * Runs on its own thread and sends one file to each address in a list, one address at a time.
 * While it runs, SNMPMainJFrame.IS_UPGRADING is set. For each address, the model's login flag is
 * cleared and processPwd is retried until the login succeeds, and then the constructor flags
 * decide whether the file is sent. The static _isCancel flag or the model's _isCancel stops the
 * loop. After the loop, the submit button, the main frame and the scan button are enabled again.
 */
package cn.com.sellato.udp;

import cn.com.sellato.componet.ShowMsgPane;
import cn.com.sellato.dialog.MyDialog;
import cn.com.sellato.main.SNMPMainJFrame;
import cn.com.sellato.main.SnmpModel;

import java.io.IOException;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTextPane;

public class UpgradeFile extends Thread {
	private List<String> ipList;
	private String filepath;
	private String filename;
	public JTextPane _showMsg;
	public JProgressBar _progress;
	public SnmpModel _model;
	public boolean _onlyOne;
	// 全部搜索升级
	public boolean _processAll;
	public JButton _bt_onlineSetting_submit;
	/**
	 * Static, so it is shared by every instance. The loop resets it to false on the first
	 * iteration that sees it, so one cancel stops only the run that reads it.
	 */
	public static boolean _isCancel=false;

	public UpgradeFile(List<String> list, String filepath, String filename,
			boolean processAll, boolean onlyOne, JTextPane show,
			SnmpModel model, JButton bt_onlineSetting_submit,JProgressBar progress) {
		this.ipList = list;
		this.filename = filename;
		this.filepath = filepath;
		this._showMsg=show;
		this._progress=progress;
		this._processAll = processAll;
		this._onlyOne = onlyOne;
		this._model = model;
		this._bt_onlineSetting_submit = bt_onlineSetting_submit;	
		
	}

	public void close() {
		interrupt();
	}
	public void run() {
		SNMPMainJFrame.IS_UPGRADING = true;
		_model.clearLoginStatus();
		for (int item = 0; item < ipList.size(); item++) {
			if(_isCancel){
				_isCancel=false;
				_bt_onlineSetting_submit.setEnabled(true);
				break;
			}
			String ip = ipList.get(item).trim();	
			SearchAction action=new SearchAction(ip);
			action.setProgress(_progress);
			action.setShowMsg(_showMsg);
			try {
			// The model's cancel flag breaks the loop without being reset here, unlike the static
			// flag above.
			if(_model._isCancel){
				break;
			}
			// each card is logged in before its file is sent
			_model._isLogin = false;
			// Repeats until the model's _isLogin becomes true or its _isCancel is set. Each failed
			// processPwd posts a message and reopens the login view, so this waits on the user.
			while (!_model._isLogin&&(!_model._isCancel)) {
					if (!_model.processPwd(action, ip)) {						
						ShowMsgPane.showMsg(_showMsg, "["+ip+":]"+"label.message14", true);	
						_model.showLoginView(false, ip);	
					}
				}
			if(!_model._isCancel){
			// With _onlyOne set, a false processVersion asks the user and sends only on YES. With
			// _processAll set, the file is always sent. Otherwise it is sent only when
			// processVersion returns true.
			if (_onlyOne) {
				if (!_model.processVersion(action, filename)) {
					if (MyDialog.showConfirmDialog("label.message21") == JOptionPane.YES_OPTION) {
						action.sendFile(filepath, filename);	
					}
				} else {
					action.sendFile(filepath, filename);	
				}
			} else if (_processAll) {
				action.sendFile(filepath, filename);	
			} else {
				if (_model.processVersion(action, filename)) {
					action.sendFile(filepath, filename);	
				}
			}
			}
			} catch (IOException e) {
				ShowMsgPane.showMsg(_showMsg, "["+ip+":]"+"label.message11", true);	
			}
		}
		// Runs after a break as well as after the last address.
		_bt_onlineSetting_submit.setEnabled(true);
		SNMPMainJFrame.setEnabledAll(true);
		SNMPMainJFrame.bt_scanSnmp.setEnabled(true);
		SNMPMainJFrame.IS_UPGRADING = false;
	}
}
