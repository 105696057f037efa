package com.alvator.arch.wizard;

import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.arch.ui.ViewablePasswordField;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.WizardPage;
import com.brunchboy.util.swing.relativelayout.AttributeConstraint;
import com.brunchboy.util.swing.relativelayout.AttributeType;

/**
 * A wizard page whose component is laid out by an ArchLayout: components are added to m_Component
 * under their names and placed with the layout methods here, which act on m_Layout. A subclass may
 * install a layout of its own by setting m_Layout and m_Component's layout together.
 */
public class RelativeLayoutWizardPage extends WizardPage
{
    public RelativeLayoutWizardPage(String name, String next)
    {
        super(name, next);
        m_Layout = new ArchLayout();
        m_Component.setLayout(m_Layout);
        m_Component.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    }

    // Adding components ------------------------------------------------------

    /**
     * Adds the label at the left edge, on the row of the field whose name is the label's name
     * less "-label".
     */
    public JLabel addLabel(JLabel label)
    {
        String name = label.getName();
        String field = name.endsWith(ArchLayout.LABEL_SUFFIX)
            ? name.substring(0, name.length() - ArchLayout.LABEL_SUFFIX.length()) : name;
        return m_Layout.addLabel(m_Component, field, label);
    }

    /**
     * Adds a text field named name reaching to the right edge, with its label "name-label" at the
     * left edge of its row. The caller places the field vertically and its left edge.
     */
    public JTextField addLabelledField(String name)
    {
        return m_Layout.addLabelledField(m_Component, name);
    }

    /**
     * Adds a text field named name, with the given label at the left edge of its row (see
     * ArchLayout.addField).
     */
    public JTextField addField(String name, JLabel label)
    {
        return m_Layout.addField(m_Component, name, label);
    }

    /**
     * As addLabelledField, for a password that can be shown in clear text.
     */
    public ViewablePasswordField addLabelledViewablePasswordField(String name)
    {
        ViewablePasswordField field = new ViewablePasswordField();
        field.setName(name);
        m_Layout.addLabel(m_Component, name + ArchLayout.LABEL_SUFFIX);
        m_Component.add(field);
        m_Layout.stickRight(name);
        return field;
    }

    /**
     * Adds a text area of the given rows in a scroll pane named name, reaching to the right edge,
     * with its label "name-label" at the left edge. The label is at the top of the area.
     */
    public JTextArea addLabelledFieldArea(String name, int rows)
    {
        JTextArea area = new JTextArea();
        area.setRows(rows);
        JScrollPane scroller = new JScrollPane(area);
        scroller.setName(name);
        String label = name + ArchLayout.LABEL_SUFFIX;
        m_Layout.addLabel(m_Component, label).setVerticalAlignment(JLabel.TOP);
        m_Layout.addConstraint(label, AttributeType.TOP, new AttributeConstraint(name, AttributeType.TOP));
        m_Component.add(scroller);
        m_Layout.stickRight(name);
        return area;
    }

    /**
     * Adds a button of the given name that tells the listener when pressed.
     */
    public JButton addButton(String name, ActionListener l)
    {
        JButton button = SwingFactory.newButton(name, l);
        m_Component.add(button);
        return button;
    }

    // Placing components -----------------------------------------------------

    public void stickLeft(String name)
    {
        m_Layout.stickLeft(name);
    }

    public void stickLeft(String name, int gap)
    {
        m_Layout.stickLeft(name, gap);
    }

    public void stickRight(String name)
    {
        m_Layout.stickRight(name);
    }

    public void stickRight(String name, int gap)
    {
        m_Layout.stickRight(name, gap);
    }

    public void stickTop(String name)
    {
        m_Layout.stickTop(name);
    }

    public void stickTop(String name, int gap)
    {
        m_Layout.stickTop(name, gap);
    }

    public void stickBottom(String name)
    {
        m_Layout.stickBottom(name);
    }

    public void stickBottom(String name, int gap)
    {
        m_Layout.stickBottom(name, gap);
    }

    public void putRight(String name, String anchors)
    {
        m_Layout.putRight(name, anchors);
    }

    public void putRight(String name, String anchors, int gap)
    {
        m_Layout.putRight(name, anchors, gap);
    }

    public void putLeft(String name, String anchors)
    {
        m_Layout.putLeft(name, anchors);
    }

    public void putLeft(String name, String anchors, int offset)
    {
        m_Layout.putLeft(name, anchors, offset);
    }

    public void putBelow(String name, String anchors)
    {
        m_Layout.putBelow(name, anchors);
    }

    public void putBelow(String name, String anchors, int gap)
    {
        m_Layout.putBelow(name, anchors, gap);
    }

    public void putAbove(String name, String anchors)
    {
        m_Layout.putAbove(name, anchors);
    }

    public void putAbove(String name, String anchors, int gap)
    {
        m_Layout.putAbove(name, anchors, gap);
    }

    public void alignBelow(String name, String anchor)
    {
        m_Layout.alignBelow(name, anchor);
    }

    public void alignBelow(String name, String anchor, int gap)
    {
        m_Layout.alignBelow(name, anchor, gap);
    }

    public void vCenter(String name, String anchor)
    {
        m_Layout.vCenter(name, anchor);
    }

    public void hCenter(String name)
    {
        m_Layout.hCenter(name);
    }

    public void setWidth(String name, String anchor)
    {
        m_Layout.setWidth(name, anchor);
    }

    public void setHeight(String name, String anchor)
    {
        m_Layout.setHeight(name, anchor);
    }

    protected ArchLayout m_Layout;
}
