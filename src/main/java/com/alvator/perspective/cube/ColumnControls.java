package com.alvator.perspective.cube;

import com.alvator.ensemble.cube.ChangeSupport;
import com.alvator.ensemble.cube.DefaultStyleCallback;
import com.alvator.ensemble.cube.TreeButton;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeListener;

/**
 * Horizontal bevelled strip holding one tree toggle button whose selected state reports whether
 * column parents are shown. Action events from the button reach listeners registered here through
 * ChangeSupport.
 */
public class ColumnControls extends JPanel
{
    public ColumnControls()
    {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        setBorder(BorderFactory.createRaisedBevelBorder());
        setOpaque(true);
        
        m_Collapser = new TreeButton();
        // Starts selected, so parents are shown until the user toggles the button.
        m_Collapser.setSelected(true);
        m_Collapser.addActionListener(m_ChangeSupport);
        add(m_Collapser);
        
        // The glue keeps the button at the left edge when the strip is wider than needed.
        add(Box.createHorizontalGlue());
    }
    
    public Dimension getPreferredSize()
    {
        return new Dimension(40, DefaultStyleCallback.DEFAULT_LABEL_HEIGHT);
    }
    
    public Dimension getMinimumSize()
    {
        return getPreferredSize();
    }
    
    /**
     * The width is unbounded and the height is fixed, so a BoxLayout parent stretches the strip
     * only horizontally.
     */
    public Dimension getMaximumSize()
    {
        return new Dimension(Integer.MAX_VALUE, DefaultStyleCallback.DEFAULT_LABEL_HEIGHT);
    }

    public boolean isShowParents()
    {
        return m_Collapser.isSelected();
    }
    
    public void addChangeListener(ChangeListener cl)
    {
        m_ChangeSupport.addChangeListener(cl);
    }

    public void removeChangeListener(ChangeListener cl)
    {
        m_ChangeSupport.removeChangeListener(cl);
    }

    private JToggleButton m_Collapser;
    /**
     * Created at field initialisation, which runs before the constructor body registers it on the
     * button.
     */
    private ChangeSupport m_ChangeSupport = new ChangeSupport(this);
}
