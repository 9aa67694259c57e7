package cn.com.selberel.solar.upgrade;

/**
 * Software upgrade (placeholder until its issue: only what the tray calls).
 */
public class StartUpgrade {

	public void updateOnline() {
	}

	public void updateByUser() {
	}
}
