package cn.com.selberel.solar.view;

import cn.com.selberel.solar.dao.BaseDao;
import cn.com.selberel.solar.data.bean.DataBeforeFault;
import cn.com.selberel.solar.data.bean.HistoryData;
import cn.com.selberel.solar.processor.AbstractProcessor;
import cn.com.selberel.solar.system.GlobalProcessors;
import cn.com.selberel.solar.view.component.AAButton;
import cn.com.selberel.solar.view.component.AADialog;
import cn.com.selberel.solar.view.component.AALabel;
import cn.com.selberel.solar.view.component.AAPanel;
import cn.com.selberel.solar.view.component.DisplayMessage;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.List;

import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerDateModel;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * The base of the record views of the monitor's "View" menu (history data, fault data, events):
 * they list the records of the current device from one day to another (both whole days, today
 * at the opening) and query again on "Query" or a language change.
 */
public abstract class RecordDialog extends AADialog {

	private static final long serialVersionUID = 1L;

	private final String titleKey;
	protected JSpinner fromDate;
	protected JSpinner toDate;
	protected AAButton queryBtn;

	public RecordDialog(Frame parent, String titleKey) {
		super(parent, false);
		this.titleKey = titleKey;
		compList.add(this);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		AAPanel top = new AAPanel();
		top.setLayout(new FlowLayout(FlowLayout.LEFT));
		fromDate = dateSpinner();
		toDate = dateSpinner();
		queryBtn = new AAButton();
		queryBtn.setText("message.query");
		queryBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				query();
			}
		});
		top.add(new AALabel("message.from"));
		top.add(fromDate);
		top.add(new AALabel("message.to"));
		top.add(toDate);
		top.add(queryBtn);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(top, BorderLayout.NORTH);
		setTitle(text(titleKey));
		setSize(960, 600);
		setLocationRelativeTo(parent);
	}

	private static JSpinner dateSpinner() {
		JSpinner spinner = new JSpinner(new SpinnerDateModel());
		spinner.setEditor(new JSpinner.DateEditor(spinner, "yyyy-MM-dd"));
		return spinner;
	}

	/**
	 * Lists the records of the current device (none without one); a range that ends before it
	 * starts is refused.
	 */
	public void query() {
		Date from = (Date) fromDate.getValue();
		Date to = (Date) toDate.getValue();
		if (BaseDao.dayStart(from, 0).after(BaseDao.dayStart(to, 0))) {
			DisplayMessage.showErrorDialog("message.dateRangeError");
			return;
		}
		showRecords(GlobalProcessors.getCurrentProcessor(), from, to);
	}

	/** Shows the records of the processor's unit (null: no device) in the range. */
	protected abstract void showRecords(AbstractProcessor processor, Date from, Date to);

	@Override
	public void changeLang() {
		setTitle(text(titleKey));
		query();
	}

	/** The display text of a label or unit (ExpressionReader.label). */
	public static String text(String key) {
		return ExpressionReader.label(key);
	}

	/**
	 * A table of the columns' headers with, for each row, the value of each column's expression
	 * read from that row.
	 */
	public static DefaultTableModel tableModel(List<HistoryData> columns, List<?> rows) {
		Object[] headers = new Object[columns.size()];
		for (int i = 0; i < headers.length; i++) {
			headers[i] = text(columns.get(i).getPrefix());
		}
		DefaultTableModel model = readOnlyModel(headers);
		for (Object row : rows) {
			Object[] cells = new Object[headers.length];
			ExpressionReader reader = reader(row);
			for (int i = 0; i < cells.length; i++) {
				cells[i] = reader.text(columns.get(i).getColumnName());
			}
			model.addRow(cells);
		}
		return model;
	}

	/** A table model of these column headers, no rows yet, whose cells cannot be edited. */
	protected static DefaultTableModel readOnlyModel(Object[] headers) {
		return new DefaultTableModel(headers, 0) {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
	}

	/** Shows a model in a table whose columns are as wide as their header and texts (scrolled sideways). */
	protected static void setTable(JTable table, TableModel model) {
		table.setModel(model);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		FontMetrics metrics = table.getFontMetrics(table.getFont());
		for (int i = 0; i < model.getColumnCount(); i++) {
			int width = metrics.stringWidth(model.getColumnName(i));
			for (int row = 0; row < model.getRowCount(); row++) {
				width = Math.max(width, metrics.stringWidth(String.valueOf(model.getValueAt(row, i))));
			}
			table.getColumnModel().getColumn(i).setPreferredWidth(width + 20);
		}
	}

	/**
	 * The reader of a stored row's expressions: a DataBeforeFault is bound as "faultData", a
	 * WorkInfo as "workInfo".
	 */
	public static ExpressionReader reader(Object row) {
		return new ExpressionReader(null).bind(row instanceof DataBeforeFault ? "faultData" : "workInfo", row);
	}
}
