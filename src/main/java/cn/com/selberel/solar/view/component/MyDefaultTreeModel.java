/*
 * Tree model that stores the edited text on a renamed node. For names containing '_', it then
 * saves that text as a device alias through DeviceDao and asks the main frame to rebuild the
 * device tree.
 */
package cn.com.selberel.solar.view.component;

import cn.com.selberel.solar.dao.DeviceDao;
import cn.com.selberel.solar.view.MainJFrame;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

class MyDefaultTreeModel extends DefaultTreeModel {
	private static final long serialVersionUID = 1L;

	@Override
	public void valueForPathChanged(TreePath path, Object newValue) {
		MutableTreeNode aNode = (MutableTreeNode) path.getLastPathComponent();
		// Built before setUserObject because it has to read the node's old name.
		EditNode edit = new EditNode(aNode.toString(), newValue.toString());
		aNode.setUserObject(newValue);
		nodeChanged(aNode);
		edit.alias();
	}
	
	private class EditNode{
		private String original;
		private String newValue;
		
		public EditNode(String original, String newValue){
			// The key is the segment after the first '_', so "usb_A12_x" gives A12; without a '_'
			// both fields stay null and alias does nothing.
			String[] attrs = original.split("_");
	        if (attrs.length >= 2)
	        {
	        	this.original = attrs[1];
	        	this.newValue = newValue;
	        }
		}

		public void alias(){
			if( null != original && null != newValue ){
				DeviceDao dao = new DeviceDao();
				dao.aliasDevice(original, newValue);
				MainJFrame.getNewInstance().refreshDeviceTree();
			}
		}
		
		public String getOriginal() {
			return original;
		}
		public void setOriginal(String original) {
			this.original = original;
		}
		public String getNewValue() {
			return newValue;
		}
		public void setNewValue(String newValue) {
			this.newValue = newValue;
		}
	}
	
	public MyDefaultTreeModel(TreeNode aRoot) {
        super(aRoot);
    }    
}
