/*
 * Wraps the rating page's label rows in a list that starts empty; getInfos returns the list
 * itself, not a copy.
 */
package cn.com.selberel.solar.data.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The rating information page (IProtocol.getRatingInfo()).
 */
public class RatingInfo {

	private List<AutoLabelItem> infos = new ArrayList<AutoLabelItem>();

	public List<AutoLabelItem> getInfos() {
		return infos;
	}

	public void setInfos(List<AutoLabelItem> infos) {
		this.infos = infos;
	}
}
