/*
 * Adds a card to the perspective, named from the current card count, and selects it in the view
 * tree panel.
 */
package com.alvator.perspective.wizard.viewtree;

import com.alvator.perspective.PerspectiveAction;
import com.alvator.perspective.designer.ViewTreePanel;
import com.alvator.perspective.model.Card;
import com.alvator.perspective.model.Perspective;

import java.awt.event.ActionEvent;

public class AddCardAction extends PerspectiveAction
{
    public AddCardAction(ViewTreePanel page, Perspective perspective)
    {
        super("ViewTree.AddCard");

        m_Panel       = page;
        m_Perspective = perspective;
    }


    public void actionPerformed(ActionEvent e)
    {
        Card card = new Card();
        // The count is read before addCard, so with two cards the new one is named Card3.
        card.setName("Card" + (m_Perspective.getCardCount() + 1));
        m_Perspective.addCard(card);
        m_Panel.select(card);
    }


    private ViewTreePanel m_Panel;
    private Perspective   m_Perspective;
}
