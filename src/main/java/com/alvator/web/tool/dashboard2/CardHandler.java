/*
 * Answers a card request with an XML document that lays out the views visible on one card of the
 * loaded perspective. The constructor does all the work: it picks the card, applies an optional
 * size override, switches the session's current card if needed, then writes the document. The
 * document's root carries the perspective, card, background, size and refresh interval. It then
 * holds one view element for each visible panel that has a state.
 */
package com.alvator.web.tool.dashboard2;

import org.jdom2.Document;
import org.jdom2.Element;
import com.alvator.perspective.model.Card;
import com.alvator.perspective.model.Content;
import com.alvator.perspective.model.ViewPanel;
import com.alvator.perspective.state.IState;
import com.alvator.perspective.state.PerspectiveState;
import com.alvator.util.StringUtil;
import com.alvator.util.URLUtil;
import com.alvator.web.ServletUtil;
import com.alvator.web.tool.dashboard.ViewPanelNode;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class CardHandler extends BasicDashboardHandler {

	public CardHandler(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		super(request, response);
		if (m_Perspective == null) {
			return;
		}
		String cardName = ServletUtil.getParameter(request, "card");
		if (StringUtil.isEmpty(cardName)) {
			// With no card parameter, the first card is shown, so getCard(0) expects the
			// perspective to have at least one card.
			cardName = m_Perspective.getCard(0).getName();
		}
		final String width = ServletUtil.getParameter(request, "width");
		final String height = ServletUtil.getParameter(request, "height");
		// The override applies only to dynamically sized perspectives and only when both values
		// are present. A non-numeric value, such as width "800" with height "abc", clears any
		// override instead.
		if (m_Perspective.isDynamicSize() && StringUtil.notEmpty(width) && StringUtil.notEmpty(height)) {
			try {
				final int w = Integer.parseInt(width);
				final int h = Integer.parseInt(height);
				m_PS.overridePerspectiveSize(new Dimension(w, h));
				m_Log.info("Card size: " + w + "," + h);
			} catch (NumberFormatException ex) {
				m_PS.overridePerspectiveSize(null);
			}
		}
		String currentCard = m_PS.getCurrentCard();
		// Only a change of card calls showCard; repeat requests for the current card leave the
		// session untouched.
		if (!currentCard.equals(cardName)) {
			m_PS.showCard(cardName);
		}
		Card card = m_Perspective.getCard(cardName);
		// The card is checked after the session switch, and an unknown name gets a 404 instead of
		// a document.
		if (card == null) {
			ServletUtil.sendLocalizedError(request, response, HttpServletResponse.SC_NOT_FOUND, "Error.CardNotFound", cardName);
			return;
		}
		ServletUtil.writeDocument(response, buildDocument(card));
	}

	private Document buildDocument(Card card) {
		Element root = new Element("views");
		final String pmlPath = m_Perspective.getFileObject().getPath();
		// Names are path-encoded for use in URLs, while the title keeps the raw path.
		setAttribute(root, "perspective", URLUtil.encodePath(pmlPath));
		setAttribute(root, "perspective-title", pmlPath);
		setAttribute(root, "card", URLUtil.encodePath(card.getName()));
		setAttribute(root, "background", getBackgroundColor(m_PS.getState(), card));
		// The size read here reflects any override set in the constructor.
		final Dimension sz = m_PS.getPerspectiveSize();
		setAttribute(root, "width", String.valueOf(sz.width));
		setAttribute(root, "height", String.valueOf(sz.height));
		final int refresh = m_Perspective.getRefresh();
		setAttribute(root, "refresh", String.valueOf(refresh));
		final List<ViewPanelNode> nodes = m_PS.getVisibleViews();
		for (ViewPanelNode node : nodes) {
			final IState state = node.getState();
			// Panels without a state produce no view element.
			if (state != null) {
				final ViewPanel vp = (ViewPanel) node.getPanel();
				final Content c = state.getContent();
				final Element v = new Element("view");
				setAttribute(v, "name", vp.getName());
				setAttribute(v, "background", state.getContent().getBackgroundColor());
				// Position and size come from the node's rectangle: x 10, y 20, 300 by 200 gives
				// x="10" y="20" width="300" height="200".
				final Rectangle rc = node.m_Rect;
				setAttribute(v, "x", String.valueOf(rc.x));
				setAttribute(v, "y", String.valueOf(rc.y));
				setAttribute(v, "width", String.valueOf(rc.width));
				setAttribute(v, "height", String.valueOf(rc.height));
				setAttribute(v, "isAutoRefresh", c.isAutoRefresh() ? "true" : "false");
				root.addContent(v);
			}
		}
		return new Document(root);
	}

	private static final Logger m_Log = Logger.getLogger(CardHandler.class);

	/**
	 * Returns the card's own colour when it is non-empty, otherwise "white".
	 */
	public static String getBackgroundColor(PerspectiveState ps, Card c) {
		String ret = c.getBackgroundColor();
		if (StringUtil.notEmpty(ret)) {
			return ret;
		}
		return "white";
	}}
