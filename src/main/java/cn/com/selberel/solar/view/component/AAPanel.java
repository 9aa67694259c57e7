/*
 * Panel listed in compList with the shared font and background; changeLang does nothing because it
 * holds no text.
 */
package cn.com.selberel.solar.view.component;

import javax.swing.JPanel;

public class AAPanel extends JPanel implements I18NListener {

	private static final long serialVersionUID = 424573551910901814L;

	public AAPanel() {
		compList.add(this);
		setFont(font12);	
		setBackground(bgColor);
	}

	public void changeLang() {

	}
}
