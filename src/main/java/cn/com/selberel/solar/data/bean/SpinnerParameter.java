package cn.com.selberel.solar.data.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The numeric settings of the parameter dialog; empty when a protocol leaves it unset.
 */
public class SpinnerParameter {

	private List<AutoSpinnerItem> spinnerParameterList = new ArrayList<AutoSpinnerItem>();

	public List<AutoSpinnerItem> getSpinnerParameterList() {
		return spinnerParameterList;
	}

	public void setSpinnerParameterList(List<AutoSpinnerItem> spinnerParameterList) {
		this.spinnerParameterList = spinnerParameterList;
	}
}
