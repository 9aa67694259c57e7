/*
 * Identifies an inverter that speaks the P30 protocol family as the P30V variant. It then
 * describes which readings and settings the user interface shows for it, as lists of label, radio,
 * combo-box and spinner items. matchProtocol routes to a serial/USB probe or a Modbus probe. Each
 * probe sends commands or reads registers, checks the replies and stores serialNo, machineType and
 * outputmode on the instance; the serial/USB probe also stores axpertType. The item builders read
 * those stored values, together with beans fetched from the current processor's bean bag, to
 * decide which entries appear and which value lists they offer.
 */
package cn.com.selberel.solar.protocol;

import cn.com.selberel.solar.communicate.IComUSBHandler;
import cn.com.selberel.solar.communicate.ModbusHandler;
import cn.com.selberel.solar.communicate.SNMPHandler;
import cn.com.selberel.solar.data.bean.AutoComboBoxItem;
import cn.com.selberel.solar.data.bean.AutoLabelItem;
import cn.com.selberel.solar.data.bean.AutoRadioItem;
import cn.com.selberel.solar.data.bean.AutoSpinnerItem;
import cn.com.selberel.solar.data.bean.BaseInfo;
import cn.com.selberel.solar.data.bean.Capability;
import cn.com.selberel.solar.data.bean.ComboBoxParameter;
import cn.com.selberel.solar.data.bean.ConfigData;
import cn.com.selberel.solar.data.bean.MachineInfo;
import cn.com.selberel.solar.data.bean.RadioParameter;
import cn.com.selberel.solar.data.bean.RestoreInfo;
import cn.com.selberel.solar.data.bean.SpinnerParameter;
import cn.com.selberel.solar.data.bean.WorkInfo;
import cn.com.selberel.solar.processor.AbstractProcessor;
import cn.com.selberel.solar.system.GlobalProcessors;
import cn.com.selberel.solar.util.JudgeUtil;
import cn.com.selberel.solar.util.VolUtil;

import java.util.ArrayList;
import java.util.List;

import net.wimpi.modbus.procimg.Register;

/**
 * Extends P30 and inherits the stored fields and helpers such as isEmpty, isVMII and isVMIII. It
 * overrides identification and the screen builders.
 */
public class P30V extends P30 {
    @Override
    public String getProtocolID() {
        // This reported identifier differs from the P30 text that matchModbus compares against, so
        // identification by register never checks for this value.
        return "P30V";
    }


    @Override
    public boolean matchProtocol(Object handler) {
        // Dispatches on the runtime handler type. A Modbus probe that throws counts as no match,
        // and SNMP or any other handler is never matched.
        if (handler instanceof IComUSBHandler)
            return matchComUSB((IComUSBHandler) handler);
        else if (handler instanceof ModbusHandler) {
            try {
                return matchModbus((ModbusHandler) handler);
            } catch (Exception e) {
                return false;
            }
        } else if (handler instanceof SNMPHandler)
            return false;
        else
            return false;
    }

    @Override
    public boolean matchComUSB(IComUSBHandler _handler) {
        // The loop below runs only while isEmpty reports the current reply as empty, so whether
        // any QPI is sent depends on isEmpty's verdict on this starting value.
        String dataStr = "(NAK";
        int i = 0;
        // At most two QPI attempts are made. Any exception from the handler ends matching with
        // false rather than retrying.
        while (i < 2 && isEmpty(dataStr)) {
            try {
                dataStr = _handler.excuteSimpleCommand("QPI");
            } catch (Exception e) {
                return false;
            }
            i++;
        }

        // A reply such as (PI30 passes both checks because it begins with (PI and ends with 30.
        // Anything else is rejected.
        if (dataStr.startsWith("(PI")) {
            if (dataStr.endsWith("30")) {
                try {
                    // The rating reply supplies the machine type and output mode, and an empty
                    // reply rejects the device.
                    String qpiri = _handler.excuteSimpleCommand("QPIRI");
                    if (isEmpty(qpiri))
                        return false;
                    // Fields are split on single spaces and read by fixed position (15, 19 and
                    // optionally 21). A reply with fewer than 20 fields throws an index exception,
                    // which the outer catch turns into false.
                    String[] ratingInfo = qpiri.split(" ");

                    machineType = ratingInfo[19];
                    // Only machine type codes 00, 01 and 10 are accepted. machineType is assigned
                    // before the check, so a rejected device still leaves its code stored.
                    if (!machineType.equals("00") && !machineType.equals("01") && !machineType.equals("10")) {
                        return false;
                    }
                    // The model query must return a non-empty reply that isAxpertV accepts before
                    // the model name is stored.
                    String qmn = _handler.excuteCommand("QMN", true);
                    if (isEmpty(qmn))
                        return false;
                    // 验证axpert型号.
                    if (!isAxpertV(qmn)) {
                        return false;
                    }

                    // A leading parenthesis is stripped, so a reply of (VM-3000 is stored as
                    // VM-3000, the form the builders compare with.
                    axpertType = qmn;
                    if (qmn.startsWith("("))
                        axpertType = qmn.substring(1);

                    // Only model names starting with VP, VM or ATL are accepted, and the serial
                    // number and output mode are read only after that.
                    if (axpertType.startsWith("VP") || axpertType.startsWith("VM") || axpertType.startsWith("ATL")) {
                        // An empty serial number rejects the device; otherwise it is kept in
                        // serialNo.
                        String serialNoStr = _handler.getSerialNo();

                        if (isEmpty(serialNoStr))
                            return false;
                        else
                            serialNo = serialNoStr;

                        // Rating field 15 equal to 2 or 3 forces outputmode to 1; otherwise field
                        // 21, when present, is parsed.
                        if (ratingInfo[15].equals("2") || ratingInfo[15].equals("3"))
                            outputmode = 1;
                        else {
                            if (ratingInfo.length > 21) {
                                try {
                                    // A parse failure is swallowed, and a reply with 21 or fewer
                                    // fields skips parsing. In both cases outputmode keeps
                                    // whatever value it already held.
                                    outputmode = VolUtil.parseInt(ratingInfo[21]);
                                } catch (Exception ex) {
                                }
                            }
                        }
                        // On success, machineType, axpertType, serialNo and possibly outputmode
                        // are set for the builders below.
                        return true;
                    } else
                        return false;

                } catch (Exception ex) {
                    return false;
                }
            } else
                return false;
        } else
            return false;
    }


    /**
     * Identification over SNMP is not supported for this variant.
     */
    @Override
    public boolean matchSnmp(SNMPHandler snmp) {
        return false;
    }

    /**
     * Exceptions from register reads propagate to the caller, and matchProtocol converts them to
     * false.
     */
    @Override
    public boolean matchModbus(ModbusHandler modbus) throws Exception {
        boolean result = false;
        // Register 992 holds the protocol identifier as text.
        Register[] regs = modbus.readMultipleRegisters(992, 1);
        if (regs != null && regs.length == 1) {
            // The register's bytes are decoded with the platform default charset and prefixed with
            // P. Bytes that read 30 therefore give P30 and a match.
            String pid = new String(regs[0].toBytes());
            pid = "P" + pid;
            if (pid.equals("P30")) {
                result = true;
            }

        }
        // Without the identifier match, nothing else is read.
        if (!result)
            return false;
        // 获取serial no
        serialNo = modbus.getSerialNo();
        // An empty serial number clears result, but the machine type and output mode registers are
        // still read and stored before false is returned. A null serial does not clear result.
        if ("".equals(serialNo))
            result = false;
        // 获取机器类型
        Register[] qryMachineType = modbus.readMultipleRegisters(1178, 1);
        // The machine type register is decoded as text and trimmed, then compared with the same
        // three codes the serial/USB probe accepts.
        machineType = new String(qryMachineType[0].toBytes()).trim(); // 机器类型

        if (!machineType.equals("00") && !machineType.equals("01") && !machineType.equals("10")) {
            return false;
        }

        // Parallel 输出模式
        regs = modbus.readMultipleRegisters(1481, 1);
        // Output mode is the raw register value here, not parsed text as in the serial/USB probe.
        // axpertType is not set on this path.
        outputmode = regs[0].getValue();


        return result;
    }

    @Override
    public BaseInfo getBaseInfo() {
        // VMII and VMIII models get a fixed layout. Every other model gets a list shaped by its
        // model name and two work-info flags.
        if (!this.isVMII() && !this.isVMIII()) {
            // Both flags default to 1, so with no current processor the PV charging current and
            // charging current rows are shown.
            int isPVCharging = 1;
            int isShowChargingCurrent = 1;
            AbstractProcessor processor = GlobalProcessors.getCurrentProcessor();
            WorkInfo workInfo = null;
            if (processor != null) {
                // Once a processor exists, the workinfo bean is cast and read straight away.
                workInfo = (WorkInfo) processor.getBeanBag().getBean("workinfo");
                isPVCharging = workInfo.getIsPVCharging();
                isShowChargingCurrent = workInfo.getIsShowChargingCurrent();
            }
            BaseInfo baseInfo = new BaseInfo();
            List<AutoLabelItem> item = new ArrayList<AutoLabelItem>();
            // Each row is a message key, a binding expression resolved against the work info, and
            // a unit suffix.
            item.add(new AutoLabelItem("message.acVoltage[:]", "{workInfo.getGridVoltageR}", "V"));
            item.add(new AutoLabelItem("message.acFrequency[:]", "{workInfo.getGridFrequency}", "Hz"));
            item.add(new AutoLabelItem("message.pvInputVoltage[:]", "{workInfo.getPvInputVoltage1}", "V"));
            // VP-3000 and VM-3000 show PV current for the battery only when isPVCharging is 1, and
            // only VM-3000 adds PV power. For example, VP-3000 with isPVCharging 0 shows neither
            // row.
            if (getAxpertType().equals("VP-3000") || getAxpertType().equals("VM-3000")) {
                if (isPVCharging == 1) {
                    item.add(new AutoLabelItem("message.pvInputCurrentForBattery[:]", "{workInfo.getPvInputCurrentForBatttery}", "A"));
                }
                if (getAxpertType().equals("VM-3000")) {
                    item.add(new AutoLabelItem("message.pvInputPower[:]", "{workInfo.getPvInputPower1}", "W"));
                }
            } else {
                // All other non-VMII/VMIII models always show both PV current for the battery and
                // PV power.
                item.add(new AutoLabelItem("message.pvInputCurrentForBattery[:]", "{workInfo.getPvInputCurrentForBatttery}", "A"));
                item.add(new AutoLabelItem("message.pvInputPower[:]", "{workInfo.getPvInputPower1}", "W"));
            }

            item.add(new AutoLabelItem("message.batteryVoltage[:]", "{workInfo.getPBatteryVoltage}", "V"));
            item.add(new AutoLabelItem("message.batteryCapacity[:]", "{workInfo.getBatteryCapacity}", "%"));
            if (isShowChargingCurrent == 1) {
                // Both labels bind to the same charging current reading; only the caption differs
                // between VM/VP models and the rest.
                if (JudgeUtil.isVMOrVP(this.axpertType)) {
                    item.add(new AutoLabelItem("message.pvInputCurrent[:]", "{workInfo.getChargingCurrent}", "A"));
                } else {
                    item.add(new AutoLabelItem("message.chargeCurrent[:]", "{workInfo.getChargingCurrent}", "A"));
                }
            }
            // The battery discharge and output rows from here on appear for every non-VMII/VMIII
            // model.
            item.add(new AutoLabelItem("message.batdiscurrent[:]", "{workInfo.getBatDisCurrent}", "A"));
            item.add(new AutoLabelItem("message.outputVoltage[:]", "{workInfo.getAcOutputVoltageR}", "V"));
            item.add(new AutoLabelItem("message.outputFrequency[:]", "{workInfo.getAcOutputFrequency}", "Hz"));
            item.add(new AutoLabelItem("message.outputapppower[:]", "{workInfo.getAcOutputApparentPower}", "VA"));
            item.add(new AutoLabelItem("message.outputactpower[:]", "{workInfo.getAcOutputActivePower}", "W"));
            item.add(new AutoLabelItem("message.loadpercent[:]", "{workInfo.getOutputLoadPercent}", "%"));
            baseInfo.setBaseInfoList(item);
            return baseInfo;
        } else {
            // Delegates so that VMII and VMIII share one unconditional list.
            return getBaseInfoForVMII();
        }
    }

    /**
     * Builds the fixed VMII/VMIII layout. It binds PV current to getPvInputCurrent instead of the
     * battery-side PV current, and always includes PV power and the charge current row.
     */
    private BaseInfo getBaseInfoForVMII() {
        BaseInfo baseInfo = new BaseInfo();
        List<AutoLabelItem> item = new ArrayList<AutoLabelItem>();
        item.add(new AutoLabelItem("message.acVoltage[:]", "{workInfo.getGridVoltageR}", "V"));
        item.add(new AutoLabelItem("message.acFrequency[:]", "{workInfo.getGridFrequency}", "Hz"));
        item.add(new AutoLabelItem("message.pvInputVoltage[:]", "{workInfo.getPvInputVoltage1}", "V"));
        item.add(new AutoLabelItem("message.pvInputCurrent[:]", "{workInfo.getPvInputCurrent}", "A"));
        item.add(new AutoLabelItem("message.pvInputPower[:]", "{workInfo.getPvInputPower1}", "W"));
        item.add(new AutoLabelItem("message.batteryVoltage[:]", "{workInfo.getPBatteryVoltage}", "V"));
        item.add(new AutoLabelItem("message.batteryCapacity[:]", "{workInfo.getBatteryCapacity}", "%"));
        item.add(new AutoLabelItem("message.chargeCurrent[:]", "{workInfo.getChargingCurrent}", "A"));
        item.add(new AutoLabelItem("message.batdiscurrent[:]", "{workInfo.getBatDisCurrent}", "A"));
        item.add(new AutoLabelItem("message.outputVoltage[:]", "{workInfo.getAcOutputVoltageR}", "V"));
        item.add(new AutoLabelItem("message.outputFrequency[:]", "{workInfo.getAcOutputFrequency}", "Hz"));
        item.add(new AutoLabelItem("message.outputapppower[:]", "{workInfo.getAcOutputApparentPower}", "VA"));
        item.add(new AutoLabelItem("message.outputactpower[:]", "{workInfo.getAcOutputActivePower}", "W"));
        item.add(new AutoLabelItem("message.loadpercent[:]", "{workInfo.getOutputLoadPercent}", "%"));
        baseInfo.setBaseInfoList(item);
        return baseInfo;
    }

    @Override
    public RadioParameter getRadioParameter() {
        // The capability bean is fetched only when a processor exists. Without one, only the eight
        // fixed toggles are returned.
        AbstractProcessor processor = GlobalProcessors.getCurrentProcessor();
        Capability capability = null;
        if (processor != null)
            capability = (Capability) processor.getBeanBag().getBean("capability");
        RadioParameter radioParameter = new RadioParameter();
        List<AutoRadioItem> list = new ArrayList<AutoRadioItem>();
        // Each toggle carries a message key, enable and disable captions, a binding into the
        // capability bean, the setting key it writes, and false as its last flag.
        list.add(new AutoRadioItem("message.pepdA[:]", "message.enable", "message.disable", "{cappbility.isCapableA}", "CapableA", false));
        list.add(new AutoRadioItem("message.backlight[:]", "message.enable", "message.disable", "{cappbility.isCapableX}", "CapableX", false));
        list.add(new AutoRadioItem("message.overLoadAutoRestart[:]", "message.enable", "message.disable", "{cappbility.isCapableU}", "CapableU", false));
        list.add(new AutoRadioItem("message.overTemperatureAutoRestart[:]", "message.enable", "message.disable", "{cappbility.isCapableV}", "CapableV", false));
        list.add(new AutoRadioItem("message.beepsWhileInterrupt[:]", "message.enable", "message.disable", "{cappbility.isCapableY}", "CapableY", false));
        list.add(new AutoRadioItem("message.overloadBypass[:]", "message.enable", "message.disable", "{cappbility.isCapableB}", "CapableB", false));
        list.add(new AutoRadioItem("message.lcdComeBackToDefaultAfter1min[:] ", "message.enable", "message.disable", "{cappbility.isCapableK}", "CapableK", false));
        list.add(new AutoRadioItem("message.FaultCodeRecord[:]", "message.enable", "message.disable", "{cappbility.isCapableZ}", "CapableZ", false));
        // The feed-grid toggle appears only on VMIII models whose capability reports feed-grid
        // support. It reads isFeedgrid but writes the CapableD key.
        if (processor != null && capability != null && isVMIII()) {
            if (capability.isAllowFeedgrid())
                list.add(new AutoRadioItem("message.allowfeedgrid[:]", "message.enable", "message.disable", "{cappbility.isFeedgrid}", "CapableD", false));
        }
        radioParameter.setRadioParameterList(list);
        return radioParameter;
    }

    @Override
    public ComboBoxParameter getComboBoxParameter() {
        // All three beans stay null when no processor is current, and that leaves out every item
        // gated on them below.
        AbstractProcessor processor = GlobalProcessors.getCurrentProcessor();
        MachineInfo machineInfo = null;
        ConfigData config = null;
        Capability capability = null;
        if (processor != null) {
            machineInfo = (MachineInfo) processor.getBeanBag().getBean("machineinfo");
            config = (ConfigData) processor.getBeanBag().getBean("configdata");
            capability = (Capability) processor.getBeanBag().getBean("capability");
        }
        ComboBoxParameter comboBoxParameter = new ComboBoxParameter();
        List<AutoComboBoxItem> list = new ArrayList<AutoComboBoxItem>();
        // VMIII offers no "Utility" charger source option
        if (isVMIII()) {
            // Both charger source variants bind to the same charger source value and write the
            // same ChargerSource key; only the offered option list differs.
            list.add(new AutoComboBoxItem(
                    "message.chargerSourcePriority[:]",
                    new String[]{"Solar first", "Utility and Solar", "Solar only"},
                    "{configData.getChargerSource}", "", "ChargerSource", false));

        } else
            list.add(new AutoComboBoxItem(
                    "message.chargerSourcePriority[:]",
                    new String[]{"Utility", "Solar first", "Utility and Solar", "Solar only"},
                    "{configData.getChargerSource}", "", "ChargerSource", false));

        // Output source priority and AC input range offer the same choices for every model.
        list.add(new AutoComboBoxItem("message.outputSourcePriority[:]", new String[]{"Utility", "Solar", "SBU"}, "{configData.getOutputSource}", "", "OutputSource", false));
        list.add(new AutoComboBoxItem("message.acInputRange[:]", new String[]{"Appliance", "UPS"}, "{configData.getAcInputRange}", "", "ACInputRange", false));
        {
            try {
                // PYLON is offered only on VMIII with a remote panel CPU version above 1.2. For
                // example, 1.3 qualifies while 1.2 does not.
                if (isVMIII() && Double.parseDouble(machineInfo.getRemotePanelCPUVersion()) > 1.2) {
                    list.add(new AutoComboBoxItem("message.batteryType[:]", new String[]{"AGM", "Flooded", "User", "PYLON"}, "{configData.getBatteryType}", "", "BatteryType", false));
                } else {
                    list.add(new AutoComboBoxItem("message.batteryType[:]", new String[]{"AGM", "Flooded", "User"}, "{configData.getBatteryType}", "", "BatteryType", false));
                }
            } catch (Exception e) {
                // On a VMIII, a non-numeric version or a null machineInfo throws, and the code
                // falls back to the three standard battery types.
                list.add(new AutoComboBoxItem("message.batteryType[:]", new String[]{"AGM", "Flooded", "User"}, "{configData.getBatteryType}", "", "BatteryType", false));
            }
        }

        // Country regulation follows the same VMIII and feed-grid gate as the feed-grid toggle.
        if (processor != null && capability != null && isVMIII()) {
            if (capability.isAllowFeedgrid())
                list.add(new AutoComboBoxItem("message.setCountryCustomizedRegulation[:]", new String[]{"India", "Germany", "South America"}, "{configData.getCountryCustomizedRegulation}", "", "ChargerCountryCustomizedRegulation", false));
        }
        list.add(new AutoComboBoxItem("message.outputFrequency[:]", new String[]{"50", "60"}, "{configData.getOutputFrequency}", "Hz", "OutputFrequency", false));
        // Output voltage is offered only on VMII and VMIII models.
        if (this.isVMII() || this.isVMIII()) {
            if (getAxpertType().startsWith("VP") || getAxpertType().startsWith("VM")) {
                // Among VP or VM names, only those starting with VMII get the output voltage item,
                // and that also covers names starting with VMIII. Names with any other prefix,
                // such as ATL, get it in the else branch.
                if (getAxpertType().startsWith("VMII")) {
                    list.add(new AutoComboBoxItem("message.outputVoltage[:]", new String[]{"220", "230", "240"}, "{configData.getOutputVoltage}", "V", "OutputVoltage", false));
                }
            } else {
                list.add(new AutoComboBoxItem("message.outputVoltage[:]", new String[]{"220", "230", "240"}, "{configData.getOutputVoltage}", "V", "OutputVoltage", false));
            }
        }

        // The voltage and current items below need all three beans, so without a processor none of
        // them are added.
        if (processor != null && machineInfo != null && config != null) {
            // Back-to-grid voltage is skipped for models flagged by is5KwV1_12orBelow. Otherwise
            // 1210/5210 models get the plain caption and the others get the SBU-priority caption,
            // with identical value lists.
            if (!is5KwV1_12orBelow(machineInfo)) {
                if (is1210or5210(machineInfo)) {
                    // The nominal battery voltage picks the list: above 40 gives 44.0 to 51.0,
                    // above 20 gives 22.0 to 25.5, and anything lower gives 11.0 to 12.8. For
                    // example, 48 uses the first list and 24 the second.
                    if (config.getBatteryVoltage() > 40) {
                        list.add(new AutoComboBoxItem("message.backToGridVol[:]", new String[]{"44.0", "45.0", "46.0", "47.0", "48.0", "49.0", "50.0", "51.0"}, "{configData.getRechargeVoltage}", "V", "ReChargeVoltage", false));
                    } else if (config.getBatteryVoltage() > 20) {
                        list.add(new AutoComboBoxItem("message.backToGridVol[:]", new String[]{"22.0", "22.5", "23.0", "23.5", "24.0", "24.5", "25.0", "25.5"}, "{configData.getRechargeVoltage}", "V", "ReChargeVoltage", false));
                    } else {
                        list.add(new AutoComboBoxItem("message.backToGridVol[:]", new String[]{"11.0", "11.3", "11.5", "11.8", "12.0", "12.3", "12.5", "12.8"}, "{configData.getRechargeVoltage}", "V", "ReChargeVoltage", false));
                    }
                } else {
                    if (config.getBatteryVoltage() > 40) {
                        list.add(new AutoComboBoxItem("message.backToGridVolForSBUPriority[:]", new String[]{"44.0", "45.0", "46.0", "47.0", "48.0", "49.0", "50.0", "51.0"}, "{configData.getRechargeVoltage}", "V", "ReChargeVoltage", false));
                    } else if (config.getBatteryVoltage() > 20) {
                        list.add(new AutoComboBoxItem("message.backToGridVolForSBUPriority[:]", new String[]{"22.0", "22.5", "23.0", "23.5", "24.0", "24.5", "25.0", "25.5"}, "{configData.getRechargeVoltage}", "V", "ReChargeVoltage", false));
                    } else {
                        list.add(new AutoComboBoxItem("message.backToGridVolForSBUPriority[:]", new String[]{"11.0", "11.3", "11.5", "11.8", "12.0", "12.3", "12.5", "12.8"}, "{configData.getRechargeVoltage}", "V", "ReChargeVoltage", false));
                    }
                }
            }
            // Charge current choices come from the config bean and use the outputmode stored
            // during identification. The AC charging current item is added alongside them.
            if (isSupportChargingCurrentComBox(machineInfo)) {
                if (this.isVMII() || this.isVMIII()) {
                    // VMII/VMIII and 1227/5227 models write the VNPMaxChargeCurrent key. Other
                    // models write PMaxChargeCurrent with the same values.
                    list.add(new AutoComboBoxItem("message.maxChargingCurrent[:]", config.getMaxChargeCurrentCombox(machineInfo, outputmode), "{configData.getMaxChargeCurrentInt}", "A", "VNPMaxChargeCurrent", false));
                } else {
                    if (is1227or5227(machineInfo)) {
                        list.add(new AutoComboBoxItem("message.maxChargingCurrent[:]", config.getMaxChargeCurrentCombox(machineInfo, outputmode), "{configData.getMaxChargeCurrentInt}", "A", "VNPMaxChargeCurrent", false));
                    } else {
                        list.add(new AutoComboBoxItem("message.maxChargingCurrent[:]", config.getMaxChargeCurrentCombox(machineInfo, outputmode), "{configData.getMaxChargeCurrentInt}", "A", "PMaxChargeCurrent", false));
                    }
                }
                list.add(new AutoComboBoxItem("message.maxAcChargingCurrent[:]", config.getAcChargingCurrentComBox(), "{configData.getMaxacchargingcurrentInt}", "A", "VPMaxACChargeCurrent", false));
            }
            // Back-to-discharge voltage is offered for 1210/5210 models and the VM-3200. Each list
            // has eleven voltages plus FULL, chosen by the same 40 and 20 thresholds; for example,
            // a 24 V battery gets 24.0 to 29.0.
            if (is1210or5210(machineInfo) || getAxpertType().equals("VM-3200")) {
                if (config.getBatteryVoltage() > 40) {
                    list.add(new AutoComboBoxItem("message.backToDischargeVol[:]", new String[]{"48.0", "49.0", "50.0", "51.0", "52.0", "53.0", "54.0", "55.0", "56.0", "57.0", "58.0", "FULL"}, "{configData.getReDischargeVoltage}", "V", "ReDisChargeVoltage", false));
                } else if (config.getBatteryVoltage() > 20) {
                    list.add(new AutoComboBoxItem("message.backToDischargeVol[:]", new String[]{"24.0", "24.5", "25.0", "25.5", "26.0", "26.5", "27.0", "27.5", "28.0", "28.5", "29.0", "FULL"}, "{configData.getReDischargeVoltage}", "V", "ReDisChargeVoltage", false));
                } else {
                    list.add(new AutoComboBoxItem("message.backToDischargeVol[:]", new String[]{"12.0", "12.3", "12.5", "12.8", "13.0", "13.3", "13.5", "13.8", "14.0", "14.3", "14.5", "FULL"}, "{configData.getReDischargeVoltage}", "V", "ReDisChargeVoltage", false));
                }
            }
        }
        comboBoxParameter.setComboBoxParameterList(list);
        return comboBoxParameter;
    }

    @Override
    public RadioParameter getEqRadioParameter() {
        RadioParameter radioParameter = new RadioParameter();
        List<AutoRadioItem> list = new ArrayList<AutoRadioItem>();
        // Equalization on/off and immediate activation are separate toggles that write setPBEQE
        // and setPBEQA. The second one uses Activate and cancel captions.
        list.add(new AutoRadioItem("message.BatteryEqualization[:]", "message.enable", "message.disable", "{configData.isEnableEq}", "setPBEQE", false));
        list.add(new AutoRadioItem("message.RealtimeActivateBatteryEqualization[:]", "message.Activate", "message.cancel", "{configData.getActivateEq}", "setPBEQA", false));
        radioParameter.setRadioParameterList(list);
        return radioParameter;
    }

    @Override
    public SpinnerParameter getEqSpinnerParameter() {
        SpinnerParameter spinnerParameter = new SpinnerParameter();
        List<AutoSpinnerItem> list = new ArrayList<AutoSpinnerItem>();
        // Each spinner takes its bounds from configData bindings and uses a fixed step: 5 minutes
        // for time and over-time, 1 day for period, and 0.1 V for voltage.
        list.add(new AutoSpinnerItem("message.EqualizationTime[:]", "{configData.getMinEqTime}", "{configData.getMaxEqTime}", "5", "{configData.getEqTime}", "message.minitue", "setPBEQT", false));
        list.add(new AutoSpinnerItem("message.EqualizationPeriod[:]", "{configData.getMinEqPeriod}", "{configData.getMaxEqPeriod}", "1", "{configData.getEqPeriod}", "message.days", "setPBEQP", false));
        list.add(new AutoSpinnerItem("message.EqualizationVoltage[:]", "{configData.getMinEqVoltage}", "{configData.getMaxEqVoltage}", "0.1", "{configData.getEqVoltage}", "V", "setPBEQV", false));
        list.add(new AutoSpinnerItem("message.EqualizationOverTime[:]", "{configData.getMinEqOverTime}", "{configData.getMaxEqOverTime}", "5", "{configData.getEqOverTime}", "message.minitue", "setPBEQOT", false));
        spinnerParameter.setSpinnerParameterList(list);
        return spinnerParameter;
    }

    @Override
    public RestoreInfo getResotreInfo() {
        // Each row binds to a value on the defaultData bean rather than to live work or config
        // data.
        RestoreInfo restoreInfo = new RestoreInfo();
        List<AutoLabelItem> infos = new ArrayList<AutoLabelItem>();
        infos.add(new AutoLabelItem("message.acOutputFre[:]", "{defaultData.getAcOutputFrequency}", "Hz"));
        infos.add(new AutoLabelItem("message.maxChargingVoltage[:]", "{defaultData.getMaxChargingVoltage}", "V"));
        infos.add(new AutoLabelItem("message.maxFloatingVoltage[:]", "{defaultData.getFloatChargingVoltage}", "V"));
        infos.add(new AutoLabelItem("message.maxChargingCurrent[:]", "{defaultData.getMaxChargingCurrent}", "A"));
        infos.add(new AutoLabelItem("message.maxAcChargingCurrent[:]", "{defaultData.getMaxACChargingCurrent}", "A"));
        infos.add(new AutoLabelItem("message.batteryCutoffVoltage[:]", "{defaultData.getBatteryCutoffVoltage}", "V"));
        infos.add(new AutoLabelItem("message.backToDischargeVol[:]", "{defaultData.getReDischargeVoltage}", "V"));
        infos.add(new AutoLabelItem("message.backToGridVol[:]", "{defaultData.getReChangingVoltage}", "V"));
        // From here on, rows show settings such as input range, priorities, battery type and the
        // capability states, so they carry no unit.
        infos.add(new AutoLabelItem("message.acInputVoltageRange[:]", "{defaultData.getAcInputVoltage}", ""));
        infos.add(new AutoLabelItem("message.outputSourcePriority[:]", "{defaultData.getOutputSourcePriority}", ""));
        infos.add(new AutoLabelItem("message.chargerSourcePriority[:]", "{defaultData.getChargerSourcePriority}", ""));
        infos.add(new AutoLabelItem("message.batteryType[:]", "{defaultData.getBatteryType}", ""));
        // The capability rows cover the same letters A, U, V, X, Y, K, B and Z as the eight fixed
        // toggles in getRadioParameter, but not the feed-grid D.
        infos.add(new AutoLabelItem("message.enableDisablebuzzer[:]", "{defaultData.getCapableA}", ""));
        infos.add(new AutoLabelItem("message.enableDisableOverloadRestart[:]", "{defaultData.getCapableU}", ""));
        infos.add(new AutoLabelItem("message.enableDisableOverTempRestart[:]", "{defaultData.getCapableV}", ""));
        infos.add(new AutoLabelItem("message.enableDisableLcdBacklightOn[:]", "{defaultData.getCapableX}", ""));
        infos.add(new AutoLabelItem("message.enableDisableAlarmOn[:]", "{defaultData.getCapableY}", ""));
        infos.add(new AutoLabelItem("message.enableDisableLcdComeBack[:]", "{defaultData.getCapableK}", ""));
        infos.add(new AutoLabelItem("message.enableDisableOverloadBypass[:]", "{defaultData.getCapableB}", ""));
        infos.add(new AutoLabelItem("message.FaultCodeRecord[:]", "{defaultData.getCapableZ}", ""));
        restoreInfo.setInfos(infos);
        return restoreInfo;
    }


}
