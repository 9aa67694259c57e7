package cn.com.selberel.solar.data.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The columns of the fault-history table; the expressions read "faultData" (DataBeforeFault) rows.
 */
public class HistoryFaultDataColumns {

	private List<HistoryData> columns = new ArrayList<HistoryData>();

	public List<HistoryData> getColumns() {
		return columns;
	}

	public void setColumns(List<HistoryData> columns) {
		this.columns = columns;
	}
}
