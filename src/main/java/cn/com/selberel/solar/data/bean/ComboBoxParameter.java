/*
 * The getter returns the stored list itself, so items added to it belong to this object;
 * setComboBoxParameterList replaces that list object outright.
 */
package cn.com.selberel.solar.data.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The list settings of the parameter dialog.
 */
public class ComboBoxParameter {

	private List<AutoComboBoxItem> comboBoxParameterList = new ArrayList<AutoComboBoxItem>();

	public List<AutoComboBoxItem> getComboBoxParameterList() {
		return comboBoxParameterList;
	}

	public void setComboBoxParameterList(List<AutoComboBoxItem> comboBoxParameterList) {
		this.comboBoxParameterList = comboBoxParameterList;
	}
}
