package com.alvator.arch.categorytype;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Lets the user choose a category and a type of it: the categories on the left, the types of the
 * chosen category on the right, each with its text and icon. Every choice is written to the
 * ICategoryType at once; updateFields shows its current choice.
 */
public class CategoryTypeSelectionPanel extends JPanel
{
    private static final long serialVersionUID = 1L;

    public CategoryTypeSelectionPanel(ICategoryType categoryType, ICategoryTypeRegistry registry)
    {
        this(categoryType, registry, null);
    }

    /**
     * @param prototype a text as wide as the widest category, to size the category list; null to
     *        size it by its entries
     */
    public CategoryTypeSelectionPanel(ICategoryType categoryType, ICategoryTypeRegistry registry, String prototype)
    {
        super(new GridLayout(1, 2, 5, 0));
        m_CategoryType = categoryType;
        m_Registry = registry;

        for (String c : registry.getCategories())
        {
            m_CategoryModel.addElement(c);
        }
        m_Categories = new JList<String>(m_CategoryModel);
        m_Categories.setName("categories");
        m_Categories.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        m_Categories.setCellRenderer(new Renderer(true));
        if (prototype != null)
        {
            m_Categories.setPrototypeCellValue(prototype);
        }
        m_Types = new JList<String>(m_TypeModel);
        m_Types.setName("types");
        m_Types.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        m_Types.setCellRenderer(new Renderer(false));

        m_Categories.addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                if (!e.getValueIsAdjusting() && !m_Updating)
                {
                    categoryChosen();
                }
            }
        });
        m_Types.addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                if (!e.getValueIsAdjusting() && !m_Updating)
                {
                    String type = m_Types.getSelectedValue();
                    if (type != null)
                    {
                        m_CategoryType.setType(type);
                    }
                }
            }
        });

        JPanel left = new JPanel(new BorderLayout());
        left.setBorder(BorderFactory.createTitledBorder("Category"));
        left.add(new JScrollPane(m_Categories), BorderLayout.CENTER);
        JPanel right = new JPanel(new BorderLayout());
        right.setBorder(BorderFactory.createTitledBorder("Type"));
        right.add(new JScrollPane(m_Types), BorderLayout.CENTER);
        add(left);
        add(right);
    }

    /**
     * Shows the category and type of the ICategoryType.
     */
    public void updateFields()
    {
        m_Updating = true;
        try
        {
            String cat = m_CategoryType.getCategory();
            String type = m_CategoryType.getType();
            if (cat == null && type != null)
            {
                cat = m_Registry.getCategoryOf(type);
            }
            if (cat != null)
            {
                m_Categories.setSelectedValue(cat, true);
            }
            else
            {
                m_Categories.clearSelection();
            }
            loadTypes(cat);
            if (type != null)
            {
                m_Types.setSelectedValue(type, true);
            }
            else
            {
                m_Types.clearSelection();
            }
        }
        finally
        {
            m_Updating = false;
        }
    }

    /**
     * Tells the listener of every change of the chosen category or type.
     */
    public void addListSelectionListener(ListSelectionListener l)
    {
        m_Categories.addListSelectionListener(l);
        m_Types.addListSelectionListener(l);
    }

    public void removeListSelectionListener(ListSelectionListener l)
    {
        m_Categories.removeListSelectionListener(l);
        m_Types.removeListSelectionListener(l);
    }

    public boolean isCategorySelected()
    {
        return m_Categories.getSelectedValue() != null;
    }

    public boolean isTypeSelected()
    {
        return m_Types.getSelectedValue() != null;
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        m_Categories.setEnabled(enabled);
        m_Types.setEnabled(enabled);
    }

    /**
     * Takes the chosen category, and the first of its types when the current type is not one of
     * them.
     */
    private void categoryChosen()
    {
        String cat = m_Categories.getSelectedValue();
        if (cat == null)
        {
            return;
        }
        m_CategoryType.setCategory(cat);
        m_Updating = true;
        try
        {
            loadTypes(cat);
        }
        finally
        {
            m_Updating = false;
        }
        String type = m_CategoryType.getType();
        List<String> types = m_Registry.getTypes(cat);
        if (type == null || !types.contains(type))
        {
            type = types.isEmpty() ? null : types.get(0);
            if (type != null)
            {
                m_CategoryType.setType(type);
            }
        }
        m_Updating = true;
        try
        {
            if (type != null)
            {
                m_Types.setSelectedValue(type, true);
            }
        }
        finally
        {
            m_Updating = false;
        }
    }

    private void loadTypes(String cat)
    {
        m_TypeModel.clear();
        if (cat != null)
        {
            for (String t : m_Registry.getTypes(cat))
            {
                m_TypeModel.addElement(t);
            }
        }
    }

    /** Shows the text and icon of a category or type. */
    private class Renderer extends DefaultListCellRenderer
    {
        private static final long serialVersionUID = 1L;

        Renderer(boolean categories)
        {
            m_IsCategory = categories;
        }

        @Override
        public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean sel, boolean focus)
        {
            String name = (String) value;
            String text = m_IsCategory ? m_Registry.getCategoryText(name) : m_Registry.getTypeText(name);
            super.getListCellRendererComponent(list, text, index, sel, focus);
            setIcon(m_IsCategory ? m_Registry.getCategoryIcon(name) : m_Registry.getTypeIcon(name));
            return this;
        }

        private final boolean m_IsCategory;
    }

    private final ICategoryType m_CategoryType;
    private final ICategoryTypeRegistry m_Registry;
    private final DefaultListModel<String> m_CategoryModel = new DefaultListModel<String>();
    private final DefaultListModel<String> m_TypeModel = new DefaultListModel<String>();
    private final JList<String> m_Categories;
    private final JList<String> m_Types;
    private boolean m_Updating;
}
