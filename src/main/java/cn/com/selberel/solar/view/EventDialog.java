/*
 * Lists the stored events of the selected device for a time range in a read-only table, querying
 * EventsHandler by the protocol id and the device serial number.
 */
package cn.com.selberel.solar.view;

import cn.com.selberel.solar.exception.EventsHandler;
import cn.com.selberel.solar.processor.AbstractProcessor;

import java.awt.Frame;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Menu 304: the events EventsHandler stored for the current device, newest first, with their
 * time, device, id and text (the bundle's text of the id).
 */
public class EventDialog extends RecordDialog {

	private static final long serialVersionUID = 1L;

	private final JTable table = new JTable();

	public EventDialog(Frame parent) {
		super(parent, "message.queryEvent");
		getContentPane().add(new JScrollPane(table));
		query();
	}

	@Override
	protected void showRecords(AbstractProcessor processor, Date from, Date to) {
		DefaultTableModel model = readOnlyModel(new Object[] { text("message.eventTime"), text("message.device"),
				text("message.eventId"), text("message.event") });
		// With no device selected, the table has only its column headers.
		if (processor != null) {
			List<Object[]> events = EventsHandler.queryEvents(processor.getProtocol().getProtocolID(),
					processor.getSerialNo(), from, to);
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			for (Object[] event : events) {
				// Each stored event shows its time, two fields joined by a space as the device,
				// its id as stored, and the bundle text looked up by that id.
				model.addRow(new Object[] { format.format((Date) event[0]), event[1] + " " + event[2], event[3],
						text((String) event[3]) });
			}
		}
		setTable(table, model);
	}
}
