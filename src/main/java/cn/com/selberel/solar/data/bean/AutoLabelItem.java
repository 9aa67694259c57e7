package cn.com.selberel.solar.data.bean;

/**
 * One read-only row of a page (monitor, product, rating, restore defaults). label is a bundle key,
 * optionally followed by literal text in brackets ("message.acVoltage[:]"), or plain text; value is a
 * "{bean.method}" expression read from the current processor's beans; unit is literal ("V") or a
 * bundle key ("message.minitue").
 */
public class AutoLabelItem {

	private String label;
	private String value;
	private String unit;

	public AutoLabelItem(String label, String value, String unit) {
		this.label = label;
		this.value = value;
		this.unit = unit;
	}

	public String getLabel() {
		return label;
	}

	public String getValue() {
		return value;
	}

	public String getUnit() {
		return unit;
	}
}
