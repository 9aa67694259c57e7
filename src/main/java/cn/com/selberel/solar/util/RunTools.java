package cn.com.selberel.solar.util;

import java.lang.reflect.Method;

/**
 * Calls a public method by name, as the parameter dialog reaches the control modules' setters.
 */
public class RunTools {

	/**
	 * Runs the public method of target named name whose parameters take args (an int, double or
	 * boolean parameter takes its boxed value). Returns its result, or null when there is no such
	 * method or it throws.
	 */
	public static Object runMethod(Object target, String name, Object[] args) {
		if (args == null) {
			args = new Object[0];
		}
		for (Method method : target.getClass().getMethods()) {
			if (method.getName().equals(name) && fits(method.getParameterTypes(), args)) {
				try {
					return method.invoke(target, args);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}
		}
		return null;
	}

	private static boolean fits(Class<?>[] types, Object[] args) {
		if (types.length != args.length) {
			return false;
		}
		for (int i = 0; i < types.length; i++) {
			if (!box(types[i]).isInstance(args[i]) && !(args[i] == null && !types[i].isPrimitive())) {
				return false;
			}
		}
		return true;
	}

	private static Class<?> box(Class<?> type) {
		if (type == int.class) {
			return Integer.class;
		} else if (type == double.class) {
			return Double.class;
		} else if (type == boolean.class) {
			return Boolean.class;
		}
		return type;
	}
}
