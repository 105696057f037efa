/*
 * Lets the user choose how a holder's control source is produced (field, operation, script, URL or
 * literal) and edit it on a matching card. The constructor builds a type combo box and five data
 * panels, each seeded with the current source. Changing the combo shows the matching card.
 * performFinish writes back the source from the panel at the selected index.
 */
package com.alvator.wizard.text;

import com.alvator.i18n.I18NComboBox;
import com.alvator.i18n.I18NName;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.IControlSourceHolder;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.TabComponent;
import com.alvator.wizard.data.FieldPanel;
import com.alvator.wizard.data.IDataPanel;
import com.alvator.wizard.data.LiteralPanel;
import com.alvator.wizard.data.OperationPanel;
import com.alvator.wizard.data.ScriptPanel;
import com.alvator.wizard.data.URLPanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class FieldTab extends TabComponent implements ItemListener {

    /**
     * TYPES and TYPE_KEYS are parallel arrays. Their order must match the panel indexes in
     * buildPanels, because performFinish picks a panel by combo index.
     */
    private static final String[] TYPES = new String[] {
        "Field", "Operation", "Script", "URL", "Literal"
    } ;
    private static final String[] TYPE_KEYS = new String[] {
        "ControlSource.FIELD", "ControlSource.OPERATION", "ControlSource.SCRIPT",
        "ControlSource.URL", "ControlSource.LITERAL"
    } ;

    protected IControlSourceHolder     m_CSHolder ;
    protected I18NComboBox          m_Type ;
    protected CardLayout            m_CardLayout ;
    protected JPanel                m_Center ;
    protected IDataPanel[]        m_Panels ;


    public FieldTab(IControlSourceHolder csh) {
        // buildPanels casts the holder to RawModelElement. With assertions off, a non-element
        // holder fails there with ClassCastException.
        assert(csh instanceof RawModelElement) ;
        m_CSHolder = csh ;
        ControlSource dbv = m_CSHolder.getControlSource() ;
        setBorder(BorderFactory.createEmptyBorder(5,5,5,5)) ;
        setLayout(new BorderLayout()) ;

        JPanel north = buildNorth() ;
        add(north, BorderLayout.NORTH) ;

        // The panels must exist before the loop below adds each one as a card under its type's
        // name.
        buildPanels(dbv) ;
        m_CardLayout = new CardLayout() ;
        m_Center = new JPanel(m_CardLayout) ;
        I18NName[] types = getTypes() ;
        for ( int i = 0 ; i < m_Panels.length ; i++ )
            m_Center.add(types[i].getName(), (JPanel)m_Panels[i]) ;
        add(m_Center, BorderLayout.CENTER) ;

        // The listener is attached before the initial selection, so a selection change made during
        // setup also reaches update.
        m_Type.addItemListener(this) ;
        m_Type.setSelectedId(dbv.getType()) ;
        // If the source's type matches no entry, fall back to index 0 (Field), so performFinish
        // never indexes the panel array with -1.
        if ( m_Type.getSelectedIndex() < 0 ) m_Type.setSelectedIndex(0) ;
        I18N.ERD_MAP.injectComponents("FieldTab.", this) ;
    }

    protected I18NName[] getTypes() {
        return I18NComboBox.buildModel(TYPES, I18N.ERD, TYPE_KEYS) ;
    }

    protected JPanel buildNorth() {
        JPanel north = new JPanel(new FlowLayout(FlowLayout.LEFT)) ;
        north.add(SwingFactory.newLabel("field-type")) ;
        m_Type = new I18NComboBox(getTypes()) ;
        north.add(m_Type) ;

        return north ;
    }


    public void update() {
        // Shows the card keyed by the selected id, so that id must equal the name the card was
        // added under.
        m_CardLayout.show(m_Center, m_Type.getSelectedId()) ;
    }

    public void setEnabled(boolean b) {
        super.setEnabled(b) ;
        SwingUtil.setEnabled(this, b) ;
        // Each panel is also enabled on its own, besides the SwingUtil call on the whole tab.
        for ( int i = 0 ; i < m_Panels.length ; i++ )
            ((JPanel)m_Panels[i]).setEnabled(b) ;
    }

    public String getName() {
        return I18N.ERD.getString("FieldTab.name") ;
    }

    public String getMessage() {
        return I18N.ERD.getString("FieldTab.message") ;
    }

    public boolean containsProperty(String pName) {
        return "Field.ControlSource".equals(pName) ;
    }


    public void performFinish() {
        // Example: with Script selected, index 2 picks the ScriptPanel and its source replaces the
        // holder's. Edits on the other four panels are dropped.
        ControlSource src = m_Panels[m_Type.getSelectedIndex()].getControlSource() ;
        m_CSHolder.setControlSource(src) ;
    }


    public void itemStateChanged(ItemEvent ev) {
        update() ;
    }


    protected void buildPanels(ControlSource src) {
        RawModelElement e = (RawModelElement)m_CSHolder ;
        // The element's resource provider is cast to RawReport. Only the field and operation
        // panels receive it.
        RawReport report = (RawReport)e.getResourceProvider() ;
        // Slots follow TYPES order: 0 Field, 1 Operation, 2 Script, 3 URL, 4 Literal.
        m_Panels = new IDataPanel[5] ;
        m_Panels[0] = new FieldPanel(report, e, src) ;
        m_Panels[1] = new OperationPanel(report, e, src) ;
        m_Panels[2] = new ScriptPanel(src) ;
        m_Panels[3] = new URLPanel(src, new String[] {"Text"}) ;
        m_Panels[4] = new LiteralPanel(src) ;
    }
}
