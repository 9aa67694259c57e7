package cn.com.selberel.solar.protocol;

import cn.com.selberel.solar.data.bean.AutoMenuList;
import cn.com.selberel.solar.data.bean.BaseInfo;
import cn.com.selberel.solar.data.bean.ComboBoxParameter;
import cn.com.selberel.solar.data.bean.HistoryDataChartColumns;
import cn.com.selberel.solar.data.bean.HistoryDataColumns;
import cn.com.selberel.solar.data.bean.HistoryFaultDataColumns;
import cn.com.selberel.solar.data.bean.MoreInfo;
import cn.com.selberel.solar.data.bean.ProductInfo;
import cn.com.selberel.solar.data.bean.PurchaseInfo;
import cn.com.selberel.solar.data.bean.RadioParameter;
import cn.com.selberel.solar.data.bean.RatingInfo;
import cn.com.selberel.solar.data.bean.RestoreInfo;
import cn.com.selberel.solar.data.bean.SpinnerParameter;

/**
 * One inverter protocol: it recognises a device on a handler (COM/USB, Modbus or SNMP), keeps the
 * identity read while matching, and describes the screens for that device.
 */
public interface IProtocol {

	String getProtocolID();

	/**
	 * The handler is an IComUSBHandler, a ModbusHandler or an SNMPHandler.
	 */
	boolean matchProtocol(Object handler);

	BaseInfo getBaseInfo();

	MoreInfo getMoreInfo();

	ProductInfo getProductInfo();

	PurchaseInfo getPurchaseInfo();

	RatingInfo getRatingInfo();

	RestoreInfo getResotreInfo();

	RadioParameter getRadioParameter();

	SpinnerParameter getSpinnerParameter();

	ComboBoxParameter getComboBoxParameter();

	RadioParameter getEqRadioParameter();

	SpinnerParameter getEqSpinnerParameter();

	HistoryDataColumns getHistoryColumns();

	HistoryDataChartColumns getHistoryChartColumns();

	HistoryFaultDataColumns getHistoryFaultColumns();

	AutoMenuList getMenuList();

	String getSerialNo();

	boolean getDelayChanging();

	void setDelayChanging(boolean delaychange);

	int getOutputMode();

	void setOutputMode(int outputmode);

	int getMpptTrackNumber();

	String getMachineType();

	void setMachineType(String machineType);

	String getAxpertType();

	String getAxpert();

	boolean isLVLY();

	boolean isVMII();

	boolean isVMIII();
}
