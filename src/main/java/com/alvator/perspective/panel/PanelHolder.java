package com.alvator.perspective.panel;

import com.alvator.perspective.PerspectiveFileType;
import com.alvator.perspective.model.Card;
import com.alvator.perspective.model.Panel;
import com.alvator.perspective.model.SplitPanel;
import com.alvator.perspective.view.PerspectiveLayout;
import com.alvator.util.StringUtil;

import java.awt.Dimension;

import javax.swing.JPanel;

/** A PanelHolder is a GUI component that holds a Panel.
 * Subclasses such as CardHolder, SplitPanelHolder, and ViewPanelHolder
 * display their Panel.
 */
public abstract class PanelHolder extends JPanel {

	/**
	 * Holders start transparent so the card background shows through; CardHolder turns opacity
	 * back on.
	 */
	public PanelHolder(PerspectiveLayout tab)
	{
		m_PerspectiveLayout = tab;
		setOpaque(false);
	}

	/** Notifies the PanelHolder that the state of the Panel has changed.
	 * @param facet the name of the changed facet, e.g., "Weight".
	 */
	public void panelChanged(String facet)
	{
		// A weight change goes to the split panel's holder, which resizes its views. Nothing
		// happens when there is no split panel or it has no holder yet.
		if("Weight".equals(facet)) {
			SplitPanel sp = getSplitPanel();
			if(sp != null) {
				SplitPanelHolder sph = (SplitPanelHolder) sp.getHolder();
				if(sph != null)
					sph.resizeViews();
			}
			
		} else if("State".equals(facet)) {
			
		}
	}

	/** Overrides JComponent.getMinimumSize() so that Swing
	 * will set the min size to our fixed size when laying us out
	 * in the parent container.
	 */
	public Dimension getMinimumSize() {
		// With no fixed size, the normal Swing size is used.
		if(m_FixedSize != null)
			return m_FixedSize;
		return super.getMinimumSize();
	}

	/** Overrides JComponent.getMaximumSize() so that Swing
	 * will set the max size to our fixed size when laying us out
	 * in the parent container.
	 */
	public Dimension getMaximumSize() {
		if(m_FixedSize != null)
			return m_FixedSize;
		return super.getMaximumSize();
	}

	/** Overrides JComponent.getPreferredSize() so that Swing
	 * will set the preferred size to our fixed size when laying us out
	 * in the parent container.
	 */
	public Dimension getPreferredSize() {
		if(m_FixedSize != null)
			return m_FixedSize;
		return super.getPreferredSize();
	}

	/** Returns the Panel associated with this panel holder. */
	public abstract Panel getPanel();

	/** Returns the SplitPanel associated with this panel holder
	 * or null if the panel holder does not hold a SplitPanel.
     */
    public abstract SplitPanel getSplitPanel();


    /** Returns the PerspectiveLayout tab where this panel holder is located. */
    public PerspectiveLayout getPerspectiveLayout() {
    	return m_PerspectiveLayout;
    }

    /** Updates the panel holder's display to reflect the state of 
     * the Panel.  Does nothing by default. */
    public void refresh() {
        // does nothing by default
    }

    //*******************************************************************************
    //******* protected methods *****************************************************
    //*******************************************************************************
    
    /** Returns true if the panel holders should be capable of acting as
     * drag-drop sources and targets. */
    protected boolean isDragDropEnabled() {
    	// Drag and drop needs both a writable layout and an editable file type.
    	return ! m_PerspectiveLayout.isReadOnly() && PerspectiveFileType.isEditable();
    }
    
    /** Returns the background color for the layout that this PanelHolder
     * is located on. */
    protected String getCardBackground() {
    	// Falls back to "white" when the card has no background color.
    	Card c = getCard();
    	String ret = c.getBackgroundColor();
    	if(StringUtil.isEmpty(ret))
    		ret = "white";
    	return ret;
    }
    
    /** Returns the Card that owns this panel's layout. */
    public abstract Card getCard();

    //*******************************************************************************
    //******* data **************************************************************************
    //*******************************************************************************

    protected PerspectiveLayout m_PerspectiveLayout;
    /**
     * When set, minimum, maximum and preferred size all return this same object, so callers must
     * not change the Dimension they get back.
     */
    protected Dimension m_FixedSize;
    
}
