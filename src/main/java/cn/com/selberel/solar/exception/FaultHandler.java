/*
 * Turns inverter fault codes into stored fault snapshots and event notifications. There are two
 * entry points. One takes a fault kind "01" to "27" plus a prepared DataBeforeFault, maps the kind
 * to event code "1001" to "1027", and lets FaultDataDao.alreadyInsert suppress repeats. The other
 * takes a live WorkInfo and one fault code, and uses that WorkInfo's warnings collection as a
 * per-device latch, so a code fires only when it first appears. Both paths store a row through
 * FaultDataDao and call EventsHandler.handleEvent, but they use different code tables, so the same
 * input string can yield different event codes depending on which overload is called.
 */
package cn.com.selberel.solar.exception;

import cn.com.selberel.solar.dao.FaultDataDao;
import cn.com.selberel.solar.data.bean.DataBeforeFault;
import cn.com.selberel.solar.data.bean.WorkInfo;
import cn.com.selberel.solar.system.GlobalProcessors;
import cn.com.selberel.solar.util.JudgeUtil;

public class FaultHandler
{
	/**
	 * Last event code written by the private recordEvent and set back to null by removeFaultEvent;
	 * being static, one value is shared by every caller and every device.
	 */
	private static String faultEvent;

	/**
	 * Maps a two-digit kind to "10" followed by the kind, e.g. "07" becomes "1007", then records
	 * it; any kind outside "01" to "27" falls through every branch and does nothing. The first
	 * test calls equals on faultKind itself, so a null kind throws NullPointerException, while
	 * every later test compares from the literal side.
	 */
	public static void doFaultEvent(String faultKind, String prodid, String serialno, DataBeforeFault data)
	{
		if (faultKind.equals("01")) { // ecu-->inv通信故障
			recordEvent(prodid, serialno, "1001", data);
		} else if ("02".equals(faultKind)) { // 电网掉电
			recordEvent(prodid, serialno, "1002", data);
		} else if ("03".equals(faultKind)) { // 电网电压异常
			recordEvent(prodid, serialno, "1003", data);
		} else if ("04".equals(faultKind)) { // 电网频率异常
			recordEvent(prodid, serialno, "1004", data);
		} else if ("05".equals(faultKind)) { // 电池欠压
			recordEvent(prodid, serialno, "1005", data);
		} else if ("06".equals(faultKind)) { // 电池过压
			recordEvent(prodid, serialno, "1006", data);
		} else if ("07".equals(faultKind)) { // 负载过载
			recordEvent(prodid, serialno, "1007", data);
		} else if ("08".equals(faultKind)) { // 温感故障
			recordEvent(prodid, serialno, "1008", data);
		} else if ("09".equals(faultKind)) { // 漏电保护故障
			recordEvent(prodid, serialno, "1009", data);
		} else if ("10".equals(faultKind)) { // 绝缘感应故障
			recordEvent(prodid, serialno, "1010", data);
		} else if ("11".equals(faultKind)) { // dc分量故障
			recordEvent(prodid, serialno, "1011", data);
		} else if ("12".equals(faultKind)) { // 车库灯触发异常
			recordEvent(prodid, serialno, "1012", data);
		} else if ("13".equals(faultKind)) { // 学校灯触发异常
			recordEvent(prodid, serialno, "1013", data);
		} else if ("14".equals(faultKind)) { // 高温强制待机故障
			recordEvent(prodid, serialno, "1014", data);
		} else if ("15".equals(faultKind)) { // 接触器信号异常
			recordEvent(prodid, serialno, "1015", data);
		} else if ("16".equals(faultKind)) { // 分量关机故障
			recordEvent(prodid, serialno, "1016", data);
		} else if ("17".equals(faultKind)) { // BMS通信故障
			recordEvent(prodid, serialno, "1017", data);
		} else if ("18".equals(faultKind)) {// 主从通信故障
			recordEvent(prodid, serialno, "1018", data);
		} else if ("19".equals(faultKind)) { // 主从类型错误故障
			recordEvent(prodid, serialno, "1019", data);
		} else if ("20".equals(faultKind)) { // COM版本过低故障
			recordEvent(prodid, serialno, "1020", data);
		} else if ("21".equals(faultKind)) { // DSP版本过低故障
			recordEvent(prodid, serialno, "1021", data);
		} else if ("22".equals(faultKind)) { // 电网不兼容故障
			recordEvent(prodid, serialno, "1022", data);
		} else if ("23".equals(faultKind)) { // BMSsoc过低故障
			recordEvent(prodid, serialno, "1023", data);
		} else if ("24".equals(faultKind)) { // pv电压异常
			recordEvent(prodid, serialno, "1024", data);
		} else if ("25".equals(faultKind)) { // 未插入线检测异常
			recordEvent(prodid, serialno, "1025", data);
		} else if ("26".equals(faultKind)) { // 漏电电流故障
			recordEvent(prodid, serialno, "1026", data);
		} else if ("27".equals(faultKind)) { // 电表通信故障
			recordEvent(prodid, serialno, "1027", data);
		}
	}

	/**
	 * Stamps the event code into data before the duplicate check, so the fault string is part of
	 * the row that alreadyInsert examines. Only when alreadyInsert returns false is the row stored
	 * and the event dispatched, using the snapshot's own trandate; when it returns true nothing is
	 * stored or dispatched.
	 */
	private final static void recordEvent(String prodid, String serialno, String eventCode, DataBeforeFault data)
	{
		// Set before the duplicate check, so this value changes even when the row is skipped as
		// already inserted.
		faultEvent = eventCode;
		data.setFaultString(eventCode);
		FaultDataDao dao = new FaultDataDao();
		if (!dao.alreadyInsert(data)) // 每次面临故障不一样,都要新建存储点
		{
			// The return value of insertData is ignored here, so the event below is dispatched
			// whatever the insert reports, as long as it does not throw.
			dao.insertData(data);
			EventsHandler.handleEvent(prodid, serialno, data.getTrandate(), eventCode);
		}
	}

	/**
	 * Resets the shared last code to null; prodid and serialno play no part, so one call clears
	 * the value for every device at once.
	 */
	public final static void removeFaultEvent(String prodid, String serialno)
	{
		faultEvent = null;
	}

	/**
	 * Meant to run once per reading: faultcode names at most one active fault, and the WorkInfo's
	 * warnings act as a latch. In each block, a match whose event code is not yet latched records
	 * a snapshot, dispatches the event and latches the code; a block that does not match releases
	 * its code. Trace for calls "03", "03", "00", "03": the first latches 1002 and fires, the
	 * second finds 1002 latched and does nothing, "00" releases it, and the fourth fires again. A
	 * null faultcode throws at the first equals, and an unlisted code such as "99" fires nothing
	 * and releases every latch.
	 */
	public static void doFaultEvent(WorkInfo workinfo, String faultcode)
	{
		if (faultcode.equals("01")) { // ecu-->inv通信故障
			// Recording, dispatching and then latching in this order means that if recordEvent or
			// handleEvent throws, the code is not latched and the next reading with the same fault
			// tries again.
			if (!workinfo.getWarnings().contains("1001")) {
				recordEvent(workinfo, "1001");
				EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(), "1001");
				workinfo.addWarning("1001");
			}
		} else if (workinfo.getWarnings().contains("1001")) {
			workinfo.getWarnings().remove("1001");
		}

		// This table differs from the kind-based overload: here "02" maps to 1011 and "03" maps to
		// 1002, whereas there "02" gives 1002.
		if (faultcode.equals("02")) { // DC分量
			if (!workinfo.getWarnings().contains("1011")) {
				recordEvent(workinfo, "1011");
				EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(), "1011");
				workinfo.addWarning("1011");
			}
		} else if (workinfo.getWarnings().contains("1011")) {
			workinfo.getWarnings().remove("1011");
		}

		if (faultcode.equals("03")) { // 电网掉电
			if (!workinfo.getWarnings().contains("1002")) {
				recordEvent(workinfo, "1002");
				EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(), "1002");
				workinfo.addWarning("1002");
			}
		} else if (workinfo.getWarnings().contains("1002")) {
			workinfo.getWarnings().remove("1002");
		}

		// From here the event code is no longer "10" followed by faultcode: "04" maps to 2011, so
		// each mapping exists only in its own block and must be changed there.
		if (faultcode.equals("04")) { // 断相告警
			if (!workinfo.getWarnings().contains("2011")) {
				recordEvent(workinfo, "2011");
				EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(), "2011");
				workinfo.addWarning("2011");
			}
		} else if (workinfo.getWarnings().contains("2011")) {
			workinfo.getWarnings().remove("2011");
		}

		if (faultcode.equals("05")) { // BMS通信故障
			if (!workinfo.getWarnings().contains("2005")) {

				recordEvent(workinfo, "2005");
				EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(), "2005");
				workinfo.addWarning("2005");
			}
		} else if (workinfo.getWarnings().contains("2005")) {
			workinfo.getWarnings().remove("2005");
		}

		if (faultcode.equals("06")) { // 电池活化告警
			if (!workinfo.getWarnings().contains("2007")) {

				recordEvent(workinfo, "2007");
				EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(), "2007");
				workinfo.addWarning("2007");
			}
		} else if (workinfo.getWarnings().contains("2007")) {
			workinfo.getWarnings().remove("2007");
		}

		if (faultcode.equals("07")) { // 电网电压异常
			if (!workinfo.getWarnings().contains("1003")) {
				recordEvent(workinfo, "1003");
				EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(), "1003");
				workinfo.addWarning("1003");
			}
		} else if (workinfo.getWarnings().contains("1003")) {
			workinfo.getWarnings().remove("1003");
		}

		if (faultcode.equals("08")) { // 电池电压
			if (!workinfo.getWarnings().contains("2001")) {

				recordEvent(workinfo, "2001");
				EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(), "2001");
				workinfo.addWarning("2001");
			}
		} else if (workinfo.getWarnings().contains("2001")) {
			workinfo.getWarnings().remove("2001");
		}

		// Two fault codes share one event code, so a switch straight from "09" to "52" keeps 2003
		// latched and fires no second event.
		if (faultcode.equals("09") || faultcode.equals("52")) { // 同步器锁相失败
			if (!workinfo.getWarnings().contains("2003")) {
				recordEvent(workinfo, "2003");
				EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(), "2003");
				workinfo.addWarning("2003");
			}
		} else {
			if (workinfo.getWarnings().contains("2003")) {
				workinfo.getWarnings().remove("2003");
			}
		}

		if (faultcode.equals("10")) { // 绝缘感应故障
			if (!workinfo.getWarnings().contains("2018")) {
				recordEvent(workinfo, "2018");
				EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(), "2018");
				workinfo.addWarning("2018");
			}
		} else if (workinfo.getWarnings().contains("2018")) {
			workinfo.getWarnings().remove("2018");
		}

		// The protocol value comes from the globally current processor, not from workinfo, and
		// only the "11" block uses it. When faultcode is not "11", equals is called on it, so a
		// null value throws there.
		String axpert = GlobalProcessors.getCurrentProcessor().getProtocol().getAxpert();

		if (faultcode.equals("11")) { // 高温告警
			// Chooses which event code a high-temperature fault raises: 1014 when JudgeUtil
			// classes the protocol as King or MksZero, 2019 otherwise. Only the chosen code is
			// checked and latched.
			if (JudgeUtil.isKing(axpert) || JudgeUtil.isMksZero(axpert)) // 3000p_zero 王者
			{
				if (!workinfo.getWarnings().contains("1014")) {
					recordEvent(workinfo, "1014");
					EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(), "1014");
					workinfo.addWarning("1014");
				}
			} else {
				if (!workinfo.getWarnings().contains("2019")) {
					recordEvent(workinfo, "2019");
					EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(), "2019");
					workinfo.addWarning("2019");
				}
			}
		} else {
			// The release side chooses by five literal protocol values: for those, only 1014 is
			// released; for any other value, only 2019 is released.
			if (axpert.equals("024") || axpert.equals("023") || axpert.equals("032") || axpert.equals("033")
					|| axpert.equals("034")) { // king and 3000p zero
				if (workinfo.getWarnings().contains("1014")) {
					workinfo.getWarnings().remove("1014");
				}
			} else if (workinfo.getWarnings().contains("2019")) {
				workinfo.getWarnings().remove("2019");
			}
		}

		if (faultcode.equals("12")) { // 温度低故障
			if (!workinfo.getWarnings().contains("2020")) {
				recordEvent(workinfo, "2020");
				EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(), "2020");
				workinfo.addWarning("2020");
			}
		} else if (workinfo.getWarnings().contains("2020")) {
			workinfo.getWarnings().remove("2020");
		}

		// Codes 51 to 58 reuse event codes from the kind-based overload's range, e.g. "53" gives
		// 1005, the same event code kind "05" produces there.
		if (faultcode.equals("51")) { // 接触器信号错
			if (!workinfo.getWarnings().contains("1015")) {
				recordEvent(workinfo, "1015");
				EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(), "1015");
				workinfo.addWarning("1015");
			}
		} else if (workinfo.getWarnings().contains("1015")) {
			workinfo.getWarnings().remove("1015");
		}

		if (faultcode.equals("53")) { // 电池欠压
			if (!workinfo.getWarnings().contains("1005")) {
				recordEvent(workinfo, "1005");
				EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(), "1005");
				workinfo.addWarning("1005");
			}
		} else if (workinfo.getWarnings().contains("1005")) {
			workinfo.getWarnings().remove("1005");
		}

		if (faultcode.equals("54")) { // 电池过压
			if (!workinfo.getWarnings().contains("1006")) {
				recordEvent(workinfo, "1006");
				EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(), "1006");
				workinfo.addWarning("1006");
			}
		} else if (workinfo.getWarnings().contains("1006")) {
			workinfo.getWarnings().remove("1006");
		}

		if (faultcode.equals("55")) { // 输出过载
			if (!workinfo.getWarnings().contains("1007")) {
				recordEvent(workinfo, "1007");
				EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(), "1007");
				workinfo.addWarning("1007");
			}
		} else if (workinfo.getWarnings().contains("1007")) {
			workinfo.getWarnings().remove("1007");
		}

		if (faultcode.equals("56")) { // 内部温度过高
			if (!workinfo.getWarnings().contains("1008")) {
				recordEvent(workinfo, "1008");
				EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(), "1008");
				workinfo.addWarning("1008");
			}
		} else if (workinfo.getWarnings().contains("1008")) {
			workinfo.getWarnings().remove("1008");
		}

		if (faultcode.equals("57")) { // 漏电告警
			if (!workinfo.getWarnings().contains("1009")) {
				recordEvent(workinfo, "1009");
				EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(), "1009");
				workinfo.addWarning("1009");
			}
		} else if (workinfo.getWarnings().contains("1009")) {
			workinfo.getWarnings().remove("1009");
		}

		if (faultcode.equals("58")) { // 断地线告警
			if (!workinfo.getWarnings().contains("2006")) {

				recordEvent(workinfo, "2006");
				EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(), "2006");
				workinfo.addWarning("2006");
			}
		} else if (workinfo.getWarnings().contains("2006")) {
			workinfo.getWarnings().remove("2006");
		}

		// From "60" onward the event code is "10" followed by faultcode, e.g. "80" gives 1080 and
		// "86" gives 1086.
		if (faultcode.equals("60")) { // 风机故障
			if (!workinfo.getWarnings().contains("1060")) {
				recordEvent(workinfo, "1060");
				EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(), "1060");
				workinfo.addWarning("1060");
			}
		} else if (workinfo.getWarnings().contains("1060")) {
			workinfo.getWarnings().remove("1060");
		}

		if (faultcode.equals("71")) { // 低温强制关机
			if (!workinfo.getWarnings().contains("1071")) {
				recordEvent(workinfo, "1071");
				EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(), "1071");
				workinfo.addWarning("1071");
			}
		} else if (workinfo.getWarnings().contains("1071")) {
			workinfo.getWarnings().remove("1071");
		}

		if (faultcode.equals("72")) {
			if (!workinfo.getWarnings().contains("1072")) {
				recordEvent(workinfo, "1072");
				EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(), "1072");
				workinfo.addWarning("1072");
			}
		} else if (workinfo.getWarnings().contains("1072")) {
			workinfo.getWarnings().remove("1072");
		}

		if (faultcode.equals("80")) { // MPPT开路
			if (!workinfo.getWarnings().contains("1080")) {
				recordEvent(workinfo, "1080");
				EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(), "1080");
				workinfo.addWarning("1080");
			}
		} else if (workinfo.getWarnings().contains("1080")) {
			workinfo.getWarnings().remove("1080");
		}

		if (faultcode.equals("81")) { // MPPT短路
			if (!workinfo.getWarnings().contains("1081")) {
				recordEvent(workinfo, "1081");
				EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(), "1081");
				workinfo.addWarning("1081");
			}
		} else if (workinfo.getWarnings().contains("1081")) {
			workinfo.getWarnings().remove("1081");
		}

		if (faultcode.equals("82")) { // MPPT反向
			if (!workinfo.getWarnings().contains("1082")) {
				recordEvent(workinfo, "1082");
				EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(), "1082");
				workinfo.addWarning("1082");
			}
		} else if (workinfo.getWarnings().contains("1082")) {
			workinfo.getWarnings().remove("1082");
		}

		if (faultcode.equals("83")) { // DC变换器断开
			if (!workinfo.getWarnings().contains("1083")) {
				recordEvent(workinfo, "1083");
				EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(), "1083");
				workinfo.addWarning("1083");
			}
		} else if (workinfo.getWarnings().contains("1083")) {
			workinfo.getWarnings().remove("1083");
		}

		if (faultcode.equals("84")) { // DC变换器环路平衡
			if (!workinfo.getWarnings().contains("1084")) {
				recordEvent(workinfo, "1084");
				EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(), "1084");
				workinfo.addWarning("1084");
			}
		} else if (workinfo.getWarnings().contains("1084")) {
			workinfo.getWarnings().remove("1084");
		}

		if (faultcode.equals("85")) { // DC变换欠电压
			if (!workinfo.getWarnings().contains("1085")) {
				recordEvent(workinfo, "1085");
				EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(), "1085");
				workinfo.addWarning("1085");
			}
		} else if (workinfo.getWarnings().contains("1085")) {
			workinfo.getWarnings().remove("1085");
		}

		if (faultcode.equals("86")) { // 主副接触器异常
			if (!workinfo.getWarnings().contains("1086")) {
				recordEvent(workinfo, "1086");
				EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(), "1086");
				workinfo.addWarning("1086");
			}
		} else if (workinfo.getWarnings().contains("1086")) {
			workinfo.getWarnings().remove("1086");
		}
	}

	/**
	 * Builds a DataBeforeFault snapshot from the live WorkInfo, tagged with the given code and the
	 * reading's current time, then inserts it. doFaultEvent passes an event code such as "1001"
	 * here, not the raw fault code. Unlike the private overload, it performs no alreadyInsert
	 * check, dispatches no event and leaves faultEvent alone. Callers in this class avoid repeats
	 * through the warnings latch and call EventsHandler themselves.
	 */
	public static void recordEvent(WorkInfo workinfo, String faultcode) {
		DataBeforeFault data = new DataBeforeFault();
		data.setProdid(workinfo.getProdid());
		data.setSerialno(workinfo.getSerialno());
		data.setFaultString(faultcode);
		// The snapshot's trandate is the reading's current time, the same value doFaultEvent
		// passes to handleEvent, so the stored row and the event carry one timestamp.
		data.setTrandate(workinfo.getCurrentTime());
		data.setWorkMode(workinfo.getWorkMode());
		// Copies grid, PV, battery and output readings, first the single-phase fields and then the
		// per-phase R, S and T values, as they stood when the fault was seen.
		data.setGridVoltageR(workinfo.getGridVoltageR());
		data.setGridFrequency(workinfo.getGridFrequency());
		data.setPvInputVoltage1(workinfo.getPvInputVoltage1());
		data.setPvInputVoltage2(workinfo.getPvInputVoltage2());
		data.setPvInputVoltage3(workinfo.getPvInputVoltage3());
		data.setAcOutputApparentPower(workinfo.getAcOutputApparentPower());
		data.setAcOutputActivePower(workinfo.getAcOutputActivePower());
		data.setPBatteryVoltage(workinfo.getPBatteryVoltage());
		data.setBatteryCapacity(workinfo.getBatteryCapacity());
		data.setChargingCurrent(workinfo.getChargingCurrent());
		data.setAcOutputVoltageR(workinfo.getAcOutputVoltageR());
		data.setAcOutputFrequency(workinfo.getAcOutputFrequency());
		data.setTtlChargingCurrent(workinfo.getTtlChargingCurrent());
		data.setAcTtlOutputApparentPower(workinfo.getAcTtlOutputApparentPower());
		data.setAcTtlOutputActivePower(workinfo.getAcTtlOutputActivePower());
		data.setAcTtlOutputPercent(workinfo.getAcTtlOutputPercent());
		data.setPvInputCurrent(workinfo.getPvInputCurrent());
		data.setBatDisCurrent(workinfo.getBatDisCurrent());
		data.setRGridVoltage(workinfo.getRGridVoltage());
		data.setSGridVoltage(workinfo.getSGridVoltage());
		data.setTGridVoltage(workinfo.getTGridVoltage());
		data.setRPhaseACOutputVoltage(workinfo.getRPhaseACOutputVoltage());
		data.setSPhaseACOutputVoltage(workinfo.getSPhaseACOutputVoltage());
		data.setTPhaseACOutputVoltage(workinfo.getTPhaseACOutputVoltage());
		data.setOutputApparentPowerR(workinfo.getOutputApparentPowerR());
		data.setOutputApparentPowerS(workinfo.getOutputApparentPowerS());
		data.setOutputApparentPowerT(workinfo.getOutputApparentPowerT());
		data.setOutputActivePowerR(workinfo.getOutputActivePowerR());
		data.setOutputActivePowerS(workinfo.getOutputActivePowerS());
		data.setOutputActivePowerT(workinfo.getOutputActivePowerT());

		FaultDataDao dao = new FaultDataDao();
		// The insert result is only printed to standard output and not returned, so callers of
		// this method cannot tell whether the row was stored.
		System.out.println(dao.insertData(data));
	}
}
