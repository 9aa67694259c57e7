package cn.com.selberel.solar.data.bean;

import java.util.List;

/**
 * An entry of a top menu; subItems is null when the entry opens no submenu.
 */
public class AutoMenuTwo {

	private AutoMenuItem item;
	private List<AutoMenuItem> subItems;

	public AutoMenuTwo(AutoMenuItem item, List<AutoMenuItem> subItems) {
		this.item = item;
		this.subItems = subItems;
	}

	public AutoMenuItem getItem() {
		return item;
	}

	public List<AutoMenuItem> getSubItems() {
		return subItems;
	}
}
