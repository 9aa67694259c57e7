package cn.com.selberel.solar.data.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The on/off settings of the parameter dialog; empty when a protocol leaves it unset.
 */
public class RadioParameter {

	private List<AutoRadioItem> radioParameterList = new ArrayList<AutoRadioItem>();

	public List<AutoRadioItem> getRadioParameterList() {
		return radioParameterList;
	}

	public void setRadioParameterList(List<AutoRadioItem> radioParameterList) {
		this.radioParameterList = radioParameterList;
	}
}
