/*
 * Writes one work record through the DAOs and reads it back, as RecordDialog's table model and as
 * HistoryDataDialog's chart; then stores faults and events and checks their queries. Each test
 * instance fills a new BeanBag's work info with a P30V product id, noon today as its time and a
 * serial from System.nanoTime. That serial is different for each instance, so queries by it see
 * only rows this instance wrote. Columns come from the P30V protocol and are found by their
 * expression text.
 */
package cn.com.selberel.solar.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import cn.com.selberel.solar.beanbag.BeanBag;
import cn.com.selberel.solar.dao.BaseDao;
import cn.com.selberel.solar.dao.FaultDataDao;
import cn.com.selberel.solar.dao.HistoryDataDao;
import cn.com.selberel.solar.data.bean.DataBeforeFault;
import cn.com.selberel.solar.data.bean.HistoryChart;
import cn.com.selberel.solar.data.bean.HistoryData;
import cn.com.selberel.solar.data.bean.WorkInfo;
import cn.com.selberel.solar.exception.EventsHandler;
import cn.com.selberel.solar.exception.FaultHandler;
import cn.com.selberel.solar.protocol.P30V;

import java.util.Date;
import java.util.List;

import javax.swing.table.DefaultTableModel;

import org.jfree.chart.JFreeChart;
import org.junit.Test;

/**
 * The stored records of a unit as the views show them: in the protocol's columns, read by the
 * monitor's expression reader.
 */
public class RecordViewsTest {

	private final BeanBag bag = new BeanBag();
	/**
	 * The work info inside bag, so values set here are the ones the DAOs read from the bag.
	 */
	private final WorkInfo live = (WorkInfo) bag.getBean("workinfo");
	/** Noon today, so a second later is the same day. */
	private final Date now = new Date(BaseDao.dayStart(new Date(), 0).getTime() + 12 * 3600 * 1000L);

	public RecordViewsTest() {
		live.setProdid("P30V");
		live.setSerialno("R" + System.nanoTime());
		live.setCurrentTime(now);
		live.setWorkMode("Line Mode");
		live.setGridVoltageR(231.5);
		live.setPBatteryVoltage(52.4);
	}

	/**
	 * Index of the column whose name is the expression, or -1 when there is none; the table model
	 * keeps the same column order.
	 */
	private static int column(List<HistoryData> columns, String expression) {
		for (int i = 0; i < columns.size(); i++) {
			if (columns.get(i).getColumnName().equals(expression)) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void historyRowsShowInTheProtocolsColumnsAndCharts() {
		HistoryDataDao dao = new HistoryDataDao();
		dao.setBeanBag(bag);
		// Stores the bag's work info as one history row stamped now.
		dao.writeRecords();
		// Querying from now to now finds the row, so the bounds include the record's own time.
		List<WorkInfo> rows = dao.queryRecords("P30V", live.getSerialno(), now, now);
		List<HistoryData> columns = new P30V().getHistoryColumns().getColumns();
		DefaultTableModel table = RecordDialog.tableModel(columns, rows);
		assertEquals(1, table.getRowCount());
		int grid = column(columns, "{workInfo.getGridVoltageR}");
		// The column is found by its expression, but the table shows its translated header.
		assertEquals("Grid voltage", table.getColumnName(grid));
		// Values come back as text: 231.5 becomes "231.5".
		assertEquals("231.5", table.getValueAt(0, grid));
		assertEquals("52.4", table.getValueAt(0, column(columns, "{workInfo.getPBatteryVoltage}")));
		HistoryChart chart = new P30V().getHistoryChartColumns().getColumns().get(0);
		JFreeChart drawn = HistoryDataDialog.chart(chart, rows);
		assertEquals(231.5, drawn.getXYPlot().getDataset().getYValue(0, 0), 0.001);
		// The range axis is fixed at the chart column's maximum, not fitted to the data.
		assertEquals(chart.getMaxValue(), drawn.getXYPlot().getRangeAxis().getUpperBound(), 0.001);
	}

	@Test
	public void faultAndEventRowsComeBackForTheirDeviceNewestFirst() {
		// Stores a fault row with the live values, including the 52.4 battery voltage checked
		// below.
		FaultHandler.recordEvent(live, "1001");
		EventsHandler.handleEvent("P30V", live.getSerialno(), now, "1001");
		EventsHandler.handleEvent("P30V", live.getSerialno(), new Date(now.getTime() + 1000), "2001");
		// An event for another serial, which the query must leave out.
		EventsHandler.handleEvent("P30V", live.getSerialno() + "X", now, "2002");
		List<DataBeforeFault> faults = new FaultDataDao().queryData("P30V", live.getSerialno(), now, now);
		List<HistoryData> columns = new P30V().getHistoryFaultColumns().getColumns();
		DefaultTableModel table = RecordDialog.tableModel(columns, faults);
		// Only the single fault of this serial is found.
		assertEquals(1, table.getRowCount());
		// The fault column shows the code's text from RecordDialog.text, not the raw 1001.
		assertEquals(RecordDialog.text("1001"), table.getValueAt(0, column(columns, "{faultData.getFaultString}")));
		assertEquals("52.4", table.getValueAt(0, column(columns, "{faultData.getPBatteryVoltage}")));
		List<Object[]> events = EventsHandler.queryEvents("P30V", live.getSerialno(), now, now);
		// The query from now to now still returns the event a second later, and the newer one,
		// 2001, comes first.
		assertEquals(2, events.size());
		// Entries 1 to 3 of an event row are product, serial and code; entry 0 is not compared.
		assertArrayEquals(new Object[] { "P30V", live.getSerialno(), "2001" }, new Object[] { events.get(0)[1], events.get(0)[2], events.get(0)[3] });
		assertEquals("1001", events.get(1)[3]);
	}
}
