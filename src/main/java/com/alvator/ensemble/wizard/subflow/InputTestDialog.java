/*
 * A modal dialog that edits one data flow's test expression, which is stored in the flow's
 * "Input_Test" user property. A text field starts with the current value. A list shows the
 * schema's column names, rewritten as Java-style identifiers or as this["..."] lookups, and a
 * double-click on an entry inserts it into the field through the system clipboard. OK stores the
 * text and sets the flag that isOk reports; Cancel and closing the window dispose without storing.
 * The constructor must call buildUI before filling the list and setting constraints, because those
 * use the components buildUI creates.
 */
package com.alvator.ensemble.wizard.subflow;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.data2.DataSchema;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.canvas.DataFlowGO;
import com.alvator.ensemble.canvas.InOutGO;
import com.alvator.i18n.Bundle;
import com.alvator.ui.ClipboardUtil;
import com.alvator.ui.SwingFactory;
import com.alvator.util.CodeBlock;
import com.alvator.util.StringUtil;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class InputTestDialog
    extends JDialog
{
    /**
     * The user property key for the test expression; InputPage reads the same key as a literal.
     */
    public static final String INPUT_TEST = "Input_Test";

    public InputTestDialog(JDialog dlg, DataSchema schema, DataFlowGO flowGO)
    {
        // The dialog is modal and owned by the given dialog.
        super(dlg, true);
        m_BaseSchema = schema;
        m_FlowGO = flowGO;
        // The title is the target node's text, so the flow's stop node must be an InOutGO.
        setTitle(((InOutGO) m_FlowGO.getStopGO()).getText());
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        getContentPane().add(buildUI(), "Center");
        getContentPane().add(buildSouth(), "South");
        // This must follow buildUI, which is where m_AvailableFields is created.
        m_AvailableFields.setModel(getAvailableFields());
        setupConstraints();
        packAndSize();
        setLocationRelativeTo(dlg);
    }

    //--------------------------------------------------------------------------
    //--------------------------------------------------------------------------
    // PROTECTED
    //--------------------------------------------------------------------------
    //--------------------------------------------------------------------------

    protected JPanel buildUI()
    {
        JPanel c = new JPanel(m_Layout);
        c.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // The component names "value-label", "value", "fields-label" and "fields" are what
        // setupConstraints and injectComponents refer to.
        c.add(SwingFactory.newLabel("value-label"));
        m_Value = SwingFactory.newTextField("value", 32);
        c.add(m_Value);
        c.add(SwingFactory.newLabel("fields-label"));
        m_AvailableFields = SwingFactory.newList();
        m_AvailableFields.addMouseListener(new ML());
        m_AvailableFields.setToolTipText(
                I18N.ENSEMBLE.getString("DerivativeColumnDialog.TIP"));
        c.add(SwingFactory.newScrollPane("fields", m_AvailableFields));
        m_Value.setText(m_FlowGO.getUserProperty("Input_Test"));
        I18N.ENSEMBLE_MAP.injectComponents("InputTestDialog.", c);
        // The panel asks for 200 x 200; packAndSize then doubles the window's width.
        c.setPreferredSize(new Dimension(200, 200));
        return c;
    }

    //--------------------------------------------------------------------------

    protected void setupConstraints()
    {
        m_Layout.stickLeft("value-label");
        m_Layout.vCenter("value-label", "value");
        // Putting the value field right of both labels lines their column up, with a 10-pixel gap.
        m_Layout.putRight("value", "value-label,fields-label", 10);
        m_Layout.stickRight("value");
        m_Layout.stickTop("value");

        m_Layout.stickLeft("fields-label");
        m_Layout.alignBelow("fields", "value", 5);
        m_Layout.vCenter("fields-label", "fields");
        m_Layout.stickRight("fields");
        m_Layout.stickBottom("fields");
    }

    //--------------------------------------------------------------------------

    protected void packAndSize()
    {
        // After pack, the width doubles and the height stays, so a preferred size of 220 x 260
        // becomes 440 x 260.
        pack();
        Dimension dim = getPreferredSize();
        setSize(dim.width * 2, dim.height);
    }

    //--------------------------------------------------------------------------
    //--------------------------------------------------------------------------
    // PUBLIC
    //--------------------------------------------------------------------------
    //--------------------------------------------------------------------------

    public void ok()
    {
        // The flag is set before dispose so that isOk still reports true after the dialog closes.
        // The property goes straight into the flow passed to the constructor.
        m_IsOk = true;
        m_FlowGO.setUserProperty(INPUT_TEST, m_Value.getText());
        dispose();
    }

    //--------------------------------------------------------------------------

    public void cancel()
    {
        // m_IsOk stays false, so the caller leaves the row as it was.
        dispose();
    }

    //--------------------------------------------------------------------------

    public boolean isOk()
    {
        return m_IsOk;
    }

    //--------------------------------------------------------------------------

    protected JPanel buildSouth()
    {
        // The method names given here match ok and cancel in this class.
        m_Ok = SwingFactory.newOkButton(new CodeBlock(this, "ok"));
        m_Cancel = SwingFactory.newCancelButton(new CodeBlock(this, "cancel"));
        JPanel south = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        south.add(m_Ok);
        south.add(m_Cancel);
        // Pressing Enter triggers OK.
        getRootPane().setDefaultButton(m_Ok);
        Bundle.ARCH_MAP.injectComponents(null, south);
        return south;
    }

    //--------------------------------------------------------------------------

    private DefaultListModel getAvailableFields()
    {
        DefaultListModel model = new DefaultListModel();
        // With no schema the list stays empty.
        if (m_BaseSchema != null) {
            int count = m_BaseSchema.getColumnCount();
            for (int i = 0; i < count; i++) {
                String name = m_BaseSchema.getColumnName(i);
                // Null or empty column names are skipped, which also keeps charAt(0) and
                // isValidJavaName from seeing an empty string.
                if (StringUtil.notEmpty(name)) {
                    char ch = name.charAt(0);
                    // Example: "2nd" becomes "_2nd", which is valid. "1 a" becomes "_1 a", still
                    // invalid, so this["1 a"]. "order date" becomes this["order date"].
                    String base = name;
                    if (! Character.isJavaIdentifierStart(ch))
                        name = "_" + name;
                    if (! isValidJavaName(name))
                        name = "this[\"" + base + "\"]";
                    // Entries appear in the schema's column order.
                    model.addElement(name);
                }
            }
        }
        return model;
    }

    //--------------------------------------------------------------------------

    private static boolean isValidJavaName(String s)
    {
        // s must be non-empty. Only character classes are checked, so a reserved word such as
        // "class" counts as valid.
        if (! Character.isJavaIdentifierStart(s.charAt(0)))
            return false;
        for (int i = 1; i < s.length(); i++)
            if (! Character.isJavaIdentifierPart(s.charAt(i)))
                return false;
        return true;
    }

    //--------------------------------------------------------------------------
    //--------------------------------------------------------------------------
    // PRIVATE AND PROTECTED
    //--------------------------------------------------------------------------
    //--------------------------------------------------------------------------

    protected final ArchLayout m_Layout = new ArchLayout();
    /**
     * Set only by ok.
     */
    protected boolean m_IsOk;
    protected JButton m_Ok;
    protected JButton m_Cancel;

    //--------------------------------------------------------------------------

    DataSchema m_BaseSchema;
    /**
     * The flow whose test this dialog reads and writes.
     */
    DataFlowGO m_FlowGO;
    JTextField m_Value;
    JList m_AvailableFields;

    //--------------------------------------------------------------------------

    private class ML
        extends MouseAdapter
    {
        public void mouseClicked(MouseEvent e)
        {
            if (e.getClickCount() == 2) {
                String name = (String) m_AvailableFields.getSelectedValue();
                if (StringUtil.notEmpty(name)) {
                    // This overwrites the system clipboard. paste then inserts at the caret,
                    // replacing any selected text in the field.
                    ClipboardUtil.setText(name);
                    m_Value.paste();
                    // Focus returns to the field so typing can continue after the insert.
                    m_Value.requestFocus();
                }
            }
        }
    }
}
