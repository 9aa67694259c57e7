/*
 * Label that treats its text as a translation key, keeps that key, and translates it again on
 * changeLang, optionally formatting stored MessageFormat arguments into it.
 */
package cn.com.selberel.solar.view.component;

import java.text.MessageFormat;

import javax.swing.JLabel;

public class AALabel extends JLabel implements I18NListener {

	private static final long serialVersionUID = 7193514544808903392L;
	private String _key;
	private Object[] values = null;	
	public AALabel(){
		compList.add(this);
		setFont(font12);
		setBackground(bgColor);
	}
	public AALabel(String text){	
		_key = text;
		this.setText(_key);
		compList.add(this);
		setFont(font12);
	}
	@Override
	public void setText(String text) {
		if( text.indexOf('[')== -1){
			try {
				_key = text;
				super.setText(bd.getString(_key));
			} catch (Exception e) {
				super.setText(text);
			}
		}else{
			// A bracketed text splits at the last '[': the part before it is looked up and the
			// part inside is appended as is, so "unit.speed[ 5]" shows the translation of
			// unit.speed followed by " 5".
			String prefix = text.substring(0,text.lastIndexOf('['));
			String suffix = text.substring(text.lastIndexOf('[')+1,text.lastIndexOf(']'));
			try {
				_key = text;
				super.setText(bd.getString(prefix)+suffix);
			} catch (Exception e) {
				super.setText(text);
			}
		}	
	}
	/**
	 * Skips the lookup and leaves _key unchanged, so the next changeLang replaces this text.
	 */
	public void setTextWithoutI18N(String text) {
		super.setText(text);	
	}	
	@Override
	public void setToolTipText(String text) {
		try {
			super.setToolTipText(bd.getString(text));
		} catch (Exception e) {
			super.setToolTipText(text);
		}
	}
	
	public void setArgs(Object... values) {
		this.values = values;
		String txt = bd.getString(_key);
		txt = MessageFormat.format(txt, values);
		super.setText(txt);
	}
	public void changeLang() {		
		if( values==null )
			setText( _key );
		else{
			String txt = bd.getString(_key);
			txt = MessageFormat.format(txt, values);
			super.setText(txt);
		}
	}
}
