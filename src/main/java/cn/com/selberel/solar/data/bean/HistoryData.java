package cn.com.selberel.solar.data.bean;

/**
 * One column of a history or fault-history table: prefix is the header's bundle key, columnName the
 * "{bean.method}" expression read from each stored row. visible is true for every column the
 * protocols build; checked is false for the work mode and time columns and some grid columns.
 */
public class HistoryData {

	private String prefix;
	private String columnName;
	private boolean visible;
	private boolean checked;

	public HistoryData(String prefix, String columnName, boolean visible, boolean checked) {
		this.prefix = prefix;
		this.columnName = columnName;
		this.visible = visible;
		this.checked = checked;
	}

	public String getPrefix() {
		return prefix;
	}

	public String getColumnName() {
		return columnName;
	}

	public boolean isVisible() {
		return visible;
	}

	public boolean isChecked() {
		return checked;
	}
}
