/*
 * The getter returns the stored list itself, so adding to it changes this object's rows; the list
 * starts empty, not null.
 */
package cn.com.selberel.solar.data.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The monitor rows of a device (IProtocol.getBaseInfo()).
 */
public class BaseInfo {

	private List<AutoLabelItem> baseInfoList = new ArrayList<AutoLabelItem>();

	public List<AutoLabelItem> getBaseInfoList() {
		return baseInfoList;
	}

	public void setBaseInfoList(List<AutoLabelItem> baseInfoList) {
		this.baseInfoList = baseInfoList;
	}
}
