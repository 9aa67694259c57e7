package cn.com.selberel.solar.data.bean;

/**
 * One numeric setting. min, max and value are "{bean.method}" expressions giving numbers, step a
 * literal number ("0.1", "1", "5"); unit and command as for AutoComboBoxItem.
 */
public class AutoSpinnerItem {

	private String label;
	private String min;
	private String max;
	private String step;
	private String value;
	private String unit;
	private String command;
	private boolean readOnly;

	public AutoSpinnerItem(String label, String min, String max, String step, String value, String unit, String command, boolean readOnly) {
		this.label = label;
		this.min = min;
		this.max = max;
		this.step = step;
		this.value = value;
		this.unit = unit;
		this.command = command;
		this.readOnly = readOnly;
	}

	public String getLabel() {
		return label;
	}

	public String getMin() {
		return min;
	}

	public String getMax() {
		return max;
	}

	public String getStep() {
		return step;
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
