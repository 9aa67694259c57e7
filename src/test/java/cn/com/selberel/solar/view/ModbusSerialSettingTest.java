/*
 * Opens ModbusSerialSetting on the event thread with a pseudo-terminal pair's program end as the
 * port. It changes the dialog's controls through reflection on its private fields and checks what
 * ModbusDao holds after each Apply. The finally block closes the held port before the pty pair, so
 * neither stays open when an assertion fails.
 */
package cn.com.selberel.solar.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.com.selberel.solar.dao.ModbusDao;
import cn.com.selberel.solar.data.bean.ModbusSet;
import cn.com.selberel.solar.view.component.AAButton;
import cn.com.selberel.solar.view.component.CheckBoxData;
import cn.com.selberel.solar.view.component.JComboCheckBox;

import gnu.io.CommPort;
import gnu.io.CommPortIdentifier;

import java.lang.reflect.Field;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.Test;

import standin.PtyPair;

/**
 * Apply saves the chosen port's settings through ModbusDao (a new row, then an update of the same
 * row); opening the dialog again shows them. Runs under Xvfb (xvfb-run).
 */
public class ModbusSerialSettingTest {

	/**
	 * The message Apply shows on success, read from the dialog's own bundle, so the test follows
	 * its language.
	 */
	private static final String SUCCESS = ModbusSerialSetting.bd.getString("message.OperationSuccess");

	@Test
	public void applySavesThePortAndOpeningAgainLoadsIt() throws Exception {
		PtyPair pty = new PtyPair();
		CommPort held = null;
		try {
			ModbusDao dao = new ModbusDao();
			// No row exists yet for this new pty, so the first Apply inserts one.
			assertNull(dao.queryModbusSetByPort(pty.program));
			ModbusSerialSetting dialog = open();
			assertEquals(pty.program, combo(dialog, "modubsPortCB").getSelectedItem());
			assertEquals("19200", combo(dialog, "baudrateCB").getSelectedItem());
			List<CheckBoxData> ids = ((JComboCheckBox) field(dialog, "deviceidCB")).getCheckBoxDatas();
			// Checkbox indexes 2 and 6 stand for device ids 3 and 7, which are saved as 3,7, with
			// a trailing comma.
			ids.get(2).setSelected(true);
			ids.get(6).setSelected(true);
			combo(dialog, "baudrateCB").setSelectedItem("9600");
			combo(dialog, "parityCB").setSelectedIndex(2);
			assertEquals(SUCCESS, ParameterApplyTest.click((AAButton) field(dialog, "applyBtn")));
			ModbusSet saved = dao.queryModbusSetByPort(pty.program);
			assertEquals("3,7,", saved.getDeviceIds());
			assertEquals(9600, saved.getBaudrate());
			// Data bits and stop bit were left as the dialog opened them, giving 8 and 1; parity
			// index 2 is saved as 2.
			assertEquals(8, saved.getDataBit());
			assertEquals(1, saved.getStopBit());
			assertEquals(2, saved.getParity());
			dialog.dispose();

			// gnu.io leaves out a port the program holds open while it polls; the saved port is listed
			held = CommPortIdentifier.getPortIdentifier(pty.program).open("poll", 1000);
			// Opening again must still list the saved port although it is held open, and must
			// reload its saved ids, baud rate and parity.
			dialog = open();
			combo(dialog, "modubsPortCB").setSelectedItem(pty.program);
			assertEquals(pty.program, combo(dialog, "modubsPortCB").getSelectedItem());
			assertEquals("[3, 7]", ((JComboCheckBox) field(dialog, "deviceidCB")).getCheckedLabels().toString());
			assertEquals("9600", combo(dialog, "baudrateCB").getSelectedItem());
			assertEquals(2, combo(dialog, "parityCB").getSelectedIndex());
			combo(dialog, "stopbitCB").setSelectedItem("2");
			assertEquals(SUCCESS, ParameterApplyTest.click((AAButton) field(dialog, "applyBtn")));
			assertEquals(2, dao.queryModbusSetByPort(pty.program).getStopBit());
			// Counting the rows for this port shows that the second Apply updated the row instead
			// of adding one.
			int rows = 0;
			for (ModbusSet set : dao.queryModbusSets()) {
				rows += set.getPortName().equals(pty.program) ? 1 : 0;
			}
			assertEquals(1, rows);
			dialog.dispose();
		} finally {
			if (held != null) {
				held.close();
			}
			pty.close();
		}
	}

	private static ModbusSerialSetting open() throws Exception {
		// The one-element array lets the runnable hand the dialog back from the event thread.
		final ModbusSerialSetting[] dialog = new ModbusSerialSetting[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				dialog[0] = new ModbusSerialSetting(null, false);
			}
		});
		return dialog[0];
	}

	private static JComboBox combo(Object owner, String name) throws Exception {
		return (JComboBox) field(owner, name);
	}

	/**
	 * Reads a field declared on ModbusSerialSetting itself; getDeclaredField does not search
	 * superclasses.
	 */
	private static Object field(Object owner, String name) throws Exception {
		Field field = ModbusSerialSetting.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}
