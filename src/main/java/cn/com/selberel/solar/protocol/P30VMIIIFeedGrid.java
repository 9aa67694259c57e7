/*
 * Matches a serial/USB-connected inverter whose model reply passes the VM III checks and whose
 * rated apparent power passes is1to3k, then presents its switchable settings, PV grid feed
 * included. matchComUSB probes QPI, QGMN, QMN and QPIRI in that order and fills axpertType,
 * machineType, serialNo and outputmode along the way. Fields assigned before a later check fails
 * keep their new values. getRadioParameter lists the enable/disable options bound to capability
 * flags.
 */
package cn.com.selberel.solar.protocol;

import cn.com.selberel.solar.communicate.IComUSBHandler;
import cn.com.selberel.solar.data.bean.AutoRadioItem;
import cn.com.selberel.solar.data.bean.RadioParameter;
import cn.com.selberel.solar.util.VolUtil;

import java.util.ArrayList;
import java.util.List;

public class P30VMIIIFeedGrid extends P301TO3KW {

    @Override
    public String getProtocolID() {
        return "P30VMIIIGrid";
    }

    @Override
    public boolean matchComUSB(IComUSBHandler _handler) {
        String dataStr = "(NAK";
        int i = 0;
        // Repeats QPI at most twice while isEmpty reports the reply as empty; a handler exception
        // returns false at once.
        while (i < 2 && isEmpty(dataStr)) {
            try {
                dataStr = _handler.excuteSimpleCommand("QPI");
                i++;
            } catch (Exception e) {
                return false;
            }
        }
        // Requires a reply that starts with (PI and ends with 30, as in (PI30.
        if (!dataStr.startsWith("(PI") || !dataStr.endsWith("30"))
            return false;
        if (this instanceof P30VMIIIFeedGrid) {
            // Everything after the QPI check runs inside one try, so any exception, such as a
            // rating reply too short for field 19, turns into false.
            try {
                String qgmn = _handler.excuteSimpleCommand("QGMN");
                if (!(isVMIII(qgmn) || isVMIII_Energy(qgmn)))
                    return false;
                String qmn = _handler.excuteSimpleCommand("QMN");
                if (isNotEmpty(qmn)) {
                    try {
                        // The QMN reply without its first character becomes axpertType; a failure
                        // here is printed and matching continues.
                        axpertType = qmn.substring(1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                String qpiri = _handler.excuteSimpleCommand("QPIRI");
                if (isEmpty(qpiri))
                    return false;

                String[] ratingInfo = qpiri.split(" ");
                // Rating Info
                machineType = ratingInfo[19];
                // Accepts only machine types 00, 01 and 10.
                if (!machineType.equals("00") && !machineType.equals("01") && !machineType.equals("10"))
                    return false;
                // Field 5 is parsed as the rated apparent power, and is1to3k must accept it.
                double acOutputRatingApparentPower = VolUtil.parseDouble(ratingInfo[5]);
                if (!is1to3k(acOutputRatingApparentPower))
                    return false;
                String serialNoStr = _handler.getSerialNo();
                if (isEmpty(serialNoStr))
                    return false;
                serialNo = serialNoStr;

                // A field 15 of 2 or 3 forces outputmode to 1. Otherwise field 21 is used when the
                // reply has at least 22 fields; if that field is absent or fails to parse,
                // outputmode keeps its previous value.
                if (ratingInfo[15].equals("2") || ratingInfo[15].equals("3")) {
                    outputmode = 1;
                } else {
                    if (ratingInfo.length > 21) {
                        try {
                            outputmode = VolUtil.parseInt(ratingInfo[21]);
                        } catch (Exception e) { }
                    }
                }
                return true;
            } catch (Exception ex) {
                return false;
            }
        }
        return false;
    }

    @Override
    public RadioParameter getRadioParameter() {
        // Builds nine enable/disable switches, each bound to one capability letter (A, B, D, K, U,
        // V, X, Y or Z) and created with false as the last argument.
        RadioParameter radioParameter = new RadioParameter();
        List<AutoRadioItem> list = new ArrayList<>();
        list.add(new AutoRadioItem("message.pepdA[:]", "message.enable", "message.disable", "{cappbility.isCapableA}", "CapableA", false));
        list.add(new AutoRadioItem("message.overloadBypass[:]", "message.enable", "message.disable", "{cappbility.isCapableB}", "CapableB", false));
        list.add(new AutoRadioItem("message.AllowPVFeedGrid[:]", "message.enable", "message.disable", "{cappbility.isCapableD}", "CapableD", false));
        list.add(new AutoRadioItem("message.lcdComeBackToDefaultAfter1min[:] ", "message.enable", "message.disable", "{cappbility.isCapableK}", "CapableK", false));
        list.add(new AutoRadioItem("message.overLoadAutoRestart[:]", "message.enable", "message.disable", "{cappbility.isCapableU}", "CapableU", false));
        list.add(new AutoRadioItem("message.overTemperatureAutoRestart[:]", "message.enable", "message.disable", "{cappbility.isCapableV}", "CapableV", false));
        list.add(new AutoRadioItem("message.backlight[:]", "message.enable", "message.disable", "{cappbility.isCapableX}", "CapableX", false));
        list.add(new AutoRadioItem("message.beepsWhileInterrupt[:]", "message.enable", "message.disable", "{cappbility.isCapableY}", "CapableY", false));
        list.add(new AutoRadioItem("message.FaultCodeRecord[:]", "message.enable", "message.disable", "{cappbility.isCapableZ}", "CapableZ", false));
        radioParameter.setRadioParameterList(list);
        return radioParameter;
    }
}
