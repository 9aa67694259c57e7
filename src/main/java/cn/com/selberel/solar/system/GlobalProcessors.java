package cn.com.selberel.solar.system;

import cn.com.selberel.solar.processor.AbstractProcessor;
import cn.com.selberel.solar.view.MainJFrame;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every processor that serves a device, by its processorKey(), in the order they were added; and
 * the one the monitor window shows, which the protocols' screen descriptions read. The monitor's
 * device tree is rebuilt whenever a processor enters or leaves (outside the lock: the window's
 * construction reads the keys).
 */
public class GlobalProcessors {

	private static final Map<String, AbstractProcessor> processors = new LinkedHashMap<String, AbstractProcessor>();

	private static volatile AbstractProcessor currentProcessor;

	public static void addProcessor(String key, AbstractProcessor processor) {
		synchronized (GlobalProcessors.class) {
			processors.put(key, processor);
		}
		MainJFrame.getNewInstance().refreshDeviceTree();
	}

	public static void removeProcessor(String key) {
		synchronized (GlobalProcessors.class) {
			processors.remove(key);
		}
		MainJFrame.getNewInstance().refreshDeviceTree();
	}

	/**
	 * The device names of the tree are the processor keys; null when none is registered under it.
	 */
	public static synchronized AbstractProcessor getProcessorByDeviceName(String deviceName) {
		return processors.get(deviceName);
	}

	public static synchronized List<String> getProcessorKeys() {
		return new ArrayList<String>(processors.keySet());
	}

	/** The registered processors, in the order they were added. */
	public static synchronized List<AbstractProcessor> getProcessors() {
		return new ArrayList<AbstractProcessor>(processors.values());
	}

	/**
	 * The processor selected in the monitor window; null until one is selected.
	 */
	public static AbstractProcessor getCurrentProcessor() {
		return currentProcessor;
	}

	public static void setCurrentProcessor(AbstractProcessor processor) {
		currentProcessor = processor;
	}
}
