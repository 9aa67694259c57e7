/*
 * Shows a Swing dialog that edits Modbus serial settings, one record per port: the port, the
 * checked device ids, baud rate, data bits, stop bits and parity. The port list joins the serial
 * ports gnu.io reports with the ports of records already saved through ModbusDao. Picking a port
 * or pressing refresh loads that port's saved record into the controls, or defaults when it has
 * none. Apply reads the controls back into a ModbusSet and adds it, or updates the one already
 * stored for that port. Loading picks combo entries by index and applying reads them back as text,
 * so the option arrays and the index logic must stay in step.
 */
package cn.com.selberel.solar.view;

import cn.com.selberel.solar.dao.ModbusDao;
import cn.com.selberel.solar.data.bean.ModbusSet;
import cn.com.selberel.solar.view.component.AAButton;
import cn.com.selberel.solar.view.component.AAComboBox;
import cn.com.selberel.solar.view.component.AADialog;
import cn.com.selberel.solar.view.component.AALabel;
import cn.com.selberel.solar.view.component.AAPanel;
import cn.com.selberel.solar.view.component.CheckBoxData;
import cn.com.selberel.solar.view.component.DisplayMessage;
import cn.com.selberel.solar.view.component.JComboCheckBox;

import gnu.io.CommPortIdentifier;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

public class ModbusSerialSetting extends AADialog {
    
    private static final long serialVersionUID = 1L;
    /**
     * A single static DAO is shared by every dialog instance and serves port listing, loading and
     * saving.
     */
    private static ModbusDao modbusdao=new ModbusDao();   // dao
    private AAButton applyBtn;                          // 应用按钮
    private AAButton close;                             // 关闭按钮
    private AALabel baudRate;                           // 波特率
    private AAComboBox baudrateCB;                      // 波特率下拉列表
    private AALabel databit;                            // 数据位
    private AAComboBox databitCB;                       // 数据位下拉列表
    private AALabel deviceid;                           // 设备id
    private JComboCheckBox deviceidCB;                  // 设备id下拉列表
    private AAPanel mainPanel;                          // 主面板
    private AALabel modbusPort;                         // 串口
    private AAComboBox modubsPortCB;                    // 串口下拉列表
    private AALabel parity;                             // 校验位
    private AAComboBox parityCB;                        // 校验位下拉列表
    private AAButton refreshBtn;                        // 刷新按钮
    private AALabel stopbit;                            // 停止位
    private AAComboBox stopbitCB;                       // 停止位下拉列表
    
    /**
     * Holds the port names from the most recent getPorts call and is replaced on each refresh.
     */
    private List<String> ports;
    
    /**
     * The order matters: the controls and the port model must exist before initModubsSet reads the
     * selected port, and pack has already sized the dialog before it is centred. setVisible comes
     * last, and with modal true it blocks until the dialog is disposed.
     */
    public ModbusSerialSetting(Frame parent, boolean modal) 
    {
        super(parent, modal);
        initComponents();
        initModubsSet();
        setTitle(bd.getString("message.modbussetting"));
        setLocationRelativeTo(null);
        setVisible(true);
    }

    /**
     * 初始化界面
     */
    private void initComponents()
    {

        mainPanel 			= new AAPanel();
        modbusPort 			= new AALabel();
        deviceid 			= new AALabel();
        baudRate			= new AALabel();
        databit 			= new AALabel();
        stopbit 			= new AALabel();
        parity 				= new AALabel();
        modubsPortCB 		= new AAComboBox();
        deviceidCB 			= new JComboCheckBox();
        baudrateCB 			= new AAComboBox();
        databitCB 			= new AAComboBox();
        stopbitCB			= new AAComboBox();
        parityCB 			= new AAComboBox();
        refreshBtn 			= new AAButton();
        applyBtn 			= new AAButton();
        close 				= new AAButton();

        // The window close button disposes the dialog, the same as the close button's handler.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        modbusPort.setText("message.modbusport");           // 串口
        deviceid.setText("message.deviceid");               // 设备id
        baudRate.setText("message.baudrate");               // 波特率
        databit.setText("message.databit");                 // 数据位
        stopbit.setText("message.stopbit");                 // 停止位
        parity.setText("message.parity");                   // 校验位
        refreshBtn.setText("message.refresh");              // 刷新按钮
        applyBtn.setText("message.apply");			        // 应用按钮
        close.setText("message.close");                     // 关闭按钮
  
        // 获取所有串口
        ports=getPorts();
        // The model is set before the listener is attached; the constructor loads the first port's
        // settings itself through initModubsSet.
        modubsPortCB.setModel(new DefaultComboBoxModel(ports.toArray())); // 串口下拉列表
        modubsPortCB.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
            modubsPortCBItemStateChanged(evt);
            }
        });
        
        List<CheckBoxData> items=new ArrayList<CheckBoxData>();
        // Builds one checkbox per device id from 1 to 247 inclusive, labelled with the number as
        // text.
        for (int i = 1; i < 248; i++) 
        {
            CheckBoxData data=new CheckBoxData(i+"",false,true);
            items.add(data);
        }
        deviceidCB.addItems(items); // 设备id
        
        // initModubsSet selects these entries by position, so index 3 must stay "9600" and index 4
        // "19200"; apply parses the selected text with Integer.valueOf, so each entry must stay a
        // plain integer.
        baudrateCB.setModel(new DefaultComboBoxModel(new String[] { "1200", "2400", "4800", "9600", "19200" }));  // 波特率
        databitCB.setModel(new DefaultComboBoxModel(new String[]{"7","8"}));            // 数据位
        stopbitCB.setModel(new DefaultComboBoxModel(new String[]{"1","2"}));            // 停止位
        // Parity is stored as the index into this list, so 0, 1 and 2 mean NONE, ODD and EVEN, and
        // reordering it would change what saved records mean.
        parityCB.setModel(new DefaultComboBoxModel(new String[] { "NONE", "ODD", "EVEN" }));   // 校验位
   
        refreshBtn.addActionListener(new ActionListener() { // 刷新按钮
            @Override
            public void actionPerformed(ActionEvent evt) {
   
                refreshBtnActionPerformed(evt);
            }
        });
        
        applyBtn.addActionListener(new ActionListener() {   // 应用按钮
            @Override
            public void actionPerformed(ActionEvent evt){
                applyBtnActionPerformed(evt);
            }
            
        });
        
        close.addActionListener(new ActionListener() {      // 关闭按钮
            @Override
            public void actionPerformed(ActionEvent evt) {
                closeActionPerformed(evt);
            }
        });
        // Layout runs after every component exists because the group layout places the fields
        // built above.
        viewLayout();
    }

    /**
     * frame布局
     */
    private void viewLayout(){
  
        // The horizontal layout has three columns: labels, combos that start at 133 pixels and may
        // grow, then the three buttons, which the non-resizable parallel group gives one shared
        // width.
        GroupLayout mainPanelLayout = new GroupLayout(mainPanel);               // 主面板
        mainPanel.setLayout(mainPanelLayout);
        mainPanelLayout.setHorizontalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(mainPanelLayout.createSequentialGroup()
                    .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(mainPanelLayout.createSequentialGroup()   //串口
                            .addContainerGap()
                            .addComponent(modbusPort))
                        .addGroup(mainPanelLayout.createSequentialGroup()   //设备id
                            .addContainerGap()
                            .addComponent(deviceid))
                        .addGroup(mainPanelLayout.createSequentialGroup()   //波特率
                            .addContainerGap()
                            .addComponent(baudRate))
                        .addGroup(mainPanelLayout.createSequentialGroup()   //数据位
                            .addContainerGap()
                            .addComponent(databit))
                        .addGroup(mainPanelLayout.createSequentialGroup()   //停止位
                            .addContainerGap()
                            .addComponent(stopbit))
                        .addGroup(mainPanelLayout.createSequentialGroup()   //校验位
                            .addContainerGap()
                            .addComponent(parity)))
                    .addGap(18, 18, 18)
                    .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(parityCB, 0, 133, Short.MAX_VALUE)
                        .addComponent(deviceidCB, 0, 133, Short.MAX_VALUE)
                        .addComponent(modubsPortCB, 0, 133, Short.MAX_VALUE)
                        .addComponent(baudrateCB, 0, 133, Short.MAX_VALUE)
                        .addComponent(databitCB, 0, 133, Short.MAX_VALUE)
                        .addComponent(stopbitCB, 0, 133, Short.MAX_VALUE))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                        .addComponent(close, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(applyBtn, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(refreshBtn, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addContainerGap())
        );
        // Each row aligns a label with its combo on the baseline; refresh sits on the port row,
        // apply at the top of the device id row, and close on the baud rate row.
        mainPanelLayout.setVerticalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(mainPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(refreshBtn)
                        .addComponent(modbusPort)
                        .addComponent(modubsPortCB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(mainPanelLayout.createSequentialGroup()
                            .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(deviceid)
                                .addComponent(deviceidCB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(close)
                                .addComponent(baudRate)
                                .addComponent(baudrateCB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(databit)
                                .addComponent(databitCB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                             .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(stopbit)
                                .addComponent(stopbitCB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                             .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(parity)
                                .addComponent(parityCB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                        .addComponent(applyBtn))
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The content pane holds only mainPanel, with container gaps on every side.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(mainPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(mainPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addContainerGap())
        );

        // Sizes the dialog to its preferred layout; the constructor centres it only afterwards.
        pack();
    }

    /**
     * Returns the serial ports gnu.io reports, followed by any port named in a saved record and
     * not yet listed, with no name repeated. With COM1 and COM3 detected and records for COM3 and
     * COM5, the result is COM1, COM3, COM5.
     */
    public List<String> getPorts(){
        // 获取标准串口
        List<String> ports=new ArrayList<String>();

        Enumeration portEn = CommPortIdentifier.getPortIdentifiers();
        while (portEn.hasMoreElements()) {
            CommPortIdentifier portId = (CommPortIdentifier) portEn
                    .nextElement();
           // Ports of any type other than serial are skipped, and a name reported twice is kept
           // once.
           if (portId.getPortType() == CommPortIdentifier.PORT_SERIAL )
            {
                if(!ports.contains(portId.getName())){
                    ports.add(portId.getName());
                }
            }
        }
        // gnu.io leaves out a port this program holds open, as it does a saved port while it polls
        for (ModbusSet set : modbusdao.queryModbusSets()) {
            // Saved ports are appended after the detected ones, so a detected port is always first
            // in the combo when one exists.
            if (!ports.contains(set.getPortName())) {
                ports.add(set.getPortName());
            }
        }

        return ports;
    }
    /**
     * 串口下拉列表改变事件
     */
    public void modubsPortCBItemStateChanged(ItemEvent evt){
        // A selection change fires a DESELECTED event for the old item and a SELECTED one for the
        // new; handling only SELECTED loads the settings once.
        if(evt.getStateChange()!=ItemEvent.SELECTED) return;
        initModubsSet();
    }
    /**
     * Loads the record for the selected port into every control, or resets the controls when the
     * port has no record.
     */
    private void initModubsSet(){
        String portName=(String)modubsPortCB.getSelectedItem();
        ModbusSet modbus=modbusdao.queryModbusSetByPort(portName);
        // With no saved record, every device id is unchecked and the combos fall back to 19200, 8
        // data bits, 1 stop bit and parity NONE.
        if(modbus==null){
            List<CheckBoxData> items=deviceidCB.getCheckBoxDatas();
            for (CheckBoxData checkbox : items)
            {
                checkbox.setSelected(false);
            }
            // The checkbox list is taken out and added back so the combo shows the new checked
            // states.
            deviceidCB.removeAllItems();
            deviceidCB.addItems(items);
            baudrateCB.setSelectedIndex(4);
            databitCB.setSelectedIndex(1);
            stopbitCB.setSelectedIndex(0);            
            parityCB.setSelectedIndex(0);
            return;
            
        }
        
        // Saved ids end with a comma, as written by apply, and split drops the trailing empty
        // piece: "1,5,12," gives 1, 5 and 12.
        String[] deviceids=modbus.getDeviceIds().split(",");
        Map deviceMap=deviceidMap(deviceids);
        List<CheckBoxData> items=deviceidCB.getCheckBoxDatas();
        for (CheckBoxData checkbox : items) 
        {
            // A checkbox is checked only when its name is among the saved ids, so ids left over
            // from another port are cleared.
            if(isFoundInMap(deviceMap,checkbox.getName())){
                checkbox.setSelected(true);
            }else{
                checkbox.setSelected(false);
            }
        }        
        deviceidCB.removeAllItems();
        deviceidCB.addItems(items);
        int baudRate=modbus.getBaudrate();
        int databit=modbus.getDataBit();
        int stopbit=modbus.getStopBit();
        int parity=modbus.getParity();
        
        // A stored baud rate that is not in the list leaves the previous selection; data bits and
        // stop bits follow the same rule below.
        if(baudRate==1200){
            baudrateCB.setSelectedIndex(0);
        }else if(baudRate==2400){
            baudrateCB.setSelectedIndex(1);
        }else if(baudRate==4800){
            baudrateCB.setSelectedIndex(2);
        }else if(baudRate==9600){
            baudrateCB.setSelectedIndex(3);
        }else if(baudRate==19200){
            baudrateCB.setSelectedIndex(4);
        }
        if(databit==7){
            databitCB.setSelectedIndex(0);
        }else if(databit==8){
            databitCB.setSelectedIndex(1);
        }
        

        if(stopbit==1){
            stopbitCB.setSelectedIndex(0);
        }else if(stopbit==2){
            stopbitCB.setSelectedIndex(1);
        }
        
        // Parity is applied as an index directly, so it must be 0 to 2; JComboBox rejects any
        // other index except -1 with an IllegalArgumentException.
        parityCB.setSelectedIndex(parity); 
    }
    
    /**
     * Maps each id to itself so lookups can test membership; a repeated id gives a single entry.
     */
    private Map deviceidMap(String[] deviceids){
        Map map=new HashMap();
        for(String deviceid:deviceids){
            map.put(deviceid,deviceid);
        }
        return map;
    }
    /**
     * Because every value equals its non-null key, this is true exactly when the item is one of
     * the saved ids.
     */
    private boolean isFoundInMap(Map map,String item){
        if(map.get(item)==null){
            return false;
        }
        
        return true;
    }
    
    
    /**
     * 应用按钮事件
     */
    private void applyBtnActionPerformed(ActionEvent evt)
    {
        try
        {
            // Joins the checked labels with a trailing comma: checking 1, 5 and 12 gives
            // "1,5,12,", and checking none gives an empty string.
            List<String> selecteds=deviceidCB.getCheckedLabels();
            String ids="";
            for (String id : selecteds) 
            {
                ids+=id+",";
            }
            ModbusSet modbus=new ModbusSet();
            modbus.setDeviceIds(ids);
            modbus.setPortName((String)modubsPortCB.getSelectedItem());
            modbus.setBaudrate(Integer.valueOf((String)baudrateCB.getSelectedItem()));
            modbus.setDataBit(Integer.valueOf((String)databitCB.getSelectedItem()));
            modbus.setStopBit(Integer.valueOf((String)stopbitCB.getSelectedItem()));
            // Saves the parity position rather than its text, matching how initModubsSet restores
            // it.
            modbus.setParity(parityCB.getSelectedIndex());
            
            // The port name is the key: a port with no record gets a new one, otherwise its record
            // is replaced with these values.
            if(modbusdao.queryModbusSetByPort(modbus.getPortName())==null){
                modbusdao.addModbusSet(modbus);
            }else{
                modbusdao.updateModbusSet(modbus);
            }      
            DisplayMessage.showInfoDialog("message.OperationSuccess");
        }
        catch(Exception e)
        {
            // Any failure while parsing the selections or saving shows this error dialog, so
            // nothing is thrown out of the handler.
            DisplayMessage.showErrorDialog("message.operationfailure");
        }
    }
    
    /**
     * 刷新按钮事件
     */
    private void refreshBtnActionPerformed(ActionEvent evt)
    {
        // Rescans the ports and replaces the model, which selects the first port again; the
        // explicit initModubsSet call then loads that port's settings.
        ports=getPorts();
        modubsPortCB.setModel(new DefaultComboBoxModel(ports.toArray()));  
        initModubsSet();
    }
    
    /**
     * 关闭按钮事件
     */
    private void closeActionPerformed(ActionEvent evt)
    {
        // Disposing the dialog releases it, and a modal constructor call returns after this.
        dispose();
    }


}
