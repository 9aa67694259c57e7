/*
 * Combo box listed in compList whose entries are translation keys; setModel shows the looked-up
 * text for each key, and changeLang rebuilds the entries from the stored keys.
 */
package cn.com.selberel.solar.view.component;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class AAComboBox extends JComboBox implements I18NListener {
	private static final long serialVersionUID = 7816572519901334955L;
	private DefaultComboBoxModel model = null;
	private String[] keys = null;
	public void setModel(String[] keys){
		if( keys==null ) return;
		this.keys = keys;
		try {
			String[] elements = new String[this.keys.length];
			for (int i = 0; i < this.keys.length; i++) {
				elements[i] = bd.getString(this.keys[i]);			}
			model = new DefaultComboBoxModel(elements);
			super.setModel(model);
		} catch (Exception e) {
			// If any lookup throws, the model built by the last successful call is set again.
			super.setModel(model);
		}		
	}
	public AAComboBox() {
		compList.add(this);
		setFont(font12);
	}	
	public void changeLang() {		
		this.setModel(keys);
	}
}
