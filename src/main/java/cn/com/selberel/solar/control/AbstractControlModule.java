/*
 * Base for control modules that keeps one untyped handler object and dispatches commands by method
 * name through RunTools.runMethod. The excuteCommand overloads here do nothing, and the String
 * overload returns false.
 */
package cn.com.selberel.solar.control;

import cn.com.selberel.solar.util.RunTools;

public abstract class AbstractControlModule {
	private Object _handler;

	public AbstractControlModule(Object handler) {
		this._handler = handler;
	}

	public void setHandler(Object handler) {
		_handler = handler;
	}

	public Object getHandler() {
		return _handler;
	}

	/**
	 * A Boolean result is returned as is. A null result or any non-Boolean one becomes false.
	 */
	public boolean execute(String methodcommand, Object paras[]) {
		Object result = RunTools.runMethod(this, methodcommand, paras);
		if (result != null) {
			if (result.getClass() != boolean.class && result.getClass() != Boolean.class)
				return false;
			else
				return (Boolean) result;
		} else
			return false;

	}

	public void excuteCommand(int address, int mode) throws Exception{

    }

	public void excuteCommand(int address, double value) throws Exception{

	}

	public boolean excuteCommand(String command, String parmeter) throws Exception {

		return false;
	}
	/**
	 * Left-pads with zeros up to length. For example, ("7", 3) gives "007". Longer input comes
	 * back unchanged, and null gives length zeros.
	 */
	public String getFomatStr(String str, int length) {
		if (str == null) {
			str = new String();
		}
		int disLength = length - str.length();
		for (int i = 0; i < disLength; i++) {
			str = "0" + str;
		}
		return str;
	}

}
