/*
 * Polls one device over SNMP per call, gating on the handler, a one-time config reload, an
 * unchanged parallel type and a matching serial number. Any failed gate closes the processor and
 * returns false. A non-zero parallel type hands the rest of the poll to pollQueryParallel.
 * Otherwise single-unit readings fill the shared "workinfo" bean, the status string sets load and
 * charging flags, and those flags yield charge and load source labels. Finally, a table entry
 * decides whether explainQPGSN0 also runs.
 */
package cn.com.selberel.solar.snmpprocessor;

import cn.com.selberel.solar.communicate.SNMPHandler;
import cn.com.selberel.solar.data.bean.WorkInfo;
import cn.com.selberel.solar.protocol.IProtocol;
import cn.com.selberel.solar.util.VolUtil;
import cn.com.selberel.solar.view.ParameterJDialog;

import java.util.Date;
import java.util.List;

/**
 * P30 SNMP query process
 *
 */
public class P304TO5KWSNMPProcessor extends P30SNMPProcessor {

    public P304TO5KWSNMPProcessor(SNMPHandler handler, IProtocol protocol) {
        super(handler, protocol);
    }

    /**
     * Poll to query the data
     */
    @Override
    public boolean pollQuery() {
        // A missing handler closes the processor before any read.
        SNMPHandler snmp = getHandler();
        if (snmp == null) {
            close();
            return false;
        }
        /////////////////////////////////////////
        //第一次查询或者解析机器运行状态得到需要刷新且未处于设置状态时刷新
        if (refreshConfig) {
            //设置延迟查询其他数据
            getProtocol().setDelayChanging(true);
            // The reload runs with delayed changing on, and refreshConfig is cleared so it runs
            // once per request.
            queryMachineInfo();
            queryConfigData();
            queryCapability();
            refreshConfig = false;
        }
        /////////////////////////////////////////
        //判定是否机器配置改变
        if (bfirsttime) {
            // The first poll stores the parallel type as the baseline. A later change closes the
            // processor and stops the poll.
            _preparalleltype = _paralleltype;
            bfirsttime = false;
        } else {
            if (_preparalleltype != _paralleltype) {
                close();
                return false;
            }
        }
        /////////////////////////////////////////
        //取消延迟
        if (!ParameterJDialog.startQueryThread) {
            // Delayed changing is released only while the parameter dialog's query thread flag is
            // off.
            getProtocol().setDelayChanging(false);
        }
        /////////////////////////////////////////
        //取出序列号判定是否匹配，不匹配则关闭
        if (!getSerialNo().equals(snmp.getSerialNo())) {
            // A serial number that differs from the one recorded here closes the processor.
            close();
            return false;
        }
        if (_paralleltype != 0) {
            // The parallel result becomes this poll's result, and none of the single-unit reads
            // below run.
            return pollQueryParallel();
        }
        /////////////////////////////////////////
        //查询逻辑开始(单机模式)
        snmp.get(".1.2.1.2");
        // Values go into the shared bean, so any field not set on this path keeps its previous
        // value.
        WorkInfo workInfo = (WorkInfo) getBeanBag().getBean("workinfo");
        workInfo.setProdid(_protocol.getProtocolID());//将协议号存入WorkInfo
        workInfo.setSerialno(snmp.getSerialNo());
        String qmod = snmp.get(".1.2.1.3");
        // Mode texts outside the listed six stay "Standby Mode"; "Battery mode", for example,
        // becomes "Battery Mode".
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

        //Grid voltage
        double gridVoltageR = VolUtil.parseDouble(snmp.get(".1.2.4.8.1.2")) / DOUBLE_TEN;
        workInfo.setGridVoltageR(gridVoltageR);

        //Grid frequency
        double gridFrequency = VolUtil.parseDouble(snmp.get(".1.2.4.4")) / DOUBLE_TEN;
        workInfo.setGridFrequency(gridFrequency);

        //Ac Output Voltage
        double acOutputVoltageR = VolUtil.parseDouble(snmp.get(".1.2.5.5.1.2")) / DOUBLE_TEN;
        // Output voltage and frequency use the same DOUBLE_TEN divisor as the grid readings.
        // Apparent and active power are stored unscaled.
        workInfo.setAcOutputVoltageR(acOutputVoltageR);

        //Ac Output Frequency
        double acOutputFrequency = VolUtil.parseDouble(snmp.get(".1.2.5.2")) / DOUBLE_TEN;
        workInfo.setAcOutputFrequency(acOutputFrequency);

        //Ac Output Apparent Power
        double acOutputApparentPower = VolUtil.parseDouble(snmp.get(".1.2.5.5.1.3"));
        workInfo.setAcOutputApparentPower(acOutputApparentPower);

        //Ac Output Active Power
        double acOutputActivePower = VolUtil.parseDouble(snmp.get(".1.2.5.3"));
        workInfo.setAcOutputActivePower(acOutputActivePower);

        //Output Load Percent
        int outputLoadPercent = VolUtil.parseInt(snmp.get(".1.2.5.4"));
        workInfo.setOutputLoadPercent(outputLoadPercent);

        //P-BUS Voltage
        double pBusVoltage = VolUtil.parseDouble(snmp.get(".1.2.2.12"));
        workInfo.setPBUSVoltage(pBusVoltage);

        //P-Battery Voltage
        double pBatteryVoltage = VolUtil.parseDouble(snmp.get(".1.2.3.5")) / DOUBLE_HUNDRED;
        // Battery voltage alone is divided by DOUBLE_HUNDRED.
        workInfo.setPBatteryVoltage(pBatteryVoltage);

        //Charging Current
        double chargingCurrent = VolUtil.parseDouble(snmp.get(".1.2.3.16"));
        workInfo.setChargingCurrent(chargingCurrent);

        //Battery Capacity
        int batteryCapacity = VolUtil.parseInt(snmp.get(".1.2.3.17"));
        workInfo.setBatteryCapacity(batteryCapacity);

        //充电功率
        int pvInputPower1 = VolUtil.parseInt(snmp.get(".1.2.6.2"));
        workInfo.setPvInputPower1(pvInputPower1);
        //充电电流
        int pvInputCurrent = VolUtil.parseInt(snmp.get(".1.2.6.3.1.4"));
        workInfo.setPvInputCurrent(pvInputCurrent);

        //充电电压
        double pvInputVoltage1 = VolUtil.parseDouble(snmp.get(".1.2.6.3.1.2")) / DOUBLE_TEN;
        workInfo.setPvInputVoltage1(pvInputVoltage1);

        //放电电流
        int batDischargeCurrent = VolUtil.parseInt(snmp.get(".1.2.3.11"));
        workInfo.setBatDisCurrent(batDischargeCurrent);


        // The timestamp is taken after the readings and is what warnsHandler passes with each
        // event.
        workInfo.setCurrentTime(new Date());

        String deviceStatus = snmp.get(".1.2.2.13");
        // Strings of nine characters or fewer skip decoding, so every flag keeps its last value.
        // Longer strings are cut to their first eight characters. For example, "0001101000"
        // becomes "00011010": customer value "0", no reload, hasLoad true, chargeOn false, SCC
        // charge on, AC charge off.
        if (deviceStatus.length() > 9) {
            deviceStatus = deviceStatus.substring(0, 8);
            char ch0 = deviceStatus.charAt(0);
            if (ch0 == '1') {
                workInfo.setCustomerV("1");
            } else {
                workInfo.setCustomerV("0");
            }
            char ch1 = deviceStatus.charAt(1);

            if (ch1 == '1') {
                //配置改变时开启处于设置状态
                getProtocol().setDelayChanging(true);
                // Machine info, capability and config are reloaded with delayed changing on. It
                // stays on until a poll passes the dialog check.
                queryMachineInfo();
                queryCapability();
                queryConfigData();
            }
            char ch2 = deviceStatus.charAt(2);
            if (ch2 == '1') {
                // This position triggers only a machine info reload.
                queryMachineInfo();
            }
            char ch3 = deviceStatus.charAt(3);
            if (ch3 == '1') {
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
            // The PV-charging and show-current flags are not set on this path, so they keep
            // whatever values the bean already held.
            if (ch7 == '1') {
                workInfo.setACchargeOn(true);
            } else {
                workInfo.setACchargeOn(false);
            }

        }
        if (workInfo.isChargeOn()) {
            // When charge is on but neither source flag is set, the charge source keeps its
            // earlier text.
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
        if (workInfo.isHasLoad()) {
            // A load in a mode other than Line or Battery leaves the load source unchanged.
            if (workInfo.getWorkMode().equals("Line Mode")) {
                workInfo.setLoadSource("Utility");
            } else if (workInfo.getWorkMode().equals("Battery Mode")) {
                workInfo.setLoadSource("Battery");
            }
        } else {
            workInfo.setLoadSource("---");
        }
        List<Object> existnums=snmp.getTable(".1.2.15.1.1.2");
        // Only the first table entry is checked. An empty table or a first value other than "1"
        // skips explainQPGSN0, and the poll still returns true.
        if(existnums.size()>0){
            String isExist=existnums.get(0).toString();
            if(isExist.equals("1")){
                //解析QPGSN0数据
                explainQPGSN0(this);
            }
        }
        
        return true;
    }
}
