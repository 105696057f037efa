package com.alvator.wizard;

import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.WizardPage;

import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdom2.Element;

/**
 * A page with two lists: on the left the "type" elements of its ConfigWizard's configuration, on
 * the right the items of the selected type, which the subclass fills in typeSelected. Entries are
 * shown by their "name" (a resource key) and "icon" attributes.
 */
public abstract class TypesAndItemsPage extends WizardPage
{
    public TypesAndItemsPage(String name, String next)
    {
        super(name, next);
        m_Types.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        m_Items.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        m_Types.setCellRenderer(new ElementRenderer());
        m_Items.setCellRenderer(new ElementRenderer());
        m_Types.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if (!e.getValueIsAdjusting()) {
                    Element type = (Element) m_Types.getSelectedValue();
                    if (type != null) {
                        typeSelected(type);
                    }
                }
            }
        });
        m_Items.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if (!e.getValueIsAdjusting()) {
                    itemSelected((Element) m_Items.getSelectedValue());
                }
            }
        });

        JPanel lists = new JPanel(new GridLayout(1, 2, 8, 0));
        lists.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        lists.add(new JScrollPane(m_Types));
        lists.add(new JScrollPane(m_Items));
        m_Component.add(lists);
    }

    /**
     * Fills the type list from the wizard's configuration and selects the first type.
     */
    @Override
    public void setWizard(IWizard wizard)
    {
        super.setWizard(wizard);
        DefaultListModel model = new DefaultListModel();
        if (wizard instanceof ConfigWizard) {
            for (Element type : ((ConfigWizard) wizard).getConfig().getChildren("type")) {
                model.addElement(type);
            }
        }
        m_Types.setModel(model);
        if (model.size() > 0) {
            m_Types.setSelectedIndex(0);
        }
    }

    /**
     * Complete when an item is selected.
     */
    @Override
    public boolean isPageComplete()
    {
        return m_Items.getSelectedValue() != null;
    }

    /**
     * Called when a type is selected; fills the item list.
     */
    public abstract void typeSelected(Element type);

    /**
     * Called when the selected item changes; null when no item is selected.
     */
    public abstract void itemSelected(Element item);

    private class ElementRenderer extends DefaultListCellRenderer
    {
        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index,
                boolean isSelected, boolean cellHasFocus)
        {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            if (value instanceof Element) {
                Element e = (Element) value;
                String name = e.getAttributeValue("name");
                String icon = e.getAttributeValue("icon");
                if (m_Wizard instanceof ConfigWizard) {
                    ConfigWizard cw = (ConfigWizard) m_Wizard;
                    setText(cw.getText(name));
                    setIcon(icon != null ? cw.getIconResource(icon) : null);
                } else {
                    setText(name);
                }
            }
            return this;
        }
    }

    protected JList m_Types = new JList();
    protected JList m_Items = new JList();
}
