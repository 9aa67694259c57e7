/*
 * Holds the top menus in display order, in a list that starts empty; setMenuList swaps in the
 * given list object itself.
 */
package cn.com.selberel.solar.data.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu bar a protocol describes (IProtocol.getMenuList()).
 */
public class AutoMenuList {

	private List<AutoMenuOne> menuList = new ArrayList<AutoMenuOne>();

	public List<AutoMenuOne> getMenuList() {
		return menuList;
	}

	public void setMenuList(List<AutoMenuOne> menuList) {
		this.menuList = menuList;
	}
}
