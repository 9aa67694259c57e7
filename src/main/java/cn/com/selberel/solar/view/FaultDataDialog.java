/*
 * Lists the readings stored at each fault of the selected device for a time range, with the
 * columns taken from its protocol's history fault columns.
 */
package cn.com.selberel.solar.view;

import cn.com.selberel.solar.dao.FaultDataDao;
import cn.com.selberel.solar.processor.AbstractProcessor;

import java.awt.Frame;
import java.util.Date;

import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Menu 303: the readings stored at each fault of the current device (FaultDataDao), newest first,
 * in the protocol's fault-data columns.
 */
public class FaultDataDialog extends RecordDialog {

	private static final long serialVersionUID = 1L;

	private final JTable table = new JTable();

	public FaultDataDialog(Frame parent) {
		super(parent, "message.queryFaultData");
		getContentPane().add(new JScrollPane(table));
		query();
	}

	@Override
	protected void showRecords(AbstractProcessor processor, Date from, Date to) {
		// With no device selected the model is empty and has no columns, since the columns come
		// from the protocol.
		if (processor == null) {
			setTable(table, readOnlyModel(new Object[0]));
		} else {
			setTable(table, tableModel(processor.getProtocol().getHistoryFaultColumns().getColumns(),
					new FaultDataDao().queryData(processor.getProtocol().getProtocolID(), processor.getSerialNo(), from, to)));
		}
	}
}
