package cn.com.selberel.solar.data.bean;

/**
 * One history chart: prefix is the title's bundle key, columnName the expression charted, maxValue
 * the top of the value axis, unitName its unit.
 */
public class HistoryChart {

	private String prefix;
	private String columnName;
	private double maxValue;
	private String unitName;
	private boolean visible;

	public HistoryChart(String prefix, String columnName, double maxValue, String unitName, boolean visible) {
		this.prefix = prefix;
		this.columnName = columnName;
		this.maxValue = maxValue;
		this.unitName = unitName;
		this.visible = visible;
	}

	public String getPrefix() {
		return prefix;
	}

	public String getColumnName() {
		return columnName;
	}

	public double getMaxValue() {
		return maxValue;
	}

	public String getUnitName() {
		return unitName;
	}

	public boolean isVisible() {
		return visible;
	}
}
