package cn.com.selberel.solar.view.component;

/**
 * One item of a JComboCheckBox: its label, whether it is checked and whether it can be changed.
 */
public class CheckBoxData {

	private String name;
	private boolean selected;
	private boolean enabled;

	public CheckBoxData(String name, boolean selected, boolean enabled) {
		this.name = name;
		this.selected = selected;
		this.enabled = enabled;
	}

	public String getName() {
		return name;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public String toString() {
		return name;
	}
}
