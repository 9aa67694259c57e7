package cn.com.selberel.solar.system;

/**
 * Shuts down or suspends the computer (on the inverter's order, through its USB access).
 */
public interface ShutdownInterface {

	void shutdownOS();

	void suspendOS();
}
