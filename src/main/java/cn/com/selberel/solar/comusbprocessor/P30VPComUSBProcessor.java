/*
 * Polls an inverter over its serial or USB handler by sending text commands and parsing the
 * space-separated replies into the shared beans "workinfo", "configdata", "machineinfo" and
 * "capability". pollQuery is the repeated entry point: it reloads configuration and capability
 * when refreshConfig is set or the device status asks for it, checks that the serial number and
 * parallel type have not changed, and then derives work mode, measurements and load and charge
 * sources. queryConfigData fills rated settings and per-model input bounds and also sets
 * _paralleltype, which pollQuery compares on later passes. queryCapability reads the axpertType
 * field last assigned by queryConfigData, so it should run after it.
 */
package cn.com.selberel.solar.comusbprocessor;

import cn.com.selberel.solar.communicate.IComUSBHandler;
import cn.com.selberel.solar.communicate.ICommunicateDevice;
import cn.com.selberel.solar.data.bean.Capability;
import cn.com.selberel.solar.data.bean.ConfigData;
import cn.com.selberel.solar.data.bean.MachineInfo;
import cn.com.selberel.solar.data.bean.WorkInfo;
import cn.com.selberel.solar.protocol.IProtocol;
import cn.com.selberel.solar.system.GlobalVariables;
import cn.com.selberel.solar.util.JudgeUtil;
import cn.com.selberel.solar.util.VolUtil;
import cn.com.selberel.solar.view.ParameterJDialog;

import java.util.Date;

/**
 * Keeps the connection and lifecycle handling of P301TO3KWComUSBProcessor and replaces its three
 * query methods with parsing for the model names listed in the branches below.
 */
public class P30VPComUSBProcessor extends P301TO3KWComUSBProcessor {

    public P30VPComUSBProcessor(ICommunicateDevice handler, IProtocol protocol) {
        super(handler, protocol);
    }

    /**
     * Returns false and closes the processor when there is no handler, when the parallel type
     * differs from the one seen on the first pass, or when the device serial number differs from
     * the stored one. Returns false without closing when parsing throws. Returns true when a reply
     * is empty or "(NAK", leaving the old values in place.
     */
    @Override
    public boolean pollQuery() {
        boolean result = true;
        IComUSBHandler handler = (IComUSBHandler) getHandler();
        // close() runs before returning, so the caller gets false and the session is torn down
        // rather than retried with a missing handler.
        if (handler == null) {
            close();
            return false;
        }
        // Delay changing is switched on before the reload and is only switched off below when the
        // parameter dialog's query thread is not running, so an open settings dialog keeps it on
        // across polls.
        if (refreshConfig) {
            getProtocol().setDelayChanging(true);
            queryMachineInfo();
            queryConfigData();
            queryCapability();
            refreshConfig = false;
        }
        // The first pass records the parallel type that queryConfigData just set as the baseline.
        // After that, any change, for example 0 to 1 once field 21 of the rating reply turns
        // non-zero, closes the processor.
        if (bfirsttime) {
            _preparalleltype = _paralleltype;
            bfirsttime = false;
        } else if (_preparalleltype != _paralleltype) {
            close();
            return false;
        }
        if (!ParameterJDialog.startQueryThread) {
            getProtocol().setDelayChanging(false);
        }
        // A different serial number means a different unit is answering on this handler, so the
        // session is closed instead of mixing its data into this device's beans.
        if (!getSerialNo().equals(handler.getSerialNo())) {
            close();
            return false;
        }
        // The same WorkInfo instance is read and updated in place on every poll, so fields not set
        // on this pass keep their earlier values.
        WorkInfo workInfo = (WorkInfo) getBeanBag().getBean("workinfo");
        try {
            workInfo.setProdid(_protocol.getProtocolID());
            workInfo.setSerialno(handler.getSerialNo());
            String qmodStrs = handler.excuteCommand("QMOD", true);
            // substring(1) drops the first character of the reply, so "(L" becomes "L" and maps to
            // Line Mode. An unknown letter falls back to "Standby Mode".
            if (!"".equals(qmodStrs) && !qmodStrs.equals("(NAK")) {
                String qmodStr = qmodStrs.substring(1);
                String workMode = "Standby Mode";
                if (qmodStr.equals("P")) {
                    workMode = "Power On Mode";
                } else if (qmodStr.equals("S")) {
                    workMode = "Standby Mode";
                } else if (qmodStr.equals("L")) {
                    workMode = "Line Mode";
                } else if (qmodStr.equals("B")) {
                    workMode = "Battery Mode";
                } else if (qmodStr.equals("F")) {
                    workMode = "Fault Mode";
                } else if (qmodStr.equals("D")) {
                    workMode = "Shutdown Mode";
                }
                workInfo.setWorkMode(workMode);
            }
            String qpigsStr = handler.excuteCommand("QPIGS", true);
            if (!"".equals(qpigsStr) && !qpigsStr.equals("(NAK")) {
                // Fields are read by fixed position. A reply with too few fields throws
                // ArrayIndexOutOfBoundsException, which the catch below turns into a false result
                // after the earlier fields have already been stored.
                String[] qpigsArr = qpigsStr.split(" ");
                // The first field carries the reply's leading character, which is stripped before
                // parsing, unlike the later fields.
                double gridVoltageR = VolUtil.parseDouble(qpigsArr[0].substring(1));
                workInfo.setGridVoltageR(gridVoltageR);
                double gridFrequency = VolUtil.parseDouble(qpigsArr[1]);
                workInfo.setGridFrequency(gridFrequency);
                double acOutputVoltageR = VolUtil.parseDouble(qpigsArr[2]);
                workInfo.setAcOutputVoltageR(acOutputVoltageR);
                double acOutputFrequency = VolUtil.parseDouble(qpigsArr[3]);
                workInfo.setAcOutputFrequency(acOutputFrequency);
                double acOutputApparentPower = VolUtil.parseDouble(qpigsArr[4]);
                workInfo.setAcOutputApparentPower(acOutputApparentPower);
                double acOutputActivePower = VolUtil.parseDouble(qpigsArr[5]);
                workInfo.setAcOutputActivePower(acOutputActivePower);
                int outputLoadPercent = VolUtil.parseInt(qpigsArr[6]);
                workInfo.setOutputLoadPercent(outputLoadPercent);
                double pBusVoltage = VolUtil.parseDouble(qpigsArr[7]);
                workInfo.setPBUSVoltage(pBusVoltage);
                double pBatteryVoltage = VolUtil.parseDouble(qpigsArr[8]);
                workInfo.setPBatteryVoltage(pBatteryVoltage);
                double chargingCurrent = VolUtil.parseDouble(qpigsArr[9]);
                workInfo.setChargingCurrent(chargingCurrent);
                //batteryCapacity
                int batteryCapacity = VolUtil.parseInt(qpigsArr[10]);
                workInfo.setBatteryCapacity(batteryCapacity);

                //pv input voltage 1
                double pvInputVoltage1 = VolUtil.parseDouble(qpigsArr[13]);
                workInfo.setPvInputVoltage1(pvInputVoltage1);

                //pv charging power
                int pvChargingPower = VolUtil.parseInt(qpigsArr[19]);
                workInfo.setPvInputPower1(pvChargingPower);

                //pv input current
                double pvInputCurrent = pvChargingPower / (pvInputVoltage1 + 0.01);
                // The 0.01 added to the voltage avoids dividing by zero when PV is off. For
                // example, 500 W at 250.0 V gives 500 / 250.01 = 1.99988, formatted to "2.00" and
                // parsed back as 2.0.
                String pvIC = String.format("%.2f", pvInputCurrent);
                workInfo.setPvInputCurrent(VolUtil.parseDouble(pvIC));

                //pv input current for battery
                double pvInputCurrentForBatttery = VolUtil.parseDouble(qpigsArr[12]);
                workInfo.setPvInputCurrentForBatttery(pvInputCurrentForBatttery);
                workInfo.setPvInputCurrent(pvInputCurrentForBatttery);

                //battery discharge current
                int batDischargeCurrent = VolUtil.parseInt(qpigsArr[15]);
                workInfo.setBatDisCurrent(batDischargeCurrent);

                workInfo.setCurrentTime(new Date());

                // Field 16 is a string of '0'/'1' flags read by position. Positions 0 to 3 and 5
                // to 7 are used, so a flag string shorter than eight characters throws from charAt
                // and fails the poll.
                String deviceStatus = qpigsArr[16];
                char ch0 = deviceStatus.charAt(0);
                if (ch0 == '1') {
                    workInfo.setCustomerV("1");
                } else {
                    workInfo.setCustomerV("0");
                }

                // loadFrom is pv or grid
                if (_protocol.isVMII() || _protocol.isVMIII()) {
                    if (ch0 == '1') {
                        workInfo.setLoadFrom(1);
                    } else {
                        workInfo.setLoadFrom(0);
                    }
                }

                // status flag set: reload machine info, capability and configuration
                char ch1 = deviceStatus.charAt(1);
                // Uses the same reload sequence as the refreshConfig block but calls
                // queryCapability before queryConfigData, so capability reads the model type from
                // the previous configuration load.
                if (ch1 == '1') {
                    getProtocol().setDelayChanging(true);
                    queryMachineInfo();
                    queryCapability();
                    queryConfigData();
                }

                // Flag 2 reloads only the machine info, without touching configuration or
                // capability.
                char ch2 = deviceStatus.charAt(2);
                if (ch2 == '1')
                    queryMachineInfo();

                char ch3 = deviceStatus.charAt(3);
                if (ch3 == '1') {
                    workInfo.setHasLoad(true);
                } else {
                    workInfo.setHasLoad(false);
                }

                // Flags 5, 6 and 7 are stored first and then reused below, both for the
                // PV-charging indicator and for the charge source text.
                char ch5 = deviceStatus.charAt(5);
                if (ch5 == '1') {
                    workInfo.setChargeOn(true);
                } else {
                    workInfo.setChargeOn(false);
                }
                char ch6 = deviceStatus.charAt(6);
                if (ch6 == '1') {
                    workInfo.setSCCchargeOn(true);
                } else {
                    workInfo.setSCCchargeOn(false);
                }
                char ch7 = deviceStatus.charAt(7);
                if (ch7 == '1') {
                    workInfo.setACchargeOn(true);
                } else {
                    workInfo.setACchargeOn(false);
                }

                String axpertType = _protocol.getAxpertType();
                // For these VMII and VMIII models the PV-charging and charging-current indicators
                // are always on, whatever the flags say.
                if (axpertType.equals("VMII-3000") || axpertType.equals("VMII-5000") || axpertType.equals("VMII-1500")
                        || axpertType.equals("VMIII-1500") || axpertType.equals("VMIII-3000") || axpertType.equals("VMIII-3200")
                        || axpertType.equals("VMIII-5000") || axpertType.equals("VMIII-5200")) {
                    workInfo.setIsPVCharging(1);
                    workInfo.setIsShowChargingCurrent(1);
                } else {
                    // Flag pattern 5=1, 6=1, 7=0 means charging from SCC only, which sets PV
                    // charging. Pattern 1,1,1 sets it only for the listed models, and for any
                    // other model it keeps its previous value, because no branch assigns it.
                    if (ch5 == '1' && ch6 == '1' && ch7 == '0') {
                        workInfo.setIsPVCharging(1);
                    } else if (ch5 == '1' && ch6 == '1' && ch7 == '1') {
                        if (axpertType.equals("VP-5000") || axpertType.equals("VM-5000")
                                || axpertType.equals("VP-2000") || axpertType.equals("VM-2000")
                                || axpertType.equals("VP-1000")) {
                            workInfo.setIsPVCharging(1);
                        }
                    } else {
                        workInfo.setIsPVCharging(0);
                    }
                    workInfo.setIsShowChargingCurrent(0);
                }

                // When charging is on but neither the SCC nor the AC flag is set, no branch
                // matches and the previous charge source text stays.
                if (workInfo.isChargeOn()) {
                    if (workInfo.isSCCchargeOn() && workInfo.isACchargeOn()) {
                        workInfo.setChargeSource("Solar and Utility");
                    } else if (workInfo.isSCCchargeOn()) {
                        workInfo.setChargeSource("Solar");
                    } else if (workInfo.isACchargeOn()) {
                        workInfo.setChargeSource("Utility");
                    }
                } else {
                    workInfo.setChargeSource("---");
                }

                // Load source is decided only for Line Mode and Battery Mode. In any other mode
                // with a load present, the earlier value is kept.
                if (workInfo.isHasLoad()) {
                    if (workInfo.getWorkMode().equals("Line Mode")) {
                        // The output source priority ("Utility", "Solar" or "SBU") comes from the
                        // last queryConfigData, so a stale or default value there changes the
                        // result here.
                        ConfigData configdata = (ConfigData) getBeanBag().getBean("configdata");
                        // VMII and VMIII use the load-from flag, charging current and discharge
                        // current. Other models decide only from PV loss and the output source
                        // setting.
                        if (_protocol.isVMII() || _protocol.isVMIII()) {
                            if (!workInfo.isPvLoss()) {
                                if (workInfo.getLoadFrom() == 1) {
                                    workInfo.setLoadSource("Solar and Utility");
                                } else if ((workInfo.getChargingCurrent() > 0 && !configdata.getOutputSource().equals("Utility"))
                                        || (workInfo.isNoBattery() && !configdata.getOutputSource().equals("Utility"))) {
                                    workInfo.setLoadSource("Solar and Utility");
                                } else {
                                    if (!configdata.getOutputSource().equals("Utility")) {
                                        workInfo.setLoadSource("Solar and Utility");
                                    } else {
                                        workInfo.setLoadSource("Utility");
                                    }
                                }
                            } else {
                                if (workInfo.getBatDisCurrent() > 0) {
                                    workInfo.setLoadSource("Utility and Battery");
                                } else {
                                    workInfo.setLoadSource("Utility");
                                }
                            }
                        } else {
                            if (!workInfo.isPvLoss()) {
                                if (!configdata.getOutputSource().equals("Utility")) {
                                    workInfo.setLoadSource("Solar and Utility");
                                } else {
                                    workInfo.setLoadSource("Utility");
                                }
                            } else {
                                workInfo.setLoadSource("Utility");
                            }
                        }
                    } else if (workInfo.getWorkMode().equals("Battery Mode")) {
                        // Non-VMII/VMIII models always report "Battery" in Battery Mode. The
                        // branches below use the no-battery, PV-loss, charging-current and
                        // discharge-current values.
                        if (_protocol.isVMII() || _protocol.isVMIII()) {
                            if (workInfo.isNoBattery()) {
                                workInfo.setLoadSource("Solar");
                            } else { // have battery
                                // Example: no PV loss, charging current 5, PV power 800 gives
                                // "Solar", because the second operand of the OR is true whenever
                                // PV power is non-zero.
                                if (!workInfo.isPvLoss() && workInfo.getChargingCurrent() > 0) {
                                    if ((workInfo.getPvInputPower1() > 0 && workInfo.getAcOutputActivePower() > workInfo.getPvInputPower1() && workInfo.getBatDisCurrent() > 0) || workInfo.getPvInputPower1() != 0) {
                                        workInfo.setLoadSource("Solar");
                                    } else {
                                        if (workInfo.getBatDisCurrent() > 0) {
                                            workInfo.setLoadSource("Solar and Battery");
                                        } else {
                                            workInfo.setLoadSource("Solar");
                                        }
                                    }
                                } else {
                                    if (workInfo.isPvLoss()) {
                                        workInfo.setLoadSource("Battery");
                                    } else {
                                        if (workInfo.isNoBattery() || workInfo.getChargingCurrent() > 0) {
                                            workInfo.setLoadSource("Solar");
                                        } else if (workInfo.getBatDisCurrent() > 0) {
                                            workInfo.setLoadSource("Solar and Battery");
                                        } else {
                                            workInfo.setLoadSource("Solar");
                                        }
                                    }
                                }

                            }
                        } else {
                            workInfo.setLoadSource("Battery");
                        }
                    }
                } else {
                    workInfo.setLoadSource("---");
                }
            }
        } catch (Exception ex) {
            // Any exception from parsing leaves WorkInfo partly updated and reports false. The
            // stack trace is printed and nothing is rethrown.
            result = false;
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Sends the rating query first and returns true without changes when it is empty or "(NAK".
     * Then it sends four more queries, each applied only when its reply has content. Any
     * exception, including a null handler, stops the remaining steps and returns false with
     * earlier settings already written.
     */
    @Override
    public boolean queryConfigData() {
        boolean result = true;
        try {
            ConfigData configdata = (ConfigData) getBeanBag().getBean("configdata");
            MachineInfo machine = (MachineInfo) getBeanBag().getBean("machineinfo");
            IComUSBHandler handler = (IComUSBHandler) getHandler();
            if (handler == null) {
                throw new Exception("handler is null");
            }
            String qpiriStr = handler.excuteCommand("QPIRI", true);
            if ("".equals(qpiriStr) || qpiriStr.equals("(NAK")) {
                return result;
            }
            // The rating reply is split on single spaces and read by fixed index, so a reply with
            // fewer than 18 fields throws before the source settings are stored.
            String[] ratingInfo = qpiriStr.split(" ");
            String outputVoltage = ratingInfo[2];
            // Keeps only the first three characters of the voltage and the first two of the
            // frequency, so "230.0" becomes "230" and "50.0" becomes "50".
            configdata.setOutputVoltage(outputVoltage.substring(0, 3));
            String outputFrequency = ratingInfo[3];
            configdata.setOutputFrequency(outputFrequency.substring(0, 2));

            configdata.setBatteryVoltage(VolUtil.parseDouble(ratingInfo[7]));

            configdata.setRechargeVoltage(VolUtil.parseDouble(ratingInfo[8]));

            // Codes 0 to 3 map to battery type names. Any other code falls back to "AGM".
            String batteryTypeStr = ratingInfo[12];
            String batteryType = "AGM";
            if (batteryTypeStr.equals("0")) {
                batteryType = "AGM";
            } else if (batteryTypeStr.equals("1")) {
                batteryType = "Flooded";
            } else if (batteryTypeStr.equals("2")) {
                batteryType = "User";
            } else if (batteryTypeStr.equals("3")) {
                batteryType = "PYLON";
            }
            configdata.setBatteryType(batteryType);
            // Field 14 is the current setting and field 13 is the upper limit. The limit goes to
            // the AC charging current when the machine uses a combo box for charge current,
            // otherwise it becomes the maximum bound, with a fixed minimum of 10.
            double maxChargeCurrent = VolUtil.parseDouble(ratingInfo[13]);
            double currentChargeCurrent = VolUtil.parseDouble(ratingInfo[14]);
            configdata.setMaxChargeCurrent(currentChargeCurrent);
            configdata.setMinMaxChargeCurrent(10);
            if (machine.isChargeCurrentComBox()) {
                configdata.setMaxacchargingcurrent(maxChargeCurrent);
            } else {
                configdata.setMaxMaxChargeCurrent(maxChargeCurrent);
            }
            double maxChargeVoltage = VolUtil.parseDouble(ratingInfo[10]);
            configdata.setMaxChargeVoltage(maxChargeVoltage);

            double floatChargVoltage = VolUtil.parseDouble(ratingInfo[11]);
            configdata.setFloatingChargeVoltage(floatChargVoltage);

            double batteryUnder = VolUtil.parseDouble(ratingInfo[9]);
            configdata.setBatteryUnder(batteryUnder);

            //charging voltage
            axpertType = _protocol.getAxpertType();
            // Assigns the shared axpertType field that pollQuery and queryCapability also read.
            // Each model group sets matching bounds for charge, float and cut-off voltage. A type
            // not listed, such as "VP-1500", keeps whatever bounds were set before.
            if (axpertType.equals("VP-3000") || axpertType.equals("VM-3000") || axpertType.equals("VMII-3000")
                    || axpertType.equals("VMII-1500") || axpertType.equals("VMIII-1500") || axpertType.equals("VMIII-3000") || axpertType.equals("VMIII-3200") || axpertType.equals("VM-3200") || axpertType.equals("ATL 3024E")) {
                configdata.setMinMaxChargeVoltage(25);
                configdata.setMaxMaxChargeVoltage(31.5);

                configdata.setMinFloatingChargeVoltage(25);
                configdata.setMaxFloatingChargeVoltage(31.5);

                configdata.setMinBatteryUnder(21);
                configdata.setMaxBatteryUnder(24);
            } else if (axpertType.equals("VM-1000") || axpertType.equals("VM-1200")) {
                configdata.setMinMaxChargeVoltage(12.5);
                configdata.setMaxMaxChargeVoltage(15);

                configdata.setMinFloatingChargeVoltage(12.5);
                configdata.setMaxFloatingChargeVoltage(15);

                configdata.setMinBatteryUnder(10.5);
                configdata.setMaxBatteryUnder(12);
            } else if (axpertType.equals("VP-5000") || axpertType.equals("VM-5000") || axpertType.equals("VMII-5000")
                    || axpertType.equals("VMIII-5000") || axpertType.equals("VMIII-5200") || axpertType.equals("ATL 5048E")) {
                configdata.setMinMaxChargeVoltage(48);
                configdata.setMaxMaxChargeVoltage(61);

                configdata.setMinFloatingChargeVoltage(48);
                configdata.setMaxFloatingChargeVoltage(61);

                configdata.setMinBatteryUnder(42);
                configdata.setMaxBatteryUnder(48);
            } else if (axpertType.equals("VP-2000") || axpertType.equals("VM-2000") || axpertType.equals("VM-2200")) {
                configdata.setMinMaxChargeVoltage(25);
                configdata.setMaxMaxChargeVoltage(30);

                configdata.setMinFloatingChargeVoltage(25);
                configdata.setMaxFloatingChargeVoltage(30);

                configdata.setMinBatteryUnder(21);
                configdata.setMaxBatteryUnder(24);
            } else if (axpertType.equals("VP-1000")) {
                configdata.setMinMaxChargeVoltage(12.5);
                configdata.setMaxMaxChargeVoltage(15);

                configdata.setMinFloatingChargeVoltage(12.5);
                configdata.setMaxFloatingChargeVoltage(15);

                configdata.setMinBatteryUnder(10.5);
                configdata.setMaxBatteryUnder(12);
            }


            String inputVoltageRangeStr = ratingInfo[15];
            String outputSourceStr = ratingInfo[16];
            String chargeSourceStr = ratingInfo[17];

            // Codes not listed leave the defaults: "Appliance" for input range, "Utility" for
            // output source and "Utility" for charge source.
            String inputVoltageRange = "Appliance";
            if (inputVoltageRangeStr.equals("0")) {
                inputVoltageRange = "Appliance";
            } else if (inputVoltageRangeStr.equals("1")) {
                inputVoltageRange = "UPS";
            }

            // Fields beyond index 20 are optional, so each group is read only when the reply is
            // long enough. A bad output mode is swallowed here, leaving the parallel type
            // unchanged.
            if (ratingInfo.length > 21) {
                try {
                    int outputmode = Integer.parseInt(ratingInfo[21]);
                    _protocol.setOutputMode(outputmode);
                    if (outputmode != 0) {
                        // A non-zero output mode marks a parallel setup and takes the parallel
                        // count from field 18. Zero resets the type to single without touching the
                        // count.
                        _paralleltype = 1;
                        _parallelnum = VolUtil.parseInt(ratingInfo[18]);
                    } else {
                        _paralleltype = 0;
                    }
                } catch (Exception ex) {

                }
            }
            if (ratingInfo.length > 22) {
                // The value is rounded to a whole number, so "00.0" or "0.4" shows as "FULL",
                // while "54.0" is stored as the raw string.
                if (VolUtil.round(VolUtil.parseDouble(ratingInfo[22]), 0) == 0) {
                    configdata.setReDischargeVoltage("FULL");
                } else {
                    configdata.setReDischargeVoltage(ratingInfo[22]);
                }
            }
            // Both flags are read only when the reply reaches index 24. A reply with exactly 24
            // fields skips them.
            if (ratingInfo.length > 24) {
                if (VolUtil.parseInt((ratingInfo[23])) == 1) {
                    configdata.setAllpvok(true);
                } else {
                    configdata.setAllpvok(false);
                }
                if (VolUtil.parseInt((ratingInfo[24])) == 1) {
                    configdata.setSolarbalance(true);
                } else {
                    configdata.setSolarbalance(false);
                }
            }


            configdata.setAcInputRange(inputVoltageRange);
            String outputSource = "Utility";
            if (outputSourceStr.equals("0")) {
                outputSource = "Utility";
            } else if (outputSourceStr.equals("1")) {
                outputSource = "Solar";
            } else if (outputSourceStr.equals("2")) {
                outputSource = "SBU";
            }
            configdata.setOutputSource(outputSource);
            String chargeSource = "Utility";
            if (chargeSourceStr.equals("0")) {
                chargeSource = "Utility";
            } else if (chargeSourceStr.equals("1")) {
                chargeSource = "Solar first";
            } else if (chargeSourceStr.equals("2")) {
                chargeSource = "Utility and Solar";
            } else if (chargeSourceStr.equals("3")) {
                chargeSource = "Solar only";
            }
            configdata.setChargerSource(chargeSource);
            // The status query is sent again here only to read the regulation field. Codes other
            // than 0, 1 and 2, and any parse error, leave the setting as it was.
            String qpigsStr = handler.excuteCommand("QPIGS", true);

            if (!"".equals(qpigsStr) && !qpigsStr.equals("(NAK")) {
                String[] qpigsArr = qpigsStr.split(" ");
                if (axpertType.startsWith("VMIII")) {
                    try {
                        int countryCustomizedRegulation = VolUtil.parseInt(qpigsArr[22]);
                        if (countryCustomizedRegulation == 0) {
                            configdata.setCountryCustomizedRegulation("India");
                        } else if (countryCustomizedRegulation == 1) {
                            configdata.setCountryCustomizedRegulation("Germany");
                        } else if (countryCustomizedRegulation == 2) {
                            configdata.setCountryCustomizedRegulation("South America");
                        }
                    } catch (Exception ex) {
                    }
                }
            }
            // The charging-current list reply reuses the rating variables. notEmpty is assumed to
            // reject empty and "(NAK" replies, like the explicit checks elsewhere.
            qpiriStr = handler.excuteCommand("QMCHGCR", true);
            if (notEmpty(qpiriStr)) {
                ratingInfo = qpiriStr.substring(1).split(" ");
                if (machine.isChargeCurrentComBox()) {
                    for (int i = 0; i < ratingInfo.length; i++) {
                        try {
                            // Reformatting through Integer.parseInt strips leading zeros, so "010"
                            // becomes "10". Entries that are not integers are left as received.
                            ratingInfo[i] = String.format("%d", Integer.parseInt(ratingInfo[i]));
                        } catch (Exception ex) {

                        }

                    }
                    configdata.setChargingCurrentComBox(ratingInfo);
                } else {
                    // Without a combo box, only the first and last entries are used, as the
                    // minimum and maximum of the charge current range. This overrides the bounds
                    // set from the rating reply.
                    configdata.setMinMaxChargeCurrent(VolUtil.parseDouble(ratingInfo[0]));
                    configdata.setMaxMaxChargeCurrent(VolUtil.parseDouble(ratingInfo[ratingInfo.length - 1]));

                }
            }

            // The same leading-zero normalisation is applied to the AC charging current list
            // before it becomes the combo box choices.
            String qpacchargstr = handler.excuteCommand("QMUCHGCR", true);
            if (notEmpty(qpacchargstr)) {
                ratingInfo = qpacchargstr.substring(1).split(" ");
                for (int i = 0; i < ratingInfo.length; i++) {
                    try {
                        ratingInfo[i] = String.format("%d", Integer.parseInt(ratingInfo[i]));
                    } catch (Exception ex) {

                    }
                }
                configdata.setAcChargingCurrentComBox(ratingInfo);
                // The flag is reset to false each time this reply is present and set again only
                // when the last, largest listed value is below 40. For example, a list ending in
                // 30 sets it, one ending in 60 does not. A last entry that is not numeric leaves
                // it false.
                GlobalVariables.setSPforVM3000Plus(false);
                try {
                    int acchrgingcurrent = Integer.parseInt(ratingInfo[ratingInfo.length - 1]);
                    if (acchrgingcurrent < 40) {
                        GlobalVariables.setSPforVM3000Plus(true);
                    }
                } catch (Exception ex) {

                }
            }

            String qbeqistr = handler.excuteCommand("QBEQI", true);
            if (notEmpty(qbeqistr)) {
                // Equalization fields 0, 1, 2, 5, 7 and 8 are used, so the reply needs at least
                // nine fields. Fewer fields throw and make the whole method return false.
                String[] qbeqi = qbeqistr.substring(1).split(" ");
                configdata.setEnableEq(qbeqi[0].equals("1"));
                configdata.setEqTime(VolUtil.parseInt(qbeqi[1]));
                configdata.setMinEqTime(5);
                configdata.setMaxEqTime(900);

                configdata.setEqPeriod(VolUtil.parseInt(qbeqi[2]));
                configdata.setMinEqPeriod(0);
                configdata.setMaxEqPeriod(90);

                configdata.setEqVoltage(VolUtil.parseDouble(qbeqi[5]));
                if (axpertType.startsWith("VP") || axpertType.startsWith("VM") || JudgeUtil.isAtl(axpertType)) {
                    // Matches by substring in this order, so "VMIII-5200" gets 48–61, "VM-3200"
                    // gets 25–31.5 and "VM-1200" gets 12.5–15. A type matching none of these keeps
                    // its previous bounds.
                    if (axpertType.contains("5000") || axpertType.contains("5200") || axpertType.equals("ATL 5048E")) {
                        configdata.setMinEqVoltage(48);
                        configdata.setMaxEqVoltage(61);
                    } else if (axpertType.contains("3000") || axpertType.contains("3200") || axpertType.contains("1500") || axpertType.equals("ATL 3024E")) {
                        configdata.setMinEqVoltage(25);
                        configdata.setMaxEqVoltage(31.5);
                    } else if (axpertType.contains("2000") || axpertType.contains("2200")) {
                        configdata.setMinEqVoltage(25);
                        configdata.setMaxEqVoltage(30);
                    } else if (axpertType.contains("1000") || axpertType.contains("1200")) {
                        configdata.setMinEqVoltage(12.5);
                        configdata.setMaxEqVoltage(15);
                    }
                }

                // Time fields use fixed bounds of 5 to 900 and the period uses 0 to 90, whatever
                // the model.
                configdata.setEqOverTime(VolUtil.parseInt(qbeqi[7]));
                configdata.setMinEqOverTime(5);
                configdata.setMaxEqOverTime(900);

                configdata.setActivateEq(qbeqi[8].equals("1"));
            }


        } catch (Exception ex) {
            // The printed stack trace is the only trace of the failure. Settings written before
            // the exception stay in ConfigData.
            result = false;
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Parses the flag reply into Capability booleans and the bypass setting, then reads the
     * extended battery query for the VMII/VMIII models. Returns false without changes when there
     * is no handler, and false after partial updates when parsing throws.
     */
    @Override
    public boolean queryCapability() {
        boolean result = true;
        IComUSBHandler handler = (IComUSBHandler) getHandler();
        if (handler == null) {
            return false;
        }
        Capability capability = (Capability) getBeanBag().getBean("capability");
        try {
            // An empty or "(NAK" reply leaves every capability unchanged and still returns true.
            String qflagStr = handler.excuteCommand("QFLAG", true);
            if (!"".equals(qflagStr) && !qflagStr.equals("(NAK")) {
                // enabled flags lie between 'E' and 'D'
                String before = qflagStr.substring(qflagStr.indexOf("E"), qflagStr.indexOf("D"));
                // The enabled section runs from the first 'E' up to, but not including, the first
                // 'D'. For "(EabDcd" it is "Eab". A missing 'E' or 'D', or a 'D' before the 'E',
                // makes substring throw.
                if (before.indexOf('a') != -1) {
                    capability.setCapableA(true);
                } else {
                    capability.setCapableA(false);
                }
                // Allow-feed-grid checks the whole reply, so a 'd' in the disabled section still
                // sets it. Feed-grid, below, needs 'd' in the enabled section.
                if (qflagStr.indexOf('d') != -1) {
                    capability.setAllowFeedgrid(true);
                } else {
                    capability.setAllowFeedgrid(false);
                }

                if (before.indexOf('d') != -1) {
                    capability.setFeedgrid(true);
                } else {
                    capability.setFeedgrid(false);
                }

                if (before.indexOf('j') != -1) {
                    capability.setCapableJ(true);
                } else {
                    capability.setCapableJ(false);
                }
                if (before.indexOf('k') != -1) {
                    capability.setCapableK(true);
                } else {
                    capability.setCapableK(false);
                }
                if (before.indexOf('u') != -1) {
                    capability.setCapableU(true);
                } else {
                    capability.setCapableU(false);
                }
                if (before.indexOf('v') != -1) {
                    capability.setCapableV(true);
                } else {
                    capability.setCapableV(false);
                }
                if (before.indexOf('w') != -1) {
                    capability.setCapableW(true);
                } else {
                    capability.setCapableW(false);
                }
                if (before.indexOf('x') != -1) {
                    capability.setCapableX(true);
                } else {
                    capability.setCapableX(false);
                }
                if (before.indexOf('y') != -1) {
                    capability.setCapableY(true);
                } else {
                    capability.setCapableY(false);
                }
                if (before.indexOf('z') != -1) {
                    capability.setCapableZ(true);
                } else {
                    capability.setCapableZ(false);
                }
                if (before.indexOf('b') != -1) {
                    capability.setCapableB(true);
                } else {
                    capability.setCapableB(false);
                }

                // With 'c' enabled, the bypass setting follows flag 'b' only for the two listed
                // protocol values and is otherwise left as it is. Without 'c', it is always set to
                // "Forbidden".
                if (before.indexOf('c') != -1) {
                    if (_protocol.getAxpert().equals("024") || _protocol.getAxpert().equals("023")) {
                        ConfigData configdata = (ConfigData) getBeanBag().getBean("configdata");
                        if (before.indexOf('b') != -1) {
                            configdata.setBypassFunction("Enable");
                        } else {
                            configdata.setBypassFunction("Disable");
                        }
                    }
                } else {
                    ConfigData configdata = (ConfigData) getBeanBag().getBean("configdata");
                    configdata.setBypassFunction("Forbidden");
                }

                if (before.indexOf('p') != -1) {
                    capability.setCapableP(true);
                } else {
                    capability.setCapableP(false);
                }
                if (before.indexOf('g') != -1) {
                    capability.setCapableG(true);
                } else {
                    capability.setCapableG(false);
                }
                if (before.indexOf('l') != -1) {
                    capability.setCapableL(true);
                } else {
                    capability.setCapableL(false);
                }

                // Uses the axpertType field from the last queryConfigData. If it was never loaded,
                // the field's current value decides whether the battery query is sent.
                if (axpertType.equals("VMII-3000") || axpertType.equals("VMII-5000") || axpertType.equals("VMII-1500")
                        || axpertType.equals("VMIII-1500") || axpertType.equals("VMIII-3000") || axpertType.equals("VMIII-3200")
                        || axpertType.equals("VMIII-5000") || axpertType.equals("VMIII-5200")) {
                    String qebgpstr = handler.excuteCommand("QEBGP", true);
                    // A reply equal to the bare command text is skipped. Otherwise the second
                    // field equal to 1 turns the capability on, and any other value turns it off.
                    if (notEmpty(qebgpstr) && !qebgpstr.equals("QEBGP")) {
                        String[] qebgps = qebgpstr.split(" ");
                        int activeLifeBattery = VolUtil.parseInt(qebgps[1]);
                        capability.setCapableLBF(activeLifeBattery == 1);
                    }
                }
            }
        } catch (Exception ex) {
            // The message is also written to standard error in addition to the stack trace, and
            // the method reports false without rethrowing.
            ex.printStackTrace();
            result = false;
            System.err.println(ex.getMessage());
        }
        return result;
    }
}
