package com.alvator.arch.licence;

import com.alvator.arch.Elixir;
import com.alvator.arch.IGlobalTabComponent;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Global properties tab showing the licence: the product, where its licence file is expected,
 * whether the licence is valid (or why not) and, when valid, its properties. It changes nothing.
 */
public class LicenceTab extends JPanel implements IGlobalTabComponent
{
    private static final long serialVersionUID = 1L;

    public static final String NAME = "Licence";

    public LicenceTab()
    {
        super(new BorderLayout(5, 5));
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        m_Model = new DefaultTableModel(new Object[] { "Property", "Value" }, 0)
        {
            private static final long serialVersionUID = 1L;

            @Override
            public boolean isCellEditable(int row, int column)
            {
                return false;
            }
        };
        add(m_Status, BorderLayout.NORTH);
        add(new JScrollPane(new JTable(m_Model)), BorderLayout.CENTER);
    }

    @Override
    public String getName()
    {
        return NAME;
    }

    @Override
    public String getMessage()
    {
        return "The product licence";
    }

    @Override
    public JComponent getComponent()
    {
        return this;
    }

    /**
     * Reads the current licence state.
     */
    @Override
    public void entered()
    {
        m_Model.setRowCount(0);
        IProduct product = Elixir.get(IProduct.class);
        if (product != null)
        {
            m_Model.addRow(new Object[] { "Product", product.getProductName() + " " + product.getVersion() });
            File file = new File(product.getLicenceFile());
            if (!file.isAbsolute())
            {
                file = new File(Elixir.getConfigDir(), product.getLicenceFile());
            }
            m_Model.addRow(new Object[] { "Licence file", file.getAbsolutePath() });
        }
        ILicenceHolder holder = Elixir.get(ILicenceHolder.class);
        ILicence licence = holder != null ? holder.getLicence() : null;
        if (licence == null)
        {
            m_Status.setText("No licence");
            return;
        }
        try
        {
            licence.ensureValid();
            for (String key : licence.getKeys())
            {
                m_Model.addRow(new Object[] { key, licence.getProperty(key) });
            }
            m_Status.setText("Licence valid");
        }
        catch (LicenceException ex)
        {
            m_Status.setText("Licence error: " + ex.getMessage());
        }
    }

    @Override
    public void exited()
    {
    }

    @Override
    public void performFinish()
    {
    }

    @Override
    public boolean containsProperty(String name)
    {
        return NAME.equals(name);
    }

    private final DefaultTableModel m_Model;
    private final JLabel m_Status = new JLabel(" ");
}
