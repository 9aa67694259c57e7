/*
 * Raises and clears warning events for SNMP processors by checking one character of a flag string
 * against the warning ids already held in a WorkInfo. An event goes to EventsHandler only when a
 * warning first appears, and its id is then stored, so repeated polls with the same flag stay
 * silent. Clearing the flag removes the id, so a later raise reports again. Subclasses supply trap
 * parsing and reuse the typed handler accessor.
 */
package cn.com.selberel.solar.snmpprocessor;

import cn.com.selberel.solar.communicate.SNMPHandler;
import cn.com.selberel.solar.data.bean.WorkInfo;
import cn.com.selberel.solar.exception.EventsHandler;
import cn.com.selberel.solar.processor.AbstractProcessor;
import cn.com.selberel.solar.protocol.IProtocol;

/**
 * Processor抽象类 All the others will inherit this abstract class
 * 
 */
public abstract class AbstractSNMPProcessor extends AbstractProcessor {

    public AbstractSNMPProcessor(SNMPHandler handler, IProtocol protocol) {
        super(handler, protocol);
    }

    /**
     * Receives one trap string; each subclass decides how to parse it and which warnings it
     * touches.
     */
    public abstract void processTrap(String trap);
    
    @Override
    public SNMPHandler getHandler(){
        // Narrows the base handler to SNMPHandler so subclasses can call get, getTable and
        // getSerialNo without casting.
        return (SNMPHandler)super.getHandler();
    }
    public void warnsHandler(String warns,int index, String eventid,WorkInfo workinfo){
        try {
            // Only the character '1' raises; any other character clears. For example, warns "0100"
            // with index 1 raises eventid, and with index 2 clears it.
            if (warns.charAt(index) == '1') {
                if (!workinfo.getWarnings().contains(eventid)) {
                    EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(), eventid);
                    workinfo.addWarning(eventid);
                }
                // Index 5 also drives the line-loss flag. While it is set, "2016" is dropped
                // without an event. When it clears with "2004" listed, "2016" is raised once.
                if(index==5){
                    workinfo.setLineLoss(true);
                    if(workinfo.getWarnings().contains("2016")){
                        workinfo.getWarnings().remove("2016");
                    }
                }
            } else {
                if(index==5){
                    workinfo.setLineLoss(false);
                    if(workinfo.getWarnings().contains("2004")){
                        // This event depends only on "2004" being held, not on "2016" being held.
                        EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(), "2016");
                        workinfo.getWarnings().remove("2016");
                    }
                }
                if (workinfo.getWarnings().contains(eventid)) {
                    workinfo.getWarnings().remove(eventid);
                }
            }
        } catch (Exception e) {
            // An index past the end of warns or a null argument ends up here; the trace is printed
            // and any changes made before the failure remain.
            e.printStackTrace();
        }
    }
    
    
    public void warnsHandler(String warns,int index, String eventid,WorkInfo workinfo,boolean hasFault,String faultEventid){
        try {

            if (warns.charAt(index) == '1') {
                // With hasFault, the fault id is raised in place of eventid. Then eventid is
                // neither reported nor added, and an eventid already held stays held until the
                // flag clears.
                if (hasFault) {
                    if (!workinfo.getWarnings().contains(faultEventid)) {
                        EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(), faultEventid);
                        workinfo.addWarning(faultEventid);
                    }
                } else if (!workinfo.getWarnings().contains(eventid)) {
                    EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(), eventid);
                    workinfo.addWarning(eventid);
                }
            } else {
                // Clearing drops both ids, so whichever one was raised can report again on the
                // next '1'.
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
