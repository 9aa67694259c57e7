package cn.com.selberel.solar.view.component;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeNode;

/**
 * The device tree's nodes: the root (this computer) with the look and feel's computer icon, the
 * devices as leaves, in the program's font. VPTree sets the colours.
 */
public class MyCellNodeRenderer extends DefaultTreeCellRenderer {

	private static final long serialVersionUID = 1L;

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		boolean root = value instanceof TreeNode && ((TreeNode) value).getParent() == null;
		super.getTreeCellRendererComponent(tree, value, selected, expanded, !root, row, hasFocus);
		Icon computer = UIManager.getIcon("FileView.computerIcon");
		if (root && computer != null) {
			setIcon(computer);
		}
		setFont(I18NListener.font12);
		return this;
	}
}
