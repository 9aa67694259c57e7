/*
 * Defines the protocol profile for an inverter with three PV inputs, reached either over a
 * serial/USB command link or over SNMP. matchProtocol picks the matcher for the transport. A
 * successful match stores machineType, serialNo and outputmode in inherited fields. getBaseInfo,
 * getHistoryColumns and getHistoryChartColumns later read outputmode and the model type from
 * getAxpertType to decide which rows to build, so their output depends on the last match. Each row
 * pairs a message key with an expression naming a workInfo or machineInfo getter.
 */
package cn.com.selberel.solar.protocol;

import cn.com.selberel.solar.communicate.IComUSBHandler;
import cn.com.selberel.solar.communicate.SNMPHandler;
import cn.com.selberel.solar.data.bean.AutoLabelItem;
import cn.com.selberel.solar.data.bean.BaseInfo;
import cn.com.selberel.solar.data.bean.HistoryChart;
import cn.com.selberel.solar.data.bean.HistoryData;
import cn.com.selberel.solar.data.bean.HistoryDataChartColumns;
import cn.com.selberel.solar.data.bean.HistoryDataColumns;
import cn.com.selberel.solar.data.bean.ProductInfo;
import cn.com.selberel.solar.system.GlobalProcessors;
import cn.com.selberel.solar.util.VolUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Reuses P30PlusDuo behaviour and overrides matching, the protocol ID, the tracker count and the
 * column sets so that a third PV input is covered.
 */
public class P30PlusTri extends P30PlusDuo {

    @Override
    public boolean matchProtocol(Object handler) {
        // Dispatches on the runtime type of the handler; any other handler type, null included,
        // yields false because instanceof fails.
        if (handler instanceof IComUSBHandler) {
            return matchComUSB((IComUSBHandler) handler);
        } else if (handler instanceof SNMPHandler) {
            return matchSnmp((SNMPHandler) handler);
        }
        return false;
    }

    @Override
    public boolean matchComUSB(IComUSBHandler _handler) {
        String dataStr = "(NAK";
        int i = 0;
        // Sends QPI at most twice, repeating only while isEmpty reports the reply as empty; an
        // exception from the handler ends matching with false instead of retrying.
        while (i < 2 && isEmpty(dataStr)) {
            try {
                dataStr = _handler.excuteSimpleCommand("QPI");
                i++;
            } catch (Exception e) {
                return false;
            }
        }
        // The reply must both begin with (PI and end with 30, so a reply of (PI30 passes while a
        // (NAK reply fails the first test.
        if (!dataStr.startsWith("(PI") || !dataStr.endsWith("30"))
            return false;
        if (this instanceof P30PlusTri) {
            // The QGMN model reply must pass one of the two inherited model checks before the
            // rating query is sent.
            String qgmn = _handler.excuteSimpleCommand("QGMN");
            if (!(isStandardModel(qgmn) || isPlus_PF1(qgmn)))
                return false;
            String qpiri = _handler.excuteSimpleCommand("QPIRI");
            if (isEmpty(qpiri))
                return false;

            // Splits the QPIRI rating reply on single spaces and reads fields by position, so the
            // reply needs at least 22 fields; a shorter reply makes the indexing throw, and
            // nothing here catches it.
            String[] item = qpiri.split(" ");
            machineType = item[19];
            // Only machine type 20 is accepted; machineType has already been overwritten even when
            // this check rejects the device.
            if (!machineType.equals("20")) return false;
            String serialNoStr = _handler.getSerialNo();
            if (isEmpty(serialNoStr))
                return false;
            // serialNo is only assigned after the reply is known to be non-empty.
            serialNo = serialNoStr;
            //outputMode
            outputmode = VolUtil.parseInt(item[21]);
            return true;
        }
        return false;
    }

    @Override
    public boolean matchSnmp(SNMPHandler snmp) {
        // The OID type is set up before any read; the reads then apply the same acceptance rules
        // as the serial path: protocol 30, machine type 20, a non-empty serial, then the output
        // mode.
        snmp.initOidType();
        String qpi = snmp.get(".1.2.1.2");
        if (!qpi.equals("30"))
            return false;
        machineType = snmp.get(".1.2.1.7");
        if (!machineType.equals("20")) return false;
        serialNo = snmp.getSerialNo();
        // Unlike the serial path, serialNo is stored before the emptiness test, so a rejected
        // probe leaves an empty serialNo behind.
        if ("".equals(serialNo))
            return false;
        outputmode = VolUtil.parseInt(snmp.get(".1.2.11.9"));
        return true;
    }

    @Override
    public String getProtocolID() {
        return "P30PLUSTRI";
    }

    @Override
    public int getMpptTrackNumber() {
        // Three trackers, matching the three PV voltage and power groups in the column lists
        // below.
        return 3;
    }

    @Override
    public BaseInfo getBaseInfo() {
        // Builds the live-status rows in display order. With outputmode 0, an AC charging power
        // row follows AC voltage. With outputmode 1, four total rows are appended at the end
        // instead, and any other value gets neither set.
        BaseInfo baseInfo = new BaseInfo();

        List<AutoLabelItem> item = new ArrayList<>();
        item.add(new AutoLabelItem("message.pvInputVoltage1[:]", "{workInfo.getPvInputVoltage1}", "V"));
        item.add(new AutoLabelItem("message.pvInputPower1[:]", "{workInfo.getPvInputPower1}", "W"));
        item.add(new AutoLabelItem("message.pvInputVoltage2[:]", "{workInfo.getPvInputVoltage2}", "V"));
        item.add(new AutoLabelItem("message.pvInputPower2[:]", "{workInfo.getPvInputPower2}", "W"));
        item.add(new AutoLabelItem("message.pvInputVoltage3[:]", "{workInfo.getPvInputVoltage3}", "V"));
        item.add(new AutoLabelItem("message.pvInputPower3[:]", "{workInfo.getPvInputPower3}", "W"));
        item.add(new AutoLabelItem("message.acVoltage[:]", "{workInfo.getGridVoltageR}", "V"));
        if (outputmode == 0)
            item.add(new AutoLabelItem("message.ACChargingPower[:]", "{workInfo.getGridPowerR}", "W"));
        item.add(new AutoLabelItem("message.acFrequency[:]", "{workInfo.getGridFrequency}", "Hz"));
        item.add(new AutoLabelItem("message.batteryVoltage[:]", "{workInfo.getPBatteryVoltage}", "V"));
        item.add(new AutoLabelItem("message.batteryCapacity[:]", "{workInfo.getBatteryCapacity}", "%"));

        // For the nine listed VM and VP model strings, the same getChargingCurrent value is
        // labelled as PV input current; every other model labels it as charge current.
        if (!(getAxpertType().equals("VM-1000") || getAxpertType().equals("VM-1200")
                || getAxpertType().equals("VM-2000") || getAxpertType().equals("VM-2200")
                || getAxpertType().equals("VM-3200") || getAxpertType().equals("VM-3000")
                || getAxpertType().equals("VP-1000") || getAxpertType().equals("VP-2000")
                || getAxpertType().equals("VP-3000"))) {
            item.add(new AutoLabelItem("message.chargeCurrent[:]", "{workInfo.getChargingCurrent}", "A"));
        } else {
            item.add(new AutoLabelItem("message.pvInputCurrent[:]", "{workInfo.getChargingCurrent}", "A"));
        }
        item.add(new AutoLabelItem("message.batdiscurrent[:]", "{workInfo.getBatDisCurrent}", "A"));
        // Output voltage is always listed here, unlike in the history column and chart builders,
        // which drop it for VP and VM models.
        item.add(new AutoLabelItem("message.outputVoltage[:]", "{workInfo.getAcOutputVoltageR}", "V"));
        item.add(new AutoLabelItem("message.outputFrequency[:]", "{workInfo.getAcOutputFrequency}", "Hz"));
        item.add(new AutoLabelItem("message.outputapppower[:]", "{workInfo.getAcOutputApparentPower}", "VA"));
        item.add(new AutoLabelItem("message.outputactpower[:]", "{workInfo.getAcOutputActivePower}", "W"));
        item.add(new AutoLabelItem("message.loadpercent[:]", "{workInfo.getOutputLoadPercent}", "%"));
        if (outputmode == 1) {
            item.add(new AutoLabelItem("message.totalchargingcurrent[:]", "{workInfo.getTtlChargingCurrent}", "A"));
            item.add(new AutoLabelItem("message.totaloutputapparentpower[:]", "{workInfo.getAcTtlOutputApparentPower}", "VA"));
            item.add(new AutoLabelItem("message.totaloutputactivepower[:]", "{workInfo.getAcTtlOutputActivePower}", "W"));
            item.add(new AutoLabelItem("message.totaloutputpercent[:]", "{workInfo.getAcTtlOutputPercent}", "%"));
        }
        baseInfo.setBaseInfoList(item);
        return baseInfo;
    }

    @Override
    public HistoryDataColumns getHistoryColumns() {
        HistoryDataColumns columns = new HistoryDataColumns();
        List<HistoryData> list = new ArrayList<>();
        // Work mode and time are the only columns built with false as the last flag; every other
        // column uses true for both flags.
        list.add(new HistoryData("message.workMode", "{workInfo.getWorkMode}", true, false));
        list.add(new HistoryData("message.time", "{workInfo.getCurrentTime}", true, false));
        list.add(new HistoryData("message.pvInputVoltage1", "{workInfo.getPvInputVoltage1}", true, true));
        list.add(new HistoryData("message.pvInputCurrent1", "{workInfo.getPvInputCurrent1}", true, true));
        list.add(new HistoryData("message.pvInputPower1", "{workInfo.getPvInputPower1}", true, true));
        list.add(new HistoryData("message.pvInputVoltage2", "{workInfo.getPvInputVoltage2}", true, true));
        list.add(new HistoryData("message.pvInputCurrent2", "{workInfo.getPvInputCurrent2}", true, true));
        list.add(new HistoryData("message.pvInputPower2", "{workInfo.getPvInputPower2}", true, true));
        list.add(new HistoryData("message.pvInputVoltage3", "{workInfo.getPvInputVoltage3}", true, true));
        list.add(new HistoryData("message.pvInputCurrent3", "{workInfo.getPvInputCurrent3}", true, true));
        list.add(new HistoryData("message.pvInputPower3", "{workInfo.getPvInputPower3}", true, true));
        list.add(new HistoryData("message.acVoltage", "{workInfo.getGridVoltageR}", true, true));
        list.add(new HistoryData("message.acFrequency", "{workInfo.getGridFrequency}", true, true));
        // Grid-side charging current and power columns are included only when outputmode is 0.
        if (outputmode == 0){
            list.add(new HistoryData("message.ACChargingCurrent", "{workInfo.getGridCurrentR}", true, true));
            list.add(new HistoryData("message.ACChargingPower", "{workInfo.getGridPowerR}", true, true));
        }
        list.add(new HistoryData("message.outputapppower", "{workInfo.getAcOutputApparentPower}", true, true));
        list.add(new HistoryData("message.outputactpower", "{workInfo.getAcOutputActivePower}", true, true));
        list.add(new HistoryData("message.batteryVoltage", "{workInfo.getPBatteryVoltage}", true, true));
        list.add(new HistoryData("message.batteryCapacity", "{workInfo.getBatteryCapacity}", true, true));
        list.add(new HistoryData("message.chargeCurrent", "{workInfo.getChargingCurrent}", true, true));
        list.add(new HistoryData("message.batdiscurrent", "{workInfo.getBatDisCurrent}", true, true));
        // Any model type starting with VP or VM omits the output voltage column; this prefix test
        // matches more models than the nine-name list used for the charge current label.
        if (!(getAxpertType().startsWith("VP") || getAxpertType().startsWith("VM")))
            list.add(new HistoryData("message.outputVoltage", "{workInfo.getAcOutputVoltageR}", true, true));
        list.add(new HistoryData("message.outputFrequency", "{workInfo.getAcOutputFrequency}", true, true));
        // With outputmode 1 the four total columns are appended last, after output frequency.
        if (outputmode == 1) {
            list.add(new HistoryData("message.totalchargingcurrent", "{workInfo.getTtlChargingCurrent}", true, true));
            list.add(new HistoryData("message.totaloutputapparentpower", "{workInfo.getAcTtlOutputApparentPower}", true, true));
            list.add(new HistoryData("message.totaloutputactivepower", "{workInfo.getAcTtlOutputActivePower}", true, true));
            list.add(new HistoryData("message.totaloutputpercent", "{workInfo.getAcTtlOutputPercent}", true, true));
        }
        columns.setColumns(list);
        return columns;
    }

    @Override
    public HistoryDataChartColumns getHistoryChartColumns() {
        // Builds chart series in the same order as getHistoryColumns, with the same outputmode and
        // VP/VM conditions; each series also carries a numeric value and a unit string.
        HistoryDataChartColumns columns = new HistoryDataChartColumns();
        List<HistoryChart> list = new ArrayList<>();
        list.add(new HistoryChart("message.pvInputVoltage1", "{workInfo.getPvInputVoltage1}", 200, "V", true));
        list.add(new HistoryChart("message.pvInputCurrent1", "{workInfo.getPvInputCurrent1}", 200, "A", true));
        list.add(new HistoryChart("message.pvInputPower1", "{workInfo.getPvInputPower1}", 3000, "W", true));
        list.add(new HistoryChart("message.pvInputVoltage2", "{workInfo.getPvInputVoltage2}", 200, "V", true));
        list.add(new HistoryChart("message.pvInputCurrent2", "{workInfo.getPvInputCurrent2}", 200, "A", true));
        list.add(new HistoryChart("message.pvInputPower2", "{workInfo.getPvInputPower2}", 3000, "W", true));
        list.add(new HistoryChart("message.pvInputVoltage3", "{workInfo.getPvInputVoltage3}", 200, "V", true));
        list.add(new HistoryChart("message.pvInputCurrent3", "{workInfo.getPvInputCurrent3}", 200, "A", true));
        list.add(new HistoryChart("message.pvInputPower3", "{workInfo.getPvInputPower3}", 3000, "W", true));
        list.add(new HistoryChart("message.acVoltage", "{workInfo.getGridVoltageR}", 300, "V", true));
        list.add(new HistoryChart("message.acFrequency", "{workInfo.getGridFrequency}", 70, "Hz", true));
        if (outputmode == 0) {
            list.add(new HistoryChart("message.ACChargingCurrent", "{workInfo.getGridCurrentR}", 100, "A", true));
            list.add(new HistoryChart("message.ACChargingPower", "{workInfo.getGridPowerR}", 2000, "W", true));
        }
        list.add(new HistoryChart("message.outputapppower", "{workInfo.getAcOutputApparentPower}", 3000, "VA", true));
        list.add(new HistoryChart("message.outputactpower", "{workInfo.getAcOutputActivePower}", 3000, "W", true));
        list.add(new HistoryChart("message.batteryVoltage", "{workInfo.getPBatteryVoltage}", 100, "V", true));
        list.add(new HistoryChart("message.batteryCapacity", "{workInfo.getBatteryCapacity}", 100, "%", true));

        // The model type here is read from the protocol of the current GlobalProcessors processor,
        // not from this object, so the label depends on which processor is current when this runs.
        if (!(GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VM-1000") || GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VM-1200")
                || GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VM-2000") || GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VM-2200")
                || GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VM-3200") || GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VM-3000")
                || GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VP-1000") || GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VP-2000")
                || GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VP-3000")))
            list.add(new HistoryChart("message.chargeCurrent", "{workInfo.getChargingCurrent}", 250, "A", true));
        else
            list.add(new HistoryChart("message.pvInputCurrent", "{workInfo.getChargingCurrent}", 250, "A", true));
        list.add(new HistoryChart("message.batdiscurrent", "{workInfo.getBatDisCurrent}", 150, "A", true));
        // Unlike the check above, this one uses this object's own model type.
        if (!(getAxpertType().startsWith("VP") || getAxpertType().startsWith("VM")))
            list.add(new HistoryChart("message.outputVoltage", "{workInfo.getAcOutputVoltageR}", 300, "V", true));
        list.add(new HistoryChart("message.outputFrequency", "{workInfo.getAcOutputFrequency}", 70, "Hz", true));
        if (outputmode == 1) {
            list.add(new HistoryChart("message.totalchargingcurrent", "{workInfo.getTtlChargingCurrent}", 100, "A", true));
            list.add(new HistoryChart("message.totaloutputapparentpower", "{workInfo.getAcTtlOutputApparentPower}", 20000, "VA", true));
            list.add(new HistoryChart("message.totaloutputactivepower", "{workInfo.getAcTtlOutputActivePower}", 20000, "W", true));
            list.add(new HistoryChart("message.totaloutputpercent", "{workInfo.getAcTtlOutputPercent}", 100, "%", true));
        }
        columns.setColumns(list);
        return columns;
    }

    @Override
    public ProductInfo getProductInfo() {
        // Lists machine type, topology, and the firmware versions of the main CPU and three SCC
        // CPUs, all with empty unit strings.
        ProductInfo productInfo = new ProductInfo();
        List<AutoLabelItem> infos = new ArrayList<>();
        infos.add(new AutoLabelItem("message.machinetype[:]", "{machineInfo.getMachineType}", ""));
        infos.add(new AutoLabelItem("message.topology[:]", "{machineInfo.getTopology}", ""));
        infos.add(new AutoLabelItem("message.maincpuversion[:]", "{machineInfo.getMainFirmwareVersion}", ""));
        infos.add(new AutoLabelItem("message.scc1cpuversion[:]", "{machineInfo.getScc1CpuFirmwareVersion}", ""));
        infos.add(new AutoLabelItem("message.scc2cpuversion[:]", "{machineInfo.getScc2CpuFirmwareVersion}", ""));
        infos.add(new AutoLabelItem("message.scc3cpuversion[:]", "{machineInfo.getScc3CpuFirmwareVersion}", ""));
        productInfo.setInfos(infos);
        return productInfo;
    }
}
