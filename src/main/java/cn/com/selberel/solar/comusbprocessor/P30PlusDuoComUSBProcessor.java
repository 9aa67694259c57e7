/*
 * Reads the state, ratings, settings and factory defaults of one inverter over a COM/USB handler
 * and copies them into shared beans fetched by name from the bean bag ("workinfo", "machineinfo",
 * "configdata", "defaultdata", "workfault"). Each query sends a text command through
 * excuteCommand, strips the leading '(' of the reply, splits it on single spaces and converts
 * fields by position; an empty or "(NAK" reply leaves the bean unchanged. pollQuery is the live
 * poll: it may first re-run queryMachineInfo, queryConfigData and queryCapability, and it closes
 * the processor when the handler is gone, the serial number changes or the parallel type changes.
 * The parallel type is rewritten from QPIRI field 21 by queryMachineInfo and queryConfigData, so
 * those calls decide whether the next poll takes the single-unit path here or pollQueryParallel.
 */
package cn.com.selberel.solar.comusbprocessor;

import cn.com.selberel.solar.communicate.IComUSBHandler;
import cn.com.selberel.solar.communicate.ICommunicateDevice;
import cn.com.selberel.solar.control.P30PlusDuoComUSBControlModule;
import cn.com.selberel.solar.data.bean.ConfigData;
import cn.com.selberel.solar.data.bean.DefaultData;
import cn.com.selberel.solar.data.bean.MachineInfo;
import cn.com.selberel.solar.data.bean.WorkInfo;
import cn.com.selberel.solar.protocol.IProtocol;
import cn.com.selberel.solar.protocol.P30;
import cn.com.selberel.solar.system.GlobalVariables;
import cn.com.selberel.solar.util.VolUtil;
import cn.com.selberel.solar.view.ParameterJDialog;

import java.util.Date;

public class P30PlusDuoComUSBProcessor extends P30ComUSBProcessor {

    public P30PlusDuoComUSBProcessor(ICommunicateDevice handler, IProtocol protocol) {
        super(handler, protocol);
    }

    /**
     * Installs the control module for this model, built on the same handler, so commands sent from
     * it go over the same link as these queries.
     */
    @Override
    protected void initControlModule() {
        _control = new P30PlusDuoComUSBControlModule(getHandler());
    }

    /**
     * Single poll cycle; returns false when the processor was closed or any step threw. Fields
     * already written before an exception stay in the bean, so a half-parsed reply leaves a mix of
     * new and old values.
     */
    @Override
    public boolean pollQuery() {
        boolean result = true;
        // The cast sits before the try, so a handler of another type throws out of the method
        // instead of turning into a false result.
        IComUSBHandler handler = (IComUSBHandler) getHandler();
        if (handler == null) {
            this.close();
            return false;
        }
        // A pending refresh re-reads machine info, settings and capability once and clears the
        // flag. It runs before the parallel check below, so a refresh that flips QPIRI field 21
        // between zero and nonzero is caught in the same call.
        if (refreshConfig) {
            getProtocol().setDelayChanging(true);
            queryMachineInfo();
            queryConfigData();
            queryCapability();
            refreshConfig = false;
        }
        // The first call only records the baseline parallel type; later calls close the processor
        // when it differs, e.g. baseline 0 and a refresh that set 1 makes this call close and
        // return false.
        if (bfirsttime) {
            _preparalleltype = _paralleltype;
            bfirsttime = false;
        } else {
            if (_preparalleltype != _paralleltype) {
                this.close();
                return false;
            }
        }
        // Delay changing is switched on by the refresh above and switched back off here unless the
        // parameter dialog's query thread is running.
        if (!ParameterJDialog.startQueryThread) {
            getProtocol().setDelayChanging(false);
        }
        // The processor's stored serial number must still match the one the handler reports; any
        // other device on the link ends this processor.
        if (!this.getSerialNo().equals(handler.getSerialNo())) {
            this.close();
            return false;
        }
        // Parallel units are read by pollQueryParallel, which skips all the single-unit parsing
        // below.
        if (_paralleltype != 0) {
            return pollQueryParallel();
        }
        // The workinfo bean is shared and written in place, so any value this poll does not reach
        // keeps what an earlier poll stored.
        WorkInfo workInfo = (WorkInfo) getBeanBag().getBean("workinfo");
        try {
            workInfo.setProdid(_protocol.getProtocolID());
            workInfo.setSerialno(handler.getSerialNo());
            workInfo.setCurrentTime(new Date());
            workInfo.setMachineType(getProtocol().getMachineType());
            //Query QMOD
            String qmodStrs = handler.excuteCommand("QMOD", true);
            // The mode is the single letter after '(', e.g. "(B" becomes "Battery Mode"; an
            // unknown letter keeps the default "Standby Mode".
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
            //Query QPIGS
            String qpigsStr = handler.excuteCommand("QPIGS", true);
            if (!"".equals(qpigsStr) && !qpigsStr.equals("(NAK")) {
                // Field 0 still carries the '(' prefix, so only it is cut with substring(1) before
                // parsing; every other field is read by its fixed position.
                String[] qpigsArr = qpigsStr.split(" ");
                double gridVoltageR = VolUtil.parseDouble(qpigsArr[0].substring(1));
                // Grid voltages at or below 30 are shown as zero, e.g. a reading of 25.0 is stored
                // as 0 while 31.0 is stored unchanged.
                if (gridVoltageR <= 30) {
                    gridVoltageR = 0;
                }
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
                int batteryCapacity = VolUtil.parseInt(qpigsArr[10]);
                workInfo.setBatteryCapacity(batteryCapacity);
                // PV voltage 1 comes from field 13 and PV current 1 from field 12; field 11 is not
                // read on this path.
                double pvInputVoltage1 = VolUtil.parseDouble(qpigsArr[13]);
                workInfo.setPvInputVoltage1(pvInputVoltage1);
                int pvInputCurrent = VolUtil.parseInt(qpigsArr[12]);
                workInfo.setPvInputCurrent1(pvInputCurrent);
                // Field 19 is read in its own try so that a reply with fewer fields, or an
                // unparsable value there, only skips PV power 1, which then keeps its previous
                // value, instead of failing the whole poll.
                try {
                    int pvInputPower1 = VolUtil.parseInt(qpigsArr[19]);
                    workInfo.setPvInputPower1(pvInputPower1);
                } catch (Exception e2) {
                    // do nothing
                }
                double batVolSCC1 = VolUtil.parseDouble(qpigsArr[14]);
                workInfo.setBatVolSCC1(batVolSCC1);
                int batDischargeCurrent = VolUtil.parseInt(qpigsArr[15]);
                workInfo.setBatDisCurrent(batDischargeCurrent);

                // Field 16 is a string of '0'/'1' flags read by position; positions 0 to 7 are
                // used except 4, so a string shorter than eight characters throws and the poll
                // returns false.
                String deviceStatus = qpigsArr[16];
                char ch0 = deviceStatus.charAt(0);

                if (ch0 == '1') {
                    workInfo.setCustomerV("1");
                } else {
                    workInfo.setCustomerV("0");
                }
                char ch1 = deviceStatus.charAt(1);
                // Flag 1 makes the device re-read machine info, capability and settings within
                // this poll, and turns delay changing on, which the next poll clears again at the
                // startQueryThread check.
                if (ch1 == '1') {
                    getProtocol().setDelayChanging(true);
                    this.queryMachineInfo();
                    this.queryCapability();
                    this.queryConfigData();
                }
                char ch2 = deviceStatus.charAt(2);
                // Flag 2 refreshes only the machine info.
                if (ch2 == '1') {
                    this.queryMachineInfo();
                }

                char ch3 = deviceStatus.charAt(3);
                if (ch3 == '1') {  //Load is on
                    workInfo.setHasLoad(true);
                } else {
                    workInfo.setHasLoad(false);
                }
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
                // The charge source is derived from the three charge flags, e.g. charge, SCC and
                // AC flags all '1' gives "Solar and Utility". When charging is on but neither SCC
                // nor AC is set, the source is left as it was.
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

                // The load source depends on the work mode set from QMOD earlier in this poll;
                // with load on in any mode other than Line or Battery it keeps its old value.
                if (workInfo.isHasLoad()) {
                    if (workInfo.getWorkMode().equals("Line Mode")) {
                        workInfo.setLoadSource("Utility");
                    } else if (workInfo.getWorkMode().equals("Battery Mode")) {
                        workInfo.setLoadSource("Battery");
                    }
                } else {
                    workInfo.setLoadSource("---");
                }
            }
            //query scc2
            String qpigs2 = handler.excuteCommand("QPIGS2", true);
            if (notEmpty(qpigs2)) {
                String[] qpigs2Arr = qpigs2.split(" ");
                int pvInputCurrent2 = VolUtil.parseInt(qpigs2Arr[0].substring(1));
                workInfo.setPvInputCurrent2(pvInputCurrent2);
                double pvInputVoltage2 = VolUtil.parseDouble(qpigs2Arr[1]);
                workInfo.setPvInputVoltage2(pvInputVoltage2);
                double batVolSCC2 = VolUtil.parseDouble(qpigs2Arr[2]);
                workInfo.setBatVolSCC2(batVolSCC2);
                int pvInputPower2 = VolUtil.parseInt(qpigs2Arr[3]);
                workInfo.setPvInputPower2(pvInputPower2);
                String deviceStatus = qpigs2Arr[4];
                // Only the first character of field 4 is used, as the second SCC's charging flag.
                workInfo.setSCCchargeOn2(deviceStatus.charAt(0) == '1');
                double gridCurrentR = VolUtil.parseDouble(qpigs2Arr[5]);
                workInfo.setGridCurrentR(gridCurrentR);
                double gridPowerR = VolUtil.parseDouble(qpigs2Arr[6]);
                workInfo.setGridPowerR(gridPowerR);
            }
            // PV readings are zeroed whenever the matching SCC is not charging, e.g. SCC flag '0'
            // clears voltage, current and power 1 even if QPIGS reported values. The flags are
            // read back from the bean, so when QPIGS2 had no data the second channel uses the flag
            // from an earlier poll.
            if (!workInfo.isSCCchargeOn()) {
                workInfo.setPvInputVoltage1(0);
                workInfo.setPvInputCurrent1(0);
                workInfo.setPvInputPower1(0);
            }

            if (!workInfo.isSCCchargeOn2()) {
                workInfo.setPvInputVoltage2(0);
                workInfo.setPvInputCurrent2(0);
                workInfo.setPvInputPower2(0);
            }
            //QPGS0
            MachineInfo machineInfo = (MachineInfo) getBeanBag().getBean("machineinfo");
            if (P30.is4to5k(machineInfo.getAcOutputRatingApparentPower())) {
                String ret = handler.excuteCommand("QPGS0", true);
                if (!"".equals(ret) && !ret.equals("(NAK")) {
                    String[] item = ret.split(" ");
                    // The character right after '(' in the first QPGS0 field gates the rest: only
                    // '1' leads to QP2GS0 and the QPGS0 decoding.
                    boolean isExsit = item[0].charAt(1) == '1';
                    if (isExsit) {
                        String qp2gsn0 = handler.excuteCommand("QP2GS0", true);
                        if (notEmpty(qp2gsn0)) {
                            String[] attr = qp2gsn0.split(" ");
                            // Field 2 of QP2GS0 goes into the separate "workfault" bean, not into
                            // workinfo, before the QPGS0 fields are decoded by explainQPGSN0.
                            WorkInfo faultInfo = (WorkInfo) getBeanBag().getBean("workfault");
                            faultInfo.setPvInputVoltage2(VolUtil.parseDouble(attr[2]));
                        }
                        explainQPGSN0(this, item);
                    }
                }
            }
        } catch (Exception ex) {
            result = false;
        }
        return result;
    }

    /**
     * Reads the warning and fault flags; returns true without reading anything when the parallel
     * type is 2, and false only on a missing handler or an exception.
     */
    @Override
    public boolean pollQueryStatus() {
        boolean result = true;
        IComUSBHandler handler = (IComUSBHandler) getHandler();
        if (handler == null) {
            return false;
        }
        if (_paralleltype == 2) {
            return result;
        }
        WorkInfo workinfo = (WorkInfo) getBeanBag().getBean("workinfo");
        try {
            workinfo.setProdid(_protocol.getProtocolID());
            // The serial number stored here comes from the protocol object, not from the handler
            // as in pollQuery.
            workinfo.setSerialno(getProtocol().getSerialNo());
            workinfo.setCurrentTime(new Date());
            String qpiws = handler.excuteCommand("QPIWS", true);
            // The reply is trimmed so trailing whitespace does not shift the string compared with
            // "(NAK" or checked by isQPIWS.
            if (qpiws != null) {
                qpiws = qpiws.trim();
            }
            if (!"".equals(qpiws) && !qpiws.equals("(NAK") && isQPIWS(qpiws)) {
                // After the '(' is removed, flag positions count from 0 in qpiwsStr.
                String qpiwsStr = qpiws.substring(1);

                // Position 1 sets the hasFault field, which is both kept on the processor and
                // passed to the later warnsHandler calls that take a second code.
                if (qpiwsStr.charAt(1) == '1') {
                    hasFault = true;
                } else {
                    hasFault = false;
                }
                // Position 15 is used twice: it sets the overload flag here and is also handed to
                // warnsHandler below with its own code.
                if (qpiwsStr.charAt(15) == '1') {
                    workinfo.setOverLoad(true);
                } else {
                    workinfo.setOverLoad(false);
                }
                // Each call maps one flag position to a code string; the six-argument form also
                // passes hasFault and a second code for the same position. Position 17 is not
                // mapped, and positions 25 to 33 use codes outside numeric order, so the list must
                // be edited by position, not by code.
                warnsHandler(qpiwsStr, 2, "2001", workinfo);
                warnsHandler(qpiwsStr, 3, "2002", workinfo);
                warnsHandler(qpiwsStr, 4, "2003", workinfo);
                warnsHandler(qpiwsStr, 5, "2004", workinfo);
                warnsHandler(qpiwsStr, 6, "2005", workinfo);
                warnsHandler(qpiwsStr, 7, "2006", workinfo);
                warnsHandler(qpiwsStr, 8, "2007", workinfo);
                warnsHandler(qpiwsStr, 9, "2008", workinfo, hasFault, "1011");
                warnsHandler(qpiwsStr, 10, "2009", workinfo, hasFault, "1001");
                warnsHandler(qpiwsStr, 11, "2010", workinfo, hasFault, "1002");
                warnsHandler(qpiwsStr, 12, "2011", workinfo);
                warnsHandler(qpiwsStr, 13, "2012", workinfo);
                warnsHandler(qpiwsStr, 14, "2013", workinfo);
                warnsHandler(qpiwsStr, 15, "2014", workinfo);
                warnsHandler(qpiwsStr, 16, "2015", workinfo, hasFault, "1003");
                warnsHandler(qpiwsStr, 18, "1004", workinfo);
                warnsHandler(qpiwsStr, 19, "1005", workinfo);
                warnsHandler(qpiwsStr, 20, "1006", workinfo);
                warnsHandler(qpiwsStr, 21, "1007", workinfo);
                warnsHandler(qpiwsStr, 22, "1008", workinfo);
                warnsHandler(qpiwsStr, 23, "1009", workinfo);
                warnsHandler(qpiwsStr, 24, "1010", workinfo);
                warnsHandler(qpiwsStr, 25, "2017", workinfo);
                warnsHandler(qpiwsStr, 26, "2018", workinfo);
                warnsHandler(qpiwsStr, 27, "2020", workinfo);
                warnsHandler(qpiwsStr, 28, "2022", workinfo);
                warnsHandler(qpiwsStr, 29, "2024", workinfo);
                warnsHandler(qpiwsStr, 30, "2019", workinfo);
                warnsHandler(qpiwsStr, 31, "2021", workinfo);
                warnsHandler(qpiwsStr, 32, "2023", workinfo);
                warnsHandler(qpiwsStr, 33, "2025", workinfo);
            }
        } catch (Exception e1) {
            // Unlike pollQuery, failures here are printed before the false result is returned.
            e1.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Fills the machineinfo bean from firmware version replies, QPIRI ratings and QBEQI support,
     * and resets the parallel type and output mode from QPIRI field 21.
     */
    @Override
    public boolean queryMachineInfo() {
        IComUSBHandler handler = (IComUSBHandler) getHandler();
        if (handler == null) {
            return false;
        }
        boolean result = true;
        MachineInfo machineInfo = (MachineInfo) getBeanBag().getBean("machineinfo");
        try {
            machineInfo.setSerialno(handler.getSerialNo());
            //QVFW
            String mainFirmwareVersion = handler.excuteCommand("QVFW", true);
            if (notEmpty(mainFirmwareVersion)) {
                // The main firmware reply has a fixed seven-character prefix cut off, and the rest
                // is trimmed.
                machineInfo.setMainFirmwareVersion(mainFirmwareVersion.substring(7).trim());
            }
            //QVFW2
            String scc1cpuversion = handler.excuteCommand("QVFW2", true);
            if (notEmpty(scc1cpuversion)) {
                // The version is the text after the first ':'; with no colon indexOf gives -1, the
                // index becomes 0 and the whole reply is kept.
                int index = scc1cpuversion.indexOf(":") + 1;
                machineInfo.setScc1CpuFirmwareVersion(scc1cpuversion.substring(index).trim());
            }
            //QVFW3
            String scc2cpuversion = handler.excuteCommand("QVFW3", true);
            if (notEmpty(scc2cpuversion)) {
                int index = scc2cpuversion.indexOf(":") + 1;
                machineInfo.setScc2CpuFirmwareVersion(scc2cpuversion.substring(index).trim());
            }

            String scc3cpuversion = handler.excuteCommand("QVFW4", true);
            if (notEmpty(scc3cpuversion)) {
                int index = scc3cpuversion.indexOf(":") + 1;
                machineInfo.setScc3CpuFirmwareVersion(scc3cpuversion.substring(index).trim());
            }
            //QPIRI
            String qpiriStr = handler.excuteCommand("QPIRI", true);
            if (!"".equals(qpiriStr) && !qpiriStr.equals("(NAK")) {
                // QPIRI is parsed by fixed positions 0 to 21; a reply with fewer fields throws and
                // the method returns false with the earlier fields already stored.
                String[] ratingInfo = qpiriStr.split(" ");

                double gridRatingVoltage = VolUtil.parseDouble(ratingInfo[0].substring(1));
                double gridRatingCurrent = VolUtil.parseDouble(ratingInfo[1]);
                double acOutputRatingVoltage = VolUtil.parseDouble(ratingInfo[2]);
                double acOutputRatingFrequency = VolUtil.parseDouble(ratingInfo[3]);
                double acOutputRatingCurrent = VolUtil.parseDouble(ratingInfo[4]);
                double acOutputRatingApparentPower = VolUtil.parseDouble(ratingInfo[5]);
                double acOutputRatingActivePower = VolUtil.parseDouble(ratingInfo[6]);
                double batteryRatingVoltage = VolUtil.parseDouble(ratingInfo[7]);
                // Codes outside the listed ones map to "---" here, while queryConfigData maps the
                // same fields to different labels and defaults.
                String batteryTypeStr = ratingInfo[12];
                double perMPPTRatingCurrent = VolUtil.parseDouble(ratingInfo[13]);
                String inputVoltageRangeStr = ratingInfo[15];
                String outputSourceStr = ratingInfo[16];
                String chargeSourceStr = ratingInfo[17];
                String machineTypeStr = ratingInfo[19];
                String topologyStr = ratingInfo[20];

                machineInfo.setGridRatingVoltage(gridRatingVoltage);
                machineInfo.setGridRatingCurrent(gridRatingCurrent);
                machineInfo.setAcOutputRatingVoltage(acOutputRatingVoltage);
                machineInfo.setAcOutputRatingFrequency(acOutputRatingFrequency);
                machineInfo.setAcOutputRatingCurrent(acOutputRatingCurrent);
                machineInfo.setAcOutputRatingApparentPower(acOutputRatingApparentPower);
                machineInfo.setAcOutputRatingActivePower(acOutputRatingActivePower);
                machineInfo.setBatteryRatingVoltage(batteryRatingVoltage);
                machineInfo.setPerMPPTRatingCurrent(perMPPTRatingCurrent);
                String batteryType = "---";
                if (batteryTypeStr.equals("0")) {
                    batteryType = "AGM";
                } else if (batteryTypeStr.equals("1")) {
                    batteryType = "Flooded";
                }
                machineInfo.setBatteryType(batteryType);
                String inputVoltageRange = "---";
                if (inputVoltageRangeStr.equals("0")) {
                    inputVoltageRange = "Appliance";
                } else if (inputVoltageRangeStr.equals("1")) {
                    inputVoltageRange = "UPS";
                }
                // Field 21 is parsed with Integer.parseInt, so a non-numeric value throws rather
                // than falling back to a default.
                int outputmode = Integer.parseInt(ratingInfo[21]);
                _protocol.setOutputMode(outputmode);
                _outputmode = outputmode;
                // Any nonzero output mode marks a parallel unit and reads the unit count from
                // field 18; zero marks single mode and leaves the count untouched. pollQuery
                // compares this value across polls and closes on a change.
                _paralleltype = 0;
                if (outputmode != 0) {
                    _paralleltype = 1;
                    _parallelnum = VolUtil.parseInt(ratingInfo[18]);
                } else {
                    _paralleltype = 0;
                }

                machineInfo.setInputVoltageRange(inputVoltageRange);
                String outputSource = "---";
                if (outputSourceStr.equals("0")) {
                    outputSource = "Utility";
                } else if (outputSourceStr.equals("1")) {
                    outputSource = "Solar";
                }
                machineInfo.setOutputSource(outputSource);
                String chargeSource = "---";
                if (chargeSourceStr.equals("0")) {
                    chargeSource = "Utility";
                } else if (chargeSourceStr.equals("1")) {
                    chargeSource = "Solar";
                } else if (chargeSourceStr.equals("2")) {
                    chargeSource = "Solar and Utility";
                }
                machineInfo.setChargeSource(chargeSource);
                String machineType = "---";
                // Machine type is a two-character code; "11" and "20" also set the MPPT track
                // count to 2 and 3, while other codes leave the track count as it was.
                if (machineTypeStr.equals("00")) {
                    machineType = "Grid tie";
                } else if (machineTypeStr.equals("01")) {
                    machineType = "Stand alone";
                } else if (machineTypeStr.equals("10")) {
                    machineType = "Hybrid";
                } else if (machineTypeStr.equals("11")) {
                    machineType = "Stand alone";
                    machineInfo.setMpptTrackNumber(2);
                } else if (machineTypeStr.equals("20")) {
                    machineType = "Stand alone";
                    machineInfo.setMpptTrackNumber(3);
                }
                machineInfo.setMachineType(machineType);
                String topology = "---";
                if (topologyStr.equals("0")) {
                    topology = "Transformerless";
                } else if (topologyStr.equals("1")) {
                    topology = "Transformer";
                }
                machineInfo.setTopology(topology);
            }
            // The solar charging ceiling is 60 per track using the protocol's track count, e.g. 3
            // tracks give 180. It runs even when QPIRI failed, using the rating stored by an
            // earlier call.
            if (!P30.is1to3k(machineInfo.getAcOutputRatingApparentPower()) && P30.is4to5k(machineInfo.getAcOutputRatingApparentPower())) {
                double maxSolarChargingCurrent = _protocol.getMpptTrackNumber() * 60;
                machineInfo.setMaxSolarChargingCurrent(maxSolarChargingCurrent);
            }
            //QBEQI
            String eqInfo = handler.excuteCommand("QBEQI", true);
            // Any QBEQI reply other than empty or "(NAK" counts as equalization support.
            if (!"".equals(eqInfo) && !eqInfo.equals("(NAK")) {
                machineInfo.setSupportEQ(true);
            } else {
                machineInfo.setSupportEQ(false);
            }
            // The charge current list is queried last so it sees the ratings and type just stored.
            queryChargeCurrentList(handler, machineInfo);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Fills the configdata bean with current settings and their allowed ranges from QPIRI and
     * several range and charge queries; a missing handler throws into the method's own catch and
     * gives false.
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
            //QPIRI
            String qpiriStr = handler.excuteCommand("QPIRI", true);
            if (!"".equals(qpiriStr) && !qpiriStr.equals("(NAK")) {
                String[] ratingInfo = qpiriStr.split(" ");

                //output voltage
                String outputVoltage = ratingInfo[2];
                // Only the first characters are kept, e.g. "230.0" becomes "230" and "50.0"
                // becomes "50"; shorter fields throw.
                configdata.setOutputVoltage(outputVoltage.substring(0, 3));

                //output frequency
                String outputFrequency = ratingInfo[3];
                configdata.setOutputFrequency(outputFrequency.substring(0, 2));

                //battery voltage
                configdata.setBatteryVoltage(VolUtil.parseDouble(ratingInfo[7]));

                //recharge voltage
                configdata.setRechargeVoltage(VolUtil.parseDouble(ratingInfo[8]));

                //Battery Under Volt
                double batteryUnder = VolUtil.parseDouble(ratingInfo[9]);
                configdata.setBatteryUnder(batteryUnder);
                // The allowed battery-under range follows the nominal battery voltage: above 40
                // gives 40 to 48, above 20 gives 20 to 24, anything else 10 to 12, e.g. 24.0 gives
                // 20 to 24.
                if (configdata.getBatteryVoltage() > 40) {
                    configdata.setMinBatteryUnder(40);
                    configdata.setMaxBatteryUnder(48);
                } else if (configdata.getBatteryVoltage() > 20) {
                    configdata.setMinBatteryUnder(20);
                    configdata.setMaxBatteryUnder(24);
                } else {
                    configdata.setMinBatteryUnder(10);
                    configdata.setMaxBatteryUnder(12);
                }

                //Battery Type
                String batteryType, batteryTypeStr = ratingInfo[12];
                // Unlike queryMachineInfo, unknown codes fall back to "AGM" and code 2 maps to
                // "User".
                batteryType = "AGM";
                if (batteryTypeStr.equals("0")) {
                    batteryType = "AGM";
                } else if (batteryTypeStr.equals("1")) {
                    batteryType = "Flooded";
                } else if (batteryTypeStr.equals("2")) {
                    batteryType = "User";
                }
                configdata.setBatteryType(batteryType);

                //Max Charge Current
                double maxChargeCurrent = VolUtil.parseDouble(ratingInfo[13]);
                double currentChargeCurrent = VolUtil.parseDouble(ratingInfo[14]);
                configdata.setMaxChargeCurrent(currentChargeCurrent);
                configdata.setMinMaxChargeCurrent(10);

                if (machine.isChargeCurrentComBox()) {
                    configdata.setMaxacchargingcurrent(maxChargeCurrent);
                } else {
                    configdata.setMaxMaxChargeCurrent(maxChargeCurrent);
                }

                //Max Charge Voltage
                double maxChargeVoltage = VolUtil.parseDouble(ratingInfo[10]);
                configdata.setMaxChargeVoltage(maxChargeVoltage);
                // The same voltage bands as above pick the charge voltage limits, e.g. 48.0 gives
                // 48 to 58.4.
                if (configdata.getBatteryVoltage() > 40) {
                    configdata.setMinMaxChargeVoltage(48);
                    configdata.setMaxMaxChargeVoltage(58.4);
                } else if (configdata.getBatteryVoltage() > 20) {
                    configdata.setMinMaxChargeVoltage(24);
                    configdata.setMaxMaxChargeVoltage(29.21);
                } else {
                    configdata.setMinMaxChargeVoltage(12);
                    configdata.setMaxMaxChargeVoltage(14.6);
                }


                //Float Charge Volt
                double floatChargVoltage = VolUtil.parseDouble(ratingInfo[11]);
                configdata.setFloatingChargeVoltage(floatChargVoltage);
                if (configdata.getBatteryVoltage() > 40) {
                    configdata.setMinFloatingChargeVoltage(48);
                    configdata.setMaxFloatingChargeVoltage(58.4);
                } else if (configdata.getBatteryVoltage() > 20) {
                    configdata.setMinFloatingChargeVoltage(24);
                    configdata.setMaxFloatingChargeVoltage(29.21);
                } else {
                    configdata.setMinFloatingChargeVoltage(12);
                    configdata.setMaxFloatingChargeVoltage(14.6);
                }

                //Input Voltage Range
                String inputVoltageRange, inputVoltageRangeStr = ratingInfo[15];
                inputVoltageRange = "Appliance";
                if (inputVoltageRangeStr.equals("0")) {
                    inputVoltageRange = "Appliance";
                } else if (inputVoltageRangeStr.equals("1")) {
                    inputVoltageRange = "UPS";
                }

                // Any nonzero output mode again marks a parallel unit here, so calling this method
                // alone can change what pollQuery sees.
                int outputmode = Integer.parseInt(ratingInfo[21]);
                _protocol.setOutputMode(outputmode);
                // A nonzero mode makes a parallel unit, as in queryMachineInfo.
                _paralleltype = outputmode != 0 ? 1 : 0;

                // Field 22 is rounded to zero decimals; a value that rounds to 0, e.g. "00.0", is
                // shown as "FULL", otherwise the raw text is kept.
                if (VolUtil.round(VolUtil.parseDouble(ratingInfo[22]), 0) == 0) {
                    configdata.setReDischargeVoltage("FULL");
                } else {
                    configdata.setReDischargeVoltage(ratingInfo[22]);
                }

                int allpvok = VolUtil.parseInt(ratingInfo[23]);
                if (allpvok == 1) {
                    configdata.setAllpvok(true);
                } else {
                    configdata.setAllpvok(false);
                }

                int solarbalance = VolUtil.parseInt(ratingInfo[24]);
                if (solarbalance == 1) {
                    configdata.setSolarbalance(true);
                } else {
                    configdata.setSolarbalance(false);
                }

                configdata.setAcInputRange(inputVoltageRange);
                //Output Source Priority
                String outputSource, outputSourceStr = ratingInfo[16];
                outputSource = "Utility";
                if (outputSourceStr.equals("0")) {
                    outputSource = "Utility";
                } else if (outputSourceStr.equals("1")) {
                    outputSource = "Solar";
                } else if (outputSourceStr.equals("2")) {
                    outputSource = "SBU";
                }
                configdata.setOutputSource(outputSource);
                //Charger Source Priority
                String chargeSource, chargeSourceStr = ratingInfo[17];
                chargeSource = "Utility";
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

                // The QMCHGCR reply is held in qpiriStr, and a fresh QPIRI is read only to check
                // the rating and machine type.
                qpiriStr = handler.excuteCommand("QMCHGCR", true);
                String qpiri = handler.excuteCommand("QPIRI", true);
                if (notEmpty(qpiri)) {
                    String[] item = qpiri.split(" ");
                    double acOutputRatingApparentPower = VolUtil.parseDouble(item[5]);
                    String machineType = item[19];
                    // For these two rating and type pairs the device's list is replaced by a fixed
                    // list, 18 steps from 010 to 180 or 24 steps from 010 to 240. The fixed lists
                    // start with '(' so the substring(1) below treats them like a device reply.
                    if (is4to5k(acOutputRatingApparentPower) && machineType.equals("11")) {
                        qpiriStr = "(010 020 030 040 050 060 070 080 090 100 110 120 130 140 150 160 170 180";
                    } else if (is4to5k(acOutputRatingApparentPower) && machineType.equals("20")) {
                        qpiriStr = "(010 020 030 040 050 060 070 080 090 100 110 120 130 140 150 160 170 180 190 200 210 220 230 240";
                    }
                }

                if (notEmpty(qpiriStr)) {
                    ratingInfo = qpiriStr.substring(1).split(" ");
                    if (machine.isChargeCurrentComBox()) {
                        for (int index = 0; index < ratingInfo.length; index++) {
                            try {
                                // Entries are rewritten without leading zeros, e.g. "010" becomes
                                // "10"; an entry that is not an integer stays as it was.
                                ratingInfo[index] = String.format("%d", Integer.parseInt(ratingInfo[index]));
                            } catch (Exception e2) {
                                // do nothing
                            }
                        }
                        configdata.setChargingCurrentComBox(ratingInfo);
                    } else {
                        // Without a combo box, the first and the last entry are the lower and
                        // upper bound.
                        configdata.setMinMaxChargeCurrent(VolUtil.parseDouble(ratingInfo[0]));
                        configdata.setMaxMaxChargeCurrent(VolUtil.parseDouble(ratingInfo[ratingInfo.length - 1]));
                    }
                }

                //maximum utility charging current
                String qpacchargstr = handler.excuteCommand("QMUCHGCR", true);
                if (notEmpty(qpacchargstr)) {
                    ratingInfo = qpacchargstr.substring(1).split(" ");
                    for (int index = 0; index < ratingInfo.length; index++) {
                        try {
                            ratingInfo[index] = String.format("%d", Integer.parseInt(ratingInfo[index]));
                        } catch (Exception e2) {
                            // do nothing
                        }
                    }
                    configdata.setAcChargingCurrentComBox(ratingInfo);
                    // The flag is cleared first and then set only when the last AC charging step
                    // is below 40, e.g. "030" gives true and "060" false; an unparsable last entry
                    // leaves it false.
                    GlobalVariables.setSPforVM3000Plus(false);
                    try {
                        GlobalVariables.setSPforVM3000Plus(Integer.parseInt(ratingInfo[ratingInfo.length - 1]) < 40);
                    } catch (Exception e2) {
                        GlobalVariables.setSPforVM3000Plus(false);
                    }
                }
            }

            //maximum solar charging current
            String qmschgcr = handler.excuteCommand("QMSCHGCR", true);
            if (notEmpty(qmschgcr)) {
                String[] attr = qmschgcr.substring(1).split(" ");
                for (int index = 0; index < attr.length; index++) {
                    try {
                        attr[index] = String.format("%d", Integer.parseInt(attr[index]));
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                configdata.setMaxSolarChargingCurrentCombox(attr);
            }

            //2-stage or 3-stage
            String qcst = handler.excuteCommand("QCST", true);
            if (notEmpty(qcst)) {
                qcst = qcst.substring(1);
                // Known codes become labels, e.g. "(01" gives "2-stage"; any other code is stored
                // as the raw digits.
                if (qcst.equals("00")) {
                    qcst = "Auto";
                } else if (qcst.equals("01")) {
                    qcst = "2-stage";
                } else if (qcst.equals("02")) {
                    qcst = "3-stage";
                }
                configdata.setChargingStage(qcst);
            }

            String qcvt = handler.excuteCommand("QCVT", true);
            if (notEmpty(qcvt)) {
                qcvt = qcvt.substring(1);
                // "255" is shown as "Auto"; any other value is stored as received.
                if (qcvt.equals("255")) {
                    qcvt = "Auto";
                }
                configdata.setChargingTimeInCvMode(qcvt);
            }

            String qbeqiStr = handler.excuteCommand("QBEQI", true);
            if (notEmpty(qbeqiStr)) {
                // QBEQI is read by position: 0 enable, 1 time, 2 period, 5 voltage, 7 over time
                // and 8 activate; fields 3, 4 and 6 are not used.
                String[] qbeqi = qbeqiStr.substring(1).split(" ");
                configdata.setEnableEq(qbeqi[0].equals("1"));
                configdata.setEqTime(VolUtil.parseInt(qbeqi[1]));
                configdata.setMinEqTime(5);
                configdata.setMaxEqTime(900);
                configdata.setEqPeriod(VolUtil.parseInt(qbeqi[2]));
                configdata.setMinEqPeriod(0);
                configdata.setMaxEqPeriod(90);
                configdata.setEqVoltage(VolUtil.parseDouble(qbeqi[5]));
                String axpert = _protocol.getAxpert();
                // The equalization voltage limits are only set for this axpert value; for any
                // other they keep whatever was stored before.
                if (axpert.equals("018")) {
                    configdata.setMinEqVoltage(48);
                    configdata.setMaxEqVoltage(58.4);
                }
                configdata.setEqOverTime(VolUtil.parseInt(qbeqi[7]));
                configdata.setMinEqOverTime(5);
                configdata.setMaxEqOverTime(900);
                configdata.setActivateEq(qbeqi[8].equals("1"));
            }
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Fills the defaultdata bean from the QDI reply, reading extra fields only when the reply is
     * long enough to hold them.
     */
    @Override
    public boolean queryDefaultData() {
        IComUSBHandler handler = (IComUSBHandler) getHandler();
        if (handler == null) {
            return false;
        }
        DefaultData defaultData = (DefaultData) getBeanBag().getBean("defaultdata");
        boolean result = true;
        try {
            //QDI
            String qdiStr = handler.excuteCommand("QDI", true);
            if (!"".equals(qdiStr) && !qdiStr.equals("(NAK")) {
                String[] qdiArr = qdiStr.split(" ");
                double acOutputVoltage = VolUtil.parseDouble(qdiArr[0].substring(1));
                double acOutputFrequency = VolUtil.parseDouble(qdiArr[1]);
                defaultData.setBatteryCutoffVoltage(VolUtil.parseDouble(qdiArr[3]));
                defaultData.setFloatChargingVoltage(VolUtil.parseDouble(qdiArr[4]));
                double maxChargingVoltage = VolUtil.parseDouble(qdiArr[5]);
                defaultData.setMaxChargingVoltage(maxChargingVoltage);
                defaultData.setReChangingVoltage(VolUtil.parseDouble(qdiArr[6]));
                int maxChargingCurrent = VolUtil.parseInt(qdiArr[7]);
                defaultData.setMaxChargingCurrent(maxChargingCurrent);
                // By default field 7 is the max charging current and field 2 the max AC charging
                // current; for the 4to5k ratings the two are swapped, e.g. field 2 = 30 and field
                // 7 = 60 give max charging 30 and max AC 60.
                defaultData.setMaxACChargingCurrent(VolUtil.parseInt(qdiArr[2]));
                MachineInfo machineInfo = (MachineInfo) getBeanBag().getBean("machineinfo");
                // The rating comes from the machineinfo bean, so queryMachineInfo must have run
                // for the swap to apply.
                double acOutputRatingApparentPower = machineInfo.getAcOutputRatingApparentPower();
                if (is4to5k(acOutputRatingApparentPower)) {
                    defaultData.setMaxChargingCurrent(VolUtil.parseInt(qdiArr[2]));
                    defaultData.setMaxACChargingCurrent(maxChargingCurrent);
                }
                int acInputVoltage = VolUtil.parseInt(qdiArr[8]);
                int outputSourcePriority = VolUtil.parseInt(qdiArr[9]);
                int chargerSourcePriority = VolUtil.parseInt(qdiArr[10]);
                int batteryType = VolUtil.parseInt(qdiArr[11]);
                int capableA = VolUtil.parseInt(qdiArr[12]);
                int capableJ = VolUtil.parseInt(qdiArr[13]);
                int capableU = VolUtil.parseInt(qdiArr[14]);
                int capableV = VolUtil.parseInt(qdiArr[15]);
                int capableX = VolUtil.parseInt(qdiArr[16]);
                int capableY = VolUtil.parseInt(qdiArr[17]);
                int capableZ = VolUtil.parseInt(qdiArr[18]);

                defaultData.setAcOutputVoltage(acOutputVoltage);
                defaultData.setAcOutputFrequency(acOutputFrequency);
                if (acInputVoltage == 0) {
                    defaultData.setAcInputVoltage("Appliance");
                } else {
                    defaultData.setAcInputVoltage("UPS");
                }

                if (outputSourcePriority == 0) {
                    defaultData.setOutputSourcePriority("Utility");
                } else if (outputSourcePriority == 1) {
                    defaultData.setOutputSourcePriority("Solar");
                } else if (outputSourcePriority == 2) {
                    defaultData.setOutputSourcePriority("SBU");
                }

                if (chargerSourcePriority == 0) {
                    defaultData.setChargerSourcePriority("Utility");
                } else if (chargerSourcePriority == 1) {
                    defaultData.setChargerSourcePriority("Solar");
                } else if (chargerSourcePriority == 2) {
                    defaultData.setChargerSourcePriority("Utility and Solar");
                } else if (chargerSourcePriority == 3) {
                    defaultData.setChargerSourcePriority("Solar only");
                }

                if (batteryType == 0) {
                    defaultData.setBatteryType("AGM");
                } else if (batteryType == 1) {
                    defaultData.setBatteryType("Flooded");
                } else if (batteryType == 2) {
                    defaultData.setBatteryType("User");
                }

                // Capability A is inverted relative to the rest: 0 means "Enable" here, while 0
                // means "Disable" for J, U, V, X, Y, Z, B and K.
                if (capableA == 0) {
                    defaultData.setCapableA("Enable");
                } else {
                    defaultData.setCapableA("Disable");
                }

                if (capableJ == 0) {
                    defaultData.setCapableJ("Disable");
                } else {
                    defaultData.setCapableJ("Enable");
                }

                if (capableU == 0) {
                    defaultData.setCapableU("Disable");
                } else {
                    defaultData.setCapableU("Enable");
                }

                if (capableV == 0) {
                    defaultData.setCapableV("Disable");
                } else {
                    defaultData.setCapableV("Enable");
                }

                if (capableX == 0) {
                    defaultData.setCapableX("Disable");
                } else {
                    defaultData.setCapableX("Enable");
                }

                if (capableY == 0) {
                    defaultData.setCapableY("Disable");
                } else {
                    defaultData.setCapableY("Enable");
                }

                if (capableZ == 0) {
                    defaultData.setCapableZ("Disable");
                } else {
                    defaultData.setCapableZ("Enable");
                }
                // Fields from index 19 on are optional and each is read only when the reply has
                // enough fields, so shorter replies leave those defaults unchanged.
                if (qdiArr.length >= 20) {
                    int capableB = VolUtil.parseInt(qdiArr[19]);
                    if (capableB == 0) {
                        defaultData.setCapableB("Disable");
                    } else {
                        defaultData.setCapableB("Enable");
                    }
                }

                if (qdiArr.length >= 21) {
                    int capableK = VolUtil.parseInt(qdiArr[20]);
                    if (capableK == 0) {
                        defaultData.setCapableK("Disable");
                    } else {
                        defaultData.setCapableK("Enable");
                    }
                }

                if (qdiArr.length >= 22) {
                    String[] modes = new String[]{"Single", "Parallel",
                            "Phase R of 3 phase output", "Phase S of 3 phase output",
                            "Phase T of 3 phase output"};
                    int outputmode = VolUtil.parseInt(qdiArr[21]);
                    // Only modes 0 to 4 index the label array; any other value leaves the output
                    // mode unchanged instead of throwing.
                    if (0 <= outputmode && outputmode <= 4) {
                        defaultData.setOutputMode(modes[outputmode]);
                    }
                }

                if (qdiArr.length >= 23) {
                    defaultData.setReDischargeVoltage(VolUtil.parseDouble(qdiArr[22]));
                }
                // Stage, max solar charging current and CV time need at least 29 fields; fields
                // 23, 24 and 26 are not read. The stage codes here are single digits, unlike the
                // two-digit QCST codes.
                if (qdiArr.length >= 29) {
                    String stage = qdiArr[25];
                    if (stage.equals("0")) {
                        stage = "Auto";
                    } else if (stage.equals("1")) {
                        stage = "2-stage";
                    } else if (stage.equals("2")) {
                        stage = "3-stage";
                    }
                    defaultData.setChargingStage(stage);
                    defaultData.setMaxSolarChargingCurrent(VolUtil.parseInt(qdiArr[27]));
                    String mode = qdiArr[28];
                    if (mode.equals("255")) {
                        mode = "Auto";
                    }
                    defaultData.setChargingTimeInCvMode(mode);
                }
            }
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }

        return result;
    }
}
