package cn.com.selberel.solar.view.component;

import cn.com.selberel.solar.view.ExpressionReader;

import javax.swing.JButton;

/**
 * A button whose text is a bundle key; a key that is not found is shown as it is.
 */
public class AAButton extends JButton implements I18NListener {

	private static final long serialVersionUID = 1L;
	private String _key;

	public AAButton() {
		compList.add(this);
		setFont(font12);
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
