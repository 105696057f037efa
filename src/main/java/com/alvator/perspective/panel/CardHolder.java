package com.alvator.perspective.panel;

import com.alvator.perspective.model.Card;
import com.alvator.perspective.view.PerspectiveLayout;
import com.alvator.ui.StandardColor;
import com.alvator.util.StringUtil;

import java.awt.Dimension;

/** A CardHolder is a SplitPanelHolder for a Card that has a background
 * color and a fixed size taken from the Card.
 */
public class CardHolder extends SplitPanelHolder
{
    /**
     * Creates a CardHolder for the specified card.
     */
	public CardHolder(PerspectiveLayout tab, Card card)
	{
		super(tab, card);
		setOpaque(true);
		
		setCardBackground();
	}
	
	/**
	 * Only BackgroundColor is handled here; every other facet goes to the parent.
	 */
	public void panelChanged(String facet)
	{
		if("BackgroundColor".equals(facet))
			setCardBackground();
		else
			super.panelChanged(facet);
	}

	public Card getCard()
	{
		return (Card) m_SplitPanel;
	}
	
    /**
     * Overrides JComponent.getPreferredSize so that Swing
     * lays out this component at the Card's size.
     */
 	public Dimension getPreferredSize()
 	{
 		// Minimum, maximum and preferred all equal the card's size, so layouts can neither grow
 		// nor shrink this holder.
 		return new Dimension(getCard().getWidth(), getCard().getHeight());
 	}
 	public Dimension getMinimumSize()
 	{
 	    return getPreferredSize();
 	}
 	public Dimension getMaximumSize()
 	{
 	    return getPreferredSize();
 	}
	
	/**
	 * An unset card color falls back to White.
	 */
	protected void setCardBackground()
	{
		String bg = getCard().getBackgroundColor();
		if(StringUtil.isEmpty(bg))
			bg = "White";
		setBackground(StandardColor.lookup(bg));
	}
}
