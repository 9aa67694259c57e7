/*
 * Identifies a protocol-30 inverter whose apparent power rating passes is1to3k, and describes the
 * screens shown for it once identified. Detection runs over one of three transports: serial/USB
 * text commands, Modbus holding registers or SNMP OIDs. Each path rejects the device as soon as
 * one check fails. Along the way it fills the inherited serialNo, machineType and outputmode
 * fields. The builder methods return item lists whose "{workInfo.getX}" and "{configData.getX}"
 * strings name values to show. Several builders read the current processor from GlobalProcessors,
 * so their output depends on which device is active when they are called.
 */
package cn.com.selberel.solar.protocol;

import cn.com.selberel.solar.communicate.IComUSBHandler;
import cn.com.selberel.solar.communicate.ModbusHandler;
import cn.com.selberel.solar.communicate.SNMPHandler;
import cn.com.selberel.solar.configure.CustomerConfig;
import cn.com.selberel.solar.data.bean.AutoLabelItem;
import cn.com.selberel.solar.data.bean.AutoMenuItem;
import cn.com.selberel.solar.data.bean.AutoMenuList;
import cn.com.selberel.solar.data.bean.AutoMenuOne;
import cn.com.selberel.solar.data.bean.AutoMenuTwo;
import cn.com.selberel.solar.data.bean.AutoRadioItem;
import cn.com.selberel.solar.data.bean.AutoSpinnerItem;
import cn.com.selberel.solar.data.bean.BaseInfo;
import cn.com.selberel.solar.data.bean.HistoryChart;
import cn.com.selberel.solar.data.bean.HistoryData;
import cn.com.selberel.solar.data.bean.HistoryDataChartColumns;
import cn.com.selberel.solar.data.bean.HistoryDataColumns;
import cn.com.selberel.solar.data.bean.MachineInfo;
import cn.com.selberel.solar.data.bean.RadioParameter;
import cn.com.selberel.solar.data.bean.SpinnerParameter;
import cn.com.selberel.solar.data.bean.WorkInfo;
import cn.com.selberel.solar.modbusprocessor.AbstractModbusProcessor;
import cn.com.selberel.solar.processor.AbstractProcessor;
import cn.com.selberel.solar.system.GlobalProcessors;
import cn.com.selberel.solar.system.GlobalVariables;
import cn.com.selberel.solar.util.VolUtil;

import java.util.ArrayList;
import java.util.List;

import net.wimpi.modbus.procimg.Register;

/**
 * Specialisation of P30 that overrides matching, the dashboard and history layouts, the
 * equalization controls and the menu tree.
 */
public class P301TO3KW extends P30 {


    @Override
    public String getProtocolID() {
        // Identifier string for this protocol variant, distinct from the parent's.
        return "P301TO3KW";
    }

    @Override
    public boolean matchProtocol(Object handler) {
        // Chooses a match routine by the runtime type of the handler; any other handler type is
        // rejected with false.
        if(handler instanceof IComUSBHandler){
            return matchComUSB((IComUSBHandler) handler);
        }
        else if(handler instanceof ModbusHandler){
            // Exceptions thrown while reading Modbus registers are turned into a plain non-match;
            // the SNMP branch has no such wrapper.
            try{
                return matchModbus((ModbusHandler)handler);
            }catch(Exception ex){
                return false;
            }
        }
        else if(handler instanceof SNMPHandler){
            return matchSnmp((SNMPHandler)handler);
        }
        return false;
    }

    @Override
    public boolean matchComUSB(IComUSBHandler _handler) {
        // The seed is passed to isEmpty before any query is sent; QPI is sent at most twice, and
        // the loop stops as soon as isEmpty no longer reports the reply as empty.
        String dataStr = "(NAK";
        for (int i = 0; i < 2 && isEmpty(dataStr); i++) {
            try {
                dataStr = _handler.excuteSimpleCommand("QPI");
            } catch (Exception e) {
                // A communication failure on either QPI attempt ends matching at once rather than
                // trying again.
                return false;
            }
        }
        // The reply must start with "(PI" and end with "30"; for example "(PI30" passes, while
        // "(PI17" or a reply still equal to the seed fails.
        if (dataStr.startsWith("(PI") && dataStr.endsWith("30") && this instanceof P301TO3KW) {
            try{
                String qgmn = _handler.excuteSimpleCommand("QGMN");
                // The model code from QGMN must be accepted by isStandardModel before the rating
                // query is sent.
                if(!this.isStandardModel(qgmn)){
                    return false;
                }

                String qpiri = _handler.excuteSimpleCommand("QPIRI");
                if (isEmpty(qpiri)) {
                    return false;
                }
                // QPIRI fields are addressed by position after splitting on single spaces. A reply
                // with fewer than 20 fields throws on index 19, and that exception is caught below
                // as a non-match.
                String[] ratingInfo = qpiri.split(" ");

                // machineType is written before it is validated, so a rejected device still leaves
                // this field holding its value.
                machineType = ratingInfo[19];
                // Only the two-digit codes "00", "01" and "10" are accepted on this transport.
                if(!(machineType.equals("00") || machineType.equals("01") || machineType.equals("10"))){
                    return false;
                }

                // Field 5 is the rated apparent power, which must fall in the band that is1to3k
                // accepts.
                double acOutputRatingApparentPower = VolUtil.parseDouble(ratingInfo[5]);
                if(!is1to3k(acOutputRatingApparentPower)){
                    return false;
                }

                // QMN is sent through excuteCommand with the flag set to true, unlike the simple
                // commands above, and its reply must satisfy isCommonLogic.
                String qmn = _handler.excuteCommand("QMN",true);
                if(!isCommonLogic(qmn)){
                    return false;
                }

                //serialNo
                String qid = _handler.getSerialNo();
                // A device with no serial number is rejected even when every earlier check passed.
                if(isEmpty(qid)){
                    return false;
                }
                // serialNo is only stored after all identity checks have succeeded on this path.
                this.serialNo = qid;

                // Field 15 equal to "2" or "3" forces output mode 1. Otherwise a 22nd field, if
                // present, supplies the mode. A parse failure there is swallowed and leaves
                // outputmode at whatever value it held before.
                if (ratingInfo[15].equals("2")||ratingInfo[15].equals("3")) {
                    this.outputmode = 1;
                }
                else if(ratingInfo.length > 21){
                    try {
                        this.outputmode = VolUtil.parseInt(ratingInfo[21]);
                    }catch(Exception e1){}
                }
            }
            catch (Exception ex) {
                return false;
            }
            // Reached only when every check above passed.
            return true;
        }
        return false;
    }

    @Override
    public boolean matchModbus(ModbusHandler modbus) throws Exception {
        //check protocol id
        boolean result = false;
        // Register 992 carries the protocol number; its bytes are decoded as text and prefixed
        // with 'P', so bytes that decode to "30" produce "P30".
        Register[] regs = modbus.readMultipleRegisters(992, 1);
        if(regs != null && regs.length == 1){
            String pid = new String(regs[0].toBytes());
            pid = 'P'+pid;
            if(pid.equals("P30")){
                result = true;
            }
        }
        // A wrong or missing protocol register ends matching before any other register is read.
        if(!result){
            return false;
        }

        // An empty serial number only clears result. The later reads still run and may overwrite
        // machineType and outputmode, and the method then returns false at the end.
        serialNo = modbus.getSerialNo();
        if("".equals(serialNo)){
            result = false;
        }

        //check apparent rating power is 1k-3k
        Register[] _outputRatedVA = modbus.readMultipleRegisters(1017,2);
        // Registers 1017 and 1018 are combined by convert2Regiters, in the word order defined
        // there, and cast to int, which drops any fraction before the range check.
        int acOutputRatingApparentPower  = (int)AbstractModbusProcessor.convert2Regiters(_outputRatedVA[0], _outputRatedVA[1]);
        if(!is1to3k(acOutputRatingApparentPower)){
            return false;
        }

        //check machine type
        Register[] qryMachineType = modbus.readMultipleRegisters(1178,1);
        // The machine type register is decoded to text and trimmed, then held to the same "00",
        // "01" and "10" codes as the serial path.
        this.machineType = new String(qryMachineType[0].toBytes()).trim();
        if(!(machineType.equals("00") || machineType.equals("01") || machineType.equals("10"))){
            return false;
        }

        // The regs array is reused; the raw value of register 1481 becomes outputmode without any
        // range check.
        regs = modbus.readMultipleRegisters(1481,1);
        this.outputmode = regs[0].getValue();

        // Returns the protocol and serial result; the type and power checks above have already
        // returned false if they failed.
        return result;
    }
    @Override
    public boolean matchSnmp(SNMPHandler snmp) {
        // OID types are initialised before any get call on this handler.
        snmp.initOidType();
        //check protocol id
        String qpi = snmp.get(".1.2.1.2");
        // A null reply for the protocol OID makes new String throw NullPointerException, and
        // neither this method nor matchProtocol catches it.
        String pid = new String(qpi);
        pid = 'P'+pid;
        if(!pid.equals("P30")){
            return false;
        }

        //setting model
        int qgmnInt = snmp.getInt(".1.2.1.13");
        // The numeric model is zero-padded to three digits so it matches the text form seen over
        // serial; for example 5 becomes "005" and 123 stays "123".
        String qgmn = String.format("%03d",qgmnInt);
        if(!this.isStandardModel(qgmn)){
            return false;
        }

        // Unlike the Modbus path, an empty serial number returns false at once.
        serialNo = snmp.getSerialNo();
        if("".equals(serialNo)){
            return false;
        }

        //check apparent rating power is 1k-3k
        double acOutputRatingApparentPower = VolUtil.parseDouble(snmp.get(".1.2.2.2"));
        if(!is1to3k(acOutputRatingApparentPower)){
            return false;
        }

        this.machineType = snmp.get(".1.2.1.7");
        // SNMP reports the type without padding, so "0" and "1" are compared here instead of "00"
        // and "01"; "10" is the same on every transport.
        if(!(machineType.equals("0") || machineType.equals("1") || machineType.equals("10"))){
            return false;
        }

        // Output mode is parsed directly from the OID text; a parse failure propagates out of this
        // method.
        this.outputmode = VolUtil.parseInt(snmp.get(".1.2.11.9"));
        return true;
    }
    @Override
    public BaseInfo getBaseInfo() {
        // Both flags default to 1, so with no active processor the PV rows and the charge-current
        // row are all shown.
        int isPVCharging = 1;
        int isShowChargingCurrent = 1;
        AbstractProcessor  processor = GlobalProcessors.getCurrentProcessor();
        WorkInfo workInfo = null;
        if(processor != null) {
            // The flags come from the active processor's workinfo bean, not from this protocol
            // object.
            workInfo = (WorkInfo) processor.getBeanBag().getBean("workinfo");
            isPVCharging = workInfo.getIsPVCharging();
            isShowChargingCurrent = workInfo.getIsShowChargingCurrent();
        }
        //构造函数
        BaseInfo baseInfo = new BaseInfo();
        //构造AutoLabelItem对象
        List<AutoLabelItem> item = new ArrayList<AutoLabelItem>();
        //市电输入电压
        item.add(new AutoLabelItem("message.acVoltage[:]","{workInfo.getGridVoltageR}","V"));
        //市电输入频率
        item.add(new AutoLabelItem("message.acFrequency[:]","{workInfo.getGridFrequency}","Hz"));
        //PV充电
        if(isPVCharging == 1) {
            //光伏输入电压
            item.add(new AutoLabelItem("message.pvInputVoltage[:]","{workInfo.getPvInputVoltage1}","V"));
            //光伏输入功率
            item.add(new AutoLabelItem("message.pvInputPower[:]","{workInfo.getPvInputPower1}","W"));
        }
        //电池电压
        item.add(new AutoLabelItem("message.batteryVoltage[:]","{workInfo.getPBatteryVoltage}","V"));
        //电池剩余容量
        item.add(new AutoLabelItem("message.batteryCapacity[:]","{workInfo.getBatteryCapacity}","%"));
        //电池充电电流
        if(isShowChargingCurrent == 1) {
            // For the listed VM and VP models the row is labelled as PV input current, but it
            // still shows getChargingCurrent; every other model gets the charge-current label.
            if(getAxpertType().equals("VM-1000") ||
                    getAxpertType().equals("VM-1200") ||
                    getAxpertType().equals("VM-2000") ||
                    getAxpertType().equals("VM-2200") ||
                    getAxpertType().equals("VM-3200") ||
                    getAxpertType().equals("VM-3000") ||
                    getAxpertType().equals("VP-1000") ||
                    getAxpertType().equals("VP-2000") ||
                    getAxpertType().equals("VP-3000"))
                item.add(new AutoLabelItem("message.pvInputCurrent[:]","{workInfo.getChargingCurrent}","A"));
            else
                item.add(new AutoLabelItem("message.chargeCurrent[:]","{workInfo.getChargingCurrent}","A"));
        }
        //电池放电电流
        item.add(new AutoLabelItem("message.batdiscurrent[:]","{workInfo.getBatDisCurrent}","A"));
        //交流输出电压
        item.add(new AutoLabelItem("message.outputVoltage[:]","{workInfo.getAcOutputVoltageR}","V"));
        //交流输出频率
        item.add(new AutoLabelItem("message.outputFrequency[:]","{workInfo.getAcOutputFrequency}","Hz"));
        //输出视在功率
        item.add(new AutoLabelItem("message.outputapppower[:]","{workInfo.getAcOutputApparentPower}","VA"));
        //输出有功功率
        item.add(new AutoLabelItem("message.outputactpower[:]","{workInfo.getAcOutputActivePower}","W"));
        //负载百分比
        item.add(new AutoLabelItem("message.loadpercent[:]","{workInfo.getOutputLoadPercent}","%"));

        //赋值设置
        baseInfo.setBaseInfoList(item);
        // The label list keeps the order in which items were added above.
        return baseInfo;
    }
    @Override
    public HistoryDataColumns getHistoryColumns() {
        //构造函数
        HistoryDataColumns columns = new HistoryDataColumns();
        // The work mode and time columns have false as their second flag, while every measured
        // column after them has true.
        List<HistoryData> list = new ArrayList<HistoryData>();
        //工作模式
        list.add(new HistoryData("message.workMode","{workInfo.getWorkMode}",true,false));
        //时间
        list.add(new HistoryData("message.time","{workInfo.getCurrentTime}",true,false));
        //市电输入电压
        list.add(new HistoryData("message.acVoltage","{workInfo.getGridVoltageR}",true,false));
        //市电输入频率
        list.add(new HistoryData("message.acFrequency","{workInfo.getGridFrequency}",true,false));
        //光伏输入电压
        list.add(new HistoryData("message.pvInputVoltage","{workInfo.getPvInputVoltage1}",true,true));
        //光伏输入电流
        list.add(new HistoryData("message.pvInputCurrent","{workInfo.getPvInputCurrentForBatttery}",true,true));
        //光伏输入功率
        list.add(new HistoryData("message.pvInputPower","{workInfo.getPvInputPower1}",true,true));
        //输出视在功率
        list.add(new HistoryData("message.outputapppower","{workInfo.getAcOutputApparentPower}",true,true));
        //输出有功功率
        list.add(new HistoryData("message.outputactpower","{workInfo.getAcOutputActivePower}",true,true));
        //电池电压
        list.add(new HistoryData("message.batteryVoltage","{workInfo.getPBatteryVoltage}",true,true));
        //电池剩余容量
        list.add(new HistoryData("message.batteryCapacity","{workInfo.getBatteryCapacity}",true,true));
        //电池充电电流
        try{
            // If no processor is active, the column falls back to the charge current label.
            if(GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VM-1000") ||
                    GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VM-1200") ||
                    GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VM-2000") ||
                    GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VM-2200") ||
                    GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VM-3200") ||
                    GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VM-3000") ||
                    GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VP-1000") ||
                    GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VP-2000") ||
                    GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VP-3000"))
                list.add(new HistoryData("message.pvInputCurrent","{workInfo.getChargingCurrent}",true,true));
            else
                list.add(new HistoryData("message.chargeCurrent","{workInfo.getChargingCurrent}",true,true));
        }catch (Exception ex){
            // Any exception thrown by the lookup, not only a missing processor, ends up here and
            // adds the same column.
            list.add(new HistoryData("message.chargeCurrent","{workInfo.getChargingCurrent}",true,true));
        }
        //电池放电电流
        list.add(new HistoryData("message.batdiscurrent","{workInfo.getBatDisCurrent}",true,true));
        //交流输出电压
        if(!getAxpertType().startsWith("VP") && !getAxpertType().startsWith("VM"))
            list.add(new HistoryData("message.outputVoltage","{workInfo.getAcOutputVoltageR}",true,true));
        //交流输出频率
        list.add(new HistoryData("message.outputFrequency","{workInfo.getAcOutputFrequency}",true,true));

        // The model test for the charge label reads the active processor's protocol, while the
        // output-voltage column is dropped based on this object's own getAxpertType for any type
        // starting with "VP" or "VM".
        columns.setColumns(list);
        return columns;
    }

    @Override
    public HistoryDataChartColumns getHistoryChartColumns() {
        //构造函数
        HistoryDataChartColumns columns = new HistoryDataChartColumns();
        // The chart series follow the history columns except work mode and time; each series
        // carries a fixed number and unit that do not depend on the device's rated power.
        List<HistoryChart> list = new ArrayList<HistoryChart>();
        //市电输入电压
        list.add(new HistoryChart("message.acVoltage","{workInfo.getGridVoltageR}",300,"V",true));
        //市电输入频率
        list.add(new HistoryChart("message.acFrequency","{workInfo.getGridFrequency}",70,"Hz",true));
        //光伏输入电压
        list.add(new HistoryChart("message.pvInputVoltage","{workInfo.getPvInputVoltage1}",200,"V",true));
        //光伏输入电流
        list.add(new HistoryChart("message.pvInputCurrent","{workInfo.getPvInputCurrentForBatttery}",200,"A",true));
        //光伏输入功率
        list.add(new HistoryChart("message.pvInputPower","{workInfo.getPvInputPower1}",3000,"W",true));
        //输出视在功率
        list.add(new HistoryChart("message.outputapppower","{workInfo.getAcOutputApparentPower}",3000,"VA",true));
        //输出有功功率
        list.add(new HistoryChart("message.outputactpower","{workInfo.getAcOutputActivePower}",3000,"W",true));
        //电池电压
        list.add(new HistoryChart("message.batteryVoltage","{workInfo.getPBatteryVoltage}",100,"V",true));
        //电池剩余容量
        list.add(new HistoryChart("message.batteryCapacity","{workInfo.getBatteryCapacity}",100,"%",true));
        //电池充电电流
        try{
            // Same model list as in the history columns; only the label changes, not the value
            // source or its number.
            if(GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VM-1000") ||
                    GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VM-1200") ||
                    GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VM-2000") ||
                    GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VM-2200") ||
                    GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VM-3200") ||
                    GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VM-3000") ||
                    GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VP-1000") ||
                    GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VP-2000") ||
                    GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VP-3000"))
                list.add(new HistoryChart("message.pvInputCurrent","{workInfo.getChargingCurrent}",250,"A",true));
            else
                list.add(new HistoryChart("message.chargeCurrent","{workInfo.getChargingCurrent}",250,"A",true));
        }catch (Exception ex){
            // As in the history table, the chart falls back to the charge current label when the
            // model type cannot be read, so this series is always present.
            list.add(new HistoryChart("message.chargeCurrent","{workInfo.getChargingCurrent}",250,"A",true));
        }
        //电池放电电流
        list.add(new HistoryChart("message.batdiscurrent","{workInfo.getBatDisCurrent}",150,"A",true));
        //交流输出电压
        if(!getAxpertType().startsWith("VP") && !getAxpertType().startsWith("VM"))
            list.add(new HistoryChart("message.outputVoltage","{workInfo.getAcOutputVoltageR}",300,"V",true));
        //交流输出频率
        list.add(new HistoryChart("message.outputFrequency","{workInfo.getAcOutputFrequency}",70,"Hz",true));
        // The output-voltage series is skipped by the same VP and VM prefix test on this object as
        // in the history table.
        columns.setColumns(list);
        return columns;
    }

    @Override
    public RadioParameter getEqRadioParameter() {
        // When equalization is unsupported or no processor is active, this object is returned
        // without its list ever being set.
        RadioParameter radioParameter = new RadioParameter();
        List<AutoRadioItem> list = new ArrayList<AutoRadioItem>();
        AbstractProcessor  processor = GlobalProcessors.getCurrentProcessor();
        MachineInfo machineInfo = null;
        // Equalization support is read from the active processor's machineinfo bean.
        if(processor != null)
            machineInfo = (MachineInfo) processor.getBeanBag().getBean("machineinfo");
        if(machineInfo != null && machineInfo.isSupportEQ()){
            // Each radio item binds a configData value to a set command, setPBEQE for enable and
            // setPBEQA for immediate activation.
            list.add(new AutoRadioItem("message.BatteryEqualization[:]","message.enable", "message.disable","{configData.isEnableEq}","setPBEQE",false));
            list.add(new AutoRadioItem("message.RealtimeActivateBatteryEqualization[:]","message.Activate", "message.cancel","{configData.getActivateEq}","setPBEQA",false));
            radioParameter.setRadioParameterList(list);
        }
        return radioParameter;
    }

    @Override
    public SpinnerParameter getEqSpinnerParameter() {
        //构造函数
        SpinnerParameter spinnerParameter = new SpinnerParameter();
        // Spinner limits are also configData placeholders, so the allowed range follows the device
        // configuration rather than constants here.
        List<AutoSpinnerItem> list = new ArrayList<AutoSpinnerItem>();
        AbstractProcessor  processor = GlobalProcessors.getCurrentProcessor();
        MachineInfo machineInfo = null;
        if(processor != null)
            machineInfo = (MachineInfo) processor.getBeanBag().getBean("machineinfo");
        // Equalization time and over-time step by 5 minutes, the period by 1 day and the voltage
        // by 0.1 V.
        if(machineInfo != null && machineInfo.isSupportEQ()) {
            //均衡时间
            list.add(new AutoSpinnerItem("message.EqualizationTime[:]","{configData.getMinEqTime}","{configData.getMaxEqTime}","5","{configData.getEqTime}","message.minitue","setPBEQT", false));
            //均衡周期
            list.add(new AutoSpinnerItem("message.EqualizationPeriod[:]","{configData.getMinEqPeriod}","{configData.getMaxEqPeriod}","1","{configData.getEqPeriod}","message.days","setPBEQP", false));
            //均衡电压
            list.add(new AutoSpinnerItem("message.EqualizationVoltage[:]","{configData.getMinEqVoltage}","{configData.getMaxEqVoltage}","0.1","{configData.getEqVoltage}","V","setPBEQV", false));
            // The over-time spinner uses the same minute unit and step as equalization time, and
            // it is written with setPBEQOT.
            list.add(new AutoSpinnerItem("message.EqualizationOverTime[:]","{configData.getMinEqOverTime}","{configData.getMaxEqOverTime}","5","{configData.getEqOverTime}","message.minitue","setPBEQOT", false));

            //赋值设置
            spinnerParameter.setSpinnerParameterList(list);
        }
        // Empty unless the device reports equalization support.
        return spinnerParameter;
    }

    @Override
    public AutoMenuList getMenuList(){
        //构造函数
        AutoMenuList menuList = new AutoMenuList();
        // Menu ids are the top-level index times 100 plus an item number. For example, 101 to 108
        // sit under menu 1, with 103 not used.
        List<AutoMenuOne> menus = new ArrayList<AutoMenuOne>();

        //列表1设置->基本设置,密码设置,smsinfo设置,电邮设置,电事件设置,串口设置,modbus设置
        List<AutoMenuTwo> one1 = new ArrayList<AutoMenuTwo>();
        one1.add(new AutoMenuTwo(new AutoMenuItem("message.baseSet",101,""),null));
        one1.add(new AutoMenuTwo(new AutoMenuItem("message.passwordSet",102,""),null));
        one1.add(new AutoMenuTwo(new AutoMenuItem("message.smsinfoSet",104,""),null));
        one1.add(new AutoMenuTwo(new AutoMenuItem("message.emailSet",105,""),null));
        one1.add(new AutoMenuTwo(new AutoMenuItem("message.electricEventSet",106,""),null));
        one1.add(new AutoMenuTwo(new AutoMenuItem("message.setcom",107,""),null));
        one1.add(new AutoMenuTwo(new AutoMenuItem("message.modbussetting",108,""),null));

        //列表2控制设置->参数设置,恢复出厂设置
        List<AutoMenuTwo> one2 = new ArrayList<AutoMenuTwo>();
        one2.add(new AutoMenuTwo(new AutoMenuItem("message.parametersSetting",201,""),null));
        one2.add(new AutoMenuTwo(new AutoMenuItem("message.factoryReset",202,""),null));


        //列表3查看->查询数据,查询事件
        List<AutoMenuTwo> one3 = new ArrayList<AutoMenuTwo>();
        one3.add(new AutoMenuTwo(new AutoMenuItem("message.queryData",302,""),null));
        one3.add(new AutoMenuTwo(new AutoMenuItem("message.queryEvent",304,""),null));

        //列表4语言设置
        List<AutoMenuTwo> one4 = new ArrayList<AutoMenuTwo>();
        // The language ids are not consecutive; 404, 406, 407, 409 and 410 have no entry in this
        // list.
        one4.add(new AutoMenuTwo(new AutoMenuItem("English",401,"radio"),null));
        one4.add(new AutoMenuTwo(new AutoMenuItem("French",402,"radio"),null));
        one4.add(new AutoMenuTwo(new AutoMenuItem("German",403,"radio"),null));
        one4.add(new AutoMenuTwo(new AutoMenuItem("Polish",405,"radio"),null));
        one4.add(new AutoMenuTwo(new AutoMenuItem("Spanish",408,"radio"),null));
        one4.add(new AutoMenuTwo(new AutoMenuItem("Chinese(Simplified)",411,"radio"),null));
        one4.add(new AutoMenuTwo(new AutoMenuItem("Chinese(Traditional)",412,"radio"),null));

        //列表5帮助->关于,在线帮助
        List<AutoMenuTwo> one5 = new ArrayList<AutoMenuTwo>();
        one5.add(new AutoMenuTwo(new AutoMenuItem("message.about",501,""),null));
        //在线帮助的列表
        List<AutoMenuItem> onlineHelp = new ArrayList<AutoMenuItem>();
        // Online help languages come from the global customer configuration, so this method needs
        // that object to be set.
        CustomerConfig custormerConfig = GlobalVariables.customerConfig;
        if(custormerConfig.isEnglish()){
            // Help sub-item ids extend the parent id 502 with a digit, giving 5021 to 5023.
            onlineHelp.add(new AutoMenuItem("English",5021,""));
        }
        if(custormerConfig.isTurkish()){
            onlineHelp.add(new AutoMenuItem("Turkish",5022,""));
        }
        if(custormerConfig.isRussian()){
            onlineHelp.add(new AutoMenuItem("Russian",5023,""));
        }
        // A submenu is only attached when two or more help languages are enabled; with one or
        // none, the help item has no children.
        if(onlineHelp.size() < 2) onlineHelp = null;
        one5.add(new AutoMenuTwo(new AutoMenuItem("message.onlineHelp",502,""),onlineHelp));

        //一级菜单
        menus.add(new AutoMenuOne("[" + GlobalVariables.customerConfig.getCustomerName() + "]" + "message.pvConfig", 1, one1));
        // The top-level numbers 1 to 5 match the hundreds digit of the ids in each submenu.
        menus.add(new AutoMenuOne("message.pvControl", 2, one2));
        menus.add(new AutoMenuOne("message.pvView", 3, one3));
        menus.add(new AutoMenuOne("message.language", 4, one4));
        menus.add(new AutoMenuOne("message.help", 5, one5));

        // Menus appear in the order they were added, with the configuration menu first.
        menuList.setMenuList(menus);
        return menuList;
    }
}
