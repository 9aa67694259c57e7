package cn.com.selberel.solar.view;

import cn.com.selberel.solar.beanbag.BeanBag;
import cn.com.selberel.solar.util.RunTools;
import cn.com.selberel.solar.view.component.I18NListener;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Reads the texts of the protocols' screen descriptions.
 * <p>
 * Labels (static label()): "message.key" is looked up in the bundle, "message.key[suffix]" gives
 * the key's text and the suffix (text after ']' is dropped), "[prefix]message.key" gives the prefix
 * and the key's text; a text whose key is not in the bundle is shown as it is.
 * <p>
 * Values: "{bean.method}" calls the public no-arg method of the bean bound to that name; the names
 * are workInfo, machineInfo, configData, defaultData and cappbility (from a bean bag) and faultData
 * (a fault row); bind() sets or replaces one, e.g. workInfo for a stored history row. A text
 * without braces is a literal value.
 */
public class ExpressionReader {

	private static final String[][] BAG_NAMES = { { "workInfo", "workinfo" }, { "machineInfo", "machineinfo" },
			{ "configData", "configdata" }, { "defaultData", "defaultdata" }, { "cappbility", "capability" } };

	private final Map<String, Object> beans = new HashMap<String, Object>();

	/**
	 * Binds the beans of the bag (none for a null bag, e.g. no device selected).
	 */
	public ExpressionReader(BeanBag bag) {
		if (bag != null) {
			for (String[] names : BAG_NAMES) {
				beans.put(names[0], bag.getBean(names[1]));
			}
		}
	}

	/** Binds a bean to a name of the expressions; returns this reader. */
	public ExpressionReader bind(String name, Object bean) {
		beans.put(name, bean);
		return this;
	}

	/**
	 * The value of an expression: what the method returns (Double, Integer, Boolean, String, Date),
	 * the text itself for a literal, null when the bean is not bound or has no such method.
	 */
	public Object value(String expression) {
		if (expression == null) {
			return null;
		}
		String expr = expression.trim();
		if (!expr.startsWith("{") || !expr.endsWith("}")) {
			return expression;
		}
		String[] parts = expr.substring(1, expr.length() - 1).split("\\.");
		Object bean = beans.get(parts[0]);
		if (bean == null || parts.length != 2) {
			return null;
		}
		return RunTools.runMethod(bean, parts[1], null);
	}

	/**
	 * The value as display text: numbers with up to two decimals, dates as yyyy-MM-dd HH:mm:ss, texts
	 * through the bundle where they are a key (work modes, priorities, event ids), "" for no value.
	 */
	public String text(String expression) {
		Object value = value(expression);
		if (value == null) {
			return "";
		} else if (value instanceof Double || value instanceof Float) {
			return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH)).format(value);
		} else if (value instanceof Date) {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) value);
		} else if (value instanceof String) {
			return translate((String) value, (String) value);
		}
		return String.valueOf(value);
	}

	/**
	 * The display text of a label, unit or menu text (see the class comment).
	 */
	public static String label(String label) {
		if (label == null) {
			return "";
		}
		int open = label.lastIndexOf('[');
		int close = label.indexOf(']', open + 1);
		if (label.startsWith("[") && label.indexOf(']') > 0) {
			close = label.indexOf(']');
			return label.substring(1, close) + translate(label.substring(close + 1), label.substring(close + 1));
		} else if (open > 0 && close > open) {
			String text = translate(label.substring(0, open), null);
			return text == null ? label : text + label.substring(open + 1, close);
		}
		return translate(label, label);
	}

	private static String translate(String key, String otherwise) {
		try {
			return I18NListener.bd.getString(key);
		} catch (Exception e) {
			return otherwise;
		}
	}
}
