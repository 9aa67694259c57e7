package cn.com.selberel.solar.data.bean;

import java.util.List;

/**
 * A top menu of the menu bar. label is a bundle key, optionally preceded by literal text in brackets
 * ("[customer]message.pvConfig").
 */
public class AutoMenuOne {

	private String label;
	private int id;
	private List<AutoMenuTwo> items;

	public AutoMenuOne(String label, int id, List<AutoMenuTwo> items) {
		this.label = label;
		this.id = id;
		this.items = items;
	}

	public String getLabel() {
		return label;
	}

	public int getId() {
		return id;
	}

	public List<AutoMenuTwo> getItems() {
		return items;
	}
}
