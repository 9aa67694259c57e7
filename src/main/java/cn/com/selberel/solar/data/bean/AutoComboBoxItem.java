package cn.com.selberel.solar.data.bean;

/**
 * One setting chosen from a list. items are the option texts, value a "{bean.method}" expression
 * matched against them (output mode: the option index), unit literal or a bundle key, command the
 * setting key applied (see AutoRadioItem).
 */
public class AutoComboBoxItem {

	private String label;
	private String[] items;
	private String value;
	private String unit;
	private String command;
	private boolean readOnly;

	public AutoComboBoxItem(String label, String[] items, String value, String unit, String command, boolean readOnly) {
		this.label = label;
		this.items = items;
		this.value = value;
		this.unit = unit;
		this.command = command;
		this.readOnly = readOnly;
	}

	public String getLabel() {
		return label;
	}

	public String[] getItems() {
		return items;
	}

	public String getValue() {
		return value;
	}

	public String getUnit() {
		return unit;
	}

	public String getCommand() {
		return command;
	}

	public boolean isReadOnly() {
		return readOnly;
	}
}
