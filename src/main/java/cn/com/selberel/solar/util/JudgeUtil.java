package cn.com.selberel.solar.util;

/**
 * Model tests shared by protocols, processors and the fault handler. "axpert" is the QGMN model
 * code without its "(" (e.g. "023"); "axpertType" is the QMN model name (e.g. "VP-3000").
 */
public class JudgeUtil {

	/**
	 * King models: codes 023 (48 V) and 024 (24 V).
	 */
	public static boolean isKing(String axpert) {
		return "023".equals(axpert) || "024".equals(axpert);
	}

	/**
	 * The "3000 plus zero" models: codes 032, 033 and 034 (the fault handler names them with the
	 * King codes).
	 */
	public static boolean isMksZero(String axpert) {
		return "032".equals(axpert) || "033".equals(axpert) || "034".equals(axpert);
	}

	/**
	 * ATL model names, e.g. "ATL 5048E".
	 */
	public static boolean isAtl(String axpertType) {
		return axpertType != null && axpertType.startsWith("ATL");
	}

	/**
	 * The VM and VP models whose charging current is the PV input current: the same nine names the
	 * protocols list where they relabel that row.
	 */
	public static boolean isVMOrVP(String axpertType) {
		return "VM-1000".equals(axpertType) || "VM-1200".equals(axpertType) || "VM-2000".equals(axpertType)
				|| "VM-2200".equals(axpertType) || "VM-3200".equals(axpertType) || "VM-3000".equals(axpertType)
				|| "VP-1000".equals(axpertType) || "VP-2000".equals(axpertType) || "VP-3000".equals(axpertType);
	}
}
