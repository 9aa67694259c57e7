package cn.com.selberel.solar.view.component;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * A drop-down list of check boxes (CheckBoxData items): choosing an item toggles it and the list
 * stays open; the closed box shows the checked labels.
 */
public class JComboCheckBox extends JComboBox {

	private static final long serialVersionUID = 1L;
	private boolean keepOpen = false;

	public JComboCheckBox() {
		setFont(I18NListener.font12);
		// arrow keys move in the open list without choosing, so they toggle nothing
		putClientProperty("JComboBox.isTableCellEditor", Boolean.TRUE);
		setRenderer(new CheckBoxRenderer());
		addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Object item = getSelectedItem();
				// only a choice made in the open list toggles; filling the list does not
				if (isPopupVisible() && item instanceof CheckBoxData && ((CheckBoxData) item).isEnabled()) {
					((CheckBoxData) item).setSelected(!((CheckBoxData) item).isSelected());
					keepOpen = true;
					repaint();
				}
			}
		});
	}

	@Override
	public void setPopupVisible(boolean visible) {
		if (!visible && keepOpen) {
			keepOpen = false;
			return;
		}
		super.setPopupVisible(visible);
	}

	public void addItems(List<CheckBoxData> items) {
		for (CheckBoxData item : items) {
			addItem(item);
		}
	}

	/**
	 * The items, in a new list (it survives removeAllItems).
	 */
	public List<CheckBoxData> getCheckBoxDatas() {
		List<CheckBoxData> items = new ArrayList<CheckBoxData>();
		for (int i = 0; i < getItemCount(); i++) {
			items.add((CheckBoxData) getItemAt(i));
		}
		return items;
	}

	public List<String> getCheckedLabels() {
		List<String> labels = new ArrayList<String>();
		for (CheckBoxData item : getCheckBoxDatas()) {
			if (item.isSelected()) {
				labels.add(item.getName());
			}
		}
		return labels;
	}

	private class CheckBoxRenderer implements ListCellRenderer {

		private final JCheckBox box = new JCheckBox();
		private final JLabel label = new JLabel();

		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index,
				boolean isSelected, boolean cellHasFocus) {
			if (index < 0) {
				// the closed box shows the checked labels
				StringBuilder text = new StringBuilder();
				for (String checked : getCheckedLabels()) {
					text.append(text.length() > 0 ? "," : "").append(checked);
				}
				label.setFont(list.getFont());
				label.setText(text.length() > 0 ? text.toString() : " ");
				return label;
			}
			CheckBoxData item = (CheckBoxData) value;
			box.setFont(list.getFont());
			box.setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
			box.setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
			box.setText(item.getName());
			box.setSelected(item.isSelected());
			box.setEnabled(item.isEnabled());
			return box;
		}
	}
}
