/*
 * Modal dialog that edits one SortNode in place: its column name, sort order, group-on mode, group
 * data, an optional derived field, and optionally a totals checkbox and title. buildUI fills the
 * controls from the node. ok writes them back, sets isOk and disposes; cancel only disposes.
 * Group-on choices depend on the selected column's data type in the schema, so changing the column
 * rebuilds that list, which in turn decides whether the group-data field shows and what its label
 * says. Static helpers turn sort ids and group names into translatable display names and are also
 * used by the sort table in this package.
 */
package com.alvator.ensemble.wizard.sort;

import com.alvator.data2.DataSchema;
import com.alvator.data2.DataType;
import com.alvator.data2.grouping.GrouperFactory;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.canvas.SortNode;
import com.alvator.i18n.I18NComboBox;
import com.alvator.i18n.I18NName;
import com.alvator.ui.LabelledPanel;
import com.alvator.ui.SwingFactory;
import com.alvator.util.CodeBlock;
import com.alvator.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.util.Locale;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SortDialog
    extends JDialog
{
    public static I18NName[] getGroupDisplayNames(String[] names)
    {
        // Returns one display name per input name, in the same order; an empty array gives an
        // empty array.
        I18NName[] ret = new I18NName[names.length];
        for (int i = 0; i < names.length; i++)
        {
            ret[i] = getGroupDisplayName(names[i]);
        }

        return ret;
    }

    public static I18NName getGroupDisplayName(String nameOrNull)
    {
        // Null or empty becomes "None". The key turns spaces into underscores and upper-cases with
        // an English locale, so it does not depend on the default locale: "Each Value" gives
        // "Group.EACH_VALUE" and null gives "Group.NONE".
        String name = (StringUtil.isEmpty(nameOrNull))? "None" : nameOrNull;
        String key = "Group." + name.replace(' ', '_').toUpperCase(Locale.ENGLISH);
        return new I18NName(name, I18N.ENSEMBLE, key);
    }

    public static I18NName getSortDisplayName(String sortId)
    {
        // A matching index in IDS selects the KEYS entry at the same position, so "Descending"
        // gives "Sort.DESCENDING". An unknown or null id gets a name with no resource key.
        for (int i = 0; i < IDS.length; i++)
        {
            if (IDS[i].equals(sortId)) return new I18NName(sortId, I18N.ENSEMBLE, KEYS[i]);
        }

        return new I18NName(sortId);
    }

    public SortDialog(JFrame f, String title, DataSchema schema, SortNode node,
        boolean showTotalTitle, boolean showTotals)
    {
        super(f, true);
        setTitle(title);

        m_IsShowTitle = showTotalTitle;
        m_Schema = schema; m_Node = node;
        m_TotalsVisible = showTotals;

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // One panel row per labelled control: five, or six when a total title row may be added.
        int rows = 5;
        if (m_IsShowTitle) rows = 6;
        LabelledPanel  c = new LabelledPanel(rows);
        getContentPane().add(c, BorderLayout.CENTER);
        buildUI(c);

        JPanel p = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buildButtons(p);
        getContentPane().add(p, BorderLayout.SOUTH);
        // pack works out the preferred size, then the width is doubled and the height kept.
        pack();
        Dimension sz = getPreferredSize();
        setSize(sz.width * 2, sz.height);
        setLocationRelativeTo(f);
        I18N.ENSEMBLE_MAP.injectComponents("SortDialog.", this);
    }

    public void ok()
    {
        // Group data is stored only while its field is visible; otherwise it is cleared, so a mode
        // that takes no data keeps none.
        m_Node.setName((String)m_Name.getSelectedItem());
        m_Node.setSortOrder(m_SortOrder.getSelectedId());
        m_Node.setGroupOn(m_GroupOn.getSelectedId());
        if (m_GroupData.isVisible()) m_Node.setGroupData(m_GroupData.getText());
        else m_Node.setGroupData("");
        if (hasDerivedField()) m_Node.setDerivedField(m_DerivedField.getText());

        // m_ShowTotals exists only when totals are visible, so this guard also keeps it from being
        // read while null.
        if (m_TotalsVisible)
        {
            m_Node.setTotalTitle(m_TotalTitle.getText());
            m_Node.setShowTotals(m_ShowTotals.isSelected());
        }
        // Set before dispose, so a caller checking isOk after the modal call returns sees it.
        m_IsOk = true;

        dispose();
    }

    public void cancel()
    {
        dispose();
    }

    public boolean isOk() { return m_IsOk; }

    /**
     * m_Name must be built and selected before m_GroupOn, because getGroupOn reads its selected
     * index. Listeners are attached after the initial selections, so setting those selections
     * fires no updates.
     */
    protected void buildUI(LabelledPanel c)
    {
        m_Name = SwingFactory.newComboBox("name-inner", getNames());
        m_Name.setSelectedItem(m_Node.getName());

        m_SortOrder = new I18NComboBox(I18NComboBox.buildModel(IDS, I18N.ENSEMBLE, KEYS));
        m_SortOrder.setName("sort-order");

        m_SortOrder.setSelectedId(m_Node.getSortOrder());

        m_GroupOn = new I18NComboBox(getGroupOn());
        m_GroupOn.setName("group-on");
        m_GroupOn.setSelectedId(m_Node.getGroupOn());

        m_GroupData = SwingFactory.newTextField("group-data", 32);
        m_GroupData.setText(m_Node.getGroupData());

        m_TotalTitle = SwingFactory.newTextField("total-title", 32);
        m_TotalTitle.setText(m_Node.getTotalTitle());

        if (hasDerivedField())
        {
            m_DerivedField = SwingFactory.newTextField("field", 32);
            m_DerivedField.setText(m_Node.getDerivedField());
        }

        m_Name.addItemListener(new CodeBlock(this, "updateGroupOn"));
        m_GroupOn.addItemListener(new CodeBlock(this, "updateGroupData"));

        addItems(c);

        // Runs after addItems because updateGroupData writes to m_DataLabel, which addItems
        // assigns.
        updateCombos();
    }

    protected void addItems(LabelledPanel c)
    {
        JPanel p = new JPanel(new BorderLayout());
        p.setName("name");
        p.add(m_Name, BorderLayout.CENTER);
        if (m_TotalsVisible)
        {
            m_ShowTotals = SwingFactory.newCheckBox("totals");
            // A 5-pixel left margin separates the checkbox from the name combo.
            m_ShowTotals.setMargin(new Insets(0, 5, 0, 0));
            m_ShowTotals.setSelected(m_Node.isShowTotals());
            p.add(m_ShowTotals, BorderLayout.EAST);
        }

        c.addItem(SwingFactory.newLabel("name-label"), p);
        c.addItem(SwingFactory.newLabel("sort-order-label"), m_SortOrder);
        c.addItem(SwingFactory.newLabel("group-on-label"), m_GroupOn);

        if (m_TotalsVisible && m_IsShowTitle)
            c.addItem(SwingFactory.newLabel("total-title-label"), m_TotalTitle);

        // The returned label is kept so updateGroupData can change its text later.
        m_DataLabel = c.addItem(SwingFactory.newLabel("group-data-label"), m_GroupData);

        if (hasDerivedField())
            c.addItem(SwingFactory.newLabel("field-label"), m_DerivedField);
    }

    protected void buildButtons(JPanel p)
    {
        m_Ok = SwingFactory.newOkButton(new CodeBlock(this, "ok"));
        p.add(m_Ok);

        m_Cancel = SwingFactory.newCancelButton(new CodeBlock(this, "cancel"));
        p.add(m_Cancel);
    }

    public void updateCombos()
    {
        // The group-on list is refreshed first, because data-field visibility depends on its new
        // selection.
        updateGroupOn();
        updateGroupData();
    }

    /**
     * Rebuilds the list for the current column's type and reselects the previous item if the new
     * list contains it. Otherwise the first entry is chosen, or nothing when the list is empty.
     */
    public void updateGroupOn()
    {
        Object sel = m_GroupOn.getSelectedItem();
        m_GroupOn.setModel(new DefaultComboBoxModel<I18NName>(getGroupOn()));
        m_GroupOn.setSelectedItem(sel);
        if (m_GroupOn.getSelectedIndex() < 0 && m_GroupOn.getItemCount() > 0)
            m_GroupOn.setSelectedIndex(0);
    }

    public void updateGroupData()
    {
        // Modes that take no extra data, and an empty selection, hide the field and blank its
        // label. Range and Substring get their own labels, and every other mode uses the
        // group-interval label.
        Object sel = m_GroupOn.getSelectedId();
        if (sel == null || sel.equals("All") || sel.equals("Each Value") || sel.equals("None") ||
            sel.equals("Quarter"))
        {
            m_DataLabel.setText("");
            m_GroupData.setVisible(false);

            return;
        }

        if (sel.equals("Range"))
        {
            m_DataLabel.setText(I18N.ENSEMBLE.getString("SortDialog.Range"));
            m_GroupData.setVisible(true);
        }
        else if (sel.equals("Substring"))
        {
            m_DataLabel.setText(I18N.ENSEMBLE.getString("SortDialog.StartEnd"));
            m_GroupData.setVisible(true);
        }
        else
        {
            m_DataLabel.setText(I18N.ENSEMBLE.getString("SortDialog.GroupInterval"));
            m_GroupData.setVisible(true);
        }
    }

    protected SortNode getNode() { return m_Node; }

    /**
     * Subclasses may return false to drop the derived field; m_DerivedField then stays null, and
     * each use of it is guarded by this check.
     */
    protected boolean hasDerivedField() { return true; }

    protected String[] getNames()
    {
        // A null schema gives an empty column list.
        int count = (m_Schema != null)? m_Schema.getColumnCount() : 0;

        String[] names = new String[count];
        for (int i = 0; i < count; i++)
        {
            names[i] = m_Schema.getColumnName(i);
        }

        return names;
    }

    protected I18NName[] getGroupOn()
    {
        // The combo index is used as the schema column index, since getNames fills the combo in
        // column order. No selection or no schema gives no choices.
        int idx = m_Name.getSelectedIndex();
        if (idx < 0) return new I18NName[0];

        if (m_Schema != null)
        {
            DataType type = m_Schema.getColumnType(idx);
            return getGroupDisplayNames(GrouperFactory.getGroupOnNames(type));
        }
        else return new I18NName[0];
    }

    /**
     * IDS and KEYS are parallel arrays: each index pairs an id with its resource key, so both must
     * keep the same length and order.
     */
    private static final String[] IDS = {
        "None",
        "Ascending",
        "Ascending-Lexicographic",
        "Descending",
        "Descending-Lexicographic"
    };

    private static final String[] KEYS = {
        "Sort.NONE",
        "Sort.ASCENDING",
        "Sort.ASCENDING_LEXICOGRAPHIC",
        "Sort.DESCENDING",
        "Sort.DESCENDING_LEXICOGRAPHIC"
    };

    protected final boolean m_IsShowTitle;
    protected final DataSchema m_Schema;
    protected final SortNode m_Node;
    protected final boolean m_TotalsVisible;
    protected boolean m_IsOk;
    protected JComboBox m_Name;
    protected JCheckBox m_ShowTotals;
    protected I18NComboBox m_SortOrder;
    protected I18NComboBox m_GroupOn;
    protected JTextField m_GroupData, m_DerivedField;
    protected JTextField m_TotalTitle;
    protected JLabel m_DataLabel;
    protected JButton m_Ok, m_Cancel;
}
