/*
 * Polls one inverter through an IComUSBHandler and fills the shared WorkInfo bean, handing
 * parallel setups to pollQueryParallel. pollQuery first applies the session guards: the handler
 * must be present, the parallel type unchanged and the serial number matching, and a one-shot
 * config reload runs when requested. It then sends QMOD, QPIGS, QPGS0 and QRST in that order
 * within one try block. The mode from QMOD feeds the load source computed from QPIGS. QRST
 * supplies per-phase values and, for machine type 31, the output frequency that QPIGS parsing
 * skips. An exception at any step skips all later commands, is printed, and makes the call return
 * false.
 */
package cn.com.selberel.solar.comusbprocessor;

import cn.com.selberel.solar.communicate.IComUSBHandler;
import cn.com.selberel.solar.communicate.ICommunicateDevice;
import cn.com.selberel.solar.data.bean.WorkInfo;
import cn.com.selberel.solar.protocol.IProtocol;
import cn.com.selberel.solar.util.VolUtil;
import cn.com.selberel.solar.view.ParameterJDialog;

import java.util.Date;

public class P304TO5KWComUSBProcessor extends P30ComUSBProcessor {


    public P304TO5KWComUSBProcessor(ICommunicateDevice handler, IProtocol protocol) {
        super(handler, protocol);
    }

    @Override
    public boolean pollQuery() {
        boolean result = true;

        IComUSBHandler handler = (IComUSBHandler) this.getHandler();
        if (handler == null) {
            close();
            return false;
        }

        // The reload runs before the parallel checks, so a poll that is about to close or hand off
        // to the parallel path still refreshes machine, config and capability data first.
        if (refreshConfig) {
            this.getProtocol().setDelayChanging(true);
            queryMachineInfo();
            queryConfigData();
            queryCapability();
            refreshConfig = false;
        }

        // The first poll records the parallel type; any later change closes the processor and
        // returns false.
        if (bfirsttime) {
            _preparalleltype = _paralleltype;
            bfirsttime = false;
        } else {
            if (_preparalleltype != _paralleltype) {
                close();
                return false;
            }
        }

        if (!ParameterJDialog.startQueryThread)
            this.getProtocol().setDelayChanging(false);

        String serialno = handler.getSerialNo();
        // A serial number other than this processor's own closes the session, so data from another
        // device is not stored here.
        if (!this.getSerialNo().equals(serialno)) {
            close();
            return false;
        }

        // parallel setups are polled separately
        if (_paralleltype != 0) {
            return pollQueryParallel();
        }

        WorkInfo workInfo = (WorkInfo) this.getBeanBag().getBean("workinfo");

        try {

            workInfo.setProdid(_protocol.getProtocolID());
            workInfo.setSerialno(handler.getSerialNo());

            // The mode set here is read by the load-source step below; if QMOD is refused, the
            // previous poll's mode stays. For example, "(L" becomes "L" and Line Mode, while an
            // unknown letter gives Standby Mode.
            String qmod = handler.excuteCommand("QMOD", true);
            if ((!"".equals(qmod)) && (!qmod.equals("(NAK"))) {
                String qmodStr = qmod.substring(1);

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

            //get the QPIGS  66.9 60.0 11.0 60.0 6819 6822 088 355 48.35 010 046 0133 0000 092.4 00000 00000 00040 00 000 000 01000010

            String qpigs = handler.excuteCommand("QPIGS", true);
            if ((!"".equals(qpigs)) && (!qpigs.equals("(NAK"))) {
                // Fields are read by position after splitting on single spaces. A reply shorter
                // than the indices read throws, which skips the rest of QPIGS as well as QPGS0 and
                // QRST for this poll.
                String[] qpigsArr = qpigs.split(" ");

                double gridVoltageR = VolUtil
                        .parseDouble(qpigsArr[0].substring(1)); //"(90.1 50.0 92.5 49.9 0024 0012 044 412 51.60 001 0236 0017 0000 025.3 00000 00000 00001 00 000 00 01110110"
                workInfo.setGridVoltageR(gridVoltageR);

                double gridFrequency = VolUtil.parseDouble(qpigsArr[1]);
                workInfo.setGridFrequency(gridFrequency);
                double acOutputVoltageR = VolUtil.parseDouble(qpigsArr[2]);
                workInfo.setAcOutputVoltageR(acOutputVoltageR);

                // machine type 31 takes its output frequency from QRST instead
                if (!getProtocol().getMachineType().equalsIgnoreCase("31")) {
                    double acOutputFrequency = VolUtil.parseDouble(qpigsArr[3]);
                    workInfo.setAcOutputFrequency(acOutputFrequency);
                }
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
                double pvInputVoltage1 = VolUtil.parseDouble(qpigsArr[13]);
                workInfo.setPvInputVoltage1(pvInputVoltage1);

                // PV power of 20 or less is stored as 0, so 15 becomes 0 and 236 stays 236. The
                // current then divides by voltage + 0.01 so that 0 V never divides by zero; 236 at
                // 25.3 V gives 9.32 after "%.2f".
                int pvChargingPower = VolUtil.parseInt(qpigsArr[19]) > 20 ? VolUtil.parseInt(qpigsArr[19]) : 0;
                workInfo.setPvInputPower1(pvChargingPower);
                double pvInputCurrent = pvChargingPower / (pvInputVoltage1 + 0.01);
                String pvIC = String.format("%.2f", pvInputCurrent);
                workInfo.setPvInputCurrent(VolUtil.parseDouble(pvIC));

                double pvInputCurrentForBatttery = VolUtil
                        .parseDouble(qpigsArr[12]);
                workInfo.setPvInputCurrentForBatttery(pvInputCurrentForBatttery);

                int batDischargeCurrent = VolUtil.parseInt(qpigsArr[15]);
                workInfo.setBatDisCurrent(batDischargeCurrent);

                workInfo.setCurrentTime(new Date());

                //grid
                if (qpigsArr.length > 23) {
                    int gridPower = VolUtil.parseInt(qpigsArr[23]);
                    workInfo.setGridPower(gridPower);
                }


                // Field 16 is read as flags by position: 0 sets CustomerV, 1 triggers a full
                // reload, 2 a machine-info reload, 3 marks a load, 5 charging, 6 solar charging
                // and 7 utility charging. Position 4 is not read, and a string shorter than eight
                // characters throws.
                String deviceStatus = qpigsArr[16];
                char ch0 = deviceStatus.charAt(0);
                if (ch0 == '1') {
                    workInfo.setCustomerV("1");
                } else {
                    workInfo.setCustomerV("0");
                }
                char ch1 = deviceStatus.charAt(1);
                if (ch1 == '1') {
                    this.getProtocol().setDelayChanging(true);
                    queryMachineInfo();
                    queryCapability();
                    queryConfigData();
                }
                char ch2 = deviceStatus.charAt(2);
                if (ch2 == '1') {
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
                if (ch7 == '1') {
                    workInfo.setACchargeOn(true);
                } else {
                    workInfo.setACchargeOn(false);
                }


                // Charging with neither source flag set keeps the previous charge source.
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

                if (workInfo.isHasLoad()) {
                    if (workInfo.getWorkMode().equals("Line Mode")) {
                        workInfo.setLoadSource("Utility");
                    } else if (workInfo.getWorkMode().equals("Battery Mode")) {
                        // In Battery Mode the load is credited to PV only for protocol id
                        // "P30EPSM5K", only while the warnings list already holds "1008", and only
                        // while solar charging is on. A load in any other mode leaves the load
                        // source unchanged.
                        if (workInfo.getProdid().equals("P30EPSM5K") && workInfo.getWarnings().contains("1008") && workInfo.isSCCchargeOn()) {
                            workInfo.setLoadSource("PV");
                        } else {
                            workInfo.setLoadSource("Battery");
                        }
                    }
                } else {
                    workInfo.setLoadSource("---");
                }
            }

            // QPGS0 is sent even when QPIGS was refused. The second character of its first field
            // decides presence: "(1" passes the whole split reply to explainQPGSN0, and anything
            // else is ignored.
            String ret = handler.excuteCommand("QPGS0", true);
            if ((!"".equals(ret)) && (!ret.equals("(NAK"))) {
                String[] item = ret.split(" ");
                boolean isExsit = item[0].charAt(1) == '1'; //(1 P3100111222
                if (isExsit) {
                    explainQPGSN0(this, item);
                }

            }
            String qrst = handler.excuteCommand("QRST", true);
            // The reply must be non-empty, must not be "(NAK", and must not be the literal text
            // "QRST".
            if (this.notEmpty(qrst) && !qrst.equals("QRST")) {
                String[] qrsts = qrst.split(" "); //230.1 230.1 230.1 000.0 000.0 000.0 091 078 062 00234 00181 00143 0000 0000 0000 049.9 049.9 049.9 00
                // Voltages and frequency are divided by 10, so a field of 2301 becomes 230.1,
                // while the six power fields are stored as read; fields 6 to 8 and 16 onward are
                // not used.
                double rGridVoltage = VolUtil.parseDouble(qrsts[0].substring(1)) / 10;
                double sGridVoltage = VolUtil.parseDouble(qrsts[1]) / 10;
                double tGridVoltage = VolUtil.parseDouble(qrsts[2]) / 10;
                double rPhaseACOutputVoltage = VolUtil.parseDouble(qrsts[3]) / 10;
                double sPhaseACOutputVoltage = VolUtil.parseDouble(qrsts[4]) / 10;
                double tPhaseACOutputVoltage = VolUtil.parseDouble(qrsts[5]) / 10;
                int outputApparentPowerR = VolUtil.parseInt(qrsts[9]);
                int outputApparentPowerS = VolUtil.parseInt(qrsts[10]);
                int outputApparentPowerT = VolUtil.parseInt(qrsts[11]);
                int outputActivePowerR = VolUtil.parseInt(qrsts[12]);
                int outputActivePowerS = VolUtil.parseInt(qrsts[13]);
                int outputActivePowerT = VolUtil.parseInt(qrsts[14]);
                double rGridFrequency = VolUtil.parseDouble(qrsts[15]) / 10;
                workInfo.setRGridVoltage(rGridVoltage);
                workInfo.setSGridVoltage(sGridVoltage);
                workInfo.setTGridVoltage(tGridVoltage);
                workInfo.setRPhaseACOutputVoltage(rPhaseACOutputVoltage);
                workInfo.setSPhaseACOutputVoltage(sPhaseACOutputVoltage);
                workInfo.setTPhaseACOutputVoltage(tPhaseACOutputVoltage);
                workInfo.setOutputApparentPowerR(outputApparentPowerR);
                workInfo.setOutputApparentPowerS(outputApparentPowerS);
                workInfo.setOutputApparentPowerT(outputApparentPowerT);
                workInfo.setOutputActivePowerR(outputActivePowerR);
                workInfo.setOutputActivePowerS(outputActivePowerS);
                workInfo.setOutputActivePowerT(outputActivePowerT);
                // For machine type 31 this is the only source of output frequency, since QPIGS
                // field 3 was skipped; if QRST is refused, the value from an earlier poll remains.
                if (getProtocol().getMachineType().equalsIgnoreCase("31")) {
                    workInfo.setAcOutputFrequency(rGridFrequency);
                }
            }


        } catch (Exception ex) {
            result = false;
            ex.printStackTrace();
        }

        return result;
    }


}
