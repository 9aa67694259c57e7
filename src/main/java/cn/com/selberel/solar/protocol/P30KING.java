/*
 * Describes one inverter model family for the settings tool: it detects the device over a COM/USB
 * handler and builds the items that the settings and restore-defaults screens show. matchComUSB
 * sends QPI, QGMN, QPIRI and QMN in turn and rejects the device at the first reply that does not
 * fit. On success it stores machineType, serialNo and outputmode in inherited fields. Each builder
 * method fetches the current processor from GlobalProcessors and reads its "machineinfo" and
 * "configdata" beans. It returns items that bind display values to "{configData...}",
 * "{cappbility...}" or "{defaultData...}" expressions and to command names. Several builders read
 * outputmode, so their lists depend on a prior successful match.
 */
package cn.com.selberel.solar.protocol;

import cn.com.selberel.solar.communicate.IComUSBHandler;
import cn.com.selberel.solar.data.bean.AutoComboBoxItem;
import cn.com.selberel.solar.data.bean.AutoLabelItem;
import cn.com.selberel.solar.data.bean.AutoRadioItem;
import cn.com.selberel.solar.data.bean.AutoSpinnerItem;
import cn.com.selberel.solar.data.bean.ComboBoxParameter;
import cn.com.selberel.solar.data.bean.ConfigData;
import cn.com.selberel.solar.data.bean.MachineInfo;
import cn.com.selberel.solar.data.bean.RadioParameter;
import cn.com.selberel.solar.data.bean.RestoreInfo;
import cn.com.selberel.solar.data.bean.SpinnerParameter;
import cn.com.selberel.solar.processor.AbstractProcessor;
import cn.com.selberel.solar.system.GlobalProcessors;
import cn.com.selberel.solar.util.VolUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Overrides the P30 detection and the screen item lists. It relies on inherited state (outputmode,
 * machineType, serialNo) and on inherited helpers such as getAxpert, getAxpertType and isEmpty.
 */
public class P30KING extends P30{

    @Override
    public String getProtocolID() {
        return "P30KING";
    }

    @Override
    public ComboBoxParameter getComboBoxParameter() {
        // With no current processor both beans stay null. The list then stops after the
        // output-voltage entry, because the later block needs all three objects.
        AbstractProcessor processor = GlobalProcessors.getCurrentProcessor();
        MachineInfo machineInfo = null;
        ConfigData config = null;
        if (processor != null) {
            machineInfo = (MachineInfo) processor.getBeanBag().getBean("machineinfo");
            config = (ConfigData) processor.getBeanBag().getBean("configdata");
        }
        ComboBoxParameter comboBoxParameter = new ComboBoxParameter();
        List<AutoComboBoxItem> list = new ArrayList<AutoComboBoxItem>();
        // Each item takes a message key, the choice labels, a value expression, a unit, a command
        // name and a flag. VMIII types get three charger-source choices and the others get four.
        if (getAxpertType().startsWith("VMIII")) {
            list.add(new AutoComboBoxItem("message.chargerSourcePriority[:]",
                    new String[] {"Solar first","Utility and Solar","Solar only"},
                    "{configData.getChargerSource}", "", "ChargerSource", false));
        }else {
            list.add(new AutoComboBoxItem("message.chargerSourcePriority[:]",
                    new String[] {"SBL&UCB", "SBL&UDC", "SLB&UCB", "SLB&UDC"},
                    "{configData.getChargerSource}", "", "ChargerSource", false));
        }
        list.add(new AutoComboBoxItem("message.outputSourcePriority[:]",
                new String[] {"Utility->Solar->Battery", "Solar->Utility->Battery", "Solar->Battery->Utility"},
                "{configData.getOutputSource}", "", "OutputSource", false));

        // The version string is parsed as a double. For example "1.3" exceeds 1.2 and adds PYLON
        // as a fourth battery type, while "1.2" keeps three. A null machineInfo or a non-numeric
        // version throws, and the catch falls back to the three-entry list.
        try {
            if (Double.parseDouble(machineInfo.getRemotePanelCPUVersion()) > 1.2) {
                list.add(new AutoComboBoxItem("message.batteryType[:]", new String[] {"AGM", "Flooded", "User", "PYLON"},
                        "{configData.getBatteryType}", "", "BatteryType", false));
            } else {
                list.add(new AutoComboBoxItem("message.batteryType[:]", new String[] {"AGM", "Flooded", "User"},
                        "{configData.getBatteryType}", "", "BatteryType", false));
            }
        }catch (Exception e) {
            list.add(new AutoComboBoxItem("message.batteryType[:]", new String[] {"AGM", "Flooded", "User"},
                    "{configData.getBatteryType}", "", "BatteryType", false));
        }
        list.add(new AutoComboBoxItem("message.outputMode[:]",
                new String[] {"Single", "Parallel"}, "{configData.getOutputMode}", "",
                "OutputMode", false));
        list.add(new AutoComboBoxItem("message.bypassFunction[:]", 
                new String[] {"Forbidden", "Disable", "Enable"},
                "{configData.getBypassFunction}", "", "BypassFunction", false));
        list.add(new AutoComboBoxItem("message.outputFrequency[:]", new String[] {"50", "60"},
                "{configData.getOutputFrequency}", "Hz", "OutputFrequency", false));
        // "VMIII" also starts with "VMII", so the output voltage choice appears for both types.
        if (getAxpertType().startsWith("VMII")) {
            list.add(new AutoComboBoxItem("message.outputVoltage[:]", new String[] {"220", "230", "240"},
                    "{configData.getOutputVoltage}", "V", "OutputVoltage", false));
        }
        // The recharge, current, discharge and operation-logic items need the processor, the
        // machine info and the config at once. If any of them is missing, all of these items are
        // left out.
        if (processor != null) {
            if (machineInfo != null) {
                if (config != null) {
                    // The axpert code picks the voltage choices. "023" gets 44.0 to 57.0 in 1.0
                    // steps (14 entries), "024" gets 22.0 to 28.5 in 0.5 steps (14 entries), and
                    // any other code gets eight values from 11.0 to 12.8.
                    if (getAxpert().equals("023")) {
                        list.add(new AutoComboBoxItem("message.backToGridVol[:]",
                                new String[] { "44.0", "45.0", "46.0", "47.0", "48.0", "49.0", "50.0",
                                        "51.0", "52.0", "53.0", "54.0", "55.0", "56.0", "57.0"},
                                "{configData.getRechargeVoltage}", "V", "ReChargeVoltage", false));
                    } else if (getAxpert().equals("024")) {
                        list.add(new AutoComboBoxItem("message.backToGridVol[:]",
                                new String[] { "22.0", "22.5", "23.0", "23.5", "24.0", "24.5", "25.0",
                                        "25.5", "26.0","26.5", "27.0", "27.5", "28.0", "28.5"},
                                "{configData.getRechargeVoltage}", "V", "ReChargeVoltage", false));
                    } else {
                        list.add(new AutoComboBoxItem("message.backToGridVol[:]",
                               new String[] { "11.0", "11.3", "11.5", "11.8", "12.0", "12.3", "12.5",
                                       "12.8"},
                                "{configData.getRechargeVoltage}", "V", "ReChargeVoltage", false));
                    }
                    // The charge-current choices come from the config and depend on the machine
                    // info and on the outputmode that matchComUSB stored. The AC current choices
                    // come from the config alone.
                    list.add(new AutoComboBoxItem("message.maxChargingCurrent[:]",
                            config.getMaxChargeCurrentCombox(machineInfo, outputmode), "{configData.getMaxChargeCurrentInt}", "A", "NPMaxChargeCurrent", false));
                    list.add(new AutoComboBoxItem("message.maxAcChargingCurrent[:]",
                            config.getAcChargingCurrentComBox(),
                            "{configData.getMaxacchargingcurrentInt}", "A", "PMaxACChargeCurrent", false));
                    if (getAxpert().equals("023")) {
                        // Both the "023" and "024" lists start with "0.0" ahead of their ranges.
                        // The list for any other code ends with "FULL" instead, so the chosen
                        // index maps to different values per model.
                        list.add(new AutoComboBoxItem("message.backToDischargeVol[:]",
                                new String[] { "0.0", "48.0", "49.0", "50.0", "51.0", "52.0", "53.0", "54.0",
                                        "55.0", "56.0", "57.0", "58.0", "59.0", "60.0", "61.0", "62.0", "63.0", "64.0"},
                                "{configData.getReDischargeVoltage}", "V", "ReDisChargeVoltage", false));
                    } else if (getAxpert().equals("024")) {
                        list.add(new AutoComboBoxItem("message.backToDischargeVol[:]",
                                new String[] { "0.0", "24.0", "24.5", "25.0", "25.5", "26.0", "26.5", "27.0",
                                        "27.5", "28.0", "28.5", "29.0", "29.5", "30.0", "30.5", "31.0","31.5", "32.0"},
                                "{configData.getReDischargeVoltage}", "V", "ReDisChargeVoltage", false));
                    } else {
                        list.add(new AutoComboBoxItem("message.backToDischargeVol[:]",
                                new String[] { "12.0", "12.3", "12.5", "12.8", "13.0", "13.3", "13.5", "13.8",
                                        "14.0", "14.3", "14.5", "FULL"},
                                "{configData.getReDischargeVoltage}", "V", "ReDisChargeVoltage", false));
                    }
                    list.add(new AutoComboBoxItem("message.operationLogic[:]",
                            new String[] { "Automatically(AUT)", "Online mode(ONL)", "ECO Mode(ECO)"},
                            "{configData.getOperationLogic}", "", "OperationLogic", false));
                }
            }
        }
        comboBoxParameter.setComboBoxParameterList(list);
        return comboBoxParameter;
    }

    @Override
    public boolean matchComUSB(IComUSBHandler _handler) {
        // The loop sends QPI at most twice and stops once isEmpty reports a non-empty reply. Any
        // exception from the handler ends detection with false at once.
        String dataStr = "(NAK";
        for (int i = 0; i < 2 && isEmpty(dataStr); i++) {
            try {
                dataStr = _handler.excuteSimpleCommand("QPI");
            } catch (Exception e) {
                return false;
            }
        }

        // The QPI reply must both start with "(PI" and end with "30", as in "(PI30". Any other
        // reply returns false before further commands are sent.
        if (dataStr.startsWith("(PI") && dataStr.endsWith("30")) {
            if (this instanceof P30) {
                try {

                    // The QGMN reply has to pass either isAxpertKing or isKing_Energy. This is
                    // what separates this model from other devices that answer QPI the same way.
                    String qgmn = _handler.excuteSimpleCommand("QGMN");
                    if (!isAxpertKing(qgmn) && !isKing_Energy(qgmn)) {
                        return false;
                    }

                    // The QPIRI reply is split on single spaces, and field 19 becomes machineType,
                    // which must be "00", "01" or "10". A reply with fewer than 20 fields throws
                    // ArrayIndexOutOfBoundsException, and the outer catch turns that into false.
                    dataStr = _handler.excuteSimpleCommand("QPIRI");
                    if(isEmpty(dataStr)){
                        return false;
                    }
                    String ratingInfo[] = dataStr.split(" ");
                    machineType = ratingInfo[19];
                    if (!machineType.equals("00") && !machineType.equals("01")&& !machineType.equals("10")) {
                        return false;
                    }
                    // QMN goes through excuteCommand with true rather than excuteSimpleCommand.
                    // Its reply is handed to isCommonLogic before the serial number is read.
                    dataStr = _handler.excuteCommand("QMN", true);
                    this.isCommonLogic(dataStr);
                    // A null or empty serial number rejects the device. serialNo is assigned only
                    // after this check passes.
                    String serialNoStr = _handler.getSerialNo();
                    if (isEmpty(serialNoStr)) {
                        return false;
                    }
                    serialNo = serialNoStr;
                    // Rating field 15 equal to "2" or "3" forces outputmode to 1. Otherwise field
                    // 21 is parsed when present: for example, field 15 "0" and field 21 "1" give
                    // outputmode 1. A parse failure there is swallowed and leaves outputmode as it
                    // was.
                    if (ratingInfo[15].equals("2") || ratingInfo[15].equals("3")) {
                        outputmode = 1;
                    } else {
                        if (ratingInfo.length > 21) {
                            try {
                                outputmode = VolUtil.parseInt(ratingInfo[21]);
                            } catch (Exception e) {
                            }
                        }
                    }
                } catch (Exception ex) {
                    return false;
                }
                // Reaching this point means every check passed. Only this path returns true.
                System.out.println("normal true");
                return true;
            }
        }
        return false;
    }


    @Override
    public SpinnerParameter getEqSpinnerParameter() {
        // The equalization items are added only when the machine info exists and isSupportEQ is
        // true. Otherwise setSpinnerParameterList is never called and the parameter is returned as
        // constructed.
        SpinnerParameter spinnerParameter = new SpinnerParameter();
        List<AutoSpinnerItem> list = new ArrayList<AutoSpinnerItem>();
        AbstractProcessor processor = GlobalProcessors.getCurrentProcessor();
        MachineInfo machineInfo = null;
        if(processor != null){
            machineInfo = (MachineInfo) processor.getBeanBag().getBean("machineinfo");
        }
        if(machineInfo != null && machineInfo.isSupportEQ()){
            // Bounds and current values come from configData expressions. Steps are 5 minutes for
            // time, 1 day for period, 0.1 V for voltage and 5 minutes for over-time, each sent
            // with its own setPBEQ command.
            list.add(new AutoSpinnerItem("message.EqualizationTime[:]",
                    "{configData.getMinEqTime}", "{configData.getMaxEqTime}", "5", "{configData.getEqTime}",
                    "message.minitue", "setPBEQT", false));
            list.add(new AutoSpinnerItem("message.EqualizationPeriod[:]",
                    "{configData.getMinEqPeriod}", "{configData.getMaxEqPeriod}","1", "{configData.getEqPeriod}",
                    "message.days", "setPBEQP", false));
            list.add(new AutoSpinnerItem("message.EqualizationVoltage[:]",
                    "{configData.getMinEqVoltage}", "{configData.getMaxEqVoltage}", "0.1", "{configData.getEqVoltage}",
                    "V", "setPBEQV", false));
            list.add(new AutoSpinnerItem("message.EqualizationOverTime[:]",
                    "{configData.getMinEqOverTime}", "{configData.getMaxEqOverTime}","5", "{configData.getEqOverTime}",
                    "message.minitue", "setPBEQOT", false));
            spinnerParameter.setSpinnerParameterList(list);
        }
        return spinnerParameter;
    }

    @Override
    public RadioParameter getEqRadioParameter() {
        RadioParameter radioParameter = new RadioParameter();
        List<AutoRadioItem> list = new ArrayList<AutoRadioItem>();
        AbstractProcessor processor = GlobalProcessors.getCurrentProcessor();
        MachineInfo machineInfo = null;
        if(processor != null){
            machineInfo = (MachineInfo) processor.getBeanBag().getBean("machineinfo");
        }
        // This uses the same isSupportEQ gate as getEqSpinnerParameter, so the equalization radios
        // and spinners appear or vanish together.
        if(machineInfo != null && machineInfo.isSupportEQ()){
            list.add(new AutoRadioItem("message.BatteryEqualization[:]", 
                    "message.enable", "message.disable", "{configData.isEnableEq}",
                    "setPBEQE", false));
            list.add(new AutoRadioItem("message.RealtimeActivateBatteryEqualization[:]", 
                    "message.Activate","message.cancel","{configData.getActivateEq}",
                    "setPBEQA", false));
            radioParameter.setRadioParameterList(list);
        }
        return radioParameter;
    }

    @Override
    public RadioParameter getRadioParameter() {
        AbstractProcessor processor = GlobalProcessors.getCurrentProcessor();
        MachineInfo machineInfo = null;
        if (processor != null) {
            machineInfo = (MachineInfo) processor.getBeanBag().getBean("machineinfo");
        }
        RadioParameter radioParameter = new RadioParameter();
        List<AutoRadioItem> list = new ArrayList<AutoRadioItem>();
        // The first item is always added, whatever the processor or outputmode.
        list.add(new AutoRadioItem("message.pepdA[:]", "message.enable", "message.disable", "{cappbility.isCapableA}", "CapableA", false));

        if(processor != null){
            // With a processor, power saving is offered only for outputmode 0 and only when the
            // processor's protocol reports an axpert code other than "023" or "024". Without a
            // processor, only outputmode 0 is checked.
            if(outputmode == 0 && !processor.getProtocol().getAxpert().equals("024") 
                    && !processor.getProtocol().getAxpert().equals("023")) {
                list.add(new AutoRadioItem("message.powerSavingMode[:]", "message.enable", "message.disable",
                        "{cappbility.isCapableJ}", "CapableJ", false));
            }
        }else{
            if(outputmode == 0){
                list.add(new AutoRadioItem("message.powerSavingMode[:]", "message.enable", "message.disable",
                        "{cappbility.isCapableJ}", "CapableJ", false));
            }
        }
        list.add(new AutoRadioItem("message.backlight[:]", "message.enable", "message.disable", "{cappbility.isCapableX}", "CapableX",  false));
        list.add(new AutoRadioItem("message.overLoadAutoRestart[:]", "message.enable", "message.disable", "{cappbility.isCapableU}", "CapableU",  false));
        list.add(new AutoRadioItem("message.overTemperatureAutoRestart[:]", "message.enable", "message.disable", "{cappbility.isCapableV}", "CapableV",  false));
        list.add(new AutoRadioItem("message.beepsWhileInterrupt[:]", "message.enable", "message.disable", "{cappbility.isCapableY}", "CapableY",  false));
        list.add(new AutoRadioItem("message.lcdComeBackToDefaultAfter1min[:] ", "message.enable", "message.disable", "{cappbility.isCapableK}", "CapableK",  false));

        // When is1200or5200 holds for the machine info, solar power balance (setPSPB) is always
        // added. The must-connect-to-PV item (setPPVOKC) is added only when outputmode is 1.
        if(is1200or5200(machineInfo)) {
            if(outputmode == 1) {
                list.add(new AutoRadioItem("message.mustConnectedToPV[:]", "message.enable", "message.disable", "{configData.isAllpvok}", "setPPVOKC", false));
            }
            list.add(new AutoRadioItem("message.solarPowerBalance[:]", "message.enable", "message.disable", "{configData.isSolarbalance}", "setPSPB", false));
        }

        radioParameter.setRadioParameterList(list);
        return radioParameter;
    }

    @Override
    public SpinnerParameter getSpinnerParameter() {
        SpinnerParameter spinnerParameter = new SpinnerParameter();
        List<AutoSpinnerItem> list = new ArrayList<AutoSpinnerItem>();
        AbstractProcessor processor = GlobalProcessors.getCurrentProcessor();
        double step = 0;
        if(processor != null){
            ConfigData config = (ConfigData) processor.getBeanBag().getBean("configdata");
            step = config.getMaxMaxChargeCurrent() - config.getMinMaxChargeCurrent();
            if(step > 10){
                step = 10; 
            }
        }
        // All three battery voltages use a 0.1 V step. Each takes its minimum, maximum and current
        // value from configData expressions.
        list.add(new AutoSpinnerItem("message.maxChargingVoltage[:]",
                "{configData.getMinMaxChargeVoltage}", "{configData.getMaxMaxChargeVoltage}", "0.1", "{configData.getMaxChargeVoltage}",
                "V", "setMaxChargingVoltage", false));
        list.add(new AutoSpinnerItem("message.maxFloatingVoltage[:]",
                "{configData.getMinFloatingChargeVoltage}", "{configData.getMaxFloatingChargeVoltage}", "0.1", "{configData.getFloatingChargeVoltage}",
                "V", "setFloatingVoltage", false));
        list.add(new AutoSpinnerItem("message.batteryCutoffVoltage[:]",
                "{configData.getMinBatteryUnder}", "{configData.getMaxBatteryUnder}", "0.1", "{configData.getBatteryUnder}",
                "V", "setBatteryCutoffVoltage", false));

        spinnerParameter.setSpinnerParameterList(list);
        return spinnerParameter;
    }

    @Override
    public RestoreInfo getResotreInfo() {
        AbstractProcessor processor = GlobalProcessors.getCurrentProcessor();
        MachineInfo machineInfo = null;
        if (processor != null) {
            machineInfo = (MachineInfo) processor.getBeanBag().getBean("machineinfo");
        }
        RestoreInfo restoreInfo = new RestoreInfo();
        List<AutoLabelItem> infos = new ArrayList<AutoLabelItem>();
        // Every entry is a read-only label. It shows a default value from a defaultData expression
        // together with a unit or message key.
        infos.add(new AutoLabelItem("message.acOutputFre[:]","{defaultData.getAcOutputFrequency}","Hz"));

        if(getProtocolID().equals("P304TO5KW")){
            infos.add(new AutoLabelItem("message.maxCVChargingTime[:]","{defaultData.getChargingTimeInCVStage}","message.minitue"));
        }
        infos.add(new AutoLabelItem("message.maxChargingCurrent[:]","{defaultData.getMaxChargingCurrent}","A"));
        infos.add(new AutoLabelItem("message.maxAcChargingCurrent[:]","{defaultData.getMaxACChargingCurrent}","A"));
        infos.add(new AutoLabelItem("message.backToGridVol[:]","{defaultData.getReChangingVoltage}","V"));
        // Output mode is listed only when is4k5kwV11_00orabove accepts the machine info and the
        // axpert type does not start with "V". machineInfo is null when there is no processor.
        if(is4k5kwV11_00orabove(machineInfo)){
            if (!getAxpertType().startsWith("V")) {
                infos.add(new AutoLabelItem("message.outputMode[:]","{defaultData.getOutputMode}"," "));
            }
        }
        infos.add(new AutoLabelItem("message.outputSourcePriority[:]","{defaultData.getOutputSourcePriority}",""));
        infos.add(new AutoLabelItem("message.chargerSourcePriority[:]","{defaultData.getChargerSourcePriority}",""));
        infos.add(new AutoLabelItem("message.batteryType[:]","{defaultData.getBatteryType}",""));
        infos.add(new AutoLabelItem("message.enableDisablebuzzer[:]","{defaultData.getCapableA}",""));

        // The operation logic default is listed for "023" and "024". The isAxpertKing check
        // further down can add it again when the model check fails.
        if (getAxpert().equals("024") 
                || getAxpert().equals("023")) {
            infos.add(new AutoLabelItem("message.operationLogic[:]","{defaultData.getOperationLogic}",""));
        }
        infos.add(new AutoLabelItem("message.enableDisableOverloadRestart[:]","{defaultData.getCapableU}",""));
        infos.add(new AutoLabelItem("message.enableDisableOverTempRestart[:]","{defaultData.getCapableV}",""));
        infos.add(new AutoLabelItem("message.enableDisableLcdBacklightOn[:]","{defaultData.getCapableX}",""));
        infos.add(new AutoLabelItem("message.enableDisableAlarmOn[:]","{defaultData.getCapableY}",""));
        infos.add(new AutoLabelItem("message.enableDisableLcdComeBack[:]","{defaultData.getCapableK}",""));
        infos.add(new AutoLabelItem("message.bypassFunction[:]","{defaultData.getBypassFunction}",""));

        // Here isAxpertKing is applied to the getAxpert() code, whereas matchComUSB applies it to
        // the QGMN reply.
        if (!isAxpertKing(getAxpert())) {
            infos.add(new AutoLabelItem("message.operationLogic[:]","{defaultData.getOperationLogic}",""));
        }
        // The battery-related voltage defaults come last, all in volts. They cover re-discharge,
        // maximum charging, floating charge and cutoff.
        infos.add(new AutoLabelItem("message.backToDischargeVol[:]","{defaultData.getReDischargeVoltage}","V"));
        infos.add(new AutoLabelItem("message.maxChargingVoltage[:]","{defaultData.getMaxChargingVoltage}","V"));
        infos.add(new AutoLabelItem("message.maxFloatingVoltage[:]","{defaultData.getFloatChargingVoltage}","V"));
        infos.add(new AutoLabelItem("message.batteryCutoffVoltage[:]","{defaultData.getBatteryCutoffVoltage}","V"));
        
        restoreInfo.setInfos(infos);
        return restoreInfo;
    }
}
