/*
 * Polls one inverter over Modbus. It reads holding registers through the handler and decodes them
 * into the beans of its bean bag: live readings go into workinfo and its warning list, settings
 * into configdata, defaults into defaultdata, ratings into machineinfo and feature flags into
 * capability. pollQuery runs each cycle; it re-reads configuration when refreshConfig is set and
 * closes the processor when the parallel type or the device serial changes. Otherwise it decodes
 * the single-unit registers, or, when _paralleltype is non-zero, goes through every parallel slot
 * in pollQueryParallel. Units other than this one are kept as ParallSubProcessor entries in subMap
 * and registered in GlobalProcessors. queryMachineInfo has to run before queryConfigData, because
 * it sets the parallel state and the charge-current list flag that queryConfigData reads.
 */
package cn.com.selberel.solar.modbusprocessor;

import cn.com.selberel.solar.beanbag.P30BeanBag;
import cn.com.selberel.solar.communicate.ModbusHandler;
import cn.com.selberel.solar.comusbprocessor.ParallSubProcessor;
import cn.com.selberel.solar.control.P30ModbusControlModule;
import cn.com.selberel.solar.data.bean.Capability;
import cn.com.selberel.solar.data.bean.ConfigData;
import cn.com.selberel.solar.data.bean.DefaultData;
import cn.com.selberel.solar.data.bean.MachineInfo;
import cn.com.selberel.solar.data.bean.ProtocolInfo;
import cn.com.selberel.solar.data.bean.WorkInfo;
import cn.com.selberel.solar.exception.EventsHandler;
import cn.com.selberel.solar.exception.FaultHandler;
import cn.com.selberel.solar.processor.AbstractProcessor;
import cn.com.selberel.solar.protocol.IProtocol;
import cn.com.selberel.solar.protocol.P30;
import cn.com.selberel.solar.system.GlobalProcessors;
import cn.com.selberel.solar.system.GlobalVariables;
import cn.com.selberel.solar.util.VolUtil;
import cn.com.selberel.solar.view.ParameterJDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import net.wimpi.modbus.procimg.Register;
import net.wimpi.modbus.util.BitVector;

/**
 * Each field is read from a fixed register address. Most analog values are stored in tenths and
 * divided by DOUBLE_TEN, a few are in hundredths, and values that span two registers are joined by
 * convert2Regiters and cut to int.
 */
public class P30ModbusProcessor extends AbstractModbusProcessor {

    public P30ModbusProcessor(ModbusHandler handle, IProtocol protocol) {
        super(handle, protocol);
    }

    @Override
    protected void initBeanBag() {
        // P30BeanBag supplies every bean these methods look up by name: protocolinfo, workinfo,
        // workfault, configdata, machineinfo, capability and defaultdata.
        _beanbag = new P30BeanBag();
    }

    @Override
    protected void initControlModule() {
        // The control module is built on the same handler this class reads from, so a
        // setParallelIndex sent through executeControl chooses the slot that the following
        // register reads return.
        _control = new P30ModbusControlModule(getHandler());
    }

    @Override
    public void initProtocol() {
        // Copies the protocol's id and its info blocks into the protocolinfo bean.
        ProtocolInfo beanPI = (ProtocolInfo) getBeanBag().getBean("protocolinfo");
        beanPI.setProdid(_protocol.getProtocolID());
        beanPI.setBaseInfo(_protocol.getBaseInfo());
        beanPI.setProductInfo(_protocol.getProductInfo());
        beanPI.setRatingInfo(_protocol.getRatingInfo());
        // The serial number is read inside its own try, so if it fails the error is printed and
        // the more-info block is still copied.
        try {
            beanPI.setSerialno(_protocol.getSerialNo());
        } catch (Exception e) {
            e.printStackTrace();
        }
        beanPI.setMoreInfo(_protocol.getMoreInfo());
    }

    /**
     * 是否需要重新配置
     */
    public boolean refreshConfig = false;
    /**
     * Holds the parallel type seen on the first poll. pollQuery compares each later _paralleltype
     * against it and closes the processor when the two differ.
     */
    public int _preparalleltype = 0;

    /**
     * Runs one polling cycle. It returns false after closing the processor when there is no
     * handler, when the parallel type has changed since the first poll, or when the handler
     * reports a different serial. Parallel setups are handed to pollQueryParallel. Otherwise it
     * fills workinfo from the single-unit registers and returns true. An exception from any read
     * is printed, leaves workinfo partly updated and gives false.
     */
    @Override
    public boolean pollQuery() {
        try {
            ModbusHandler hnd = getHandler();
            if (hnd == null) {
                close();
                return false;
            }
            // 如果需要重新配置
            if (refreshConfig) {
                // Delay changing is switched on before the three re-reads. The check just below
                // switches it off again whenever ParameterJDialog.startQueryThread is false, so it
                // stays on only while that static flag is set.
                getProtocol().setDelayChanging(true);
                // Machine info is read first because it sets _paralleltype, _parallelnum and the
                // charge-current list flag that queryConfigData uses. A changed output mode
                // therefore reaches the type check further down in this same call.
                queryMachineInfo();
                queryConfigData();
                queryCapability();
                // Each query catches its own exceptions and returns false, so this flag is cleared
                // even when one of the three reads failed.
                refreshConfig = false;
            }

            if (!ParameterJDialog.startQueryThread) {
                getProtocol().setDelayChanging(false);
            }

            // 如果并机类型发生改变
            if (bfirsttime) {
                // On the first poll the current type becomes the reference. On later polls any
                // other value closes the processor and ends the cycle; for example, type 0 at
                // start and type 1 after queryMachineInfo reads a non-zero output mode.
                _preparalleltype = _paralleltype;
                bfirsttime = false;
            } else {
                if (_preparalleltype != _paralleltype) {
                    close();
                    return false;
                }
            }

            // 如果当前查看的序列号与设备的序列号不同
            if (!getSerialNo().equals(hnd.getSerialNo())) {
                // The serial this processor was opened for must still match the serial the handler
                // reports, or the processor is closed.
                close();
                return false;
            }

            // Any non-zero parallel type skips all the single-unit decoding below.
            if (_paralleltype != 0)
                return pollQueryParallel();

            // 初始化Bean
            WorkInfo workInfo = (WorkInfo) getBeanBag().getBean("workinfo");
            // The product id and serial are stamped on each poll, so the bean always names the
            // unit it was read from.
            workInfo.setProdid(_protocol.getProtocolID());
            workInfo.setSerialno(hnd.getSerialNo());

            // QPIGS
            Register[] regs = hnd.readMultipleRegisters(208, 1);
            // Register 208 holds the mode as text, decoded with the platform default charset and
            // trimmed. The mode starts as Standby Mode and changes only for the seven letters
            // listed, so a blank or unknown letter reads as Standby.
            String workMode = new String(regs[0].toBytes()).trim(); // 208
            workInfo.setWorkMode("Standby Mode");
            if (workMode.equals("P"))
                workInfo.setWorkMode("Power On Mode");
            else if (workMode.equals("S"))
                workInfo.setWorkMode("Standby Mode");
            else if (workMode.equals("L"))
                workInfo.setWorkMode("Line Mode");
            else if (workMode.equals("B"))
                workInfo.setWorkMode("Battery Mode");
            else if (workMode.equals("F"))
                workInfo.setWorkMode("Fault Mode");
            else if (workMode.equals("D"))
                workInfo.setWorkMode("Shutdown Mode");
            else if (workMode.equals("H"))
                workInfo.setWorkMode("Power Saving Mode");

            regs = hnd.readMultipleRegisters(209, 1);
            // The value is stored in tenths: a raw 2301 gives 230.1.
            workInfo.setGridVoltageR(regs[0].getValue() / DOUBLE_TEN); // 209

            regs = hnd.readMultipleRegisters(213, 1);
            workInfo.setGridFrequency(regs[0].getValue() / DOUBLE_TEN); // 213

            // A single read covers 216-222. Index 0 is 216, indexes 1-2 are the two-register
            // active power at 217/218, 3 is the frequency, 5 the load percent and 6 the bus
            // voltage, which is left unscaled. Index 4 (220) is not used.
            regs = hnd.readMultipleRegisters(216, 7);
            workInfo.setAcOutputVoltageR(regs[0].getValue() / DOUBLE_TEN); // 216
            workInfo.setAcOutputFrequency(regs[3].getValue() / DOUBLE_TEN); // 219
            workInfo.setAcOutputActivePower((int) (convert2Regiters(regs[1], regs[2]))); // 217/218
            workInfo.setOutputLoadPercent(regs[5].getValue()); // 221
            workInfo.setPBUSVoltage(regs[6].getValue());

            regs = hnd.readMultipleRegisters(389, 2);
            // Apparent power comes from the pair 389/390, outside the block read just above.
            workInfo.setAcOutputApparentPower((int) (convert2Regiters(regs[0], regs[1])));

            regs = hnd.readMultipleRegisters(224, 1);
            // Battery voltage is in hundredths on this path (raw 5230 gives 52.30), while the
            // parallel decoders read it in tenths from 370.
            workInfo.setPBatteryVoltage(regs[0].getValue() / DOUBLE_HUNDRED); // 224

            regs = hnd.readMultipleRegisters(226, 1);
            workInfo.setBatteryCapacity(regs[0].getValue()); // 226

            regs = hnd.readMultipleRegisters(227, 1);
            // Charging current and PV voltage are in tenths: a raw 155 gives 15.5.
            workInfo.setChargingCurrent(regs[0].getValue() / DOUBLE_TEN); // 227
            regs = hnd.readMultipleRegisters(234, 1);
            workInfo.setPvInputVoltage1(regs[0].getValue() / DOUBLE_TEN); // 234
            // The timestamp marks this reading. pollQueryStatus later uses it for the events it
            // raises.
            workInfo.setCurrentTime(new Date());

            // QPGS1Y
            Register[] register = hnd.readMultipleRegisters(295, 5);
            // Registers 295-299 come in one read. Index 0 is the PV current, left unscaled;
            // indexes 2-3 are the two-register battery discharge current; index 4 is the status
            // bit word. Index 1 (296) is not used.
            workInfo.setPvInputCurrent(register[0].getValue()); // 295

            workInfo.setBatDisCurrent((int) convert2Regiters(register[2], register[3])); // 297/298

            // 客户编码
            BitVector bits = new BitVector(16);
            // Register 299 is unpacked into 16 flags. The bit numbers below follow the order
            // selected by toggleAccess(true).
            bits.setBytes(register[4].toBytes(), 16); // 299
            bits.toggleAccess(true);

            // Bit 0 is stored as the text 1 or 0, not as a boolean.
            if (bits.getBit(0)) {
                workInfo.setCustomerV("1");
            } else {
                workInfo.setCustomerV("0");
            }

            // Bit 1 asks for a full re-read of machine info, capability and config in this cycle.
            // Machine info again comes before config, which depends on the list flag it sets.
            if (bits.getBit(1)) {
                getProtocol().setDelayChanging(true);
                queryMachineInfo();
                queryCapability();
                queryConfigData();
            }

            // Bit 2 refreshes only the machine info.
            if (bits.getBit(2)) {
                queryMachineInfo();
            }

            if (bits.getBit(3))
                workInfo.setHasLoad(true);
            else
                workInfo.setHasLoad(false);

            // Bits 5, 6 and 7 mean charging on, solar (SCC) charging and utility (AC) charging.
            // They feed both the PV-charging flag and the charge source below.
            if (bits.getBit(5)) {
                workInfo.setChargeOn(true);
            } else {
                workInfo.setChargeOn(false);
            }
            if (bits.getBit(6)) {
                workInfo.setSCCchargeOn(true);
            } else {
                workInfo.setSCCchargeOn(false);
            }
            if (bits.getBit(7)) {
                workInfo.setACchargeOn(true);
            } else {
                workInfo.setACchargeOn(false);
            }


            // The PV-charging flag depends on the rated apparent power that queryMachineInfo
            // stored. A rating accepted by P30.is4to5k always gives 1. A rating accepted by
            // P30.is1to3k gives 1 whenever bits 5 and 6 are both set, whatever bit 7 is, and 0
            // otherwise. Any other rating, or a missing machineinfo bean, leaves the flag as it
            // was.
            MachineInfo beanMI = (MachineInfo) this.getBeanBag().getBean("machineinfo");
            if (null != beanMI) {
                if (P30.is4to5k(beanMI.getAcOutputRatingApparentPower())) {
                    workInfo.setIsPVCharging(1);
                }
                else if (P30.is1to3k(beanMI.getAcOutputRatingApparentPower())) {
                    if (bits.getBit(5)&&bits.getBit(6) && !bits.getBit(7 )) {
                        workInfo.setIsPVCharging(1);
                    }
                    else if(bits.getBit(5)&&bits.getBit(6) && bits.getBit(7) ){
                        workInfo.setIsPVCharging(1);
                    }
                    else{
                        workInfo.setIsPVCharging(0);
                    }

                }
            }

            // With charging off the source becomes ---. With charging on but neither source flag
            // set, no branch matches and the previous charge source is kept.
            if (workInfo.isChargeOn()) {
                if (workInfo.isSCCchargeOn() && workInfo.isACchargeOn()) {
                    workInfo.setChargeSource("Solar and Utility"); // DP-DSP双充
                } else if (workInfo.isSCCchargeOn()) {
                    workInfo.setChargeSource("Solar"); // DSP充电
                } else if (workInfo.isACchargeOn()) {
                    workInfo.setChargeSource("Utility"); // DP充电
                }
            } else {
                workInfo.setChargeSource("---"); // 没有充电
            }

            // Load Source
            if (workInfo.isHasLoad()) {
                // Only Line Mode and Battery Mode name a load source. With a load present in any
                // other mode, the previous value stays.
                if (workInfo.getWorkMode().equals("Line Mode")) {
                    workInfo.setLoadSource("Utility");
                } else if (workInfo.getWorkMode().equals("Battery Mode")) {
                    workInfo.setLoadSource("Battery");
                }
            } else {
                workInfo.setLoadSource("---");
            }

            // Selects slot 0 and reads register 351 as text. When that text is 1, the
            // parallel-system block at 359-388 is decoded into the separate workfault bean, and
            // workinfo keeps what was filled above. If the slot selection fails, the block is
            // skipped and the poll still returns true.
            if (executeControl("setParallelIndex", new Object[]{0}))// 设置当前要设置的机器
            {
                // QPGSn PI=9
                Register[] reg = hnd.readMultipleRegisters(351, 1);
                String isParallelNumExist = new String(reg[0].toBytes()).trim();
                if (isParallelNumExist.equals("1"))// 如果有并机,0:没有并机; 1:并机;其后单机
                {
                    explainQPGSN0(this);
                }
            }

            return true;
        } catch (Exception ex) {
            // A failed read leaves in workinfo whatever fields were set before it, and the cycle
            // returns false.
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * These are the scale divisors for values stored in tenths and hundredths. INT_TEN divides as
     * an int and drops the remainder: 505 / INT_TEN is 50.
     */
    public static final double DOUBLE_TEN = 10.0;
    public static final double DOUBLE_HUNDRED = 100.0;
    public static final int INT_TEN = 10;


    /**
     * Decodes the parallel-system block into the workfault bean of pro and passes its fault code
     * to FaultHandler.doFaultEvent. The reads use this processor's handler, so setParallelIndex
     * must already point at the wanted slot. Exceptions are printed and swallowed, and nothing
     * tells the caller about them.
     */
    public void explainQPGSN0(AbstractProcessor pro) {
        try {
            // PI=9 : Parallel System Information
            WorkInfo workInfo = (WorkInfo) pro.getBeanBag().getBean("workfault");
            workInfo.setProdid(_protocol.getProtocolID());
            // The serial is taken from pro, not from the handler.
            workInfo.setSerialno(pro.getSerialNo());

            ModbusHandler hnd = getHandler();

            // QPIGS
            Register[] regs = hnd.readMultipleRegisters(359, 30);
            // A single 30-register read covers 359-388, so index n is register 359 + n; for
            // example, regs[11] is register 370.
            String workMode = new String(regs[0].toBytes()).trim(); // 359
            workInfo.setWorkMode("Standby Mode");
            if (workMode.equals("P"))
                workInfo.setWorkMode("Power On Mode");
            else if (workMode.equals("S"))
                workInfo.setWorkMode("Standby Mode");
            else if (workMode.equals("L"))
                workInfo.setWorkMode("Line Mode");
            else if (workMode.equals("B"))
                workInfo.setWorkMode("Battery Mode");
            else if (workMode.equals("F"))
                workInfo.setWorkMode("Fault Mode");
            else if (workMode.equals("D"))
                workInfo.setWorkMode("Shutdown Mode");
            else if (workMode.equals("H"))
                workInfo.setWorkMode("Power Saving Mode");

            workInfo.setGridVoltageR(regs[2].getValue() / DOUBLE_TEN); // 361
            // Frequencies in this block are in hundredths: raw 5000 gives 50.00. The single-unit
            // path divides by ten instead.
            workInfo.setGridFrequency(regs[3].getValue() / DOUBLE_HUNDRED); // 362

            workInfo.setAcOutputVoltageR(regs[4].getValue() / DOUBLE_TEN); // 363
            workInfo.setAcOutputFrequency(regs[5].getValue() / DOUBLE_HUNDRED); // 364

            // Apparent power (365/366) comes before active power (367/368) in this block, the
            // reverse of the single-unit order.
            workInfo.setAcOutputApparentPower((int) (convert2Regiters(regs[6], regs[7]))); // 365-366
            workInfo.setAcOutputActivePower((int) (convert2Regiters(regs[8], regs[9]))); // 367-368
            workInfo.setOutputLoadPercent(regs[10].getValue()); // 369

            // Battery voltage is in tenths here (raw 523 gives 52.3). The charging current is left
            // unscaled.
            workInfo.setPBatteryVoltage(regs[11].getValue() / DOUBLE_TEN); // 370
            workInfo.setChargingCurrent(regs[12].getValue()); // 371
            workInfo.setBatteryCapacity(regs[13].getValue());  // 372
            workInfo.setPvInputVoltage1(regs[14].getValue() / DOUBLE_TEN); // 373
            // 累加功率
            workInfo.setTtlChargingCurrent(regs[15].getValue()); // 374
            workInfo.setAcTtlOutputApparentPower((int) convert2Regiters(regs[16], regs[17])); // 375/376
            workInfo.setAcTtlOutputActivePower((int) convert2Regiters(regs[18], regs[19])); // 377/378
            workInfo.setAcTtlOutputPercent(regs[20].getValue()); // 379
            workInfo.setCurrentTime(new Date());

            // Indexes 21-26 (380-385) are not decoded here; explainQPGSN reads them as status bits
            // and settings.
            workInfo.setPvInputCurrent(regs[27].getValue()); // 386
            workInfo.setBatDisCurrent((int) convert2Regiters(regs[28], regs[29])); // 387/388

            // The fault code starts as the trimmed text of register 360. A numeric value below 10
            // replaces it with a two-digit form: 7 gives 07, and 0 gives 00.
            String faultcode = new String(regs[1].toBytes()).trim(); // 360
            int fCode = regs[1].getValue();
            if (fCode < INT_TEN) {
                faultcode = "0" + fCode;
            }

            FaultHandler.doFaultEvent(workInfo, faultcode);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Goes through slots 0 to _parallelnum - 1. Each present unit is decoded either into this
     * processor, when the serial is its own, or into a ParallSubProcessor kept in subMap. At the
     * end, subprocessors not seen in this pass are closed and dropped. Being synchronized, two
     * passes on the same processor cannot run at once. It returns false when there is no handler,
     * when a slot selection fails (before any pruning) or on an exception, and true otherwise,
     * even after closing this processor.
     */
    public synchronized boolean pollQueryParallel() {
        boolean result = true;
        int parall_i = 0;
        ArrayList<String> curList = new ArrayList<String>();

        ArrayList<String> delList = new ArrayList<String>();
        ModbusHandler hnd = getHandler();
        if (hnd == null)
            return false;

        try {
            // Stays true unless this processor's own serial appears among the present units. A
            // pass that never finds it closes this processor at the end.
            boolean bParentLoss = true;// 假定主控电脑掉线

            // _parallelnum comes from register 1166 in queryMachineInfo. When it is 0 the loop
            // does nothing, every subprocessor is pruned and this processor closes.
            for (parall_i = 0; parall_i < _parallelnum; parall_i++) {
                if (!executeControl("setParallelIndex", new Object[]{parall_i}))// 设置当前要设置的机器
                    return false;

                // Pauses half a second after each slot selection, so a pass takes at least 500 ms
                // per slot; four slots take at least 2 s.
                Thread.sleep(500);

                int outputtype = 0;
                // QPGSn PI=9
                Register[] reg = hnd.readMultipleRegisters(351, 1);
                String isParallelNumExist = new String(reg[0].toBytes()).trim();
                // A text of 0 in register 351 marks an empty slot. An output type of 0 in register
                // 381 also skips the slot. A unit skipped either way is later pruned as if it were
                // missing.
                if (!isParallelNumExist.equals("0"))// 如果有该机器,0:没有该机器;其后是序列号
                {
                    reg = hnd.readMultipleRegisters(381, 1);
                    outputtype = reg[0].getValue();
                    if (outputtype != 0) {
                        // QPGSn PI=1
                        reg = hnd.readMultipleRegisters(352, 7);
                        // The serial is the trimmed text of each register from 352 to 358, joined
                        // in order. It is the key in subMap and also the test for this processor's
                        // own unit.
                        String serial = "";
                        for (int item = 0; item < reg.length; item++) {
                            serial += (new String(reg[item].toBytes()).trim());
                        }

                        // The serial is recorded before decoding, so a unit whose decode fails
                        // still counts as present and is not pruned.
                        curList.add(serial);

                        ParallSubProcessor parPro = null;
                        if (subMap.containsKey(serial)) {
                            parPro = subMap.get(serial);

                            // A known unit may have moved slot, so its index is set again before
                            // decoding. The index becomes part of its processor key.
                            parPro.setParallKey(parall_i);
                            // 处理告警信息、机器状态
                            explainQPGSN(parPro);

                            // 重新设置子机的列名
                            String oldKey = parPro.processorKey();
                            // The regenerated key is compared with the key taken just before. Only
                            // a changed key makes the GlobalProcessors entry move to the new key.
                            if (!parPro.reGenProcesorKey().equalsIgnoreCase(oldKey)) {
                                GlobalProcessors.removeProcessor(oldKey);
                                GlobalProcessors.addProcessor(parPro.processorKey(), parPro);
                            }
                        } else {
                            // The own serial is checked only for serials not already in subMap.
                            // That unit is decoded into this processor's beans and never becomes a
                            // subprocessor, and continue skips the creation below.
                            if (serial.equalsIgnoreCase(getSerialNo())) {
                                bParentLoss = false;// 主控电脑正常
                                setParallKey(parall_i);
                                // 处理告警信息、机器状态
                                explainQPGSN(this);
                                // 重新设置子机的列名
                                String oldKey = processorKey();
                                if (!reGenProcesorKey().equalsIgnoreCase(oldKey)) {
                                    GlobalProcessors.removeProcessor(oldKey);
                                    GlobalProcessors.addProcessor(processorKey(), this);
                                }
                                continue;
                            }

                            // A new unit gets a ParallSubProcessor with this processor as parent
                            // and its own P30BeanBag, so its readings and settings stay apart from
                            // this processor's.
                            parPro = new ParallSubProcessor(this, new P30BeanBag());
                            parPro.setDeviceName(getDeviceName());
                            // The serial and slot must be set before explainQPGSN: the decode
                            // stamps that serial and keys the configdata settings by it.
                            parPro.setSerialNo(serial);
                            parPro.setParallKey(parall_i);

                            // 处理告警信息、机器状态
                            explainQPGSN(parPro);

                            subMap.put(serial, parPro);

                            // The unit is stored in subMap before saving and registering, so a
                            // later pass finds it as known even if a step after this throws.
                            parPro.saveDevice();

                            // The unit is registered under the key built from its serial and slot.
                            GlobalProcessors.addProcessor(parPro.processorKey(), parPro);
                        }
                    }
                }
            }

            // Pruning runs only after every slot was read. Each subprocessor whose serial was not
            // collected in curList is closed. The keys are collected in delList and removed in a
            // second loop, rather than during the iteration over entrySet.
            for (Map.Entry<String, ParallSubProcessor> entry : subMap.entrySet()) {
                int index = curList.indexOf(entry.getKey());
                if (index < 0) {
                    ParallSubProcessor parPro = entry.getValue();
                    parPro.close();
                    delList.add(entry.getKey());
                }
            }

            for (String key : delList) {
                subMap.remove(key);
            }

            // Closing here still lets this pass return true.
            if (bParentLoss) {
                close();
            }

        } catch (Exception e) {
            // An exception ends the pass early: no pruning, no close, and the result is false.
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * Decodes the parallel block 359-388 of the selected slot into pro's workinfo and configdata,
     * so the same code serves this processor and its subprocessors. Settings go to the
     * serial-keyed ConfigData setters for a ParallSubProcessor and to the plain setters otherwise.
     * Status bit 7 sets refreshConfig on this processor rather than on pro, so the next pollQuery
     * re-reads configuration. It returns false when a read or decode throws.
     */
    private boolean explainQPGSN(AbstractProcessor pro) {
        try {
            WorkInfo workInfo = (WorkInfo) pro.getBeanBag().getBean("workinfo");
            workInfo.setProdid(_protocol.getProtocolID());
            workInfo.setSerialno(pro.getSerialNo());

            ConfigData configdata = (ConfigData) pro.getBeanBag().getBean("configdata");
            // The reads go through this processor's handler whatever pro is, and rely on the slot
            // already chosen by setParallelIndex.
            ModbusHandler hnd = getHandler();
            int outputtype = 0;

            // QPIGS
            Register[] regs = hnd.readMultipleRegisters(359, 30);
            String workMode = new String(regs[0].toBytes()).trim(); // 359
            workInfo.setWorkMode("Standby Mode");
            if (workMode.equals("P"))
                workInfo.setWorkMode("Power On Mode");
            else if (workMode.equals("S"))
                workInfo.setWorkMode("Standby Mode");
            else if (workMode.equals("L"))
                workInfo.setWorkMode("Line Mode");
            else if (workMode.equals("B"))
                workInfo.setWorkMode("Battery Mode");
            else if (workMode.equals("F"))
                workInfo.setWorkMode("Fault Mode");
            else if (workMode.equals("D"))
                workInfo.setWorkMode("Shutdown Mode");
            else if (workMode.equals("H"))
                workInfo.setWorkMode("Power Saving Mode");

            workInfo.setGridVoltageR(regs[2].getValue() / DOUBLE_TEN); // 361
            workInfo.setGridFrequency(regs[3].getValue() / DOUBLE_HUNDRED); // 362

            workInfo.setAcOutputVoltageR(regs[4].getValue() / DOUBLE_TEN); // 363
            workInfo.setAcOutputFrequency(regs[5].getValue() / DOUBLE_HUNDRED); // 364

            workInfo.setAcOutputApparentPower((int) (convert2Regiters(regs[6], regs[7]))); // 365-366
            workInfo.setAcOutputActivePower((int) (convert2Regiters(regs[8], regs[9]))); // 367-368
            workInfo.setOutputLoadPercent(regs[10].getValue()); // 369

            workInfo.setPBatteryVoltage(regs[11].getValue() / DOUBLE_TEN); // 370
            workInfo.setChargingCurrent(regs[12].getValue()); // 371
            workInfo.setBatteryCapacity(regs[13].getValue()); // 372
            workInfo.setPvInputVoltage1(regs[14].getValue() / DOUBLE_TEN); // 373 PV1电压
            // 累加功率
            workInfo.setTtlChargingCurrent(regs[15].getValue()); // 374
            workInfo.setAcTtlOutputApparentPower((int) convert2Regiters(regs[16], regs[17])); // 375/376
            workInfo.setAcTtlOutputActivePower((int) convert2Regiters(regs[18], regs[19])); // 377/378
            workInfo.setAcTtlOutputPercent(regs[20].getValue()); // 379

            workInfo.setPvInputCurrent(regs[27].getValue()); // 386
            // PV power is estimated as battery voltage times PV current and then truncated: 52.3 V
            // and 12 A give 627.6, stored as 627.
            double pvPower = workInfo.getPBatteryVoltage() * workInfo.getPvInputCurrent();
            int pvInputPower1 = (int) pvPower;
            workInfo.setPvInputPower1(pvInputPower1);
            workInfo.setCurrentTime(new Date());

            String status = "";
            BitVector warnStatus = new BitVector(16);
            // Register 380 becomes a 16-character string of 0s and 1s in which position i holds
            // bit i, so status.charAt(7) is bit 7.
            warnStatus.setBytes(regs[21].toBytes(), 16); // 380
            warnStatus.toggleAccess(true);
            for (int item = 0; item < 16; item++) {
                if (warnStatus.getBit(item))
                    status += "1";
                else
                    status += "0";
            }
            if (status.length() >= 8) {
                if (status.charAt(7) == '1') // 如果得到修改,需要刷新用户的配置
                    refreshConfig = true;

                // Bit 6 is the load flag, and it decides whether a load source is named below.
                if (status.charAt(6) == '1')
                    workInfo.setHasLoad(true);
                else
                    workInfo.setHasLoad(false);

                // Bit 5 is line loss. Event 2004 is raised and the code added only when 2004 is
                // not listed yet. When the bit clears while 2004 is listed, event 2016 is raised
                // and 2004 removed, so each change is reported once.
                if (status.charAt(5) == '1') {
                    workInfo.setLineLoss(true);

                    if (!workInfo.getWarnings().contains("2004")) {
                        EventsHandler.handleEvent(workInfo.getProdid(), workInfo.getSerialno(), workInfo.getCurrentTime(), "2004");
                        workInfo.addWarning("2004");
                    }
                } else {
                    workInfo.setLineLoss(false);
                    if (workInfo.getWarnings().contains("2004")) {
                        EventsHandler.handleEvent(workInfo.getProdid(), workInfo.getSerialno(), workInfo.getCurrentTime(), "2016");
                        workInfo.getWarnings().remove("2004");
                    }
                }
                // Bit 1 is utility charging and bit 2 is solar charging; either one turns charging
                // on.
                if (status.charAt(1) == '1') // 交流充电
                    workInfo.setChargeOn(true);
                else if (status.charAt(2) == '1')
                    workInfo.setChargeOn(true);
                else
                    workInfo.setChargeOn(false);

                if (status.charAt(1) == '1') // 交流充电
                    workInfo.setACchargeOn(true);
                else
                    workInfo.setACchargeOn(false);

                if (status.charAt(2) == '1') // SCC充电
                    workInfo.setSCCchargeOn(true);
                else
                    workInfo.setSCCchargeOn(false);

                // Charging is on here only when bit 1 or bit 2 is set, so one of the branches
                // always picks a source.
                if (workInfo.isChargeOn()) {
                    if (workInfo.isSCCchargeOn() && workInfo.isACchargeOn()) {
                        workInfo.setChargeSource("Solar and Utility"); // DP-DSP双充
                    } else if (workInfo.isSCCchargeOn()) {
                        workInfo.setChargeSource("Solar"); // DSP充电
                    } else if (workInfo.isACchargeOn()) {
                        workInfo.setChargeSource("Utility"); // DP充电
                    }
                } else {
                    workInfo.setChargeSource("---"); // 没有充电
                }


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

            // The output type from 381 is given to pro itself and to configdata.
            outputtype = regs[22].getValue(); // 381
            pro.setOutputMode(outputtype);

            if (pro instanceof ParallSubProcessor) {
                configdata.setSubOutputMode(pro.getSerialNo(), outputtype);
            } else {
                configdata.setOutputMode(outputtype);
            }

            // Charger source 382 maps 0 to Utility, 1 to Solar first, 2 to Utility and Solar and 3
            // to Solar only. Any other value falls back to Utility.
            String chargeSource = "Utility";
            if (regs[23].getValue() == 0) { // 382
                chargeSource = "Utility";
            } else if (regs[23].getValue() == 1) {
                chargeSource = "Solar first";
            } else if (regs[23].getValue() == 2) {
                chargeSource = "Utility and Solar";
            } else if (regs[23].getValue() == 3) {
                chargeSource = "Solar only";
            }

            if (pro instanceof ParallSubProcessor) {
                configdata.setChargerSource(pro.getSerialNo(), chargeSource);
            } else {
                configdata.setChargerSource(chargeSource);
            }

            if (pro instanceof ParallSubProcessor) {
                // The max charge current from 383 is unscaled, as are the bound from 384 and the
                // AC maximum from 385.
                configdata.setMaxChargeCurrent(pro.getSerialNo(), regs[24].getValue()); // 383
            } else {
                configdata.setMaxChargeCurrent(regs[24].getValue()); // 383
            }

            // The lower bound for the max charge current is always 10.0; the upper bound comes
            // from register 384.
            if (pro instanceof ParallSubProcessor) {
                configdata.setMinMaxChargeCurrent(pro.getSerialNo(), 10.0); // 最小充电电流
                configdata.setMaxMaxChargeCurrent(pro.getSerialNo(), regs[25].getValue()); // 最大
            } else {
                configdata.setMaxMaxChargeCurrent(regs[25].getValue()); // 384
                configdata.setMinMaxChargeCurrent(10.0);
            }

            if (pro instanceof ParallSubProcessor) {
                configdata.setMaxacchargingcurrent(pro.getSerialNo(), regs[26].getValue()); // 385
            } else {
                configdata.setMaxacchargingcurrent(regs[26].getValue()); // 385
            }

            workInfo.setBatDisCurrent((int) convert2Regiters(regs[28], regs[29])); // 387/388

            // This follows the same fault-code rule as explainQPGSN0: the text of register 360, or
            // a two-digit form of a value below 10, so 3 gives 03.
            String faultcode = new String(regs[1].toBytes()).trim(); // 360
            int fCode = regs[1].getValue();
            if (fCode < INT_TEN) {
                faultcode = "0" + fCode;
            }

            FaultHandler.doFaultEvent(workInfo, faultcode);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * The first pollQuery sets this to false after it stores _preparalleltype.
     */
    public boolean bfirsttime = true;

    /**
     * Reads the three alarm words at registers 3-5 and keeps workinfo's warning list in step with
     * them. A code is added with one EventsHandler event when its bit turns on, and removed
     * without an event when the bit turns off; line loss differs and reports 2016 when it clears.
     * A parallel type of 2 returns true without reading. A successful pass resets reconnectTimes.
     */
    @Override
    public boolean pollQueryStatus() {
        ModbusHandler hnd = getHandler();
        if (hnd == null)
            return false;

        if (_paralleltype == 2)
            return true;

        boolean result = true;
        WorkInfo workinfo = (WorkInfo) getBeanBag().getBean("workinfo");
        try {
            workinfo.setProdid(_protocol.getProtocolID());
            // The serial here comes from the protocol, while pollQuery takes it from the handler.
            workinfo.setSerialno(getProtocol().getSerialNo());
            workinfo.setCurrentTime(new Date());

            // QPIWS =========================================================
            Register[] regs = hnd.readMultipleRegisters(3, 3);

            // Registers 3, 4 and 5 are each unpacked into 16 flags, with bit numbers in the order
            // selected by toggleAccess(true).
            BitVector bits3 = new BitVector(16);
            bits3.setBytes(regs[0].toBytes(), 16); // 3
            bits3.toggleAccess(true);

            // Bit 9 of register 3 is the fault flag. It decides whether bits 1, 2, 3 and 8 of
            // register 4 are reported as fault codes or as warning codes.
            hasFault = bits3.getBit(9);

            // Every block follows one rule. When the bit is set and the code is not yet listed,
            // the event is raised and the code added; when the bit is clear, the code is dropped.
            // A bit that stays set is not reported again on later polls.
            if (bits3.getBit(10)) {
                if (!workinfo.getWarnings().contains("2001")) {
                    EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(),
                            "2001");
                    workinfo.addWarning("2001");
                }
            } else {
                if (workinfo.getWarnings().contains("2001"))
                    workinfo.getWarnings().remove("2001");
            }

            if (bits3.getBit(11)) {
                if (!workinfo.getWarnings().contains("2002")) {
                    EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(),
                            "2002");
                    workinfo.addWarning("2002");
                }
            } else {
                if (workinfo.getWarnings().contains("2002"))
                    workinfo.getWarnings().remove("2002");
            }

            if (bits3.getBit(12)) {
                if (!workinfo.getWarnings().contains("2003")) {
                    EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(),
                            "2003");
                    workinfo.addWarning("2003");
                }
            } else {
                if (workinfo.getWarnings().contains("2003"))
                    workinfo.getWarnings().remove("2003");
            }

            // Bit 13 also sets the lineLoss flag. Unlike the other bits, clearing it while 2004 is
            // listed raises event 2016.
            if (bits3.getBit(13)) {
                workinfo.setLineLoss(true); // 输入(市电)异常

                if (!workinfo.getWarnings().contains("2004")) {
                    EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(),
                            "2004");
                    workinfo.addWarning("2004");
                }
            } else {

                workinfo.setLineLoss(false);

                if (workinfo.getWarnings().contains("2004")) {
                    EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(),
                            "2016");
                    workinfo.getWarnings().remove("2004");
                }
            }

            if (bits3.getBit(14)) {
                if (!workinfo.getWarnings().contains("2005")) {
                    EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(),
                            "2005");
                    workinfo.addWarning("2005");
                }
            } else {
                if (workinfo.getWarnings().contains("2005"))
                    workinfo.getWarnings().remove("2005");
            }

            if (bits3.getBit(15)) {
                if (!workinfo.getWarnings().contains("2006")) {
                    EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(),
                            "2006");
                    workinfo.addWarning("2006");
                }
            } else {
                if (workinfo.getWarnings().contains("2006"))
                    workinfo.getWarnings().remove("2006");
            }

            // QDI(optional) =================================================================
            BitVector bits4 = new BitVector(16);
            // Register 4 holds warning bits 0-8 and 10-15. Bit 9 is not read.
            bits4.setBytes(regs[1].toBytes(), 16);
            bits4.toggleAccess(true);


            if (bits4.getBit(0)) {
                if (!workinfo.getWarnings().contains("2007")) {
                    EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(),
                            "2007");
                    workinfo.addWarning("2007");
                }
            } else {
                if (workinfo.getWarnings().contains("2007"))
                    workinfo.getWarnings().remove("2007");
            }

            // With the fault flag set, the bit maps to fault 1011, which is also recorded through
            // FaultHandler.recordEvent; otherwise it maps to warning 2008. Clearing the bit
            // removes both codes, so if 2008 was listed and the fault flag rises while the bit
            // stays set, both 2008 and 1011 stay until the bit clears.
            if (bits4.getBit(1)) {
                if (hasFault) {
                    if (!workinfo.getWarnings().contains("1011")) {
                        EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(),
                                "1011");
                        FaultHandler.recordEvent(workinfo, "1011");
                        workinfo.addWarning("1011");
                    }
                }else  if (!workinfo.getWarnings().contains("2008")) {
                    EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(),
                            "2008");
                    workinfo.addWarning("2008");
                }
            } else {
                if (workinfo.getWarnings().contains("2008"))
                    workinfo.getWarnings().remove("2008");
                if (workinfo.getWarnings().contains("1011"))
                    workinfo.getWarnings().remove("1011");
            }

            // Bit 2 follows the same fault or warning split: fault 1001, or warning 2009.
            if (bits4.getBit(2)) {
                if (hasFault) {
                    if (!workinfo.getWarnings().contains("1001")) {
                        EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(),
                                "1001");
                        FaultHandler.recordEvent(workinfo, "1001");
                        workinfo.addWarning("1001");
                    }
                }else  if (!workinfo.getWarnings().contains("2009")) {
                    EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(),
                            "2009");
                    workinfo.addWarning("2009");
                }
            } else {
                if (workinfo.getWarnings().contains("2009"))
                    workinfo.getWarnings().remove("2009");
                if (workinfo.getWarnings().contains("1001"))
                    workinfo.getWarnings().remove("1001");
            }

            // Bit 3 follows the same split: fault 1002, or warning 2010.
            if (bits4.getBit(3)) {
                if (hasFault) {
                    if (!workinfo.getWarnings().contains("1002")) {
                        EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(),
                                "1002");
                        FaultHandler.recordEvent(workinfo, "1002");
                        workinfo.addWarning("1002");
                    }
                }else  if (!workinfo.getWarnings().contains("2010")) {
                    EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(),
                            "2010");
                    workinfo.addWarning("2010");
                }
            } else {
                if (workinfo.getWarnings().contains("2010"))
                    workinfo.getWarnings().remove("2010");
                if (workinfo.getWarnings().contains("1002"))
                    workinfo.getWarnings().remove("1002");
            }

            if (bits4.getBit(4)) {
                if (!workinfo.getWarnings().contains("2011")) {
                    EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(),
                            "2011");
                    workinfo.addWarning("2011");
                }
            } else {
                if (workinfo.getWarnings().contains("2011"))
                    workinfo.getWarnings().remove("2011");
            }

            if (bits4.getBit(5)) {
                if (!workinfo.getWarnings().contains("2012")) {
                    EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(),
                            "2012");
                    workinfo.addWarning("2012");
                }
            } else {
                if (workinfo.getWarnings().contains("2012"))
                    workinfo.getWarnings().remove("2012");
            }

            if (bits4.getBit(6)) {
                if (!workinfo.getWarnings().contains("2013")) {
                    EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(),
                            "2013");
                    workinfo.addWarning("2013");
                }
            } else {
                if (workinfo.getWarnings().contains("2013"))
                    workinfo.removeWarning("2013");
            }

            if (bits4.getBit(7)) {
                if (!workinfo.getWarnings().contains("2014")) {
                    EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(),
                            "2014");
                    workinfo.addWarning("2014");
                }
            } else {
                if (workinfo.getWarnings().contains("2014"))
                    workinfo.removeWarning("2014");
            }

            // Bit 8 follows the same split: fault 1003, or warning 2015.
            if (bits4.getBit(8)) { // 修改模式错误
                if (hasFault) {
                    if (!workinfo.getWarnings().contains("1003")) {
                        EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(),
                                "1003");
                        FaultHandler.recordEvent(workinfo, "1003");
                        workinfo.addWarning("1003");
                    }
                }else if (!workinfo.getWarnings().contains("2015")) {
                    EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(),
                            "2015");
                    workinfo.addWarning("2015");
                }
            } else {
                if (workinfo.getWarnings().contains("2015"))
                    workinfo.removeWarning("2015");
                if (workinfo.getWarnings().contains("1003"))
                    workinfo.removeWarning("1003");
            }

            // Bits 10-15 map directly to codes 1004-1009. They are reported through EventsHandler
            // only, without FaultHandler.recordEvent and whatever the fault flag is.
            if (bits4.getBit(10)) { // INV软件同步错误
                if (!workinfo.getWarnings().contains("1004")) {
                    EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(),
                            "1004");
                    workinfo.addWarning("1004");
                }
            } else {
                if (workinfo.getWarnings().contains("1004"))
                    workinfo.removeWarning("1004");
            }

            if (bits4.getBit(11)) { // INV硬件同步错误
                if (!workinfo.getWarnings().contains("1005")) {
                    EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(),
                            "1005");
                    workinfo.addWarning("1005");
                }
            } else {
                if (workinfo.getWarnings().contains("1005"))
                    workinfo.removeWarning("1005");
            }

            if (bits4.getBit(12)) { // 直流超出
                if (!workinfo.getWarnings().contains("1006")) {
                    EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(),
                            "1006");
                    workinfo.addWarning("1006");
                }
            } else {
                if (workinfo.getWarnings().contains("1006"))
                    workinfo.removeWarning("1006");
            }

            if (bits4.getBit(13)) { // 电池个数不一致
                if (!workinfo.getWarnings().contains("1007")) {
                    EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(),
                            "1007");
                    workinfo.addWarning("1007");
                }
            } else {
                if (workinfo.getWarnings().contains("1007"))
                    workinfo.removeWarning("1007");
            }

            if (bits4.getBit(14)) { // 电池采样模块通信错误
                {
                    if (!workinfo.getWarnings().contains("1008")) {
                        EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(),
                                "1008");
                        workinfo.addWarning("1008");
                    }
                }
            } else {
                if (workinfo.getWarnings().contains("1008"))
                    workinfo.removeWarning("1008");
            }

            if (bits4.getBit(15)) { // 电池采样模块左相电压差异大
                {
                    if (!workinfo.getWarnings().contains("1009")) {
                        EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(),
                                "1009");
                        workinfo.addWarning("1009");
                    }
                }
            } else {
                if (workinfo.getWarnings().contains("1009"))
                    workinfo.removeWarning("1009");
            }

            // Bit 7 of register 4 drives both warning 2014 above and the overload flag.
            if (bits4.getBit(7)) { // 过载标志
                workinfo.setOverLoad(true);
            } else {
                workinfo.setOverLoad(false);
            }

            // QOPPWS =========================================================
            BitVector bits5 = new BitVector(16);
            // Register 5 supplies only bit 0, which maps to code 1010.
            bits5.setBytes(regs[2].toBytes(), 16);
            bits5.toggleAccess(true);

            if (bits5.getBit(0)) { // INV芯片同步错误
                if (!workinfo.getWarnings().contains("1010")) {
                    EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(),
                            "1010");
                    workinfo.addWarning("1010");
                }
            } else {
                if (workinfo.getWarnings().contains("1010"))
                    workinfo.removeWarning("1010");
            }
            reconnectTimes = 0; // 连接成功后，重置连接次数
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
            // On failure workinfo is cleared. reconnectTimes counts consecutive failed passes,
            // since a successful pass sets it back to 0.
            workinfo.clear();
            reconnectTimes++;
        }
        return result;
    }

    @Override
    public void querySelfTestResult() {
        // for p30 do nothing
    }

    /**
     * Reports no self-test support, matching the empty querySelfTestResult above.
     */
    @Override
    public boolean supportSelfTest() {
        return false;
    }

    /**
     * Reads the capability flags from register 14 (bits 0 and 1) and register 15 (bits 0, 1, 3, 5,
     * 6, 7 and 8); the other bits are ignored. It returns false when there is no handler or a read
     * fails, and in that case flags already set are kept.
     */
    @Override
    public boolean queryCapability() {
        try {
            ModbusHandler hnd = getHandler();
            if (hnd == null)
                return false;

            Capability capability = (Capability) getBeanBag().getBean("capability");
            // [0]= 用电池和太阳能作为输出源优先级A标志
            // [1]= 设置电压/频率点进入主线优先级B标志
            Register[] reg = hnd.readMultipleRegisters(14, 1);
            // Each register is unpacked into 16 flags, with bit numbers in the order selected by
            // toggleAccess(true).
            BitVector bits = new BitVector(16);
            bits.setBytes(reg[0].toBytes(), 16);
            bits.toggleAccess(true);

            capability.setCapableA(bits.getBit(0));
            capability.setCapableB(bits.getBit(1));

            // [0]= 启用/禁用LCD显示屏循环显示标志J
            // [1]= 启用/禁用蜂鸣声的标志K
            // [3]= 启用/禁用记录故障代码功能标志V
            // [5]= 启用/禁用EPO功能标志U
            // [6]= 启用/禁用直流输出短路检测功能标志X
            // [7]= 启用/禁用后台光功能标志Y
            // [8]= 启用/禁用检测IGBT功能标志Z
            Register[] regs = hnd.readMultipleRegisters(15, 1);
            BitVector bitV = new BitVector(16);
            bitV.setBytes(regs[0].toBytes(), 16);
            bitV.toggleAccess(true);

            capability.setCapableJ(bitV.getBit(0));
            capability.setCapableK(bitV.getBit(1));
            capability.setCapableU(bitV.getBit(5));
            capability.setCapableV(bitV.getBit(3));
            capability.setCapableX(bitV.getBit(6));
            capability.setCapableY(bitV.getBit(7));
            capability.setCapableZ(bitV.getBit(8));

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Reads the user settings into configdata, together with the min and max bounds for several of
     * them. It reads machineinfo's charge-current list flag, so queryMachineInfo must have run
     * first. Register 1487 is read inside its own try, so its failure does not stop the rest. Any
     * other failed read returns false and keeps the fields set so far.
     */
    @Override
    public boolean queryConfigData() {
        try {
            ModbusHandler hnd = getHandler();
            if (hnd == null)
                return false;

            MachineInfo machine = (MachineInfo) getBeanBag().getBean("machineinfo");

            ConfigData configdata = (ConfigData) getBeanBag().getBean("configdata");

            // 1171: 输出电压设置 ==================
            Register[] outputVoltage = hnd.readMultipleRegisters(1171, 1);
            // The voltage keeps a decimal: raw 2300 gives the text 230.0.
            configdata.setOutputVoltage(String.valueOf(outputVoltage[0].getValue() / DOUBLE_TEN));

            // 1170: 输出频率设置 ==================
            Register[] outputFrequency = hnd.readMultipleRegisters(1170, 1);
            // The frequency is an integer division: raw 505 gives 50 and raw 600 gives 60, with no
            // decimal part.
            configdata.setOutputFrequency(String.valueOf(outputFrequency[0].getValue() / INT_TEN));

            // 1176
            Register[] batteryRatingVoltage = hnd.readMultipleRegisters(1176, 1);
            configdata.setBatteryVoltage(batteryRatingVoltage[0].getValue() / DOUBLE_TEN);

            // The cut-off voltage bounds follow the nominal battery voltage. Above 40 V (raw 480
            // gives 48.0) they are 40-48, above 20 V they are 20-24, and otherwise 10-12.
            if (configdata.getBatteryVoltage() > 40.0) {
                configdata.setMinBatteryUnder(40.0);
                configdata.setMaxBatteryUnder(48.0);
            } else if (configdata.getBatteryVoltage() > 20.0) {
                configdata.setMinBatteryUnder(20.0);
                configdata.setMaxBatteryUnder(24.0);
            } else {
                configdata.setMinBatteryUnder(10.0);
                configdata.setMaxBatteryUnder(12.0);
            }
            // A single read covers 1476-1486, so index n is register 1476 + n. Index 5 (1481, the
            // output mode) is skipped here because queryMachineInfo reads it.
            Register[] chargingInfo = hnd.readMultipleRegisters(1476, 11);
            double maxChargeCurrent = chargingInfo[0].getValue();

            // Register 1476 is taken as the AC charge-current maximum when the unit offers a
            // current list, and otherwise as the upper bound of the max charge current.
            if (machine.isChargeCurrentComBox()) {// AC充电电流
                configdata.setMaxacchargingcurrent(maxChargeCurrent);
            } else {
                configdata.setMaxMaxChargeCurrent(maxChargeCurrent);
            }

            // 1477
            configdata.setBatteryUnder(chargingInfo[1].getValue() / DOUBLE_TEN);

            // 1478
            String batteryType = "AGM";
            // Unknown codes keep the defaults set just before each mapping: AGM, Utility, Utility
            // and Appliance.
            if (chargingInfo[2].getValue() == 0) {
                batteryType = "AGM";
            } else if (chargingInfo[2].getValue() == 1) {
                batteryType = "Flooded";
            } else if (chargingInfo[2].getValue() == 2) {
                batteryType = "User";
            }

            configdata.setBatteryType(batteryType);

            // 1479
            String outputSource = "Utility";
            if (chargingInfo[3].getValue() == 0) {
                outputSource = "Utility";
            } else if (chargingInfo[3].getValue() == 1) {
                outputSource = "Solar";
            } else if (chargingInfo[3].getValue() == 2) {
                outputSource = "SBU";
            }
            configdata.setOutputSource(outputSource);

            // 1480
            String chargeSource = "Utility";
            if (chargingInfo[4].getValue() == 0) {
                chargeSource = "Utility";
            } else if (chargingInfo[4].getValue() == 1) {
                chargeSource = "Solar first";
            } else if (chargingInfo[4].getValue() == 2) {
                chargeSource = "Utility and Solar";
            } else if (chargingInfo[4].getValue() == 3) {
                chargeSource = "Solar only";
            }
            configdata.setChargerSource(chargeSource);

            // 1482
            configdata.setRechargeVoltage(chargingInfo[6].getValue() / DOUBLE_TEN);

            // 1483
            String inputVoltageRange = "Appliance";
            if (chargingInfo[7].getValue() == 0) {
                inputVoltageRange = "Appliance";
            } else if (chargingInfo[7].getValue() == 1) {
                inputVoltageRange = "UPS";
            }
            // 1483
            configdata.setAcInputRange(inputVoltageRange);
            //1484
            if (chargingInfo[8].getValue() == 1) {
                // Registers 1484 and 1485 count as true only when they hold exactly 1. Any other
                // value gives false.
                configdata.setAllpvok(true);
            } else {
                configdata.setAllpvok(false);
            }
            // 1485
            if (chargingInfo[9].getValue() == 1) {
                configdata.setSolarbalance(true);
            } else {
                configdata.setSolarbalance(false);
            }
            // 1486
            if (VolUtil.round(chargingInfo[10].getValue() / DOUBLE_TEN, 0) == 0.0) {// 若是FULL时读取的值为0
                configdata.setReDischargeVoltage("FULL");
            } else {
                // Any other value is shown with one decimal: raw 540 gives 54.0.
                String reDisChargeVol = String.valueOf(chargingInfo[10].getValue() / DOUBLE_TEN);
                configdata.setReDischargeVoltage(reDisChargeVol);
            }

            // P11:最大充电电压 ==================================================================
            Register[] bulkChargingVoltage = hnd.readMultipleRegisters(1493, 1);
            configdata.setMaxChargeVoltage(bulkChargingVoltage[0].getValue() / DOUBLE_TEN);

            // The bulk voltage bounds follow the same nominal bands. Above 40 V they are 48-58.4,
            // above 20 V 24-29.21, and otherwise 12-14.6.
            if (configdata.getBatteryVoltage() > 40.0) {
                configdata.setMinMaxChargeVoltage(48.0);
                configdata.setMaxMaxChargeVoltage(58.4);
            } else if (configdata.getBatteryVoltage() > 20.0) {
                configdata.setMinMaxChargeVoltage(24.0);
                configdata.setMaxMaxChargeVoltage(29.21);
            } else {
                configdata.setMinMaxChargeVoltage(12.0);
                configdata.setMaxMaxChargeVoltage(14.6);
            }

            // P12&P08: 浮充电压:========================
            Register[] chargeCurAndChargeVol = hnd.readMultipleRegisters(1456, 2);
            // Registers 1456 and 1457 come in one read. Index 0 is the float voltage in tenths;
            // index 1 is the max charge current, left unscaled.
            configdata.setFloatingChargeVoltage(chargeCurAndChargeVol[0].getValue() / DOUBLE_TEN);

            // The float voltage uses the same bands as the bulk voltage above.
            if (configdata.getBatteryVoltage() > 40.0) {
                configdata.setMinFloatingChargeVoltage(48.0);
                configdata.setMaxFloatingChargeVoltage(58.4);
            } else if (configdata.getBatteryVoltage() > 20.0) {
                configdata.setMinFloatingChargeVoltage(24.0);
                configdata.setMaxFloatingChargeVoltage(29.21);
            } else {
                configdata.setMinFloatingChargeVoltage(12.0);
                configdata.setMaxFloatingChargeVoltage(14.6);
            }

            // P01: 最大充电电流 =================================================================
            configdata.setMaxChargeCurrent(chargeCurAndChargeVol[1].getValue()); // 1457

            configdata.setMinMaxChargeCurrent(10.0);

            // P54: 充电时间
            try {
                // A failure in this read is printed, the three CV-stage fields keep their old
                // values and the method goes on.
                Register[] chargingTime = hnd.readMultipleRegisters(1487, 1);
                configdata.setChargingTimeInCVStage(chargingTime[0].getValue());
                configdata.setMinChargingTimeInCVStage(0);
                configdata.setMaxChargingTimeInCVStage(900);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // P01 CD 最大充电电流COMBOBOX ======================
            Register[] chargingCurrentComBox = hnd.readMultipleRegisters(300, 25);
            // Registers 300-324 are turned into a list of currents by chargeCurrentItems. When the
            // unit offers a list, each item is passed through Integer.parseInt and %d, and an item
            // that fails to parse is left as it is.
            String[] maxChargeCurrentItems = chargeCurrentItems(chargingCurrentComBox);
            if (machine.isChargeCurrentComBox()) {
                for (int index = 0; index < maxChargeCurrentItems.length; index++) {
                    try {
                        maxChargeCurrentItems[index] = String.format("%d", Integer.parseInt(maxChargeCurrentItems[index]));
                    } catch (Exception e) {
                    }
                }

                configdata.setChargingCurrentComBox(maxChargeCurrentItems);
            } else {
                // Without a combo box, the first and the last item become the min and max. With
                // no item this throws, queryConfigData returns false, and the AC list below is not
                // read.
                configdata.setMinMaxChargeCurrent(VolUtil.parseDouble(maxChargeCurrentItems[0]));
                configdata.setMaxMaxChargeCurrent(VolUtil.parseDouble(maxChargeCurrentItems[maxChargeCurrentItems.length - 1]));
            }

            // C 交流充电电流COMBOBOX =========================
            String acChargingCurrentStr = "";
            // Registers 325-349 are joined as untrimmed text, trimmed as a whole and split on
            // single spaces, so the AC list comes straight from the device text. The loop bound is
            // the length of the first list, which is also 25. An all-blank block leaves the AC
            // list as it was.
            Register[] acComBox = hnd.readMultipleRegisters(325, 25);
            for (int item = 0; item < chargingCurrentComBox.length; item++) {
                acChargingCurrentStr += (new String(acComBox[item].toBytes()));
            }

            acChargingCurrentStr = acChargingCurrentStr.trim();
            if (!"".equals(acChargingCurrentStr)) {
                String[] acChargingCurrent = acChargingCurrentStr.split(" ");
                // 将String中部分整形字符串转为整形字符串，用于前端显示
                for (int index = 0; index < acChargingCurrent.length; index++) {
                    try {
                        // An item that parses becomes plain decimal text, so 020 becomes 20.
                        // Others, such as the empty item a double space produces, stay as they
                        // are.
                        acChargingCurrent[index] = String.format("%d",
                                Integer.parseInt(acChargingCurrent[index]));
                    } catch (Exception e) {
                    }
                }
                configdata.setAcChargingCurrentComBox(acChargingCurrent);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isEmpty(String string) {
        // Whitespace-only text is not empty here; callers trim first.
        if (string == null || "".equals(string))
            return true;
        return false;
    }

    /**
     * The charge currents listed in registers 300-324 (four text characters each, two registers
     * an entry): from the first entry up to the last, in the step between the first two.
     */
    private static String[] chargeCurrentItems(Register[] chargingCurrentComBox) {
        Register[] registerArr0 = new Register[]{chargingCurrentComBox[0], chargingCurrentComBox[1]};
        Register[] registerArr1 = new Register[]{chargingCurrentComBox[2], chargingCurrentComBox[3]};
        //计算最大电流step
        int value0 = getValue(registerArr0);
        int value1 = getValue(registerArr1);
        // The step is the difference of the first two entries: 10 and 20 give 10.
        int step = value1 - value0;

        // The last entry is the final two registers of the block, 323 and 324 for the 25-register
        // list.
        Register[] registerArrLast = new Register[]{
                chargingCurrentComBox[chargingCurrentComBox.length - 2],
                chargingCurrentComBox[chargingCurrentComBox.length - 1]};
        //计算最大的电流
        int lastValue = getValue(registerArrLast);
        //计算最大电流个数
        int length = 0;
        // The count is the last entry divided by the step, not the span from the first entry. With
        // entries 10 and 20 and a last entry of 60, the list is 10, 20, 30, 40, 50 and 60. A step
        // or last entry of 0 gives an empty array. A negative quotient makes the allocation throw
        // NegativeArraySizeException, which both callers catch.
        if (step != 0 && lastValue != 0) {
            length = lastValue / step;
        }
        String[] maxChargeCurrentItems = new String[length];
        if (length > 0) {
            for (int i = 0; i < length; i++) {
                maxChargeCurrentItems[i] = String.valueOf(step * i + value0);
            }
        }
        return maxChargeCurrentItems;
    }

    /**
     * 将寄存器中的字符拼接后解析为整数,为空时返回0
     *
     * @param registers 寄存器数组
     */
    public static int getValue(Register[] registers) {
        String strValue = "";
        for (int i = 0; i < registers.length; i++) {
            strValue += new String(registers[i].toBytes());
        }
        strValue = strValue.trim();
        int intValue = 0;
        if (!isEmpty(strValue)) {
            // Text that is not a whole number makes Integer.parseInt throw NumberFormatException,
            // which reaches the caller.
            intValue = Integer.parseInt(strValue);
        }
        return intValue;
    }

    /**
     * Reads the factory defaults into defaultdata. Settings come from 1184-1195, the output mode
     * and re-discharge voltage from 1200-1201, the default feature flags from 16-17 (using the
     * same bit layout queryCapability uses for 14-15), and the CV charging time from 1198. A code
     * outside a mapping leaves that field as it was.
     */
    @Override
    public boolean queryDefaultData() {
        try {
            ModbusHandler hnd = getHandler();
            if (hnd == null)
                return false;

            DefaultData defaultData = (DefaultData) getBeanBag().getBean("defaultdata");

            // Index n of this read is register 1184 + n. Voltages and frequency are in tenths, and
            // the two currents are unscaled.
            Register[] reg = hnd.readMultipleRegisters(1184, 13);
            defaultData.setAcOutputVoltage(reg[0].getValue() / DOUBLE_TEN);
            defaultData.setAcOutputFrequency(reg[1].getValue() / DOUBLE_TEN);

            defaultData.setMaxACChargingCurrent(reg[2].getValue());
            defaultData.setBatteryCutoffVoltage(reg[3].getValue() / DOUBLE_TEN);

            defaultData.setFloatChargingVoltage(reg[4].getValue() / DOUBLE_TEN);
            defaultData.setMaxChargingVoltage(reg[5].getValue() / DOUBLE_TEN);
            defaultData.setReChangingVoltage(reg[6].getValue() / DOUBLE_TEN);

            defaultData.setMaxChargingCurrent(reg[7].getValue());
            if (reg[8].getValue() == 0) {
                defaultData.setAcInputVoltage("Appliance");
            } else if (1 == reg[8].getValue()) {
                defaultData.setAcInputVoltage("UPS");
            }

            if (reg[9].getValue() == 0) {
                defaultData.setOutputSourcePriority("Utility");
            } else if (1 == reg[9].getValue()) {
                defaultData.setOutputSourcePriority("Solar");
            } else if (2 == reg[9].getValue()) {
                defaultData.setOutputSourcePriority("SBU");
            }

            if (reg[10].getValue() == 0) {
                defaultData.setChargerSourcePriority("Utility");
            } else if (1 == reg[10].getValue()) {
                defaultData.setChargerSourcePriority("Solar");
            } else if (2 == reg[10].getValue()) {
                defaultData.setChargerSourcePriority("Utility and Solar");
            } else if (3 == reg[10].getValue()) {
                defaultData.setChargerSourcePriority("Solar only");
            }

            if (reg[11].getValue() == 0) {
                defaultData.setBatteryType("AGM");
            } else if (1 == reg[11].getValue()) {
                defaultData.setBatteryType("Flooded");
            } else if (2 == reg[11].getValue()) {
                defaultData.setBatteryType("User");
            }

            reg = hnd.readMultipleRegisters(1200, 2);
            // The output mode indexes this array, so 2 gives Phase R of 3 phase output. A value
            // outside 0-4 leaves the mode unset.
            String[] modes = new String[]{"Single", "Parallel", "Phase R of 3 phase output",
                    "Phase S of 3 phase output", "Phase T of 3 phase output"};
            int outputmode = reg[0].getValue();
            if (outputmode >= 0 && outputmode <= 4) {
                defaultData.setOutputMode(modes[outputmode]);
            }

            defaultData.setReDischargeVoltage(reg[1].getValue() / DOUBLE_TEN);

            // 16
            reg = hnd.readMultipleRegisters(16, 2);
            BitVector bits = new BitVector(16);
            bits.setBytes(reg[0].toBytes(), 16);
            bits.toggleAccess(true);

            defaultData.setCapableA(bits.getBit(0) ? "Enable" : "Disable");
            defaultData.setCapableB(bits.getBit(1) ? "Enable" : "Disable");

            BitVector bitV = new BitVector(16);
            bitV.setBytes(reg[1].toBytes(), 16);
            bitV.toggleAccess(true);
            defaultData.setCapableJ(bitV.getBit(0) ? "Enable" : "Disable");
            defaultData.setCapableK(bitV.getBit(1) ? "Enable" : "Disable");
            defaultData.setCapableU(bitV.getBit(5) ? "Enable" : "Disable");
            defaultData.setCapableV(bitV.getBit(3) ? "Enable" : "Disable");
            defaultData.setCapableX(bitV.getBit(6) ? "Enable" : "Disable");
            defaultData.setCapableY(bitV.getBit(7) ? "Enable" : "Disable");
            defaultData.setCapableZ(bitV.getBit(8) ? "Enable" : "Disable");

            // 1198
            reg = hnd.readMultipleRegisters(1198, 1);
            int chargingTimeInCVStage = reg[0].getValue();
            // A value of 0 is shown as Auto, and any other value as its decimal text.
            if (chargingTimeInCVStage == 0) {
                defaultData.setChargingTimeInCVStage("Auto");
            } else {
                defaultData.setChargingTimeInCVStage(chargingTimeInCVStage + "");
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads the unit's ratings and identity into machineinfo and sets the parallel state:
     * _outputmode, the protocol's output mode, _paralleltype and _parallelnum. Those are written
     * while holding GlobalVariables.fairLock, which is released in finally even when a read
     * throws. The method ends by setting the list flag that queryConfigData depends on. It returns
     * false when there is no handler or any read fails.
     */
    @Override
    public boolean queryMachineInfo() {
        try {
            ModbusHandler hnd = getHandler();
            if (hnd == null)
                return false;

            MachineInfo machineInfo = (MachineInfo) getBeanBag().getBean("machineinfo");
            // The serial comes from the handler, matching the check in pollQuery.
            machineInfo.setSerialno(hnd.getSerialNo());

            // 993-1002
            Register[] qvfw = hnd.readMultipleRegisters(993, 10);
            // Each firmware text is built from the trimmed text of every register, joined without
            // separators.
            String mainFirmwareVersion = "";
            for (int item = 0; item < qvfw.length; item++) {
                mainFirmwareVersion += (new String(qvfw[item].toBytes()).trim());
            }
            machineInfo.setMainFirmwareVersion(mainFirmwareVersion);

            // 1180-1183
            Register[] qvfw2 = hnd.readMultipleRegisters(1180, 4);
            String slaveFirmwareVersion = "";
            for (int item = 0; item < qvfw2.length; item++) {
                slaveFirmwareVersion += (new String(qvfw2[item].toBytes()).trim());
            }
            // An all-blank slave firmware block is shown as ---.
            if (slaveFirmwareVersion.equals(""))
                slaveFirmwareVersion = "---";
            machineInfo.setSlaveFirmwareVersion(slaveFirmwareVersion);
            // 1017 1018
            Register[] outputRatedVA = hnd.readMultipleRegisters(1017, 2);
            machineInfo.setAcOutputRatingApparentPower((int) (convert2Regiters(outputRatedVA[0], outputRatedVA[1])));

            // 1037 1038
            Register[] acOutputRatingActivePower = hnd.readMultipleRegisters(1037, 2);
            machineInfo.setAcOutputRatingActivePower(
                    (int) (convert2Regiters(acOutputRatingActivePower[0], acOutputRatingActivePower[1])));

            // 1167
            Register[] gridRatingVoltage = hnd.readMultipleRegisters(1167, 1);
            machineInfo.setGridRatingVoltage(gridRatingVoltage[0].getValue() / DOUBLE_TEN);

            // 1169
            Register[] gridRatingCurrent = hnd.readMultipleRegisters(1169, 1);
            machineInfo.setGridRatingCurrent(gridRatingCurrent[0].getValue() / DOUBLE_TEN);

            // 1170 1171 1172
            Register[] acOutputRating = hnd.readMultipleRegisters(1170, 3);

            // Index 0 is register 1170 (frequency), 1 is 1171 (voltage) and 2 is 1172 (current),
            // all in tenths.
            machineInfo.setAcOutputRatingVoltage(acOutputRating[1].getValue() / DOUBLE_TEN);
            machineInfo.setAcOutputRatingFrequency(acOutputRating[0].getValue() / DOUBLE_TEN);
            machineInfo.setAcOutputRatingCurrent(acOutputRating[2].getValue() / DOUBLE_TEN);

            // 1176
            Register[] batteryRatingVoltage = hnd.readMultipleRegisters(1176, 1);
            machineInfo.setBatteryRatingVoltage(batteryRatingVoltage[0].getValue() / DOUBLE_TEN);

            // 1178 1179
            Register[] machineTypeAndTopology = hnd.readMultipleRegisters(1178, 2);
            String machineType = new String(machineTypeAndTopology[0].toBytes()).trim();
            // Known type codes get names, and 30 and 31 both become Stand alone. Any other code is
            // stored as its raw text.
            if (machineType.equals("00"))
                machineType = "Grid tie";
            else if (machineType.equals("01"))
                machineType = "Stand alone";
            else if (machineType.equals("10"))
                machineType = "Hybrid";
            else if (machineType.equals("30") || machineType.equals("31"))
                machineType = "Stand alone";
            machineInfo.setMachineType(machineType);

            String topology = new String(machineTypeAndTopology[1].toBytes()).trim();
            // Only the text 0 means Transformerless. Anything else, including a blank, gives
            // Transformer.
            machineInfo.setTopology(topology.equals("0") ? "Transformerless" : "Transformer");

            try {
                GlobalVariables.fairLock.lock();
                // 1481
                Register[] register = hnd.readMultipleRegisters(1481, 1);
                int outputmode = register[0].getValue();
                _protocol.setOutputMode(outputmode);
                _outputmode = outputmode;
                // Any non-zero output mode marks a parallel setup (type 1) and reads the unit
                // count from 1166. Mode 0 sets type 0 and keeps the old count. A change of type
                // here makes pollQuery close the processor at its next type check.
                if (outputmode != 0) {
                    _paralleltype = 1;
                    // 1166
                    Register[] parallelMaxNum = hnd.readMultipleRegisters(1166, 1);
                    _parallelnum = parallelMaxNum[0].getValue();
                } else {
                    _paralleltype = 0;
                }
            }finally {
                GlobalVariables.fairLock.unlock();
            }
            // a charge current list (300-324) of more than the bounds "min max" offers the currents
            // as choices
            machineInfo.setChargeCurrentComBox(chargeCurrentItems(hnd.readMultipleRegisters(300, 25)).length > 2);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

}
