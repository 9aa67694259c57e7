/*
 * Device tree under a root named after the local host, with popup actions to rename a node or
 * remove aliases through DeviceDao. Each device node shows its stored alias, formatted by the
 * matching processor, when one exists. Renaming goes through MyDefaultTreeModel, which saves the
 * alias. After any alias change, the main frame's refreshDeviceTree is called to rebuild the tree.
 */
package cn.com.selberel.solar.view.component;

import cn.com.selberel.solar.dao.DeviceDao;
import cn.com.selberel.solar.processor.AbstractProcessor;
import cn.com.selberel.solar.system.GlobalProcessors;
import cn.com.selberel.solar.view.MainJFrame;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class VPTree extends JTree {

	private static final long serialVersionUID = 9199814511565358313L;	
	private JPopupMenu popMenu;
	private AAJMenuItem editItem;
	private AAJMenuItem restoreItem;
	private AAJMenuItem restoreAllItem;
	private DeviceDao deviceDao = new DeviceDao();
	
	public VPTree() {
		// Installs an empty model and the renderer first, so the tree has its look before any
		// device list arrives.
		initComponents();
		setBackground(new Color(102, 102, 102));
	    setForeground(new Color(102, 102, 102));
		// Editing must be on for the rename action to reach
		// MyDefaultTreeModel.valueForPathChanged.
		setEditable(true);
		initPopupMenu();
	}
	
	/**
     * Builds the initial tree with no devices.
     */
	private void initComponents() {
		List<String> devices = new ArrayList<String>();
		refreshTree(devices);
	}
	
	private void initPopupMenu() {
        editItem = new AAJMenuItem("message.treeRename");
        editItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	VPTree.this.subtreeEdit();
            }
        });
        
        restoreItem = new AAJMenuItem("message.treeRestore");
        restoreItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	VPTree.this.subtreeRestore();
            }
        });
        
        restoreAllItem = new AAJMenuItem("message.treeRestoreAll");
        restoreAllItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	VPTree.this.subtreeRestoreAll();
            }
        });
        
        popMenu = new JPopupMenu();                
        popMenu.add(editItem);
        popMenu.add(restoreItem);
        popMenu.add(restoreAllItem);        
    }
    
    public void refreshTree(List<String> devices) {
        // Fallback root label used when the host lookup throws.
        String computerName = "Computer";
        try {
            InetAddress ip = InetAddress.getLocalHost();
            computerName = ip.getCanonicalHostName();
        }
        catch (UnknownHostException exc) {
            exc.printStackTrace();
        }

        DefaultMutableTreeNode root = new DefaultMutableTreeNode(computerName);
        for (int i = 0; i < devices.size(); i++) {
            String device = devices.get(i);
            // Only names with a '_' can carry an alias, keyed by the segment after the first '_'.
            String[] attrs = device.split("_");
            if( attrs.length >= 2 ){
            	String alias = deviceDao.queryAlias(attrs[1]);
            	// An empty alias, or no processor for the device, keeps the raw device name as the
            	// label.
            	if( ! alias.equals("")){
            		AbstractProcessor processor = GlobalProcessors.getProcessorByDeviceName(device);
            		if( processor!=null ){
            			device = processor.processorKeyAlias(alias);
            		}
            	}
            	
            }            
            DefaultMutableTreeNode deviceNode = new DefaultMutableTreeNode(device);
            root.add(deviceNode);            
        }

        // Each refresh replaces the whole model, so selection and expansion from the old tree are
        // lost.
        setModel(new MyDefaultTreeModel(root));
        // A fresh renderer is made each time: light text on grey when unselected, black text on
        // near-white when selected.
        MyCellNodeRenderer renderer = new MyCellNodeRenderer();
        renderer.setBackgroundNonSelectionColor(new Color(102, 102, 102));
        renderer.setBackgroundSelectionColor(new Color(250, 250, 250));
        renderer.setTextNonSelectionColor(new Color(250, 250, 250));
        renderer.setTextSelectionColor(new Color(0, 0, 0));
        setCellRenderer(renderer);
    }
    
    
    private void subtreeEdit() {
        TreePath selected = getSelectionPath();
        // Without a selection the menu action does nothing.
        if (selected != null) {
            startEditingAtPath(selected);
        }
    }
    
    private void subtreeRestore() {
    	
    	DefaultMutableTreeNode selectionNode = (DefaultMutableTreeNode)this.getLastSelectedPathComponent();
    	if (selectionNode == null) {
    		return;
    	}
    	Object selectionObj = selectionNode.getUserObject();
    	
        String name = selectionObj.toString();
        
        // This uses the same key rule as refreshTree: the segment after the first '_'; a name
        // without one (the computer) has no alias.
        String[] attrs = name.split("_");
        if (attrs.length >= 2) {
            deviceDao.deleteDeviceAlias(attrs[1]);
        }
        
        // The tree is rebuilt even when the name had no '_' and nothing was deleted.
        MainJFrame.getNewInstance().refreshDeviceTree();
    }
    
    private void subtreeRestoreAll() {
    	// Uses the no-argument delete, which is not scoped to the selected node, then rebuilds the
    	// tree.
    	deviceDao.deleteDeviceAlias();
    	MainJFrame.getNewInstance().refreshDeviceTree();
    }


	/**
	 * This class builds the menu but does not show it.
	 */
	public JPopupMenu getPopMenu() {
		return popMenu;
	}

	public void setPopMenu(JPopupMenu popMenu) {
		this.popMenu = popMenu;
	}   

	public JMenuItem getEditItem() {
		return editItem;
	}

	/**
	 * Replaces only the field; the item already added to popMenu stays in the menu.
	 */
	public void setEditItem(AAJMenuItem editItem) {
		this.editItem = editItem;
	}
}
