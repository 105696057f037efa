package com.alvator.map.wizard.color;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.map.I18N;
import com.alvator.map.model.ColoringAlgorithm;
import com.alvator.ui.ColorViewPanel;
import com.alvator.ui.StandardColor;
import com.alvator.ui.SwingFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Edits a coloring algorithm: range (shaded from a low to a high colour) or unique values, and the
 * colour of shapes without data. The low and high colours apply to a range only.
 */
public class ColoringPanel
{
    public ColoringPanel()
    {
        m_Component = new JPanel(m_Layout);
        m_Type = SwingFactory.newComboBox("type", new String[] {
            ColoringAlgorithm.RANGE, ColoringAlgorithm.UNIQUE,
        });
        m_Low = new ColorViewPanel("low");
        m_High = new ColorViewPanel("high");
        m_None = new ColorViewPanel("none");
        m_Component.add(m_Type);
        m_Component.add(m_Low);
        m_Component.add(m_High);
        m_Component.add(m_None);
        m_Layout.addLabel(m_Component, "type-label");
        m_Layout.addLabel(m_Component, "low-label");
        m_Layout.addLabel(m_Component, "high-label");
        m_Layout.addLabel(m_Component, "none-label");
        I18N.MAP_MAP.injectComponents("ColoringPanel.", m_Component);

        m_Layout.stickTop("type");
        m_Layout.putRight("type", "type-label,low-label,high-label,none-label", 10);
        m_Layout.alignBelow("low", "type", 4);
        m_Layout.alignBelow("high", "low", 4);
        m_Layout.alignBelow("none", "high", 4);

        m_Type.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                checkEnabled();
            }
        });
    }

    public JComponent getComponent()
    {
        return m_Component;
    }

    /**
     * Shows the given algorithm; null shows the defaults.
     */
    public void setConfig(ColoringAlgorithm config)
    {
        ColoringAlgorithm c = (config == null) ? new ColoringAlgorithm() : config;
        m_Type.setSelectedItem(c.isRange() ? ColoringAlgorithm.RANGE : ColoringAlgorithm.UNIQUE);
        m_Low.setColor(StandardColor.lookup(c.getLowColor()));
        m_High.setColor(StandardColor.lookup(c.getHighColor()));
        m_None.setColor(StandardColor.lookup(c.getNoDataColor()));
        checkEnabled();
    }

    /**
     * A new algorithm from the panel's settings.
     */
    public ColoringAlgorithm getConfig()
    {
        ColoringAlgorithm c = new ColoringAlgorithm();
        c.setType((String) m_Type.getSelectedItem());
        c.setLowColor(StandardColor.getColorName(m_Low.getColor()));
        c.setHighColor(StandardColor.getColorName(m_High.getColor()));
        c.setNoDataColor(StandardColor.getColorName(m_None.getColor()));
        return c;
    }

    /**
     * True while a range colouring is chosen, the only one shading values continuously.
     */
    public boolean isContinuousRangeSupported()
    {
        return ColoringAlgorithm.RANGE.equals(m_Type.getSelectedItem());
    }

    private void checkEnabled()
    {
        boolean range = isContinuousRangeSupported();
        m_Low.setEnabled(range);
        m_High.setEnabled(range);
    }

    private final ArchLayout m_Layout = new ArchLayout();
    private final JPanel m_Component;
    private final JComboBox<String> m_Type;
    private final ColorViewPanel m_Low;
    private final ColorViewPanel m_High;
    private final ColorViewPanel m_None;
}
