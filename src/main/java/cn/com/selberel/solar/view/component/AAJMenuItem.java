package cn.com.selberel.solar.view.component;

import cn.com.selberel.solar.view.ExpressionReader;

import javax.swing.JMenuItem;

/**
 * A menu item whose text is a bundle key (also in the "key[suffix]" and "[prefix]key" forms); a key
 * that is not found is shown as it is.
 */
public class AAJMenuItem extends JMenuItem implements I18NListener {

	private static final long serialVersionUID = 1L;
	private String _key;

	public AAJMenuItem(String key) {
		compList.add(this);
		setFont(font12);
		setText(key);
	}

	@Override
	public void setText(String text) {
		_key = text;
		super.setText(ExpressionReader.label(text));
	}

	public void changeLang() {
		if (_key != null) {
			setText(_key);
		}
	}
}
