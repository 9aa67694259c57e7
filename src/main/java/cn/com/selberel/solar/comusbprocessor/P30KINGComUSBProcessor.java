/*
 * Polls a P30-family inverter over a command/response handler and copies each reply into shared
 * beans that other code reads: "workinfo", "configdata", "capability" and "machineinfo". Each
 * pollQuery run first re-reads configuration when refreshConfig is set. It stops and closes the
 * processor if the parallel type or the device serial changes. It then either delegates to the
 * parallel poll or parses QMOD, QPIGS and QPGS0 itself. queryCapability turns the enabled-flag
 * section of QFLAG into capability booleans and bypass settings. explainQPGSN maps one QPGSn reply
 * onto the beans of whichever processor is passed in. It can set refreshConfig, which the next
 * pollQuery then acts on.
 */
package cn.com.selberel.solar.comusbprocessor;

import cn.com.selberel.solar.communicate.IComUSBHandler;
import cn.com.selberel.solar.communicate.ICommunicateDevice;
import cn.com.selberel.solar.control.P30KingComUSBControlModule;
import cn.com.selberel.solar.data.bean.Capability;
import cn.com.selberel.solar.data.bean.ConfigData;
import cn.com.selberel.solar.data.bean.MachineInfo;
import cn.com.selberel.solar.data.bean.WorkInfo;
import cn.com.selberel.solar.exception.EventsHandler;
import cn.com.selberel.solar.exception.FaultHandler;
import cn.com.selberel.solar.processor.AbstractProcessor;
import cn.com.selberel.solar.protocol.IProtocol;
import cn.com.selberel.solar.protocol.P30;
import cn.com.selberel.solar.util.JudgeUtil;
import cn.com.selberel.solar.util.VolUtil;
import cn.com.selberel.solar.view.ParameterJDialog;

import java.util.Date;

/**
 * Processor variant that installs the P30King control module and replaces the poll, capability and
 * QPGS parsing of P30ComUSBProcessor, keeping its fields and helpers.
 */
public class P30KINGComUSBProcessor extends P30ComUSBProcessor {

	public P30KINGComUSBProcessor(ICommunicateDevice handler, IProtocol protocol) {
		super(handler, protocol);
	}

	/**
	 * Stores a P30KingComUSBControlModule bound to this processor's handler in _control.
	 */
	protected void initControlModule() {
		_control = new P30KingComUSBControlModule(getHandler());
	}

	/**
	 * Returns false when the processor was closed or any step threw. Returns the result of
	 * pollQueryParallel when that path is taken. Otherwise returns true after updating workinfo.
	 */
	public boolean pollQuery() {
		boolean result = true;
		IComUSBHandler handler = (IComUSBHandler) getHandler();
		if (handler == null) {
			close();
			return false;
		}
		// refreshConfig can also be set by status bit 7 in explainQPGSN. Delay changing is
		// switched on before the three queries, and the flag is cleared only after all of them
		// have run.
		if (refreshConfig) {
			getProtocol().setDelayChanging(true);
			queryMachineInfo();
			queryConfigData();
			queryCapability();
			refreshConfig = false;
		}
		// The parallel type seen on the first poll becomes the reference. Any later poll that sees
		// a different value closes the processor instead of mixing the two polling paths.
		if (bfirsttime) {
			_preparalleltype = _paralleltype;
			bfirsttime = false;
		} else if (_preparalleltype != _paralleltype) {
			close();
			return false;
		}
		// Delay changing stays on while ParameterJDialog's query thread runs. Otherwise it is
		// switched back off, after the refresh above has run.
		if (!ParameterJDialog.startQueryThread) {
			getProtocol().setDelayChanging(false);
		}
		// A handler whose reported serial differs from the one this processor holds closes the
		// processor, so readings are never stored under the wrong serial.
		if(!this.getSerialNo().equals(handler.getSerialNo())){
			close();
			return false;
		}

		if (_paralleltype != 0) {
			// Models other than "024" and "023" with a nonzero parallel type always go to the
			// parallel poll. For those two models, a QPGS0 probe decides.
			if(!getProtocol().getAxpert().equals("024") && !getProtocol().getAxpert().equals("023")){
			return pollQueryParallel();
			}else{
				// Tries QPGS0 up to three times and stops at the first reply that is not "(NAK".
				// try_i ends below 3 only through the break. After three NAKs it equals 3, and
				// polling falls through to the single-unit path below.
				int try_i =0;
				for(try_i=0;try_i<3;try_i++){
					String ret=handler.excuteCommand("QPGS0", true);
					if(!ret.equals("(NAK")){
						break;
					}
				}
				if(try_i<3){
					return pollQueryParallel();
				}
				
			}
		}
		// Setters run one by one, so if a later step throws, the fields already written keep this
		// poll's values and the rest keep the previous poll's.
		WorkInfo workInfo = (WorkInfo) getBeanBag().getBean("workinfo");
		try {
			workInfo.setProdid(_protocol.getProtocolID());
			workInfo.setSerialno(handler.getSerialNo());
			String qmodStrs = handler.excuteCommand("QMOD", true);
			if (!"".equals(qmodStrs) && !qmodStrs.equals("(NAK")) {
				// Drops the reply's first character, so "(L" becomes "L" and gives Line Mode. Any
				// unlisted letter leaves the default "Standby Mode".
				String qmodStr = qmodStrs.substring(1);
				String workMode = "Standby Mode";
				if (qmodStr.equals("P")) {
					workMode = "Power On Mode";
				} else if (qmodStr.equals("S")) {
					workMode = "Standby Mode";
				} else if (qmodStr.equals("L")) {
					workMode = "Line Mode";
				} else if (qmodStr.equals("B")) {
					workMode = "Battery Mode";
				} else if (qmodStr.equals("Y")) {
					workMode = "Bypass Mode";
				} else if (qmodStr.equals("E")) {
					workMode = "ECO Mode";
				} else if (qmodStr.equals("F")) {
					workMode = "Fault Mode";
				} else if (qmodStr.equals("D")) {
					workMode = "Shutdown Mode";
				}
				workInfo.setWorkMode(workMode);
			}
			String qpigsStr = handler.excuteCommand("QPIGS", true);
			if (!"".equals(qpigsStr) && !qpigsStr.equals("(NAK")) {
				// Fields are split on single spaces and read by fixed position. The leading
				// character is stripped only from field 0. A reply with fewer than 20 fields
				// throws ArrayIndexOutOfBoundsException, which the catch below turns into a false
				// result.
				String[] qpigsArr = qpigsStr.split(" ");
				double gridVoltageR = VolUtil.parseDouble(qpigsArr[0].substring(1));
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
				// PV charging power
				int pvChargingPower=VolUtil.parseInt(qpigsArr[19]);
				
				// PV input current derived from charging power; 0.01 avoids division by zero
				double pvInputCurrent = pvChargingPower/(pvInputVoltage1 + 0.01);
				// Example: 500 W at 250 V gives 500 / 250.01 ≈ 1.99992 A. At 0 V the result is 100
				// times the power.
				workInfo.setPvInputCurrent(pvInputCurrent);
				
				// Example continued: 250 × 1.99992 ≈ 499.98, which Math.round stores as 500. Other
				// models keep whatever PV power was stored earlier.
				if(JudgeUtil.isKing(axpert) || JudgeUtil.isMksZero(axpert)){
					workInfo.setPvInputPower1((int)Math.round(pvInputVoltage1 * pvInputCurrent));
				}
				
				int batDischargeCurrent = VolUtil.parseInt(qpigsArr[15]);
				workInfo.setBatDisCurrent(batDischargeCurrent);
				workInfo.setCurrentTime(new Date());
				// Status is read one character at a time, up to index 7. A field shorter than 8
				// characters throws, and the poll returns false.
				String deviceStatus = qpigsArr[16];// Device Nomal Work Status of
													// C language(Binary)
				char ch0 = deviceStatus.charAt(0);
				if (ch0 == '1') {
					workInfo.setCustomerV("1");
				} else {
					workInfo.setCustomerV("0");
				}
				// Bit 1 re-reads machine info, capability and config right away in this poll, with
				// delay changing on. Note the order differs from the refresh at the top:
				// capability comes before config.
				char ch1 = deviceStatus.charAt(1);
				if (ch1 == '1') {
					getProtocol().setDelayChanging(true);
					queryMachineInfo();
					queryCapability();
					queryConfigData();
				}
				// Bit 2 re-reads machine info only.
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
                
				// Bit 5 drives chargeOn and, for model "022", also SCCchargeOn3.
				char ch5 = deviceStatus.charAt(5);
				if (axpert.equals("022")) {
					workInfo.setSCCchargeOn3(deviceStatus.charAt(5) == '1');
				}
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
				// Ratings that P30.is4to5k accepts always get isPVCharging 1. For ratings that
				// is1to3k accepts, the two branches together give 1 whenever bits 5 and 6 are both
				// '1', whatever bit 7 is, and 0 otherwise. Other ratings, or a missing bean, leave
				// the value unchanged.
				MachineInfo machineInfo = (MachineInfo)getBeanBag().getBean("machineinfo");
				if(machineInfo != null){
				  if(P30.is4to5k(machineInfo.getAcOutputRatingApparentPower())){
					workInfo.setIsPVCharging(1);
				  }else if(P30.is1to3k(machineInfo.getAcOutputRatingApparentPower())){
					if(ch5 == '1' && ch6 == '1' && ch7 == '0'){
					  workInfo.setIsPVCharging(1);
					}else if(ch5 == '1' && ch6 == '1' && ch7 == '1'){
					  workInfo.setIsPVCharging(1);
					}else{
					  workInfo.setIsPVCharging(0);
					}
				  }
				}
				// If charging is on but neither the SCC nor the AC flag is set, no branch runs and
				// the previous charge source stays.
				if (workInfo.isChargeOn()) {
					if(workInfo.isSCCchargeOn()&&workInfo.isACchargeOn()){
						   workInfo.setChargeSource("Solar and Utility");
					}else if (workInfo.isSCCchargeOn()) {
						workInfo.setChargeSource("Solar");
					} else if (workInfo.isACchargeOn()) {
						workInfo.setChargeSource("Utility");
					} 
				} else {
					workInfo.setChargeSource("---");
				}

				// Work modes other than Line, Battery and Bypass leave the previous load source in
				// place while a load is present.
				if (workInfo.isHasLoad()) {
					if (workInfo.getWorkMode().equals("Line Mode")) {
						workInfo.setLoadSource("Utility");
					} else if (workInfo.getWorkMode().equals("Battery Mode")) {
						workInfo.setLoadSource("Battery");
					} else if (workInfo.getWorkMode().equals("Bypass Mode")) {
						workInfo.setLoadSource("Utility");
					}
				} else {
					workInfo.setLoadSource("---");
				}
				// A nonzero parallel type reaches this point only on the "024"/"023" path after
				// all three QPGS0 tries returned "(NAK". The totals are then this unit's own
				// readings.
				if (_paralleltype != 0&&(JudgeUtil.isKing(axpert) || JudgeUtil.isMksZero(axpert))) {
					workInfo.setTtlChargingCurrent(chargingCurrent);
					workInfo.setAcTtlOutputApparentPower(acOutputApparentPower);
					workInfo.setAcTtlOutputActivePower(acOutputActivePower);
					workInfo.setAcTtlOutputPercent(outputLoadPercent);
				}
			}
			// Index 1 of the first field is the character after the leading one. Only '1' there
			// passes the reply to explainQPGSN0.
			String ret = handler.excuteCommand("QPGS0", true);
			if (!"".equals(ret) && !ret.equals("(NAK")) {
				String[] item = ret.split(" ");
				boolean isExsit = item[0].charAt(1) == '1';
				if (isExsit) {
					explainQPGSN0(this,item);
				}
			}

		} catch (Exception ex) {
			// Any exception, such as a short reply or a failed substring, makes the poll return
			// false. There is no retry here; the next pollQuery call starts over.
			result = false;
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns false when there is no handler or parsing threw. Returns true otherwise, including
	 * when QFLAG was empty or "(NAK", which leaves the capability bean unchanged.
	 */
	public boolean queryCapability() {
		boolean result = true;
		IComUSBHandler handler = (IComUSBHandler) getHandler();
		if (handler == null) {
			return false;
		}
		Capability capability = (Capability) getBeanBag().getBean("capability");
		try {

			String qflagStr = handler.excuteCommand("QFLAG", true);
			if (!"".equals(qflagStr) && !qflagStr.equals("(NAK")) {

				// Takes the text from the first 'E' up to, but not including, the first 'D'.
				// Example: "(EakDbj" gives "Eak", so a and k become true and b and j become false.
				// A reply with no 'E', or with 'D' before 'E', throws and returns false before any
				// flag is written.
				String before = qflagStr.substring(qflagStr.indexOf("E"),
						qflagStr.indexOf("D"));
				if (before.indexOf('a') != -1) {
					capability.setCapableA(true);
				} else {
					capability.setCapableA(false);
				}
				if (before.indexOf('j') != -1) {
					capability.setCapableJ(true);
				} else {
					capability.setCapableJ(false);
				}

				if (before.indexOf('k') != -1) {
					capability.setCapableK(true);
				} else {
					capability.setCapableK(false);
				}

				if (before.indexOf('u') != -1) {
					capability.setCapableU(true);
				} else {
					capability.setCapableU(false);
				}

				if (before.indexOf('v') != -1) {
					capability.setCapableV(true);
				} else {
					capability.setCapableV(false);
				}

				if (before.indexOf('w') != -1) {
					capability.setCapableW(true);
				} else {
					capability.setCapableW(false);
				}

				if (before.indexOf('x') != -1) {
					capability.setCapableX(true);
				} else {
					capability.setCapableX(false);
				}

				if (before.indexOf('y') != -1) {
					capability.setCapableY(true);
				} else {
					capability.setCapableY(false);
				}

				if (before.indexOf('z') != -1) {
					capability.setCapableZ(true);
				} else {
					capability.setCapableZ(false);
				}

				if (before.indexOf('b') != -1) {
					capability.setCapableB(true);
				} else {
					capability.setCapableB(false);
				}
               
				// Without 'c', bypass is "Forbidden". With 'c' on "024"/"023", the 'b' flag
				// chooses Enable or Disable. With 'c' on other models, the bypass setting is left
				// as it was.
				if (before.indexOf('c') != -1) {
					if(this._protocol.getAxpert().equals("024") || this._protocol.getAxpert().equals("023")){
						ConfigData configdata = (ConfigData) getBeanBag()
								.getBean("configdata");
						if (before.indexOf('b') != -1) {
							configdata.setBypassFunction("Enable");
						} else {
							configdata.setBypassFunction("Disable");
						}	
						}
				} else {
					ConfigData configdata = (ConfigData) getBeanBag()
							.getBean("configdata");
					configdata.setBypassFunction("Forbidden");
				}

				if (before.indexOf('p') != -1) {
					capability.setCapableP(true);
				} else {
					capability.setCapableP(false);
				}

				if (before.indexOf('g') != -1) {
					capability.setCapableG(true);
				} else {
					capability.setCapableG(false);
				}
				if (before.indexOf('l') != -1) {
					capability.setCapableL(true);
				} else {
					capability.setCapableL(false);
				}
				
				// The QEBGP query is sent only for the listed axpertType values, so capableLBF
				// keeps its old value on all other models.
				if (axpertType.equals("VMII-3000")
						||axpertType.equals("VMII-5000")
						|| axpertType.equals("VMII-1500")
						|| axpertType.equals("VMIII-1500")
						|| axpertType.equals("VMIII-3000")
						|| axpertType.equals("VMIII-3200")
						|| axpertType.equals("VMIII-5000")
						|| axpertType.equals("VMIII-5200")) {
					// for Discharge flag
					String qebgpstr = handler.excuteCommand("QEBGP", true);
					// A reply that is empty, or is the literal text "QEBGP", is skipped. Otherwise
					// field 1 must be present, or the split throws.
					if (notEmpty(qebgpstr) && !qebgpstr.equals("QEBGP")) {
						String[] qebgps = qebgpstr.split(" ");
						// Only the value 1 in field 1 sets capableLBF. Example: "(0 1 ..." gives
						// true, while "(0 0 ..." gives false.
						int activeLifeBattery = VolUtil.parseInt(qebgps[1]);
						capability.setCapableLBF(activeLifeBattery==1);
					}
				}
			} 
		} catch (Exception e) {
			// Flags written before the failure keep their new values, and the rest keep their old
			// ones.
			e.printStackTrace();
			result = false;
			System.err.println(e.getMessage());
		}
		return result;
	}

	/**
	 * Fills the passed processor's beans from one split QPGSn reply. The processor may be this one
	 * or a ParallSubProcessor. Returns false if any step throws, and values written before the
	 * failure stay.
	 */
	protected boolean explainQPGSN(AbstractProcessor processor, IComUSBHandler handler, String[] retArr) {
        try {
        	// The beans come from the passed processor. The product id comes from this processor's
        	// protocol, and the serial from the passed processor.
        	WorkInfo workInfo = (WorkInfo) processor.getBeanBag().getBean("workinfo");
        	workInfo.setProdid(_protocol.getProtocolID());
			workInfo.setSerialno(processor.getSerialNo());
			ConfigData configdata = (ConfigData)processor.getBeanBag().getBean("configdata");

            workInfo.setCurrentTime(new Date());

            // Standby is written first, so any unlisted code, including Y and E which QMOD maps,
            // ends as "Standby Mode".
            String workMode = retArr[2].trim();
            workInfo.setWorkMode("Standby Mode");
            if (workMode.equals("P")) {
                workInfo.setWorkMode("Power On Mode");
            } else if (workMode.equals("S")) {
                workInfo.setWorkMode("Standby Mode");
            } else if (workMode.equals("L")) {
                workInfo.setWorkMode("Line Mode");
            } else if (workMode.equals("B")) {
                workInfo.setWorkMode("Battery Mode");
            } else if (workMode.equals("F")) {
                workInfo.setWorkMode("Fault Mode");
            } else if (workMode.equals("D")) {
                workInfo.setWorkMode("Shutdown Mode");
            }
            // Fields 3 to 19 must all exist. Field 3 is read near the end for the fault code, and
            // a shorter array throws at the first missing index.
            double gridVoltageR = VolUtil.parseDouble(retArr[4]);
            workInfo.setGridVoltageR(gridVoltageR);
            double gridFrequency = VolUtil.parseDouble(retArr[5]);
            workInfo.setGridFrequency(gridFrequency);
            double acOutputVoltageR = VolUtil.parseDouble(retArr[6]);
            workInfo.setAcOutputVoltageR(acOutputVoltageR);
            double acOutputFrequency = VolUtil.parseDouble(retArr[7]);
            workInfo.setAcOutputFrequency(acOutputFrequency);
            double acOutputApparentPower = VolUtil.parseDouble(retArr[8]);
            workInfo.setAcOutputApparentPower(acOutputApparentPower);
            double acOutputActivePower = VolUtil.parseDouble(retArr[9]);
            workInfo.setAcOutputActivePower(acOutputActivePower);
            int outputLoadPercent = VolUtil.parseInt(retArr[10]);
            workInfo.setOutputLoadPercent(outputLoadPercent);
            double pBatteryVoltage = VolUtil.parseDouble(retArr[11]);
            workInfo.setPBatteryVoltage(pBatteryVoltage);
            double chargingCurrent = VolUtil.parseDouble(retArr[12]);
            workInfo.setChargingCurrent(chargingCurrent);
            int batteryCapacity = VolUtil.parseInt(retArr[13]);
            workInfo.setBatteryCapacity(batteryCapacity);

            double pvInputVoltage1 = VolUtil.parseDouble(retArr[14]);

            workInfo.setPvInputVoltage1(pvInputVoltage1);
            double ttlchargingCurrent = VolUtil.parseDouble(retArr[15]);
            workInfo.setTtlChargingCurrent(ttlchargingCurrent);
            //total AC output apparent power
            double ttlAcoutputVA = VolUtil.parseDouble(retArr[16]);
            workInfo.setAcTtlOutputApparentPower(ttlAcoutputVA);
            //total AC output active power
            double ttlAcoutputW = VolUtil.parseDouble(retArr[17]);
            workInfo.setAcTtlOutputActivePower(ttlAcoutputW);
            //total AC output percentage
            double ttlAcoutputPercent = VolUtil.parseDouble(retArr[18]);
            workInfo.setAcTtlOutputPercent(ttlAcoutputPercent);
            String status = retArr[19];
            // A status field shorter than 8 characters skips every flag below and leaves the
            // charge and load sources from earlier polls.
            if (status.length() >= 8) {
                if (status.charAt(7) == '1') {
                    // Sets this processor's refreshConfig even when a sub-processor is passed. The
                    // re-read happens at the start of this processor's next pollQuery.
                    refreshConfig = true;
                }
                if (status.charAt(6) == '1') {
                    workInfo.setHasLoad(true);
                } else {
                    workInfo.setHasLoad(false);
                }
                // Event 2004 fires only on the change into line loss. The warning list entry stops
                // repeats on later polls.
                if (status.charAt(5) == '1') {
                    workInfo.setLineLoss(true);
                    if (!workInfo.getWarnings().contains("2004")) {
                        EventsHandler.handleEvent(workInfo.getProdid(), workInfo.getSerialno(), workInfo.getCurrentTime(), "2004");
                        workInfo.addWarning("2004");
                    }
                } else {
                    workInfo.setLineLoss(false);
                    // On recovery, event 2016 is sent and the 2004 warning removed, but only if
                    // 2004 had been raised. So each loss and recovery gives one event pair.
                    if (workInfo.getWarnings().contains("2004")) {
                        EventsHandler.handleEvent(workInfo.getProdid(), workInfo.getSerialno(), workInfo.getCurrentTime(), "2016");
                        workInfo.getWarnings().remove("2004");
                    }
                }

                // Bit 1 is AC charging and bit 2 is SCC charging. Charging counts as on if either
                // is '1'.
                if (status.charAt(1) == '1' || status.charAt(2) == '1'){
                    workInfo.setChargeOn(true);
                }else{
                    workInfo.setChargeOn(false);
                }
                
                if (status.charAt(1) == '1') {
                    workInfo.setACchargeOn(true);
                } else {
                    workInfo.setACchargeOn(false);
                }

                if (status.charAt(2) == '1') {
                    workInfo.setSCCchargeOn(true);
                } else {
                    workInfo.setSCCchargeOn(false);
                }

                if (workInfo.isChargeOn()) {
                    if(workInfo.isSCCchargeOn()&&workInfo.isACchargeOn()){
                        workInfo.setChargeSource("Solar and Utility");
                    }else if (workInfo.isSCCchargeOn()) {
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
                        workInfo.setLoadSource("Battery");
                    } else if (workInfo.getWorkMode().equals("Bypass Mode")) {
                        workInfo.setLoadSource("Utility");
                    }
                } else {
                    workInfo.setLoadSource("---");
                }
            }
            // Fields 20 and up are optional, and each group is applied only when the reply is long
            // enough.
            if (retArr.length > 20) {
            	int outputtype=0;
            	// If parsing throws, the local catch leaves outputtype at 0, which is then stored,
            	// and the rest of the reply is still processed.
            	try{
            		outputtype = VolUtil.parseInt(retArr[20]);
	            }catch(Exception e)	{
	            	e.printStackTrace();
	            }
                processor.setOutputMode(outputtype);
                // Sub-processor settings go into configdata keyed by the sub-processor's serial.
                // The main processor uses the plain setters.
                if(processor instanceof ParallSubProcessor) {
                	configdata.setSubOutputMode(processor.getSerialNo(), outputtype);
                } else {
                	configdata.setOutputMode(outputtype);
                }
            }
            // Needs at least 24 fields. Codes 0 to 3 map to the four source strings, and any other
            // value keeps "SBL&UCB".
            if (retArr.length > 23) {
            	String chargingSource = retArr[21];
                String chargeSource = "SBL&UCB";
                if (chargingSource.equals("0")) {
                    chargeSource = "SBL&UCB";
                } else if (chargingSource.equals("1")) {
                    chargeSource = "SBL&UDC";
                } else if (chargingSource.equals("2")) {
                    chargeSource = "SLB&UCB";
                } else if (chargingSource.equals("3")) {
                    chargeSource = "SLB&UDC";
                }
                if(processor instanceof ParallSubProcessor) {
                	configdata.setChargerSource(processor.getSerialNo(), chargeSource);
                } else {
                	configdata.setChargerSource(chargeSource);
                }
                String maxchangestr = retArr[22];
                int maxchargecurrent = VolUtil.parseInt(maxchangestr);
                if(processor instanceof ParallSubProcessor) {
                    	configdata.setMaxChargeCurrent(processor.getSerialNo(), maxchargecurrent);
                   } else {
                       configdata.setMaxChargeCurrent(maxchargecurrent);
                   }
                String maxmaxchargestr =retArr[23];
                int maxmaxcharge=VolUtil.parseInt(maxmaxchargestr);
                 // The lower limit for max charging current is fixed at 10.0. Only the upper limit
                 // comes from field 23.
                 if(processor instanceof ParallSubProcessor){
                	configdata.setMinMaxChargeCurrent(processor.getSerialNo(), 10.0);
                	configdata.setMaxMaxChargeCurrent(processor.getSerialNo(), maxmaxcharge);
               }else{
                	configdata.setMaxMaxChargeCurrent(maxmaxcharge);
               	configdata.setMinMaxChargeCurrent(10.0);
               }
            }
            // Field 24, the maximum AC charging current, needs at least 25 fields.
            if(retArr.length > 24){
            	int maxacchargecurrent = VolUtil.parseInt(retArr[24]);
            	 if(processor instanceof ParallSubProcessor){
            		 configdata.setMaxacchargingcurrent(processor.getSerialNo(), maxacchargecurrent);
                 }else{
                 	configdata.setMaxacchargingcurrent(maxacchargecurrent);
                 }
            }
            //PV InputCurrent_1
            if (retArr.length > 25) {
                // When field 25 is absent, the PV current from an earlier poll stays and feeds the
                // power fallback below.
                int pvInputCurrent = VolUtil.parseInt(retArr[25]);
                workInfo.setPvInputCurrent(pvInputCurrent);
            }
            //discharging current
            if(retArr.length > 26) {
            	int batDischargeCurrent = VolUtil.parseInt(retArr[26]);
            	workInfo.setBatDisCurrent(batDischargeCurrent);
            }
            // Faults are handled after all other fields, so FaultHandler.doFaultEvent sees this
            // reply's values in workInfo.
            String faultcode = retArr[3];
            FaultHandler.doFaultEvent(workInfo, faultcode);
            String prodid = processor.getProtocol().getProtocolID();
            // DUO and TRI products send a per-unit QP2GS query. Parallel key 1 gives "QP2GS1". Its
            // fields 1 to 7 hold power, voltage and current for up to three PV inputs.
            if (prodid.equals("P30PLUSDUO") || prodid.equals("P30PLUSTRI")) {
            	int parall_i = processor.getParallKey();
            	String qp2gsn = handler.excuteCommand("QP2GS"+parall_i, true);
                if (notEmpty(qp2gsn)) {
                    String[] qp2gsnArr = qp2gsn.split(" ");
                    //PV Input Power_1
                    int pvInputPower1 = VolUtil.parseInt(qp2gsnArr[1]);
                    workInfo.setPvInputPower1(pvInputPower1);
                    double pvInputVoltage2 = VolUtil.parseDouble(qp2gsnArr[2]);
                    workInfo.setPvInputVoltage2(pvInputVoltage2);
                    int pvInputCurrent2 = VolUtil.parseInt(qp2gsnArr[3]);
                    workInfo.setPvInputCurrent2(pvInputCurrent2);
                    int pvInputPower2 = VolUtil.parseInt(qp2gsnArr[4]);
                    workInfo.setPvInputPower2(pvInputPower2);
                    double pvInputVoltage3 = VolUtil.parseDouble(qp2gsnArr[5]);
                    workInfo.setPvInputVoltage3(pvInputVoltage3);
                    int pvInputCurrent3 = VolUtil.parseInt(qp2gsnArr[6]);
                    workInfo.setPvInputCurrent3(pvInputCurrent3);
                    int pvInputPower3 = VolUtil.parseInt(qp2gsnArr[7]);
                    workInfo.setPvInputPower3(pvInputPower3);
                  //qp2gsn[8][1]表示设备是否充电
                    String sccStatus=qp2gsnArr[8];
                    workInfo.setSCCchargeOn2(sccStatus.charAt(1)=='1');
                }
            }else {
            	// For "022" the cast truncates PV voltage times PV current. For example, 120.5 V ×
            	// 4 A = 482.0 gives 482.
            	if(axpert.equals("022")){
            		double pvPower = workInfo.getPvInputVoltage1() * workInfo.getPvInputCurrent();
					int pvInputPower1 = (int) pvPower;
					workInfo.setPvInputPower1(pvInputPower1);
            	}else{
            		// The int cast truncates. For example, 52.45 V × 3 A = 157.35 gives 157. PV
            		// current here is field 25 if present, otherwise the value left from an
            		// earlier poll.
            		double pvPower = workInfo.getPBatteryVoltage() * workInfo.getPvInputCurrent();
					int pvInputPower1 = (int) pvPower;
					workInfo.setPvInputPower1(pvInputPower1);              
            	}
            	
            }
            // Reached only when every step above ran without throwing.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
