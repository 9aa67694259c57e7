/*
 * Drives the main window with processors registered in GlobalProcessors, whose bean bags the tests
 * fill by hand. Every processor made by unit is kept in units, so close can unregister it, delete
 * any alias saved for its serial, clear the current processor and refresh the tree. UI actions go
 * through invokeAndWait on the event thread. An empty runnable passed to it waits until events
 * already queued, such as a tree refresh after a registry change, have run. Helpers walk the
 * container tree to find components, read label texts and tree rows, and click popup and menu
 * items.
 */
package cn.com.selberel.solar.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cn.com.selberel.solar.dao.DeviceDao;
import cn.com.selberel.solar.data.bean.MachineInfo;
import cn.com.selberel.solar.data.bean.WorkInfo;
import cn.com.selberel.solar.processor.AbstractProcessor;
import cn.com.selberel.solar.protocol.P30PlusDuo;
import cn.com.selberel.solar.protocol.ProtocolDescriptionTest;
import cn.com.selberel.solar.system.GlobalProcessors;
import cn.com.selberel.solar.system.GlobalVariables;
import cn.com.selberel.solar.view.component.AALabel;
import cn.com.selberel.solar.view.component.VPTree;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class MainJFrameTest {

	/**
	 * Processors this test registered; close unregisters each, so the next test starts with a tree
	 * holding the computer node alone.
	 */
	private final List<AbstractProcessor> units = new ArrayList<AbstractProcessor>();
	private MainJFrame frame;
	private VPTree tree;

	@BeforeClass
	public static void settings() throws Exception {
		GlobalVariables.load();
	}

	/** A PlusDuo unit on a port whose beans the test fills (the poll's part). */
	private AbstractProcessor unit(String port, String serial) throws Exception {
		AbstractProcessor unit = ProtocolDescriptionTest.processor(new P30PlusDuo());
		unit.setDeviceName(port);
		unit.setSerialNo(serial);
		units.add(unit);
		// The tree shows a unit under its processorKey: device name, serial and a trailing 0, e.g.
		// /dev/ttyT1_111_0.
		GlobalProcessors.addProcessor(unit.processorKey(), unit);
		return unit;
	}

	/**
	 * Builds the window, fills the tree and finds its VPTree on the event thread. frame and tree
	 * stay set for the helpers and for close.
	 */
	private void open() throws Exception {
		onEdt(new Runnable() {
			public void run() {
				frame = MainJFrame.getNewInstance();
				frame.refreshDeviceTree();
				frame.setVisible(true);
				tree = find(frame, VPTree.class).get(0);
			}
		});
	}

	@After
	public void close() throws Exception {
		for (AbstractProcessor unit : units) {
			GlobalProcessors.removeProcessor(unit.processorKey());
			new DeviceDao().deleteDeviceAlias(unit.getSerialNo());
		}
		// Clears the current processor and refreshes the tree, so no unit of this test stays
		// selected after it leaves the registry.
		GlobalProcessors.setCurrentProcessor(null);
		onEdt(new Runnable() {
			public void run() {
				frame.refreshDeviceTree();
				frame.setVisible(false);
			}
		});
	}

	@Test
	public void rowsShowTheSelectedDevicesBeans() throws Exception {
		final AbstractProcessor first = unit("/dev/ttyT1", "111");
		AbstractProcessor second = unit("/dev/ttyT2", "222");
		((WorkInfo) first.getBeanBag().getBean("workinfo")).setGridVoltageR(231.5);
		final WorkInfo work = (WorkInfo) second.getBeanBag().getBean("workinfo");
		work.setGridVoltageR(228.4);
		work.setBatteryCapacity(87);
		((MachineInfo) second.getBeanBag().getBean("machineinfo")).setMainFirmwareVersion("00072.70");
		open();
		// Opening selects the first device row, so the first unit becomes current and its 231.5 V
		// shows.
		assertSame(first, GlobalProcessors.getCurrentProcessor());
		assertTrue(texts(), texts().contains("Grid voltage: 231.5 V"));
		assertEquals(1, menus("Solar Power Monitor Settings").size());

		onEdt(new Runnable() {
			public void run() {
				// Row 0 is the computer node and rows 1 and 2 are the units in registration order,
				// so row 2 selects the second unit.
				tree.setSelectionRow(2);
			}
		});
		assertSame(second, GlobalProcessors.getCurrentProcessor());
		assertTrue(texts(), texts().contains("Grid voltage: 228.4 V"));
		assertTrue(texts(), texts().contains("Battery capacity: 87 %"));
		assertTrue(texts(), texts().contains("Main CPU firmware version: 00072.70"));
		// Row 1 still shows the port name, because no alias was saved.
		assertEquals("/dev/ttyT1_111_0", tree.getPathForRow(1).getLastPathComponent().toString());

		work.setGridVoltageR(229);
		// Changing the bean alone must reach the labels through the window's periodic refresh; two
		// intervals leave room for one full cycle.
		Thread.sleep(MainJFrame.REFRESH_INTERVAL * 2);
		// A whole value shows without a decimal part: 229, not 229.0.
		assertTrue(texts(), texts().contains("Grid voltage: 229 V"));
	}

	@Test
	public void withNoDeviceTheBaseMenusShowAndTheTreeFollowsTheRegistry() throws Exception {
		open();
		// With no unit, items that need none, such as the Modbus setting, are enabled and the
		// parameter setting is not.
		assertTrue(item("message.modbussetting").isEnabled());
		assertFalse(item("message.parametersSetting").isEnabled());
		AbstractProcessor unit = unit("/dev/ttyT1", "111");
		// Waits for the tree update that registering the unit queued on the event thread.
		onEdt(new Runnable() {
			public void run() {
			}
		});
		assertEquals("[Computer, /dev/ttyT1_111_0]", nodes());
		assertTrue(item("message.parametersSetting").isEnabled());

		// a parallel pass holds the served processor's monitor while it adds the other units
		final CountDownLatch held = new CountDownLatch(1), shown = new CountDownLatch(1);
		final CountDownLatch passEnds = new CountDownLatch(1);
		final AbstractProcessor served = unit;
		// Takes the served unit's monitor and keeps it until passEnds is counted down, so the next
		// registration happens while a pass holds that lock.
		new Thread() {
			public void run() {
				synchronized (served) {
					held.countDown();
					try {
						passEnds.await();
					} catch (InterruptedException e) {
					}
				}
			}
		}.start();
		// Registers the second unit only once the lock is really held.
		held.await();
		AbstractProcessor other = unit("/dev/ttyT1", "222");
		// If the tree update for the new unit blocked on the held monitor on the event thread,
		// this runnable would not run within two seconds.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				shown.countDown();
			}
		});
		try {
			assertTrue("the tree waits for the pass", shown.await(2, TimeUnit.SECONDS));
		} finally {
			// Counted down in finally, so the holding thread ends even when the assertion fails.
			passEnds.countDown();
		}
		assertEquals("[Computer, /dev/ttyT1_111_0, /dev/ttyT1_222_0]", nodes());
		// Removing both units leaves only the computer node once the queued update has run.
		GlobalProcessors.removeProcessor(other.processorKey());
		GlobalProcessors.removeProcessor(unit.processorKey());
		onEdt(new Runnable() {
			public void run() {
			}
		});
		assertEquals("[Computer]", nodes());
	}

	@Test
	public void renameRestoreAndRestoreAll() throws Exception {
		unit("/dev/ttyT1", "111");
		unit("/dev/ttyT2", "222");
		open();
		rename(1, "Garage");
		rename(2, "Roof");
		assertEquals("Garage", new DeviceDao().queryAlias("111"));
		assertEquals("[Computer, Garage_111_0, Roof_222_0]", nodes());
		// Restore with the computer or nothing selected restores nothing
		popup(0, 1);
		popup(-1, 1);
		assertEquals("[Computer, Garage_111_0, Roof_222_0]", nodes());

		popup(1, 1);
		// A restored alias is stored as an empty string, and the row shows the port name again.
		assertEquals("", new DeviceDao().queryAlias("111"));
		assertEquals("[Computer, /dev/ttyT1_111_0, Roof_222_0]", nodes());

		rename(1, "Garage");
		// Item 2 restores both aliases, Garage and Roof, although only row 1 is selected.
		popup(1, 2);
		assertEquals("[Computer, /dev/ttyT1_111_0, /dev/ttyT2_222_0]", nodes());
		assertEquals("", new DeviceDao().queryAlias("222"));
	}

	@Test
	public void languageMenuRetextsTheWindowsAndIsSaved() throws Exception {
		unit("/dev/ttyT1", "111");
		open();
		// A label built from message keys shows that a language change also retexts components
		// outside the main window.
		AALabel label = new AALabel("message.treeRename");
		label.setToolTipText("message.treeRestore");
		try {
			language("French");
			assertEquals("Renommer", tree.getEditItem().getText());
			assertEquals("Renommer", label.getText());
			assertTrue(texts(), texts().contains("Tension du r\u00e9seau: 0 V"));
			assertEquals(1, menus("Affichage").size());
			GlobalVariables.load();
			// Reloading from the config file proves the choice was saved, not only applied in
			// memory.
			assertEquals("fr_FR", GlobalVariables.globalConfig.getLanguage());
		} finally {
			// Switching back in finally keeps English texts for later tests, which match on them.
			language("English");
		}
		assertEquals("Rename", tree.getEditItem().getText());
		assertEquals("en_US", GlobalVariables.globalConfig.getLanguage());
	}

	/** Rename in the tree's popup, type the name and press Enter. */
	private void rename(final int row, final String name) throws Exception {
		// Popup item 0 starts editing the row, which puts a text field inside the tree as its
		// editor.
		popup(row, 0);
		onEdt(new Runnable() {
			public void run() {
				JTextField field = find(tree, JTextField.class).get(0);
				field.setText(name);
				field.postActionEvent();
			}
		});
		// Waits for events the Enter action posted, such as the tree refresh after the alias is
		// saved.
		onEdt(new Runnable() {
			public void run() {
			}
		});
	}

	private void popup(final int row, final int item) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				tree.setSelectionRow(row);
				((AbstractButton) tree.getPopMenu().getComponent(item)).doClick();
			}
		});
	}

	private void language(final String name) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				// The menu's title depends on the current language, so it is looked up through
				// ExpressionReader; items are matched by their shown name, e.g. French.
				for (JMenu menu : menus(ExpressionReader.label("message.language"))) {
					for (Component item : menu.getMenuComponents()) {
						if (name.equals(((AbstractButton) item).getText())) {
							((AbstractButton) item).doClick();
						}
					}
				}
			}
		});
	}

	private List<JMenu> menus(String text) {
		List<JMenu> found = new ArrayList<JMenu>();
		for (JMenu menu : find(frame.getJMenuBar(), JMenu.class)) {
			if (text.equals(menu.getText())) {
				found.add(menu);
			}
		}
		return found;
	}

	private JMenuItem item(String key) {
		for (JMenu menu : find(frame.getJMenuBar(), JMenu.class)) {
			for (Component item : menu.getMenuComponents()) {
				// Items are matched by their text in the current language, so the key needs a
				// label in that language.
				if (ExpressionReader.label(key).equals(((JMenuItem) item).getText())) {
					return (JMenuItem) item;
				}
			}
		}
		// Null when no menu holds an item with that text.
		return null;
	}

	private String nodes() {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < tree.getRowCount(); i++) {
			names.add(tree.getPathForRow(i).getLastPathComponent().toString());
		}
		// The root's own text is replaced with Computer, so expected lists do not depend on it.
		names.set(0, "Computer");
		return names.toString();
	}

	/** The texts of the window's labels, in order, blank-separated. */
	private String texts() {
		StringBuilder text = new StringBuilder();
		for (JLabel label : find(frame.getContentPane(), JLabel.class)) {
			text.append(label.getText()).append(' ');
		}
		// Runs of whitespace collapse to single blanks, including line breaks inside labels, so
		// contains can match a whole phrase such as Grid voltage: 231.5 V.
		return text.toString().replaceAll("\\s+", " ");
	}

	/**
	 * Depth-first, so a parent comes before its children; ParameterApplyTest uses it too.
	 */
	static <T> List<T> find(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component child : container.getComponents()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Container) {
				found.addAll(find((Container) child, type));
			}
		}
		return found;
	}

	/**
	 * invokeAndWait blocks the test thread until run has finished on the event thread, and
	 * rethrows any failure wrapped in InvocationTargetException.
	 */
	private static void onEdt(Runnable run) throws Exception {
		SwingUtilities.invokeAndWait(run);
	}
}
