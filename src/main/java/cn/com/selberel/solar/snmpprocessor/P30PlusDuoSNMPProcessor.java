/*
 * Reads one inverter model over SNMP and copies each reading into the shared beans named
 * "workinfo", "machineinfo", "configdata", "defaultdata" and "workfault", which it fetches from
 * getBeanBag(). pollQuery is the periodic entry point. It re-reads machine, configuration and
 * capability data when a refresh is pending, stops when the parallel type or the serial number
 * changes, and otherwise fills WorkInfo with live readings. queryConfigData reads the
 * charge-current combo flag that queryMachineInfo sets, so the machine read has to come first in
 * each refresh. processTrap turns a hex trap string into a bit string and passes each warning
 * position to warnsHandler. Most numeric values arrive scaled and are divided by DOUBLE_TEN or
 * DOUBLE_HUNDRED.
 */
package cn.com.selberel.solar.snmpprocessor;

import cn.com.selberel.solar.communicate.SNMPHandler;
import cn.com.selberel.solar.control.P30PlusDuoSNMPControlModule;
import cn.com.selberel.solar.data.bean.ConfigData;
import cn.com.selberel.solar.data.bean.DefaultData;
import cn.com.selberel.solar.data.bean.MachineInfo;
import cn.com.selberel.solar.data.bean.WorkInfo;
import cn.com.selberel.solar.protocol.IProtocol;
import cn.com.selberel.solar.protocol.P30;
import cn.com.selberel.solar.util.VolUtil;
import cn.com.selberel.solar.view.ParameterJDialog;
import cn.com.selberel.util.VolStr;

import java.util.Date;
import java.util.List;

import net.wimpi.modbus.util.BitVector;

/**
 * Builds on P30SNMPProcessor and uses its fields (_control, _protocol, refreshConfig, bfirsttime,
 * _paralleltype, _preparalleltype, _parallelnum, hasFault) and its scaling constants. It overrides
 * the polling, query and trap handling with this model's OIDs and value mappings.
 */
public class P30PlusDuoSNMPProcessor extends P30SNMPProcessor {

    /**
     * All setup of the handler and protocol happens in the superclass constructor. This class only
     * swaps the control module and overrides the queries.
     */
    public P30PlusDuoSNMPProcessor(SNMPHandler snmphandler, IProtocol protocol) {
        super(snmphandler, protocol);
    }

    // 初始化控制模块
    protected void initControlModule() {
        // Replaces the inherited control module with one built on the same SNMP handler, so
        // commands sent through _control use this model's module.
        _control = new P30PlusDuoSNMPControlModule(getHandler());
    }

    /**
     * 轮询处理
     */
    public boolean pollQuery() {

        // The handler is fetched again on every poll. A null handler means there is no connection,
        // so the processor closes and returns false to tell the caller to stop polling.
        SNMPHandler snmp_handler = getHandler();
        if (snmp_handler == null) {
            close();
            return false;
        }
        // refreshConfig is a one-shot flag. It is cleared after one machine, config and capability
        // read, so later polls skip those reads until it is set again. Delay changing stays true
        // while the configuration is being re-read.
        if (refreshConfig) { // 刷新机器型号
            getProtocol().setDelayChanging(true);
            queryMachineInfo();
            queryConfigData();
            queryCapability();

            refreshConfig = false;
        }

        // The first poll records the parallel type as the reference. queryConfigData can move
        // _paralleltype between 0 and 1 when the output mode changes, and any later difference
        // from the reference closes the processor and returns false.
        if (bfirsttime) {
            _preparalleltype = _paralleltype;
            bfirsttime = false;
        } else {
            if (_preparalleltype != _paralleltype) {
                close();
                return false;
            }
        }

        // Delay changing is turned back off only while ParameterJDialog's query thread is not
        // running. Otherwise it stays true as set during the refresh or by device-status position
        // 1.
        if (!ParameterJDialog.startQueryThread) {
            getProtocol().setDelayChanging(false);
        }

        // The serial number held by this processor must match the one the handler reports now. A
        // mismatch closes the processor instead of writing one unit's readings under another
        // unit's serial.
        if (!getSerialNo().equals(snmp_handler.getSerialNo())) {
            close();
            return false;
        }

        // Any nonzero parallel type hands the whole poll to pollQueryParallel, so none of the
        // single-unit readings below are taken.
        if (_paralleltype != 0) {
            return pollQueryParallel();
        }
        snmp_handler.get(".1.3.6.1.4.1.21111.1.2.1.2"); // 标识符校验 关于此项参数信息表暂时跳过
        // The same WorkInfo bean is reused on every poll. It is stamped with protocol id, serial
        // and time before the readings overwrite its fields.
        WorkInfo workInfo = (WorkInfo) getBeanBag().getBean("workinfo");
        workInfo.setProdid(_protocol.getProtocolID());
        workInfo.setSerialno(snmp_handler.getSerialNo());
        workInfo.setCurrentTime(new Date());

        String qmod = snmp_handler.get(".1.3.6.1.4.1.21111.1.2.1.3"); // 机器工作模式
        // Matching is exact and case-sensitive. Known texts are recapitalised, for example "Line
        // mode" becomes "Line Mode", and any other text, including an empty one, falls back to
        // "Standby Mode". The load-source logic further down compares against these recapitalised
        // names.
        String workMode = "Standby Mode";
        if (qmod.equals("Power on mode")) {
            workMode = "Power On Mode";
        } else if (qmod.equals("Standby mode")) {
            workMode = "Standby Mode";
        } else if (qmod.equals("Line mode")) {
            workMode = "Line Mode";
        } else if (qmod.equals("Battery mode")) {
            workMode = "Battery Mode";
        } else if (qmod.equals("Fault mode")) {
            workMode = "Fault Mode";
        } else if (qmod.equals("Power saving mode")) {
            workMode = "Power Saving Mode";
        }
        workInfo.setWorkMode(workMode);

        // Grid voltage arrives in 0.1 V units, so a raw "2301" becomes 230.1 V. Frequency and
        // output values below use the same divide-by-ten scaling.
        double gridVoltageR = VolUtil
                .parseDouble(snmp_handler.get(".1.3.6.1.4.1.21111.1.2.4.8.1.2")) / DOUBLE_TEN; // 电网电压–R相(0.1V)
        workInfo.setGridVoltageR(gridVoltageR);

        double gridFrequency = VolUtil
                .parseDouble(snmp_handler.get(".1.3.6.1.4.1.21111.1.2.4.4")) / DOUBLE_TEN; // 电网频率(0.1Hz)
        workInfo.setGridFrequency(gridFrequency);

        double acOutputVoltageR = VolUtil.parseDouble(snmp_handler
                .get(".1.3.6.1.4.1.21111.1.2.5.5.1.2")) / DOUBLE_TEN; // 机器交流输出电压（0.1V)
        workInfo.setAcOutputVoltageR(acOutputVoltageR);

        double acOutputFrequency = VolUtil
                .parseDouble(snmp_handler.get(".1.3.6.1.4.1.21111.1.2.5.2")) / DOUBLE_TEN; // 机器交流输出频率（0.1Hz）
        workInfo.setAcOutputFrequency(acOutputFrequency);

        // Apparent and active output power are stored as read, with no scaling.
        double acOutputApparentPower = VolUtil.parseDouble(snmp_handler
                .get(".1.3.6.1.4.1.21111.1.2.5.5.1.3")); // 输出视在功率
        workInfo.setAcOutputApparentPower(acOutputApparentPower);

        double acOutputActivePower = VolUtil
                .parseDouble(snmp_handler.get(".1.3.6.1.4.1.21111.1.2.5.3")); // 输出有功功率（W）
        workInfo.setAcOutputActivePower(acOutputActivePower);

        int outputLoadPercent = VolUtil
                .parseInt(snmp_handler.get(".1.3.6.1.4.1.21111.1.2.5.4")); // 机器最大负载百分比
        workInfo.setOutputLoadPercent(outputLoadPercent);

        double pBusVoltage = VolUtil.parseDouble(snmp_handler
                .get(".1.3.6.1.4.1.21111.1.2.2.12")); // 机器母线电压
        workInfo.setPBUSVoltage(pBusVoltage);

        // Battery voltage uses 0.01 V units, so "5420" becomes 54.2 V. PV 1 battery voltage
        // further down uses the same scaling.
        double pBatteryVoltage = VolUtil
                .parseDouble(snmp_handler.get(".1.3.6.1.4.1.21111.1.2.3.5")) / DOUBLE_HUNDRED; // 电池电压（0.01V）
        workInfo.setPBatteryVoltage(pBatteryVoltage);

        double chargingCurrent = VolUtil
                .parseDouble(snmp_handler.get(".1.3.6.1.4.1.21111.1.2.3.16")); // 电池充电电流
        workInfo.setChargingCurrent(chargingCurrent);

        int batteryCapacity = VolUtil
                .parseInt(snmp_handler.get(".1.3.6.1.4.1.21111.1.2.3.17")); // 电池容量（百分比）
        workInfo.setBatteryCapacity(batteryCapacity);

        double pvInputVoltage1 = VolUtil.parseDouble(snmp_handler
                .get(".1.3.6.1.4.1.21111.1.2.6.3.1.2")) / DOUBLE_TEN; // 光伏 1 输入电压
        workInfo.setPvInputVoltage1(pvInputVoltage1);

        // PV current is parsed as an int, so it is stored in whole units.
        int pvInputCurrent = VolUtil
                .parseInt(snmp_handler.get(".1.3.6.1.4.1.21111.1.2.6.3.1.4")); // 光伏 1 充电电流
        workInfo.setPvInputCurrent1(pvInputCurrent);

        int pvInputPower1 = VolUtil
                .parseInt(snmp_handler.get(".1.3.6.1.4.1.21111.1.2.6.3.1.6")); // 光伏 1 充电功率
        workInfo.setPvInputPower1(pvInputPower1);

        double batVolSCC1 = VolUtil.parseDouble(snmp_handler
                .get(".1.3.6.1.4.1.21111.1.2.6.3.1.5")) / DOUBLE_HUNDRED; // 光伏 1 电池电压
        workInfo.setBatVolSCC1(batVolSCC1);

        int batDischargeCurrent = VolUtil
                .parseInt(snmp_handler.get(".1.3.6.1.4.1.21111.1.2.3.11")); // 电池放电电流
        workInfo.setBatDisCurrent(batDischargeCurrent);

        // The device status is a string of '0' and '1' characters, and each position drives one
        // field. Only emptiness is checked, so positions 0 to 7 require a string of at least eight
        // characters. Position 4 is never read.
        String deviceStatus = snmp_handler.get(".1.3.6.1.4.1.21111.1.2.2.13"); // 设备状态
        if (deviceStatus.length() > 0) {
            char ch0 = deviceStatus.charAt(0); // 0
            if (ch0 == '1') {
                workInfo.setCustomerV("1");
            } else {
                workInfo.setCustomerV("0");
            }
            // Position 1 triggers the same full re-read as a refresh, but with capability read
            // before config. Delay changing is set true again; the next poll clears it unless
            // ParameterJDialog's query thread is running.
            char ch1 = deviceStatus.charAt(1); // 1
            if (ch1 == '1') {
                getProtocol().setDelayChanging(true);
                queryMachineInfo();
                queryCapability();
                queryConfigData();
            }
            char ch2 = deviceStatus.charAt(2); // 2
            if (ch2 == '1') {
                // Position 2 re-reads only the machine information, which also updates the combo
                // flag and output mode.
                queryMachineInfo();
            }
            char ch3 = deviceStatus.charAt(3); // 3
            if (ch3 == '1') {
                workInfo.setHasLoad(true);
            } else {
                workInfo.setHasLoad(false);
            }
            char ch5 = deviceStatus.charAt(5); // 5
            if (ch5 == '1') {
                workInfo.setChargeOn(true);
            } else {
                workInfo.setChargeOn(false);
            }
            char ch6 = deviceStatus.charAt(6); // 6
            if (ch6 == '1') {
                workInfo.setSCCchargeOn(true);
            } else {
                workInfo.setSCCchargeOn(false);
            }
            char ch7 = deviceStatus.charAt(7); // 7
            if (ch7 == '1') {
                workInfo.setACchargeOn(true);
            } else {
                workInfo.setACchargeOn(false);
            }

            // Position 11 is read inside a try. A status string shorter than twelve characters
            // leaves SCCchargeOn2 with its previous value.
            try {
                char ch11 = deviceStatus.charAt(11); // 11
                if (ch11 == '1') {
                    workInfo.setSCCchargeOn2(true);
                } else {
                    workInfo.setSCCchargeOn2(false);
                }
            } catch (Exception e) {

            }

            // The charge source is derived from the flags just set. With charging on and both
            // solar and AC flags set, it becomes "Solar and Utility". With charging on but neither
            // flag set, the previous charge source is kept.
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
            // The load source is set only in "Line Mode" or "Battery Mode". With a load present in
            // any other mode, the value from an earlier poll stays.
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

        // These table reads use the same columns as the PV 1 scalar reads. Element 1 is the second
        // row, taken as PV 2, so each table must return at least two rows.
        List<Object> pvInputCurrents = snmp_handler
                .getTable(".1.3.6.1.4.1.21111.1.2.6.3.1.4"); // 光伏 2 输入电流
        int pvInputCurrent2 = VolUtil.parseInt(pvInputCurrents.get(1)
                .toString());
        workInfo.setPvInputCurrent2(pvInputCurrent2);

        List<Object> pvInputVoltages = snmp_handler
                .getTable(".1.3.6.1.4.1.21111.1.2.6.3.1.2"); // 光伏 2 输入电压
        // PV 2 voltage uses 0.1 V units and PV 2 battery voltage uses 0.01 V units, the same as PV
        // 1.
        double pvInputVoltage2 = VolUtil.parseDouble(pvInputVoltages.get(1)
                .toString()) / DOUBLE_TEN;
        workInfo.setPvInputVoltage2(pvInputVoltage2);

        List<Object> batVolSCCs = snmp_handler
                .getTable(".1.3.6.1.4.1.21111.1.2.6.3.1.5"); // 光伏 2 电池电压
        double batVolSCC2 = VolUtil.parseDouble(batVolSCCs.get(1).toString()) / DOUBLE_HUNDRED;
        workInfo.setBatVolSCC2(batVolSCC2);

        List<Object> pvInputPowers = snmp_handler
                .getTable(".1.3.6.1.4.1.21111.1.2.6.3.1.6"); // 光伏 2 充电功率
        int pvInputPower2 = VolUtil.parseInt(pvInputPowers.get(1).toString());
        workInfo.setPvInputPower2(pvInputPower2);

        // Grid current and power are stored unscaled, unlike grid voltage.
        double gridCurrentR = VolUtil.parseDouble(snmp_handler
                .get(".1.3.6.1.4.1.21111.1.2.4.8.1.3")); // 电网电流–R相（A）
        workInfo.setGridCurrentR(gridCurrentR);

        double gridPowerR = VolUtil.parseDouble(snmp_handler
                .get(".1.3.6.1.4.1.21111.1.2.4.8.1.4")); // 电网功率–R相（W）
        workInfo.setGridPowerR(gridPowerR);

        // ///// 解析不同的机器型号 /////////////////////////////////
        MachineInfo machineInfo = (MachineInfo) getBeanBag().getBean(
                "machineinfo");
        // The fault record is read only when P30.is4to5k accepts the rated apparent power that
        // queryMachineInfo stored. An empty table or a first entry other than "1" skips it.
        if (P30.is4to5k(machineInfo.getAcOutputRatingApparentPower())) {
            List<Object> existNums = snmp_handler
                    .getTable(".1.3.6.1.4.1.21111.1.2.15.1.1.2"); // 最近 1 条故障记录（0：未存在 1：存在）
            if (existNums.size() > 0) {
                String isExist = existNums.get(0).toString();
                if (isExist.equals("1")) {
                    // Fault data goes into the separate "workfault" bean, so live WorkInfo values
                    // are not overwritten. The PV 2 voltage from fault record 1 is scaled by ten
                    // like the live value.
                    WorkInfo faultInfo = (WorkInfo) getBeanBag().getBean(
                            "workfault");

                    List<Object> pv2InputVoltages = snmp_handler
                            .getTable(".1.3.6.1.4.1.21111.1.2.15.1.1.30"); // 故障 1 光伏 2
                    // 输入电压
                    double pvInputVol2 = VolUtil.parseDouble(pv2InputVoltages
                            .get(0).toString()) / DOUBLE_TEN;
                    faultInfo.setPvInputVoltage2(pvInputVol2);

                    // 解析故障码
                    explainQPGSN0(this);
                }
            }
        }

        // True means the single-unit poll ran to the end. Every early exit above returns false
        // after close().
        return true;
    }

    /**
     * 查询机器信息
     */
    public boolean queryMachineInfo() {
        // A null handler returns false before the machine bean is touched, so it keeps its earlier
        // values.
        SNMPHandler snmp_handler = getHandler();
        if (snmp_handler == null)
            return false;
        MachineInfo machineInfo = (MachineInfo) getBeanBag().getBean(
                "machineinfo");
        machineInfo.setSerialno(snmp_handler.getSerialNo());

        String qvfw = snmp_handler.get(".1.3.6.1.4.1.21111.1.2.1.5"); // 主CPU固件版本
        machineInfo.setMainFirmwareVersion(qvfw);
        String qvfw2 = snmp_handler.get(".1.3.6.1.4.1.21111.1.2.1.6"); // 副CPU固件版本
        // An empty firmware string is shown as "---" for the three secondary CPUs. The main
        // firmware version is stored exactly as returned.
        if (qvfw2.equals("")) {
            qvfw2 = "---";
        }
        machineInfo.setScc1CpuFirmwareVersion(qvfw2);
        String qvfw3 = snmp_handler.get(".1.3.6.1.4.1.21111.1.2.1.11"); // SCC2
        // CPU固件版本
        if (qvfw3.equals("")) {
            qvfw3 = "---";
        }
        machineInfo.setScc2CpuFirmwareVersion(qvfw3);
        String qvfw4 = snmp_handler.get(".1.3.6.1.4.1.21111.1.2.1.12"); // SCC3
        // CPU固件版本
        if (qvfw4.equals("")) {
            qvfw4 = "---";
        }
        machineInfo.setScc3CpuFirmwareVersion(qvfw4);

        // Rated voltages, currents and frequency use 0.1 units. Rated apparent and active power
        // are unscaled, and the rated apparent power is what the size checks further down test.
        double gridRatingVoltage = VolUtil.parseDouble(snmp_handler
                .get(".1.3.6.1.4.1.21111.1.2.2.3")) / DOUBLE_TEN; // 电网参考电压（0.1V）
        double gridRatingCurrent = VolUtil.parseDouble(snmp_handler
                .get(".1.3.6.1.4.1.21111.1.2.2.5")) / DOUBLE_TEN; // 电网参考电流（0.1A）

        double acOutputRatingVoltage = VolUtil.parseDouble(snmp_handler
                .get(".1.3.6.1.4.1.21111.1.2.2.8")) / DOUBLE_TEN; // 参考交流输出电压（0.1V）
        double acOutputRatingFrequency = VolUtil.parseDouble(snmp_handler
                .get(".1.3.6.1.4.1.21111.1.2.2.4")) / DOUBLE_TEN; // 参考交流输出频率（0.1Hz）
        double acOutputRatingCurrent = VolUtil.parseDouble(snmp_handler
                .get(".1.3.6.1.4.1.21111.1.2.2.9")) / DOUBLE_TEN; // 参考交流输出电流（0.1A）
        double acOutputRatingApparentPower = VolUtil
                .parseDouble(snmp_handler.get(".1.3.6.1.4.1.21111.1.2.2.2")); // 机器参考视在功率
        double acOutputRatingActivePower = VolUtil
                .parseDouble(snmp_handler.get(".1.3.6.1.4.1.21111.1.2.2.1")); // 机器参考有功功率
        double batteryRatingVoltage = VolUtil.parseDouble(snmp_handler
                .get(".1.3.6.1.4.1.21111.1.2.2.10")) / DOUBLE_TEN; // 电池额定电压（0.1V）

        String batteryTypeStr = snmp_handler.get(".1.3.6.1.4.1.21111.1.2.11.5"); // 电池类型
        double perMPPTRatingCurrent = VolUtil
                .parseDouble(snmp_handler.get(".1.3.6.1.4.1.21111.1.2.14.69")); // 最大充电电流
        String inputVoltageRangeStr = snmp_handler
                .get(".1.3.6.1.4.1.21111.1.2.11.6"); // AC USB交流范围
        String outputSourceStr = snmp_handler
                .get(".1.3.6.1.4.1.21111.1.2.11.7"); // 输出模式源优先级
        String chargeSourceStr = snmp_handler
                .get(".1.3.6.1.4.1.21111.1.2.11.8"); // 充电源优先级
        String machineTypeStr = snmp_handler.get(".1.3.6.1.4.1.21111.1.2.1.7"); // 机器类型
        String topologyStr = snmp_handler.get(".1.3.6.1.4.1.21111.1.2.1.8"); // 拓扑
        // 输出模式（单机/并联/3相）
        int outputmode = VolUtil.parseInt(snmp_handler
                .get(".1.3.6.1.4.1.21111.1.2.11.9"));
        _protocol.setOutputMode(outputmode);

        machineInfo.setGridRatingVoltage(gridRatingVoltage);
        machineInfo.setGridRatingCurrent(gridRatingCurrent);
        machineInfo.setAcOutputRatingVoltage(acOutputRatingVoltage);
        machineInfo.setAcOutputRatingFrequency(acOutputRatingFrequency);
        machineInfo.setAcOutputRatingCurrent(acOutputRatingCurrent);
        machineInfo.setAcOutputRatingApparentPower(acOutputRatingApparentPower);
        machineInfo.setAcOutputRatingActivePower(acOutputRatingActivePower);
        machineInfo.setBatteryRatingVoltage(batteryRatingVoltage);
        machineInfo.setPerMPPTRatingCurrent(perMPPTRatingCurrent);

        // Unknown battery codes show as "---" here, while queryConfigData defaults to "AGM" and
        // maps "2" to "User".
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
        machineInfo.setInputVoltageRange(inputVoltageRange);

        String outputSource = "---";
        if (outputSourceStr.equals("0")) {
            outputSource = "Utility";
        } else if (outputSourceStr.equals("1")) {
            outputSource = "Solar";
        } else if (outputSourceStr.equals("2")) {
            outputSource = "SBU";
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

        // Codes "11" and "20" both display as "Stand alone" but also set the MPPT track number to
        // 2 and 3. Every other code leaves the track number unchanged.
        String machineType = "---";
        if (machineTypeStr.equals("0")) {
            machineType = "Grid tie";
        } else if (machineTypeStr.equals("1")) {
            machineType = "Stand alone";
        } else if (machineTypeStr.equals("2")) {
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

        // 计算最大充电电流(maxsolarchargingcurrent = mpptCount*60A)
        if (P30.is1to3k(machineInfo.getAcOutputRatingApparentPower())) { // 1~3k
        } else if (P30.is4to5k(machineInfo.getAcOutputRatingApparentPower())) { // 4~5k
            double maxSolarChargingCurrent = (_protocol.getMpptTrackNumber() * 60); // 4~5k
            machineInfo.setMaxSolarChargingCurrent(maxSolarChargingCurrent);
        }
        // a charge current list of more than the bounds "min max" offers the currents as choices
        machineInfo.setChargeCurrentComBox(snmp_handler.get(".1.3.6.1.4.1.21111.1.2.3.20").split(" ").length > 2);
        return true;
    }

    /**
     * 查询配置信息
     */
    public boolean queryConfigData() {
        SNMPHandler snmp_handler = getHandler();
        if (snmp_handler == null)
            return false;

        // The machine bean is read only for its charge-current combo flag, which queryMachineInfo
        // must already have set.
        MachineInfo machine = (MachineInfo) getBeanBag().getBean("machineinfo");

        ConfigData configdata = (ConfigData) getBeanBag()
                .getBean("configdata");
        // The output voltage is scaled, then truncated to an int string, so "2300" becomes "230".
        double outputVoltage = VolUtil.parseDouble(snmp_handler
                .get(".1.3.6.1.4.1.21111.1.2.2.8")) / DOUBLE_TEN; // 输出电压
        configdata.setOutputVoltage(String.valueOf((int) outputVoltage));

        // Integer division truncates the frequency, so "500" gives 50 and "599" gives 59.
        int outputFrequency = VolUtil.parseInt(snmp_handler
                .get(".1.3.6.1.4.1.21111.1.2.2.4")) / INT_TEN; // 输出频率
        configdata.setOutputFrequency(String.valueOf(outputFrequency));

        configdata.setBatteryVoltage(VolUtil.parseDouble(snmp_handler
                .get(".1.3.6.1.4.1.21111.1.2.2.10")) / DOUBLE_TEN); // 额定电池电压
        configdata.setRechargeVoltage(VolUtil.parseDouble(snmp_handler
                .get(".1.3.6.1.4.1.21111.1.2.14.49")) / DOUBLE_TEN); // 重新打开电池电压

        double batteryUnder = VolUtil.parseDouble(snmp_handler
                .get(".1.3.6.1.4.1.21111.1.2.14.68")) / DOUBLE_TEN;
        configdata.setBatteryUnder(batteryUnder); // 电池电量不足

        // 根据额定电池电压设置对应的最大最小值范围
        if (configdata.getBatteryVoltage() > 40) // 48V型号
        {
            configdata.setMinBatteryUnder(40f);
            configdata.setMaxBatteryUnder(48f);
        } else if (configdata.getBatteryVoltage() > 20) // 24V型号
        {
            configdata.setMinBatteryUnder(20f);
            configdata.setMaxBatteryUnder(24f);
        } else // 12V型号
        {
            configdata.setMinBatteryUnder(10f);
            configdata.setMaxBatteryUnder(12f);
        }
        String batteryTypeStr = snmp_handler
                .get(".1.3.6.1.4.1.21111.1.2.11.5"); // 电池类型
        // Unknown battery codes fall back to "AGM".
        String batteryType = "AGM";
        if (batteryTypeStr.equals("0")) { // AGM
            batteryType = "AGM";
        } else if (batteryTypeStr.equals("1")) { // Flooded
            batteryType = "Flooded";
        } else if (batteryTypeStr.equals("2")) { // User
            batteryType = "User";
        }
        configdata.setBatteryType(batteryType);
        double maxChargeCurrent = VolUtil.parseDouble(snmp_handler
                .get(".1.3.6.1.4.1.21111.1.2.14.69")); // 最大充电电流

        // The same reading becomes the AC maximum when a selectable list exists, and the upper
        // bound of the maximum charge current otherwise.
        if (machine.isChargeCurrentComBox()) {
            configdata.setMaxacchargingcurrent(maxChargeCurrent);
        } else {
            configdata.setMaxMaxChargeCurrent(maxChargeCurrent); // 最大充电电流容量
        }

        double currentChargeCurrent = VolUtil.parseDouble(snmp_handler
                .get(".1.3.6.1.4.1.21111.1.2.14.34")); // 当前充电电流
        // MaxChargeCurrent holds the current setting, while Min/MaxMaxChargeCurrent hold its
        // allowed range.
        configdata.setMaxChargeCurrent(currentChargeCurrent);
        // This lower bound of 10 A and the upper bound above may be replaced below by the first
        // and the last entry of the selectable-current list.
        configdata.setMinMaxChargeCurrent(10f);
        double maxChargeVoltage = VolUtil.parseDouble(snmp_handler
                .get(".1.3.6.1.4.1.21111.1.2.14.54")) / DOUBLE_TEN; // 最大充电电压
        configdata.setMaxChargeVoltage(maxChargeVoltage);
        // 根据额定电池电压设置对应的最大最小值范围
        if (configdata.getBatteryVoltage() > 40) // 48V型号
        {
            configdata.setMinMaxChargeVoltage(48f);
            configdata.setMaxMaxChargeVoltage(58.4);
        } else if (configdata.getBatteryVoltage() > 20) // 24V型号
        {
            configdata.setMinMaxChargeVoltage(24f);
            configdata.setMaxMaxChargeVoltage(29.21);
        } else // 12V型号
        {
            configdata.setMinMaxChargeVoltage(12f);
            configdata.setMaxMaxChargeVoltage(14.6);
        }
        double floatChargVoltage = VolUtil.parseDouble(snmp_handler
                .get(".1.3.6.1.4.1.21111.1.2.14.57")) / DOUBLE_TEN; // 浮电充电电压
        configdata.setFloatingChargeVoltage(floatChargVoltage);

        // The float-voltage limits copy the maximum charge voltage bands exactly.
        if (configdata.getBatteryVoltage() > 40) // 48V型号
        {
            configdata.setMinFloatingChargeVoltage(48f);
            configdata.setMaxFloatingChargeVoltage(58.4);
        } else if (configdata.getBatteryVoltage() > 20) // 24V型号
        {
            configdata.setMinFloatingChargeVoltage(24f);
            configdata.setMaxFloatingChargeVoltage(29.21);
        } else // 12V型号
        {
            configdata.setMinFloatingChargeVoltage(12f);
            configdata.setMaxFloatingChargeVoltage(14.6);
        }

        String inputVoltageRangeStr = snmp_handler
                .get(".1.3.6.1.4.1.21111.1.2.11.6"); // AC USB交流范围
        // Unrecognised codes default to "Appliance" and "Utility". The charge-source labels here
        // ("Solar first", "Solar only") differ from the ones queryMachineInfo stores.
        String inputVoltageRange = "Appliance";
        if (inputVoltageRangeStr.equals("0")) { // Appliance
            inputVoltageRange = "Appliance";
        } else if (inputVoltageRangeStr.equals("1")) { // UPS
            inputVoltageRange = "UPS";
        }
        configdata.setAcInputRange(inputVoltageRange);

        String outputSourceStr = snmp_handler
                .get(".1.3.6.1.4.1.21111.1.2.11.7"); // 输出模式源优先级
        String outputSource = "Utility";
        if (outputSourceStr.equals("0")) { // Utility
            outputSource = "Utility";
        } else if (outputSourceStr.equals("1")) { // Solar
            outputSource = "Solar";
        } else if (outputSourceStr.equals("2")) { // SBU
            outputSource = "SBU";
        }
        configdata.setOutputSource(outputSource);

        String chargeSourceStr = snmp_handler
                .get(".1.3.6.1.4.1.21111.1.2.11.8"); // 充电源优先级
        String chargeSource = "Utility";
        if (chargeSourceStr.equals("0")) { // Utility
            chargeSource = "Utility";
        } else if (chargeSourceStr.equals("1")) { // Solar first
            chargeSource = "Solar first";
        } else if (chargeSourceStr.equals("2")) { // Utility and Solar
            chargeSource = "Utility and Solar";
        } else if (chargeSourceStr.equals("3")) { // Solar only
            chargeSource = "Solar only";
        }
        configdata.setChargerSource(chargeSource);

        // 输出模式(单机/并联)
        int outputmode = VolUtil.parseInt(snmp_handler
                .get(".1.3.6.1.4.1.21111.1.2.11.9"));
        // As with the other reads, an empty value (no answer) reads as 0. Any nonzero mode counts
        // as parallel.
        _protocol.setOutputMode(outputmode);
        // This is where the parallel type is decided. A change here is noticed by pollQuery on its
        // next call, which then closes the processor. The parallel count is read only in parallel
        // mode.
        if (outputmode != 0) {
            _paralleltype = 1;
            _parallelnum = VolUtil.parseInt(snmp_handler
                    .get(".1.3.6.1.4.1.21111.1.2.2.11"));
        } else {
            _paralleltype = 0;
        }
        double batReDischargeVol = VolUtil.parseDouble(snmp_handler
                .get(".1.3.6.1.4.1.21111.1.2.14.58")) / DOUBLE_TEN; // 重新放电电压
        // A re-discharge voltage that rounds to zero is shown as "FULL". Otherwise the scaled
        // value is shown, so "540" gives "54.0".
        if (VolUtil.round(batReDischargeVol, 0) == 0) {
            configdata.setReDischargeVoltage("FULL");
        } else {
            configdata.setReDischargeVoltage(String.valueOf(batReDischargeVol));
        }

        int allpvok = VolUtil.parseInt(snmp_handler
                .get(".1.3.6.1.4.1.21111.1.2.14.59")); // 允许所有光伏发电
        // Only exactly 1 enables each flag; 0, 2 or an unreadable value disables it.
        if (allpvok == 1) {
            configdata.setAllpvok(true);
        } else {
            configdata.setAllpvok(false);
        }

        int solarBalance = VolUtil.parseInt(snmp_handler
                .get(".1.3.6.1.4.1.21111.1.2.14.60")); // 光伏功率平衡
        if (solarBalance == 1) {
            configdata.setSolarbalance(true);
        } else {
            configdata.setSolarbalance(false);
        }

        // The device's selectable list is used unless the unit is 4~5k with machine type "11" or
        // "20". Those get fixed lists of 18 or 24 entries.
        String qmchgcr = snmp_handler.get(".1.3.6.1.4.1.21111.1.2.3.20"); // 可选充电电流
        double acOutputRatingApparentPower = VolUtil
                .parseDouble(snmp_handler.get(".1.3.6.1.4.1.21111.1.2.2.2")); // 机器参考视在功率
        String machineType = snmp_handler
                .get(".1.3.6.1.4.1.21111.1.2.1.7"); // 机器工作类型
        // P30 PLUS(双/三MPPT) 最大可选充电电流
        if (is4to5k(acOutputRatingApparentPower)
                && machineType.equals("11")) {
            qmchgcr = "010 020 030 040 050 060 070 080 090 100 110 120 130 140 150 160 170 180";
        } else if (is4to5k(acOutputRatingApparentPower)
                && machineType.equals("20")) {
            qmchgcr = "010 020 030 040 050 060 070 080 090 100 110 120 130 140 150 160 170 180 190 200 210 220 230 240";
        }

        // An empty list keeps the 10 A lower bound and the bounds set above unchanged.
        if (qmchgcr.length() > 0) {
            String[] item = qmchgcr.split(" ");
            if (machine.isChargeCurrentComBox()) {
                // Each entry is reparsed to drop leading zeros, so "010" becomes "10". An entry
                // whose parse throws is kept as it was.
                for (int index = 0; index < item.length; ++index) {
                    try {
                        item[index] = String
                                .format("%d", VolUtil.parseInt(item[index]));
                    } catch (Exception e) {
                        continue;
                    }
                }
                configdata.setChargingCurrentComBox(item);
            } else {
                // Without the combo box, the first and the last entry are the bounds. With the
                // fixed lists above, that gives a minimum of 10 and a maximum of 180 or 240.
                configdata.setMinMaxChargeCurrent(VolUtil.parseDouble(item[0]));
                configdata.setMaxMaxChargeCurrent(VolUtil
                        .parseDouble(item[item.length - 1]));
            }

        }
        String qpacchargstr = snmp_handler.get(".1.3.6.1.4.1.21111.1.2.3.21"); // 可选AC充电电流
        if (qpacchargstr.length() > 0) {

            String[] item = qpacchargstr.split(" ");
            for (int index = 0; index < item.length; ++index) {
                try {
                    item[index] = String
                            .format("%d", VolUtil.parseInt(item[index]));
                } catch (Exception e) {

                }
            }
            configdata.setAcChargingCurrentComBox(item);
        }
        // This list is parsed with Integer.parseInt directly. A non-numeric entry throws
        // NumberFormatException, which is caught, and the entry stays as raw text.
        String qmschgcr = snmp_handler.get(".1.3.6.1.4.1.21111.1.2.14.84"); // 可选光伏充电电流
        if (qmschgcr.length() > 0) {

            String[] item = qmschgcr.split(" ");
            for (int index = 0; index < item.length; ++index) {
                try {
                    item[index] = String.format("%d",
                            Integer.parseInt(item[index]));
                } catch (Exception e) {
                }
            }
            configdata.setMaxSolarChargingCurrentCombox(item);
        }

        // Codes "0" to "2" become labels; any other text is stored unchanged.
        String qcst = snmp_handler.get(".1.3.6.1.4.1.21111.1.2.14.82"); // 并机充电阶段
        if (qcst.equals("0")) {
            qcst = "Auto";
        } else if (qcst.equals("1")) {
            qcst = "2-stage";
        } else if (qcst.equals("2")) {
            qcst = "3-stage";
        }
        configdata.setChargingStage(qcst);

        String qcvt = snmp_handler.get(".1.3.6.1.4.1.21111.1.2.14.83"); // 并机cv阶段充电时间
        // The charging time is padded to three digits before the comparison, so "5" becomes "005"
        // and "255" becomes "Auto". An empty value stays empty.
        if (qcvt.length() == 1) {
            qcvt = "00" + qcvt;
        } else if (qcvt.length() == 2) {
            qcvt = "0" + qcvt;
        }
        if (qcvt.equals("255")) {
            qcvt = "Auto";
        }
        configdata.setChargingTimeInCvMode(qcvt);

        return true;
    }

    /**
     * 查询默认数据
     */
    @Override
    public boolean queryDefaultData() {
        SNMPHandler snmp_handler = getHandler();
        if (snmp_handler == null)
            return false;
        // Factory defaults go to their own bean, so the current configuration in ConfigData is
        // left alone.
        DefaultData defaultData = (DefaultData) getBeanBag().getBean(
                "defaultdata");
        double acOutputVoltage = VolUtil.parseDouble(snmp_handler
                .get(".1.3.6.1.4.1.21111.1.2.9.48")) / DOUBLE_TEN; // 交流输出电压（0.1V）
        defaultData.setAcOutputVoltage(acOutputVoltage);

        double acOutputFrequency = VolUtil.parseDouble(snmp_handler
                .get(".1.3.6.1.4.1.21111.1.2.9.49")) / DOUBLE_TEN; // 交流输出频率（0.1Hz）
        defaultData.setAcOutputFrequency(acOutputFrequency);

        int maxACChargingCurrent = VolUtil.parseInt(snmp_handler
                .get(".1.3.6.1.4.1.21111.1.2.9.50")); // 交流充电电流（A）
        defaultData.setMaxACChargingCurrent(maxACChargingCurrent);

        double batteryCutoffVoltage = VolUtil.parseDouble(snmp_handler
                .get(".1.3.6.1.4.1.21111.1.2.9.51")) / DOUBLE_TEN; // 电池截至电压（0.1V）
        defaultData.setBatteryCutoffVoltage(batteryCutoffVoltage);

        double floatChargingVoltage = VolUtil.parseDouble(snmp_handler
                .get(".1.3.6.1.4.1.21111.1.2.9.52")) / DOUBLE_TEN; // 浮充电压（0.1V）
        defaultData.setFloatChargingVoltage(floatChargingVoltage);

        double maxChargingVoltage = VolUtil.parseDouble(snmp_handler
                .get(".1.3.6.1.4.1.21111.1.2.9.53")) / DOUBLE_TEN; // 最大充电电压（0.1V）
        defaultData.setMaxChargingVoltage(maxChargingVoltage);

        double reChangingVoltage = VolUtil.parseDouble(snmp_handler
                .get(".1.3.6.1.4.1.21111.1.2.9.54")) / DOUBLE_TEN; // 重新充电电压（0.1V）
        defaultData.setReChangingVoltage(reChangingVoltage);

        int maxChargingCurrent = VolUtil.parseInt(snmp_handler
                .get(".1.3.6.1.4.1.21111.1.2.9.55")); // 最大充电电流（A）
        defaultData.setMaxChargingCurrent(maxChargingCurrent);

        int acInputVoltage = VolUtil.parseInt(snmp_handler
                .get(".1.3.6.1.4.1.21111.1.2.9.56")); // AC USB 输入电压范围

        int outputSourcePriority = VolUtil.parseInt(snmp_handler
                .get(".1.3.6.1.4.1.21111.1.2.9.57")); // 输出模式源优先级

        int chargerSourcePriority = VolUtil.parseInt(snmp_handler
                .get(".1.3.6.1.4.1.21111.1.2.9.58")); // 充电模式源优先级

        int batteryType = VolUtil.parseInt(snmp_handler
                .get(".1.3.6.1.4.1.21111.1.2.9.59")); // 电池类型

        // 0 means "Appliance" and any other value, including a parse failure that yields a number,
        // means "UPS".
        if (acInputVoltage == 0) {
            defaultData.setAcInputVoltage("Appliance");
        } else {
            defaultData.setAcInputVoltage("UPS");
        }

        // Output priorities outside 0–2 and charger priorities outside 0–3 leave the bean's
        // earlier text in place.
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

        // Any nonzero battery type shows as "Flooded", unlike queryConfigData, which maps "2" to
        // "User".
        if (batteryType == 0) {
            defaultData.setBatteryType("AGM");
        } else {
            defaultData.setBatteryType("Flooded");
        }

        int capableA = VolUtil.parseInt(snmp_handler
                .get(".1.3.6.1.4.1.21111.1.2.9.60")); // 配置位A
        int capableJ = VolUtil.parseInt(snmp_handler
                .get(".1.3.6.1.4.1.21111.1.2.9.61")); // 配置位J
        int capableU = VolUtil.parseInt(snmp_handler
                .get(".1.3.6.1.4.1.21111.1.2.9.62")); // 配置位U
        int capableV = VolUtil.parseInt(snmp_handler
                .get(".1.3.6.1.4.1.21111.1.2.9.63")); // 配置位V
        int capableX = VolUtil.parseInt(snmp_handler
                .get(".1.3.6.1.4.1.21111.1.2.9.64")); // 配置位X
        int capableY = VolUtil.parseInt(snmp_handler
                .get(".1.3.6.1.4.1.21111.1.2.9.65")); // 配置位Y
        int capableZ = VolUtil.parseInt(snmp_handler
                .get(".1.3.6.1.4.1.21111.1.2.9.66")); // 配置位Z
        int capableB = VolUtil.parseInt(snmp_handler
                .get(".1.3.6.1.4.1.21111.1.2.9.67")); // 配置位b
        int capableK = VolUtil.parseInt(snmp_handler
                .get(".1.3.6.1.4.1.21111.1.2.9.68")); // 配置位k

        // Each capability flag shows "Disable" only for 0 and "Enable" for every other value.
        if (capableA == 0) {
            defaultData.setCapableA("Disable");
        } else {
            defaultData.setCapableA("Enable");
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

        if (capableB == 0) {
            defaultData.setCapableB("Disable");
        } else {
            defaultData.setCapableB("Enable");
        }

        if (capableK == 0) {
            defaultData.setCapableK("Disable");
        } else {
            defaultData.setCapableK("Enable");
        }

        // The array is indexed by the output mode, so 0 is "Single" and 2 is phase R. The range
        // check keeps the index inside the five entries; other values leave the earlier mode text.
        String[] modes = { "Single", "Parallel",
                "Phase R of 3 phase output", "Phase S of 3 phase output",
                "Phase T of 3 phase output" };
        int outputmode = VolUtil.parseInt(snmp_handler
                .get(".1.3.6.1.4.1.21111.1.2.9.69")); // 输出模式
        if (outputmode >= 0 && outputmode <= 4) {
            defaultData.setOutputMode(modes[outputmode]);
        }

        double reDischargeVoltage = VolUtil.parseDouble(snmp_handler
                .get(".1.3.6.1.4.1.21111.1.2.9.70")) / DOUBLE_TEN; // 重新放电电压（0.1v）
        defaultData.setReDischargeVoltage(reDischargeVoltage);

        // Stage codes map the same way as in queryConfigData, and other text passes through
        // unchanged.
        String stage = snmp_handler.get(".1.3.6.1.4.1.21111.1.2.9.82"); // DV5 充电阶段
        if (stage.equals("0")) {
            stage = "Auto";
        } else if (stage.equals("1")) {
            stage = "2-stage";
        } else if (stage.equals("2")) {
            stage = "3-stage";
        }
        defaultData.setChargingStage(stage);

        int maxSolarChargingCurrent = VolUtil.parseInt(snmp_handler
                .get(".1.3.6.1.4.1.21111.1.2.9.20")); // 最大光伏充电电流
        defaultData.setMaxSolarChargingCurrent(maxSolarChargingCurrent);

        // The same three-digit padding and "255" check as in queryConfigData apply here.
        String mode = snmp_handler.get(".1.3.6.1.4.1.21111.1.2.9.83"); // DV6
        // cv阶段充电时间（255：自动）
        if (mode.length() == 1) {
            mode = "00" + mode;
        } else if (mode.length() == 2) {
            mode = "0" + mode;
        }
        if (mode.equals("255")) {
            mode = "Auto";
        }
        defaultData.setChargingTimeInCvMode(mode);
        return true;
    }

    /**
     * 处理警告
     */
    public void processTrap(String trapid_hex) {
        // Without a handler, the trap is dropped silently and no bean is changed.
        SNMPHandler snmp_handler = getHandler();
        if (snmp_handler == null)
            return;
        WorkInfo workinfo = (WorkInfo) getBeanBag().getBean("workinfo");
        workinfo.setProdid(_protocol.getProtocolID());
        // The serial comes from the protocol here, whereas pollQuery takes it from the handler.
        workinfo.setSerialno(getProtocol().getSerialNo());
        workinfo.setCurrentTime(new Date());

        // The first character of the trap id is removed, and only the rest is decoded as hex.
        parsingWarntrap(workinfo, trapid_hex.substring(1));
    }

    /**
     * 解析警告结果
     */
    private void parsingWarntrap(WorkInfo workinfo, String trapid_hex) {
        // The decoded bytes fill a 128-bit vector. toggleAccess(true) selects the bit order that
        // getBit then uses, so string positions follow that order.
        byte[] bytes = VolStr.hexStringToBytes(trapid_hex);
        BitVector warnStatus = new BitVector(128);
        warnStatus.toggleAccess(true);
        warnStatus.setBytes(bytes);

        String qpiwsStr = "";

        // Only the first 64 bits become '0' or '1' characters, so bits 64 to 127 never affect any
        // warning.
        for (int item = 0; item < 64; ++item) {
            if (warnStatus.getBit(item)) {
                qpiwsStr += "1";
            } else {
                qpiwsStr += "0";
            }
        }
        // Position 1 marks a fault. hasFault is then passed to the warning positions 9, 10, 11 and
        // 16 below, each paired with a second code.
        // 检查故障
        if (qpiwsStr.charAt(1) == '1') // 收到故障警告包
        {
            // hasFault is a field, so every trap resets it. It must be set before the paired
            // warnsHandler calls that read it.
            hasFault = true; // 有故障
        } else {
            hasFault = false;
        }

        // Position 15 also feeds warnsHandler with code "2014" further down, so the overload flag
        // and that warning come from the same bit.
        if (qpiwsStr.charAt(15) == '1') // output_over_load
        {
            workinfo.setOverLoad(true);
        } else {
            workinfo.setOverLoad(false);
        }
        // Each call ties one string position to one code. Positions 0 and 17 are not mapped, and
        // position 1 acts only through hasFault.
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
        // From position 27 on, the codes no longer follow position order; for example, 27 maps to
        // "2020" and 30 to "2019". Keep each position and code pair together when editing.
        warnsHandler(qpiwsStr, 27, "2020", workinfo);
        warnsHandler(qpiwsStr, 28, "2022", workinfo);
        warnsHandler(qpiwsStr, 29, "2024", workinfo);
        warnsHandler(qpiwsStr, 30, "2019", workinfo);
        warnsHandler(qpiwsStr, 31, "2021", workinfo);
        warnsHandler(qpiwsStr, 32, "2023", workinfo);
        warnsHandler(qpiwsStr, 33, "2025", workinfo);
    }
}
