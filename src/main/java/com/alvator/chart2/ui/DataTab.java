/*
 * Lets a wizard user choose how a chart value is sourced by showing one editor panel per permitted
 * source type and switching between them as the type combo changes. The constructor's type mask
 * decides which of the four panels exist. getTypeNames and buildPanels add them in the same order,
 * so a combo index, a panel index and a card key all refer to the same editor. Callers load values
 * with setControlSource, refresh choices with updatePanels and read the result with
 * getControlSource, while combo and panel changes are re-broadcast to this tab's own change
 * listeners.
 */
package com.alvator.chart2.ui;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.chart2.I18N;
import com.alvator.i18n.I18NComboBox;
import com.alvator.i18n.I18NName;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.ui.DoubleClickListener;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.TabComponent;
import com.alvator.ui.wizard.IWizard;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A TabComponent for use in Wizards. It allows the user to select the
 * type of data:
 * <ul>
 *     <li>A Field. The name of a result column.</li>
 *     <li>An Operation.</li>
 *     <li>A Script.</li>
 *     <li>A Literal.</li>
 * </ul>
 * The TabComponent contains an IDataPanel for each of these, and
 * uses a CardLayout to switch between them.
 */

public class DataTab
        extends TabComponent
        implements ItemListener, ChangeListener
{
    /**
     * Bit flags for the constructor's type mask; they can be combined, and ALL_MASK is all four
     * together (1 + 2 + 4 + 8 = 15).
     */
    public static final int FIELD_MASK = 1;
    public static final int OPERATION_MASK = 2;
    public static final int SCRIPT_MASK = 4;
    public static final int LITERAL_MASK = 8;
    public static final int ALL_MASK = 15;

    // Applies to scripts only: scripts are allowed to show an operation
    public static final int SCRIPT_SHOWS_OPERATION = 128;

    /**
     * Used as CardLayout keys by position only: card i gets TYPES[i] whatever panel i really is,
     * and update() looks up the same position, so the matching card still shows. For example, a
     * mask of 12 builds a script and a literal panel under the keys Field and Operation, and
     * picking the second combo entry shows the Operation card, which holds the literal panel.
     */
    public static final String[] TYPES = {"Field", "Operation", "Script", "Literal"};

    private static final String NAME = "name";
    private static final String TYPE = "type";
    private static final String NAME_LABEL = "name-label";
    private static final String TYPE_LABEL = "type-label";

    protected String m_Name;
    protected int m_TypeMask;
    protected boolean m_ShowDisplayName;
    protected I18NComboBox m_Type;
    protected JTextField m_DisplayName;
    protected CardLayout m_CardLayout;
    protected JPanel m_Center;
    /**
     * One editor per allowed type in the fixed order field, operation, script, literal, with
     * absent types skipped; indexed by the type combo's selected index.
     */
    protected IDataPanel[] m_Panels;
    protected boolean m_IsNumeric;
    protected boolean m_IsDate;


    public DataTab(String name, int typeMask, boolean showDisplayName) {
        m_Name = name;
        m_TypeMask = typeMask;
        m_ShowDisplayName = showDisplayName;

        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        setLayout(new BorderLayout());
        JPanel north = buildNorth();
        add(north, BorderLayout.NORTH);

        buildPanels();
        m_CardLayout = new CardLayout();
        m_Center = new JPanel(m_CardLayout);
        for (int i = 0; i < m_Panels.length; ++i)
            m_Center.add(TYPES[i], (JPanel)m_Panels[i]);
        add(m_Center, BorderLayout.CENTER);

        // Attached only after the panels and cards exist, because update() and isOk index into
        // both.
        m_Type.addItemListener(this);
    }

    /**
     * Set the state of the panels from the specified ControlSource and select
     * the appropriate panel.
     *
     * @param src The ControlSource
     */
    public void setControlSource(ControlSource src) {
        // m_DisplayName is created only when the display-name flag is set, so it is touched only
        // under that flag.
        if (m_ShowDisplayName)
            m_DisplayName.setText(src.getDisplayName());
        // Every panel, not just the selected one, is loaded from the source, so each editor starts
        // from it whichever type ends up selected.
        for (int i = 0; i < m_Panels.length; ++i)
            m_Panels[i].setControlSource(src);
        // Selects the combo entry for the stored type string, such as Field; when that leaves
        // nothing selected, the first available type is chosen instead.
        m_Type.setSelectedId(src.getType());
        if (m_Type.getSelectedIndex() < 0)
            m_Type.setSelectedIndex(0);
    }

    public void setShowNumeric(boolean show) {
        m_IsNumeric = show;
        // Only field panels take the numeric filter, and it takes effect on their next
        // update(IWizard) call.
        for (int i = 0; i < m_Panels.length; ++i) {
            if (m_Panels[i] instanceof FieldPanel)
                ((FieldPanel)m_Panels[i]).setShowNumeric(show);
        }
    }

    public void setShowDate(boolean show) {
        m_IsDate = show;
        for (int i = 0; i < m_Panels.length; ++i) {
            if (m_Panels[i] instanceof FieldPanel)
                ((FieldPanel)m_Panels[i]).setShowDate(show);
        }
    }

    public void addDoubleClickListener(DoubleClickListener dcl) {
        for (int i = 0; i < m_Panels.length; ++i)
            m_Panels[i].addDoubleClickListener(dcl);
    }

    /**
     * True only when a type is selected and that type's panel reports itself complete; with no
     * selection the result is false.
     */
    public boolean isOk() {
        boolean ok = false;
        int idx = m_Type.getSelectedIndex();
        if (idx >= 0) {
            ok = m_Panels[idx].isOk();
        }
        return ok;
    }

    public void updatePanels(IWizard wiz) {
        for (int i = 0; i < m_Panels.length; ++i)
            m_Panels[i].update(wiz);
        boolean enabled = !wiz.isReadOnly();
        m_Type.setEnabled(enabled);
        if (m_DisplayName != null)
            m_DisplayName.setEnabled(enabled);
    }

    public void update() {
        // Shows the card at the selected index and then notifies listeners; with no selection the
        // current card stays.
        int idx = m_Type.getSelectedIndex();
        if (idx >= 0)
            m_CardLayout.show(m_Center, TYPES[m_Type.getSelectedIndex()]);
        fireChanged();
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Cascades the state into every panel; the cast needs each IDataPanel to be a JPanel, as
        // the card setup in the constructor does too.
        for (int i = 0; i < m_Panels.length; ++i)
            SwingUtil.setEnabled((JPanel)m_Panels[i],  enabled);
    }

    //+ TabComponent Support

    public String getName() {
        return m_Name;
    }

    public String getMessage() {
        String ret;
        if (m_IsNumeric)
            ret = Messages.getString("DataTab.NUMERIC_MESSAGE");
        else
            ret = Messages.getString("DataTab.MESSAGE");
        return ret;
    }

    public ControlSource getControlSource() {
        ControlSource src = m_Panels[m_Type.getSelectedIndex()].getControlSource();
        if (m_ShowDisplayName)
            src.setDisplayName(m_DisplayName.getText());
        return src;
    }

    public void performFinish() {
    }

    //- TabComponent Support

    //+ ItemListener Support

    public void itemStateChanged(ItemEvent e) {
        // update() already fires once, so each combo change reaches listeners twice.
        update();
        fireChanged();
    }

    //- ItemListener Support

    //+ ChangeListener Support

    public void stateChanged(ChangeEvent e) {
        // Relays changes from the field and operation panels, the only ones buildPanels registers
        // on.
        fireChanged();
    }

    //- ChangeListener Support

    protected JPanel buildNorth() {
        // With a display name the row reads type label, type combo, name label, name field from
        // left to right with 10-pixel gaps, the type widgets matching the name field's height and
        // centred on it; otherwise only the label and combo are placed.
        ArchLayout layout = new ArchLayout();
        JPanel north = new JPanel(layout);
        north.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
        north.add(TYPE_LABEL, new JLabel(Messages.getString("DataTab.FIELD_TYPE")));
        m_Type = new I18NComboBox(getTypeNames());
        north.add(TYPE, m_Type);
        if (m_ShowDisplayName) {
            north.add(NAME_LABEL, new JLabel(Messages.getString("DataTab.DISPLAY_NAME")));
            m_DisplayName = new JTextField();
            north.add(NAME, m_DisplayName);
            layout.stickTop(NAME);
            layout.setHeight(TYPE, NAME);
            layout.vCenter(TYPE_LABEL, NAME);
            layout.vCenter(TYPE, NAME);
            layout.vCenter(NAME_LABEL, NAME);
            layout.stickLeft(TYPE_LABEL);
            layout.putRight(TYPE, TYPE_LABEL, 10);
            layout.putRight(NAME_LABEL, TYPE, 10);
            layout.putRight(NAME, NAME_LABEL, 10);
            layout.stickRight(NAME);
        }
        else {
            layout.stickTop(TYPE);
            layout.vCenter(TYPE_LABEL, TYPE);
            layout.stickLeft(TYPE_LABEL);
            layout.putRight(TYPE, TYPE_LABEL, 10);
        }
        return north;
    }

    protected void buildPanels() {
        List<IDataPanel> panels = new ArrayList<IDataPanel>();
        if ((m_TypeMask & FIELD_MASK) != 0) {
            FieldPanel panel = new FieldPanel();
            panel.addChangeListener(this);
            panels.add(panel);
        }
        if ((m_TypeMask & OPERATION_MASK) != 0) {
            OperationPanel panel = new OperationPanel();
            panel.addChangeListener(this);
            panels.add(panel);
        }
        if ((m_TypeMask & SCRIPT_MASK) != 0)
            panels.add(new ScriptPanel((m_TypeMask & SCRIPT_SHOWS_OPERATION) != 0));
        if ((m_TypeMask & LITERAL_MASK) != 0)
            panels.add(new LiteralPanel());

        m_Panels = new IDataPanel[panels.size()];
        panels.toArray(m_Panels);
    }

    protected I18NName[] getTypeNames() {
        // Names are added in the same order buildPanels adds panels; each becomes an I18NName from
        // the plain type string and a FieldType.<type> key under I18N.CHART_UI.
        List<String> names = new ArrayList<String>();
        if ((m_TypeMask & FIELD_MASK) != 0)
            names.add("Field");
        if ((m_TypeMask & OPERATION_MASK) != 0)
            names.add("Operation");
        if ((m_TypeMask & SCRIPT_MASK) != 0)
            names.add("Script");
        if ((m_TypeMask & LITERAL_MASK) != 0)
            names.add("Literal");
        String[] ns = new String[names.size()];
        names.toArray(ns);
        I18NName[] ret = new I18NName[ns.length];
        for (int i = 0; i < ret.length; ++i)
            ret[i] = new I18NName(ns[i], I18N.CHART_UI, "FieldType." + ns[i]);
        return ret;
    }

    //+ Event Support

    public void addChangeListener(ChangeListener pcl) {
        m_Listeners.add(pcl);
    }

    public void removeChangeListener(ChangeListener pcl) {
        m_Listeners.remove(pcl);
    }

    private void fireChanged() {
        ChangeEvent ev = new ChangeEvent(this);
        for (ChangeListener cl : m_Listeners)
            cl.stateChanged(ev);
    }

    private List<ChangeListener> m_Listeners = new ArrayList<ChangeListener>();

    //- Event Support
}
