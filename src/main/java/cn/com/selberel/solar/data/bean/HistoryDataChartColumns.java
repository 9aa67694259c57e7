/*
 * Wraps the chart list, which starts empty. getColumns returns the live list, and setColumns
 * replaces it, null included.
 */
package cn.com.selberel.solar.data.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The history charts (IProtocol.getHistoryChartColumns()).
 */
public class HistoryDataChartColumns {

	private List<HistoryChart> columns = new ArrayList<HistoryChart>();

	public List<HistoryChart> getColumns() {
		return columns;
	}

	public void setColumns(List<HistoryChart> columns) {
		this.columns = columns;
	}
}
