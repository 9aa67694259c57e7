package cn.com.selberel.solar.data.bean;

/**
 * One menu entry: label is a bundle key or plain text (language names), id the number the main
 * window routes on, type "" for a plain entry or "radio" for a radio-button entry.
 */
public class AutoMenuItem {

	private String label;
	private int id;
	private String type;

	public AutoMenuItem(String label, int id, String type) {
		this.label = label;
		this.id = id;
		this.type = type;
	}

	public String getLabel() {
		return label;
	}

	public int getId() {
		return id;
	}

	public String getType() {
		return type;
	}
}
