/*
 * Identifies a device on a USB/serial or Modbus link as this protocol, then describes which values
 * the screens show for it. The match methods probe the device. On success they fill the inherited
 * fields machineType ("30" or "31"), serialNo and outputmode. The builders for live labels,
 * history tables, charts, fault history, restore defaults, radio switches and combo boxes read
 * machineType and outputmode, so they depend on a match having run first. Type "31" swaps single
 * grid and output values for R, S and T columns, and outputmode 1 appends total charging current
 * and total output columns.
 */
package cn.com.selberel.solar.protocol;

import cn.com.selberel.solar.communicate.IComUSBHandler;
import cn.com.selberel.solar.communicate.ModbusHandler;
import cn.com.selberel.solar.communicate.SNMPHandler;
import cn.com.selberel.solar.data.bean.AutoComboBoxItem;
import cn.com.selberel.solar.data.bean.AutoLabelItem;
import cn.com.selberel.solar.data.bean.AutoRadioItem;
import cn.com.selberel.solar.data.bean.BaseInfo;
import cn.com.selberel.solar.data.bean.ComboBoxParameter;
import cn.com.selberel.solar.data.bean.ConfigData;
import cn.com.selberel.solar.data.bean.HistoryChart;
import cn.com.selberel.solar.data.bean.HistoryData;
import cn.com.selberel.solar.data.bean.HistoryDataChartColumns;
import cn.com.selberel.solar.data.bean.HistoryDataColumns;
import cn.com.selberel.solar.data.bean.HistoryFaultDataColumns;
import cn.com.selberel.solar.data.bean.RadioParameter;
import cn.com.selberel.solar.data.bean.RestoreInfo;
import cn.com.selberel.solar.processor.AbstractProcessor;
import cn.com.selberel.solar.system.GlobalProcessors;
import cn.com.selberel.solar.util.VolUtil;

import java.util.ArrayList;
import java.util.List;

import net.wimpi.modbus.procimg.Register;

/**
 * The fields machineType, serialNo and outputmode and the helpers isEmpty and getAxpertType are
 * used here but not declared in this class; they come from P304TO5KW or its ancestors.
 */
public class P30EPS extends P304TO5KW {

	/**
	 * The ID returned is fixed and does not vary with the machine type found during matching.
	 */
	public String getProtocolID() {
		return "P30EPS";
	}

	/**
	 * Dispatches on the handler's runtime type. Only the Modbus branch catches exceptions and
	 * turns them into false, so an exception from the USB branch's QPIRI query or field indexing
	 * reaches the caller. Any other handler type, SNMP included, gives false.
	 */
	public boolean matchProtocol(Object handler) {
		if (handler instanceof IComUSBHandler) {
			return matchComUSB((IComUSBHandler) handler);
		} else if (handler instanceof ModbusHandler) {
			try {
				return matchModbus((ModbusHandler) handler);
			} catch (Exception e) {
				return false;
			}
		} else if (handler instanceof SNMPHandler) {
			return false;
		}

		return false;
	}

	/**
	 * A device is accepted when its QPI reply starts with "(PI" and ends with "30", its QPIRI
	 * reply has "30" or "31" as the twentieth space-separated field, and it reports a non-empty
	 * serial number. Fields are assigned as they are read, so machineType or serialNo can already
	 * hold a rejected value when the method returns false.
	 */
	public boolean matchComUSB(IComUSBHandler _handler) {
		String QPI_Respone = "(NAK";
		for (int i = 0; i < 2; i++) {
			if (!isEmpty(QPI_Respone))
				break;
			try {
				// An exception from the QPI command ends the match with false instead of
				// propagating.
				QPI_Respone = _handler.excuteSimpleCommand("QPI");
			} catch (Exception e) {
				return false;
			}
		}

		// For example, "(PI30" passes, while "(PI18" or "(NAK" is rejected here before any
		// settings are queried.
		boolean isPI30 = QPI_Respone.startsWith("(PI") && QPI_Respone.endsWith("30");
		if (!isPI30) {
			return false;
		}
		// QPIRI for the machine type and the output mode
		String QPIRI_String = _handler.excuteSimpleCommand("QPIRI");
		if (isEmpty(QPIRI_String))
			return false;
		// Splitting on single spaces makes index 19 the twentieth field and index 21 the
		// twenty-second. The reply needs at least 22 fields or the indexing throws, and two
		// adjacent spaces would shift every later index.
		String[] qpiriSettings = QPIRI_String.split(" ");
		machineType = qpiriSettings[19];
		if (!machineType.equals("30") && !machineType.equals("31")) {
			return false;
		}

		serialNo = _handler.getSerialNo();
		if (isEmpty(serialNo))
			return false;

		// outputmode is assigned only after every other check has passed. The parsed int is what
		// the builders compare against 0 and 1.
		outputmode = VolUtil.parseInt(qpiriSettings[21]);
		return true;
	}

	/**
	 * Reads three holding registers in sequence: 0x03e0 for the protocol id, 0x049a for the
	 * machine type and 0x05c9 for the output mode. Read failures propagate as exceptions, which
	 * matchProtocol turns into false.
	 */
	public boolean matchModbus(ModbusHandler modbus) throws Exception {
		boolean result = false;
		Register[] regs = modbus.readMultipleRegisters(0x03e0, 1);
		if (regs != null && regs.length == 1) {
			// The register bytes are decoded as text in the platform default charset. Because "P"
			// is prefixed, the register must decode to exactly "30" to match; for example the
			// characters '3','0' give "P30".
			String pid = new String(regs[0].toBytes());
			pid = "P" + pid;
			if (pid.equals("P30")) {
				result = true;
			}
		}

		// Returning here keeps the machine-type and output-mode reads from running against devices
		// of another protocol.
		if (!result)
			return false;

		Register[] qryMachineType = modbus.readMultipleRegisters(0x049a, 1);
		// Unlike the protocol id, this text is trimmed, so spaces around "30" or "31" still match.
		machineType = new String(qryMachineType[0].toBytes()).trim();
		if (!machineType.equals("30") && !machineType.equals("31")) {
			return false;
		}

		serialNo = modbus.getSerialNo();
		// An empty serial number clears result but does not return. The output mode register is
		// therefore still read, and outputmode is overwritten even though the method reports no
		// match.
		if (isEmpty(serialNo)) {
			result = false;
		}

		regs = modbus.readMultipleRegisters(0x05c9, 1); // Query Output Mode
		// The raw register value is stored unchanged. The builders treat 1 as the mode that adds
		// total columns and 0 as the mode that allows the power-saving items.
		outputmode = regs[0].getValue();

		return result;
	}

	/**
	 * Builds the live value labels in display order: grid voltage, grid frequency, output voltage
	 * and per-phase powers, overall output power, load, output frequency, battery values, then
	 * totals. Each item pairs a key, a workInfo getter placeholder and a unit. For example, type
	 * "30" with outputmode 0 gives 11 labels, while type "31" with outputmode 1 gives 25 (3 grid,
	 * 1 frequency, 9 per-phase output, 4 overall output, 4 battery, 4 totals).
	 */
	public BaseInfo getBaseInfo() {
		BaseInfo baseInfo = new BaseInfo();
		List<AutoLabelItem> item = new ArrayList<AutoLabelItem>();
		if (machineType.equals("31")) {
			item.add(new AutoLabelItem("message.gridVoltager[:]", "{workInfo.getRGridVoltage}", "V"));
			item.add(new AutoLabelItem("message.gridVoltages[:]", "{workInfo.getSGridVoltage}", "V"));
			item.add(new AutoLabelItem("message.gridVoltaget[:]", "{workInfo.getTGridVoltage}", "V"));
		} else {
			item.add(new AutoLabelItem("message.acVoltage[:]", "{workInfo.getGridVoltageR}", "V"));
		}
		item.add(new AutoLabelItem("message.acFrequency[:]", "{workInfo.getGridFrequency}", "Hz"));
		if (machineType.equals("31")) {
			item.add(new AutoLabelItem("message.outputVoltageR[:]", "{workInfo.getRPhaseACOutputVoltage}", "V"));
			item.add(new AutoLabelItem("message.outputVoltageS[:]", "{workInfo.getSPhaseACOutputVoltage}", "V"));
			item.add(new AutoLabelItem("message.outputVoltageT[:]", "{workInfo.getTPhaseACOutputVoltage}", "V"));
			item.add(new AutoLabelItem("message.acOutputApperentPowerR[:]", "{workInfo.getOutputApparentPowerR}", "VA"));
			item.add(new AutoLabelItem("message.acOutputApperentPowerS[:]", "{workInfo.getOutputApparentPowerS}", "VA"));
			item.add(new AutoLabelItem("message.acOutputApperentPowerT[:]", "{workInfo.getOutputApparentPowerT}", "VA"));
			item.add(new AutoLabelItem("message.acOutputActivePowerR[:]", "{workInfo.getOutputActivePowerR}", "W"));
			item.add(new AutoLabelItem("message.acOutputActivePowerS[:]", "{workInfo.getOutputActivePowerS}", "W"));
			item.add(new AutoLabelItem("message.acOutputActivePowerT[:]", "{workInfo.getOutputActivePowerT}", "W"));

		} else {
			item.add(new AutoLabelItem("message.outputVoltage[:]", "{workInfo.getAcOutputVoltageR}", "V"));
		}
		item.add(new AutoLabelItem("message.outputapppower[:]", "{workInfo.getAcOutputApparentPower}", "VA"));
		item.add(new AutoLabelItem("message.outputactpower[:]", "{workInfo.getAcOutputActivePower}", "W"));
		item.add(new AutoLabelItem("message.loadpercent[:]", "{workInfo.getOutputLoadPercent}", "%"));
		item.add(new AutoLabelItem("message.outputFrequency[:]", "{workInfo.getAcOutputFrequency}", "Hz"));
		item.add(new AutoLabelItem("message.batteryVoltage[:]", "{workInfo.getPBatteryVoltage}", "V"));
		item.add(new AutoLabelItem("message.batteryCapacity[:]", "{workInfo.getBatteryCapacity}", "%"));
		item.add(new AutoLabelItem("message.chargeCurrent[:]", "{workInfo.getChargingCurrent}", "A"));
		item.add(new AutoLabelItem("message.batdiscurrent[:]", "{workInfo.getBatDisCurrent}", "A"));
		// Any outputmode other than 1, including 0, leaves the four total labels out.
		if (outputmode == 1) {
			item.add(new AutoLabelItem("message.totalchargingcurrent[:]", "{workInfo.getTtlChargingCurrent}", "A"));
			item.add(new AutoLabelItem("message.totaloutputapparentpower[:]", "{workInfo.getAcTtlOutputApparentPower}", "VA"));
			item.add(new AutoLabelItem("message.totaloutputactivepower[:]", "{workInfo.getAcTtlOutputActivePower}", "W"));
			item.add(new AutoLabelItem("message.totaloutputpercent[:]", "{workInfo.getAcTtlOutputPercent}", "%"));
		}

		baseInfo.setBaseInfoList(item);
		return baseInfo;
	}

	/**
	 * Defines the history table columns. Work mode and time lead each row, and there is no load
	 * percent column, unlike the live labels. For example, type "30" with outputmode 0 gives 12
	 * columns: work mode, time, grid voltage, grid frequency, four battery values, output
	 * frequency, output voltage and the two output powers.
	 */
	public HistoryDataColumns getHistoryColumns() {
		HistoryDataColumns columns = new HistoryDataColumns();
		List<HistoryData> list = new ArrayList<HistoryData>();
		// Work mode and time are the only columns here built with false as the last flag; every
		// measurement gets true.
		list.add(new HistoryData("message.workMode", "{workInfo.getWorkMode}", true, false));
		list.add(new HistoryData("message.time", "{workInfo.getCurrentTime}", true, false));
		if (machineType.equals("31")) {
			list.add(new HistoryData("message.gridVoltager", "{workInfo.getRGridVoltage}", true, true));
			list.add(new HistoryData("message.gridVoltages", "{workInfo.getSGridVoltage}", true, true));
			list.add(new HistoryData("message.gridVoltaget", "{workInfo.getTGridVoltage}", true, true));
		} else {
			list.add(new HistoryData("message.acVoltage", "{workInfo.getGridVoltageR}", true, true));
		}
		list.add(new HistoryData("message.acFrequency", "{workInfo.getGridFrequency}", true, true));
		list.add(new HistoryData("message.batteryVoltage", "{workInfo.getPBatteryVoltage}", true, true));
		list.add(new HistoryData("message.batteryCapacity", "{workInfo.getBatteryCapacity}", true, true));
		list.add(new HistoryData("message.chargeCurrent", "{workInfo.getChargingCurrent}", true, true));
		list.add(new HistoryData("message.batdiscurrent", "{workInfo.getBatDisCurrent}", true, true));
		list.add(new HistoryData("message.outputFrequency", "{workInfo.getAcOutputFrequency}", true, true));
		if (machineType.equals("31")) {
			list.add(new HistoryData("message.outputVoltageR", "{workInfo.getRPhaseACOutputVoltage}", true, true));
			list.add(new HistoryData("message.outputVoltageS", "{workInfo.getSPhaseACOutputVoltage}", true, true));
			list.add(new HistoryData("message.outputVoltageT", "{workInfo.getTPhaseACOutputVoltage}", true, true));
			list.add(new HistoryData("message.acOutputApperentPowerR", "{workInfo.getOutputApparentPowerR}", true, true));
			list.add(new HistoryData("message.acOutputApperentPowerS", "{workInfo.getOutputApparentPowerS}", true, true));
			list.add(new HistoryData("message.acOutputApperentPowerT", "{workInfo.getOutputApparentPowerT}", true, true));
			list.add(new HistoryData("message.acOutputActivePowerR", "{workInfo.getOutputActivePowerR}", true, true));
			list.add(new HistoryData("message.acOutputActivePowerS", "{workInfo.getOutputActivePowerS}", true, true));
			list.add(new HistoryData("message.acOutputActivePowerT", "{workInfo.getOutputActivePowerT}", true, true));
		} else {
			list.add(new HistoryData("message.outputVoltage", "{workInfo.getAcOutputVoltageR}", true, true));
		}
		list.add(new HistoryData("message.outputapppower", "{workInfo.getAcOutputApparentPower}", true, true));
		list.add(new HistoryData("message.outputactpower", "{workInfo.getAcOutputActivePower}", true, true));
		if (outputmode == 1) {
			list.add(new HistoryData("message.totalchargingcurrent", "{workInfo.getTtlChargingCurrent}", true, true));
			list.add(new HistoryData("message.totaloutputapparentpower", "{workInfo.getAcTtlOutputApparentPower}", true, true));
			list.add(new HistoryData("message.totaloutputactivepower", "{workInfo.getAcTtlOutputActivePower}", true, true));
			list.add(new HistoryData("message.totaloutputpercent", "{workInfo.getAcTtlOutputPercent}", true, true));
		}

		columns.setColumns(list);
		return columns;
	}

	/**
	 * Chart series follow the same machine-type and output-mode branches as the history table, but
	 * without work mode, time or load percent. Each series carries a number and a unit after its
	 * getter placeholder.
	 */
	public HistoryDataChartColumns getHistoryChartColumns() {
		HistoryDataChartColumns columns = new HistoryDataChartColumns();
		List<HistoryChart> list = new ArrayList<HistoryChart>();

		if (machineType.equals("31")) {
			list.add(new HistoryChart("message.gridVoltager", "{workInfo.getRGridVoltage}", 300, "V", true));
			list.add(new HistoryChart("message.gridVoltages", "{workInfo.getSGridVoltage}", 300, "V", true));
			list.add(new HistoryChart("message.gridVoltaget", "{workInfo.getTGridVoltage}", 300, "V", true));
		} else {
			list.add(new HistoryChart("message.acVoltage", "{workInfo.getGridVoltageR}", 300, "V", true));
		}
		list.add(new HistoryChart("message.acFrequency", "{workInfo.getGridFrequency}", 70, "Hz", true));
		list.add(new HistoryChart("message.batteryVoltage", "{workInfo.getPBatteryVoltage}", 100, "V", true));
		list.add(new HistoryChart("message.batteryCapacity", "{workInfo.getBatteryCapacity}", 100, "%", true));
		list.add(new HistoryChart("message.chargeCurrent", "{workInfo.getChargingCurrent}", 250, "A", true));
		list.add(new HistoryChart("message.batdiscurrent", "{workInfo.getBatDisCurrent}", 150, "A", true));
		list.add(new HistoryChart("message.outputFrequency", "{workInfo.getAcOutputFrequency}", 70, "Hz", true));
		if (machineType.equals("31")) {
			list.add(new HistoryChart("message.outputVoltageR", "{workInfo.getRPhaseACOutputVoltage}", 300, "V", true));
			list.add(new HistoryChart("message.outputVoltageS", "{workInfo.getSPhaseACOutputVoltage}", 300, "V", true));
			list.add(new HistoryChart("message.outputVoltageT", "{workInfo.getTPhaseACOutputVoltage}", 300, "V", true));
			list.add(new HistoryChart("message.acOutputApperentPowerR", "{workInfo.getOutputApparentPowerR}", 3000, "VA", true));
			list.add(new HistoryChart("message.acOutputApperentPowerS", "{workInfo.getOutputApparentPowerS}", 3000, "VA", true));
			list.add(new HistoryChart("message.acOutputApperentPowerT", "{workInfo.getOutputApparentPowerT}", 3000, "VA", true));
			list.add(new HistoryChart("message.acOutputActivePowerR", "{workInfo.getOutputActivePowerR}", 3000, "W", true));
			list.add(new HistoryChart("message.acOutputActivePowerS", "{workInfo.getOutputActivePowerS}", 3000, "W", true));
			list.add(new HistoryChart("message.acOutputActivePowerT", "{workInfo.getOutputActivePowerT}", 3000, "W", true));
		} else {
			list.add(new HistoryChart("message.outputVoltage", "{workInfo.getAcOutputVoltageR}", 300, "V", true));
		}
		list.add(new HistoryChart("message.outputapppower", "{workInfo.getAcOutputApparentPower}", 3000, "VA", true));
		list.add(new HistoryChart("message.outputactpower", "{workInfo.getAcOutputActivePower}", 3000, "W", true));
		if (outputmode == 1) {
			list.add(new HistoryChart("message.totalchargingcurrent", "{workInfo.getTtlChargingCurrent}", 100, "A", true));
			list.add(new HistoryChart("message.totaloutputapparentpower", "{workInfo.getAcTtlOutputApparentPower}", 20000, "VA", true));
			list.add(new HistoryChart("message.totaloutputactivepower", "{workInfo.getAcTtlOutputActivePower}", 20000, "W", true));
			list.add(new HistoryChart("message.totaloutputpercent", "{workInfo.getAcTtlOutputPercent}", 100, "%", true));
		}
		columns.setColumns(list);
		return columns;
	}

	/**
	 * Fault rows read faultData placeholders instead of workInfo and begin with date, fault text
	 * and work mode. The grid voltage and frequency columns get false as the last flag and all
	 * other columns get true. Output frequency follows the output voltages here, not the battery
	 * values as in the history table.
	 */
	public HistoryFaultDataColumns getHistoryFaultColumns() {
		HistoryFaultDataColumns columns = new HistoryFaultDataColumns();
		List<HistoryData> list = new ArrayList<HistoryData>();
		list.add(new HistoryData("message.trandate", "{faultData.getTrandate}", true, true));
		list.add(new HistoryData("message.faultString", "{faultData.getFaultString}", true, true));
		list.add(new HistoryData("message.workMode", "{faultData.getWorkMode}", true, true));
		// For a digit string like "31", equalsIgnoreCase gives the same result as the equals test
		// used for the output branch below.
		if (machineType.equalsIgnoreCase("31")) {
			list.add(new HistoryData("message.gridVoltager", "{faultData.getRGridVoltage}", true, false));
			list.add(new HistoryData("message.gridVoltages", "{faultData.getSGridVoltage}", true, false));
			list.add(new HistoryData("message.gridVoltaget", "{faultData.getTGridVoltage}", true, false));
		} else {
			list.add(new HistoryData("message.acVoltage", "{faultData.getGridVoltageR}", true, false));
		}
		list.add(new HistoryData("message.acFrequency", "{faultData.getGridFrequency}", true, false));
		list.add(new HistoryData("message.outputapppower", "{faultData.getAcOutputApparentPower}", true, true));
		list.add(new HistoryData("message.outputactpower", "{faultData.getAcOutputActivePower}", true, true));
		list.add(new HistoryData("message.batteryVoltage", "{faultData.getPBatteryVoltage}", true, true));
		list.add(new HistoryData("message.batteryCapacity", "{faultData.getBatteryCapacity}", true, true));
		list.add(new HistoryData("message.chargeCurrent", "{faultData.getChargingCurrent}", true, true));
		list.add(new HistoryData("message.batdiscurrent", "{faultData.getBatDisCurrent}", true, true));

		if (machineType.equals("31")) {
			list.add(new HistoryData("message.outputVoltageR", "{faultData.getRPhaseACOutputVoltage}", true, true));
			list.add(new HistoryData("message.outputVoltageS", "{faultData.getSPhaseACOutputVoltage}", true, true));
			list.add(new HistoryData("message.outputVoltageT", "{faultData.getTPhaseACOutputVoltage}", true, true));
			list.add(new HistoryData("message.acOutputApperentPowerR", "{faultData.getOutputApparentPowerR}", true, true));
			list.add(new HistoryData("message.acOutputApperentPowerS", "{faultData.getOutputApparentPowerS}", true, true));
			list.add(new HistoryData("message.acOutputApperentPowerT", "{faultData.getOutputApparentPowerT}", true, true));
			list.add(new HistoryData("message.acOutputActivePowerR", "{faultData.getOutputActivePowerR}", true, true));
			list.add(new HistoryData("message.acOutputActivePowerS", "{faultData.getOutputActivePowerS}", true, true));
			list.add(new HistoryData("message.acOutputActivePowerT", "{faultData.getOutputActivePowerT}", true, true));

		} else {
			list.add(new HistoryData("message.outputVoltage", "{faultData.getAcOutputVoltageR}", true, true));
		}
		list.add(new HistoryData("message.outputFrequency", "{faultData.getAcOutputFrequency}", true, true));
		if (outputmode == 1) {
			list.add(new HistoryData("message.totalchargingcurrent", "{faultData.getTtlChargingCurrent}", true, true));
			list.add(new HistoryData("message.totaloutputapparentpower", "{faultData.getAcTtlOutputApparentPower}", true, true));
			list.add(new HistoryData("message.totaloutputactivepower", "{faultData.getAcTtlOutputActivePower}", true, true));
			list.add(new HistoryData("message.totaloutputpercent", "{faultData.getAcTtlOutputPercent}", true, true));
		}
		columns.setColumns(list);
		return columns;
	}

	/**
	 * Lists the default settings shown for restore, read from defaultData placeholders. Switch
	 * entries carry an empty unit, and the output mode entry carries a single space.
	 */
	public RestoreInfo getResotreInfo() {
		RestoreInfo restoreInfo = new RestoreInfo();
		List<AutoLabelItem> infos = new ArrayList<AutoLabelItem>();
		infos.add(new AutoLabelItem("message.outputMode[:]", "{defaultData.getOutputMode}", " "));
		infos.add(new AutoLabelItem("message.maxAcChargingCurrent[:]", "{defaultData.getMaxACChargingCurrent}", "A"));
		infos.add(new AutoLabelItem("message.outputFrequency[:]", "{defaultData.getAcOutputFrequency}", "Hz"));
		infos.add(new AutoLabelItem("message.maxChargingVoltage[:]", "{defaultData.getMaxChargingVoltage}", "V"));
		infos.add(new AutoLabelItem("message.maxFloatingVoltage[:]", "{defaultData.getFloatChargingVoltage}", "V"));
		infos.add(new AutoLabelItem("message.batteryCutoffVoltage[:]", "{defaultData.getBatteryCutoffVoltage}", "V"));
		infos.add(new AutoLabelItem("message.enableDisablebuzzer[:]", "{defaultData.getCapableA}", ""));
		// The power-saving entry needs outputmode 0. This differs from the outputmode 1 test that
		// adds totals elsewhere, so a value such as 2 gets neither extra.
		if (outputmode == 0) {
			infos.add(new AutoLabelItem("message.enableDisablePowerSaving[:]", "{defaultData.getCapableJ}", ""));
		}
		infos.add(new AutoLabelItem("message.enableDisableOverloadRestart[:]", "{defaultData.getCapableU}", ""));
		infos.add(new AutoLabelItem("message.enableDisableOverTempRestart[:]", "{defaultData.getCapableV}", ""));
		infos.add(new AutoLabelItem("message.enableDisableLcdBacklightOn[:]", "{defaultData.getCapableX}", ""));
		infos.add(new AutoLabelItem("message.enableDisableAlarmOn[:]", "{defaultData.getCapableY}", ""));
		infos.add(new AutoLabelItem("message.enableDisableLcdComeBack[:]", "{defaultData.getCapableK}", ""));
		restoreInfo.setInfos(infos);
		return restoreInfo;
	}

	/**
	 * Each radio item pairs a cappbility placeholder for the current state with the name of one
	 * capability flag, for example CapableX for the backlight. All items pass false as the last
	 * argument.
	 */
	public RadioParameter getRadioParameter() {
		RadioParameter radioParameter = new RadioParameter();
		List<AutoRadioItem> list = new ArrayList<AutoRadioItem>();
		list.add(new AutoRadioItem("message.pepdA[:]", "message.enable", "message.disable", "{cappbility.isCapableA}", "CapableA", false));
		// Power saving is offered only in output mode 0 and only when getAxpertType does not begin
		// with "V". For example, a type "VM3" hides the item, as does outputmode 1.
		if (outputmode == 0 && !(this.getAxpertType().startsWith("V") || this.getAxpertType().startsWith("VM"))) {
			list.add(new AutoRadioItem("message.powerSavingMode[:]", "message.enable", "message.disable", "{cappbility.isCapableJ}", "CapableJ", false));
		}
		list.add(new AutoRadioItem("message.backlight[:]", "message.enable", "message.disable", "{cappbility.isCapableX}", "CapableX", false));
		list.add(new AutoRadioItem("message.overLoadAutoRestart[:]", "message.enable", "message.disable", "{cappbility.isCapableU}", "CapableU", false));
		list.add(new AutoRadioItem("message.overTemperatureAutoRestart[:]", "message.enable", "message.disable", "{cappbility.isCapableV}", "CapableV", false));
		list.add(new AutoRadioItem("message.beepsWhileInterrupt[:]", "message.enable", "message.disable", "{cappbility.isCapableY}", "CapableY", false));
		list.add(new AutoRadioItem("message.lcdComeBackToDefaultAfter1min[:] ", "message.enable", "message.disable", "{cappbility.isCapableK}", "CapableK", false));
		radioParameter.setRadioParameterList(list);
		return radioParameter;
	}

	/**
	 * The charging current choices come from the "configdata" bean of the current processor; a
	 * fresh ConfigData stands in when there is no current processor.
	 */
	public ComboBoxParameter getComboBoxParameter() {
		// The current processor is read once, so the null check and the bean lookup use the same
		// instance.
		AbstractProcessor processor = GlobalProcessors.getCurrentProcessor();
		ConfigData config = new ConfigData();
		if (processor != null) {
			// The bean is cast to ConfigData, so an object of another type stored under
			// "configdata" would throw ClassCastException.
			config = (ConfigData) processor.getBeanBag().getBean("configdata");
		}
		ComboBoxParameter comboBoxParameter = new ComboBoxParameter();
		List<AutoComboBoxItem> list = new ArrayList<AutoComboBoxItem>();
		// Output mode, frequency and voltage choices are fixed strings. The charging current
		// choices below come from the config bean, so they can differ per processor.
		list.add(new AutoComboBoxItem("message.outputMode[:]", new String[] { "Single", "Parallel", "Phase R of 3 phase output", "Phase S of 3 phase output", "Phase T of 3 phase output" },
				"{configData.getOutputMode}", "", "OutputMode", false));
		list.add(new AutoComboBoxItem("message.outputFrequency[:]", new String[] { "50", "60" }, "{configData.getOutputFrequency}", "Hz", "OutputFrequency", false));
		// Choices come from getAcChargingCurrentComBox on the bean found above. Without a current
		// processor, a new ConfigData supplies them instead.
		list.add(new AutoComboBoxItem("message.maxAcChargingCurrent[:]", config.getAcChargingCurrentComBox(), "{configData.getMaxacchargingcurrentInt}", "A", "PMaxACChargeCurrent", false));
		list.add(new AutoComboBoxItem("message.outputVoltage[:]", new String[] { "220", "230", "240" }, "{configData.getOutputVoltage}", "V", "setPOPV", false));
		comboBoxParameter.setComboBoxParameterList(list);
		return comboBoxParameter;
	}
}
