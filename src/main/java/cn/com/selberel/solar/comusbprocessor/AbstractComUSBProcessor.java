/*
 * Provides helpers shared by the USB/serial processors: checks on raw replies and tracking of
 * warning bits against the WorkInfo warning list. notEmpty screens a reply, and isQPIWS checks
 * that a warning reply can be read one character at a time. The warnsHandler overloads are called
 * once per bit position. Each raises an event through EventsHandler only when its id is not yet in
 * the list, and drops the id when the bit clears. The list therefore holds the active ids and also
 * stops the same event from repeating across polls.
 */
package cn.com.selberel.solar.comusbprocessor;

import cn.com.selberel.solar.communicate.ICommunicateDevice;
import cn.com.selberel.solar.data.bean.WorkInfo;
import cn.com.selberel.solar.exception.EventsHandler;
import cn.com.selberel.solar.processor.AbstractProcessor;
import cn.com.selberel.solar.protocol.IProtocol;

public abstract class AbstractComUSBProcessor extends AbstractProcessor {


    public AbstractComUSBProcessor(ICommunicateDevice handler, IProtocol protocol) {
        super(handler, protocol);
    }

    /**
     * Null, an empty reply and the "(NAK" refusal count as no data; any other text counts as
     * present, even a lone "(".
     */
    public boolean notEmpty(String data) {

        if (data == null || "".equals(data) || data.equals("(NAK")) {
            return false;
        }

        return true;

    }

    public boolean isQPIWS(String qpiws) {

        //models 024 and 023 use ASCII , the first bit is always '(', not Binary
        if (!qpiws.startsWith("(")) {
            return false;
        }

        boolean valid = true;

        // For axpert 024, 023 and VMIII types any text after '(' passes; other models may send
        // only '0', '1' and '('. A null qpiws throws.
        for (int j = 0; j < qpiws.length(); j++) {
            char ch = qpiws.charAt(j);
            // The model test does not depend on the character, so for the listed models every
            // character passes; for other models "(0102" fails at the '2'.
            if ((!getProtocol().getAxpert().equals("024")) && (!getProtocol().getAxpert().equals("023")) && (!getProtocol().getAxpertType().startsWith("VMIII"))) {
                if (ch != '1' && ch != '0' && ch != '(') {
                    valid = false;
                    break;
                }
            }
        }

        return valid;
    }

    /**
     * Reads the single character at position i; '1' means active. An id already listed is not
     * raised again, so a bit that stays set gives one event until it clears and its id is removed.
     * An index past the end of warns throws before anything changes and is only printed.
     */
    public void warnsHandler(String warns, int i, String eventid, WorkInfo workinfo) {
        try {
            if (warns.charAt(i) == '1') {
                if (!workinfo.getWarnings().contains(eventid)) {
                    EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(), eventid);
                    workinfo.addWarning(eventid);
                }

                // Bit 5 also drives the line-loss flag. While it is set, "2016" is dropped without
                // an event; when it clears with "2004" listed, "2016" is raised once.
                if (i == 5) {
                    workinfo.setLineLoss(true);
                    if (workinfo.getWarnings().contains("2016")) {
                        workinfo.getWarnings().remove("2016");
                    }

                }

            } else {
                if (i == 5) {
                    workinfo.setLineLoss(false);
                    if (workinfo.getWarnings().contains("2004")) {
                        EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(), "2016");
                        workinfo.getWarnings().remove("2004");
                    }

                }

                if (workinfo.getWarnings().contains(eventid)) {
                    workinfo.getWarnings().remove(eventid);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //handle both warning and fault
    public void warnsHandler(String warns, int i, String eventid, WorkInfo workinfo, boolean hasFault, String faultEventid) {
        try {
            if (warns.charAt(i) == '1') {
                if (hasFault) {
                    if (!workinfo.getWarnings().contains(faultEventid)) {
                        EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(), faultEventid);
                        workinfo.addWarning(faultEventid);
                    }
                } else {
                    if (!workinfo.getWarnings().contains(eventid)) {
                        EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(), eventid);
                        workinfo.addWarning(eventid);
                    }
                }
            } else {
                if (workinfo.getWarnings().contains(faultEventid)) {
                    workinfo.getWarnings().remove(faultEventid);
                }
                if (workinfo.getWarnings().contains(eventid)) {
                    workinfo.getWarnings().remove(eventid);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
