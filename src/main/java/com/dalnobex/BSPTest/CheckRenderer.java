package com.dalnobex.BSPTest;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreeCellRenderer;

/**
 * Draws a test tree node as a check box for its selection, then its text with its status icon.
 * The node's status text is the tooltip.
 */
public class CheckRenderer extends JPanel implements TreeCellRenderer
{
    protected JCheckBox check = new JCheckBox();
    protected JLabel label = new JLabel();

    public CheckRenderer() {
        super(new BorderLayout());
        check.setBackground(UIManager.getColor("Tree.textBackground"));
        setBackground(UIManager.getColor("Tree.textBackground"));
        add(check, BorderLayout.WEST);
        add(label, BorderLayout.CENTER);
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value,
            boolean isSelected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        CheckNode node = (CheckNode) value;
        check.setSelected(node.isSelected());
        label.setText(tree.convertValueToText(value, isSelected, expanded, leaf, row, hasFocus));
        label.setIcon(node.getStatusIcon());
        setToolTipText(node.getStatusText());
        return this;
    }
}
