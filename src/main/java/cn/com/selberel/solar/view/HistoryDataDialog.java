package cn.com.selberel.solar.view;

import cn.com.selberel.solar.dao.HistoryDataDao;
import cn.com.selberel.solar.data.bean.HistoryChart;
import cn.com.selberel.solar.data.bean.WorkInfo;
import cn.com.selberel.solar.processor.AbstractProcessor;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.Date;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

/**
 * Menu 302: the history records of the current device, as a table of the protocol's history
 * columns and a chart of each of its history charts (value over time, axis from 0 to the chart's
 * maximum, in its unit).
 */
public class HistoryDataDialog extends RecordDialog {

	private static final long serialVersionUID = 1L;

	private final JTable table = new JTable();
	private final JPanel charts = new JPanel(new GridLayout(0, 2));
	private final JTabbedPane tabs = new JTabbedPane();

	public HistoryDataDialog(Frame parent) {
		super(parent, "message.queryData");
		JScrollPane chartScroll = new JScrollPane(charts);
		chartScroll.getVerticalScrollBar().setUnitIncrement(20);
		tabs.addTab(text("message.historyTable"), new JScrollPane(table));
		tabs.addTab(text("message.historyChart"), chartScroll);
		getContentPane().add(tabs);
		query();
	}

	@Override
	protected void showRecords(AbstractProcessor processor, Date from, Date to) {
		tabs.setTitleAt(0, text("message.historyTable"));
		tabs.setTitleAt(1, text("message.historyChart"));
		charts.removeAll();
		if (processor == null) {
			setTable(table, readOnlyModel(new Object[0]));
		} else {
			List<WorkInfo> rows = new HistoryDataDao().queryRecords(processor.getProtocol().getProtocolID(),
					processor.getSerialNo(), from, to);
			setTable(table, tableModel(processor.getProtocol().getHistoryColumns().getColumns(), rows));
			for (HistoryChart column : processor.getProtocol().getHistoryChartColumns().getColumns()) {
				ChartPanel panel = new ChartPanel(chart(column, rows));
				panel.setPreferredSize(new Dimension(440, 260));
				charts.add(panel);
			}
		}
		charts.revalidate();
		charts.repaint();
	}

	/**
	 * The chart of one history chart column over the rows: its expression's value at each row's
	 * time, the value axis from 0 to the column's maximum (or above the highest value).
	 */
	public static JFreeChart chart(HistoryChart column, List<WorkInfo> rows) {
		TimeSeries series = new TimeSeries(text(column.getPrefix()));
		for (WorkInfo row : rows) {
			Object value = reader(row).value(column.getColumnName());
			if (value instanceof Number) {
				series.addOrUpdate(new Millisecond(row.getCurrentTime()), (Number) value);
			}
		}
		JFreeChart chart = ChartFactory.createTimeSeriesChart(text(column.getPrefix()), text("message.time"),
				text(column.getUnitName()), new TimeSeriesCollection(series), false, true, false);
		// the chart's maximum, raised where a stored value is above it so that no value is hidden
		double top = column.getMaxValue();
		if (series.getItemCount() > 0 && series.getMaxY() * 1.1 > top) {
			top = series.getMaxY() * 1.1;
		}
		chart.getXYPlot().getRangeAxis().setRange(0, top);
		return chart;
	}
}
