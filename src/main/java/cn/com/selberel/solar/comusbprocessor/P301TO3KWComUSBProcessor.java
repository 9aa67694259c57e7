/*
 * Polls one inverter through an IComUSBHandler and fills the shared WorkInfo bean. Each pollQuery
 * call first guards the session: it closes the processor when the handler is missing, when the
 * parallel type differs from the first poll, or when the serial number no longer matches. When
 * refreshConfig is set, it also reloads machine, config and capability data. It then sends QMOD
 * and QPIGS in that order, maps the mode letter and the space-separated status fields onto
 * WorkInfo, and derives the charge and load sources from status flags. Any exception while parsing
 * stops the remaining updates, is printed, and makes the call return false.
 */
package cn.com.selberel.solar.comusbprocessor;

import cn.com.selberel.solar.communicate.IComUSBHandler;
import cn.com.selberel.solar.communicate.ICommunicateDevice;
import cn.com.selberel.solar.data.bean.MachineInfo;
import cn.com.selberel.solar.data.bean.WorkInfo;
import cn.com.selberel.solar.protocol.IProtocol;
import cn.com.selberel.solar.protocol.P30;
import cn.com.selberel.solar.util.VolUtil;
import cn.com.selberel.solar.view.ParameterJDialog;

import java.util.Date;

public class P301TO3KWComUSBProcessor extends P30ComUSBProcessor {


    public P301TO3KWComUSBProcessor(ICommunicateDevice handler, IProtocol protocol) {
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

        // refreshConfig is one-shot: the three queries run under delayChanging, then the flag is
        // cleared so later polls skip them until it is set again.
        if (refreshConfig) {
            this.getProtocol().setDelayChanging(true);
            queryMachineInfo();
            queryConfigData();
            queryCapability();
            refreshConfig = false;
        }

        // The parallel type seen on the first poll is the reference, so a start value of 0
        // followed by 1 on a later poll closes the processor and returns false.
        if (bfirsttime) {
            _preparalleltype = _paralleltype;
            bfirsttime = false;
        } else {
            if (_preparalleltype != _paralleltype) {
                close();
                return false;
            }
        }

        // delayChanging stays set while the parameter dialog's query thread is flagged, and is
        // released here otherwise, including after a reload above.
        if (!ParameterJDialog.startQueryThread)
            this.getProtocol().setDelayChanging(false);

        // A different serial number means another device answers on this handler, so the processor
        // closes instead of writing into this WorkInfo.
        String serialno = handler.getSerialNo();
        if (!this.getSerialNo().equals(serialno)) {
            close();
            return false;
        }

        WorkInfo workInfo = (WorkInfo) this.getBeanBag().getBean("workinfo");

        try {

            workInfo.setProdid(_protocol.getProtocolID());
            workInfo.setSerialno(handler.getSerialNo());

            // QMOD is parsed before QPIGS because the load-source step at the end reads the mode
            // set here; if QMOD is refused, the previous poll's mode is used.
            String qmod = handler.excuteCommand("QMOD", true);
            if ((!"".equals(qmod)) && (!qmod.equals("(NAK"))) {
                String qmodStr = qmod.substring(1);

                // The reply's first character is dropped, so "(B" gives "B" and Battery Mode; any
                // unlisted letter leaves Standby Mode.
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
                // Fields are read by position after splitting on single spaces, with "(" stripped
                // from the first. A reply with fewer fields than the highest index read throws,
                // and the updates after that point are skipped for this poll.
                String[] qpigsArr = qpigs.split(" ");
                double gridVoltageR = VolUtil
                        .parseDouble(qpigsArr[0].substring(1)); //"(90.1 50.0 92.5 49.9 0024 0012 044 412 51.60 001 0236 0017 0000 025.3 00000 00000 00001 00 000 00 01110110"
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
                double pvInputVoltage1 = VolUtil.parseDouble(qpigsArr[13]);
                workInfo.setPvInputVoltage1(pvInputVoltage1);

                int pvChargingPower = VolUtil.parseInt(qpigsArr[19]);
                workInfo.setPvInputPower1(pvChargingPower);
                // PV current is power over voltage, with 0.01 added so that 0 V never divides by
                // zero. For example, 236 W at 25.3 V gives 236 / 25.31 = 9.324..., rounded through
                // "%.2f" to 9.32.
                double pvInputCurrent = pvChargingPower / (pvInputVoltage1 + 0.01);
                String pvIC = String.format("%.2f", pvInputCurrent);
                workInfo.setPvInputCurrent(VolUtil.parseDouble(pvIC));

                double pvInputCurrentForBatttery = VolUtil
                        .parseDouble(qpigsArr[12]);
                workInfo.setPvInputCurrentForBatttery(pvInputCurrentForBatttery);

                int batDischargeCurrent = VolUtil.parseInt(qpigsArr[15]);
                workInfo.setBatDisCurrent(batDischargeCurrent);

                workInfo.setCurrentTime(new Date());


                // Field 16 is read as flags by character position: 0 sets CustomerV, 1 triggers a
                // full reload, 2 a machine-info reload, 3 marks a load, and 5 to 7 are charge
                // flags; position 4 is not read. A string shorter than eight characters throws at
                // the first missing position.
                String deviceStatus = qpigsArr[16];
                char ch0 = deviceStatus.charAt(0);
                if (ch0 == '1') {
                    workInfo.setCustomerV("1");
                } else {
                    workInfo.setCustomerV("0");
                }
                char ch1 = deviceStatus.charAt(1);
                if (ch1 == '1') {
                    // This reload sets delayChanging, which a later poll releases when the dialog
                    // thread is not flagged.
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


                //"(000.0 00.0 230.0 49.9 0000 0000 005 423 49.51 000 000 0014 0003 000.0 00011 01100 00000 00 000 00 01101010"
                if (ch5 == '1' && ch6 == '1' && ch7 == '0') {
                    workInfo.setIsPVCharging(1);
                    workInfo.setIsShowChargingCurrent(1);
                } else if (ch5 == '1' && ch6 == '1' && ch7 == '1') {
                    workInfo.setIsPVCharging(1);
                    workInfo.setIsShowChargingCurrent(1);

                    MachineInfo machineInfo = (MachineInfo) this.getBeanBag()
                            .getBean("machineinfo");
                    if (P30.isALFAM(machineInfo)) {
                        workInfo.setIsShowChargingCurrent(0);
                    }
                } else {
                    workInfo.setIsPVCharging(0);
                    workInfo.setIsShowChargingCurrent(0);
                }

                // When charging is on but neither source flag is set, the charge source keeps its
                // previous value.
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

                // A load in any mode other than Line or Battery leaves the load source unchanged.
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

        } catch (Exception ex) {
            result = false;
            ex.printStackTrace();
        }

        return result;
    }

}
