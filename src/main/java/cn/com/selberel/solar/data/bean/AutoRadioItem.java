package cn.com.selberel.solar.data.bean;

/**
 * One on/off setting. onLabel and offLabel are the bundle keys of the two choices, value a
 * "{bean.method}" expression giving a boolean, command the setting applied (a control-module method
 * such as "setPBEQE", or a capability key such as "CapableA"). readOnly is false for every item the
 * protocols build.
 */
public class AutoRadioItem {

	private String label;
	private String onLabel;
	private String offLabel;
	private String value;
	private String command;
	private boolean readOnly;

	public AutoRadioItem(String label, String onLabel, String offLabel, String value, String command, boolean readOnly) {
		this.label = label;
		this.onLabel = onLabel;
		this.offLabel = offLabel;
		this.value = value;
		this.command = command;
		this.readOnly = readOnly;
	}

	public String getLabel() {
		return label;
	}

	public String getOnLabel() {
		return onLabel;
	}

	public String getOffLabel() {
		return offLabel;
	}

	public String getValue() {
		return value;
	}

	public String getCommand() {
		return command;
	}

	public boolean isReadOnly() {
		return readOnly;
	}
}
