package cn.com.selberel.solar.view.component;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A component whose texts come from the bundle bd and are read again on a language change.
 */
public interface I18NListener {

	/** Every component to re-text when the language changes. */
	List<I18NListener> compList = new CopyOnWriteArrayList<I18NListener>();
	Font font12 = new Font("Dialog", Font.PLAIN, 12);
	Color bgColor = Color.WHITE;
	LanguageBundle bd = new LanguageBundle();

	void changeLang();

	/**
	 * Takes every component inside the container, at any depth, out of compList (the container
	 * itself stays).
	 */
	static void unregister(Container container) {
		for (Component comp : container.getComponents()) {
			compList.remove(comp);
			if (comp instanceof Container) {
				unregister((Container) comp);
			}
		}
	}

	/**
	 * The program's texts in the chosen language; keys missing there come from the English bundle.
	 */
	class LanguageBundle extends ResourceBundle {

		private volatile ResourceBundle current = load("en_US");

		private static ResourceBundle load(String language) {
			String[] parts = language.split("_");
			Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
			return ResourceBundle.getBundle("i18n.message", locale,
					ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES));
		}

		/**
		 * Switches to a language such as "en_US" and re-texts every registered component.
		 */
		public void setLanguage(String language) {
			current = load(language);
			for (I18NListener comp : compList) {
				comp.changeLang();
			}
		}

		@Override
		protected Object handleGetObject(String key) {
			return current.getObject(key);
		}

		@Override
		public Enumeration<String> getKeys() {
			return current.getKeys();
		}
	}
}
