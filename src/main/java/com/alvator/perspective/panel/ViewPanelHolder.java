/*
 * Hosts one view of a perspective layout inside nested margin, border and padding panels, and acts
 * as a drop target for repository files. The constructor stacks the layers, installs the drop
 * listener only when perspectives are editable, then loads the initial content and selection.
 * setContent asks SwingViewFactory for a view, puts its component in the padding panel, subscribes
 * this holder to the view's state and registers that state with the layout under the content name.
 * stateChanged then refreshes the title. The DTL inner class tracks which part of the panel the
 * cursor is over, paints a highlight, and on drop sends the file to a drop method that runs the
 * matching Add action.
 */
package com.alvator.perspective.panel;

import com.alvator.arch.Elixir;
import com.alvator.arch.html.HTMLFileType;
import com.alvator.arch.swf.SwfFileType;
import com.alvator.ensemble.DataSourceFileType;
import com.alvator.erd.TemplateFileType;
import com.alvator.erd.images.ImageGifFileType;
import com.alvator.erd.images.ImageJPGFileType;
import com.alvator.erd.images.ImagePNGFileType;
import com.alvator.js.JavaScriptEngine;
import com.alvator.js.ScriptException;
import com.alvator.map.MapFileType;
import com.alvator.perspective.PerspectiveFileType;
import com.alvator.perspective.model.Card;
import com.alvator.perspective.model.Content;
import com.alvator.perspective.model.Panel;
import com.alvator.perspective.model.Perspective;
import com.alvator.perspective.model.SplitPanel;
import com.alvator.perspective.model.ViewPanel;
import com.alvator.perspective.state.IState;
import com.alvator.perspective.state.StateListener;
import com.alvator.perspective.state.StateUtil;
import com.alvator.perspective.view.AddChart;
import com.alvator.perspective.view.AddCube;
import com.alvator.perspective.view.AddGlint;
import com.alvator.perspective.view.AddGrid;
import com.alvator.perspective.view.AddHTML;
import com.alvator.perspective.view.AddImage;
import com.alvator.perspective.view.AddMap;
import com.alvator.perspective.view.AddReport;
import com.alvator.perspective.view.AddSWF;
import com.alvator.perspective.view.AddSWFChart;
import com.alvator.perspective.view.AddTable;
import com.alvator.perspective.view.ISwingView;
import com.alvator.perspective.view.PerspectiveLayout;
import com.alvator.perspective.view.SwingViewFactory;
import com.alvator.report2.ui.type.GlintFileType;
import com.alvator.ui.FillLayoutManager;
import com.alvator.ui.GlassPanelPopupManager;
import com.alvator.ui.SwingUtil;
import com.alvator.util.FastDateFormat;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Links a ViewPanel model to its on-screen view and receives popup and state callbacks for it.
 */
public class ViewPanelHolder extends PanelHolder implements GlassPanelPopupManager.PopupListener, StateListener {
	public ViewPanelHolder(PerspectiveLayout tab, ViewPanel p) {
		super(tab);

		// Created here rather than at its field because it needs this; m_MarginPanel and
		// m_PaddingPanel already exist, since field initializers run before the constructor body.
		m_BorderPanel = new BorderPanel(this);

		setLayout(new FillLayoutManager());

		// Both children fill the holder; Swing paints the first-added child on top, so the popup
		// manager overlays the margin panel and calls doPopup on this holder.
		add(new GlassPanelPopupManager(m_MarginPanel, this));
		add(m_MarginPanel);

		m_MarginPanel.add(m_BorderPanel);

		m_BorderPanel.add(m_PaddingPanel);

		m_ViewPanel = p;
		// Back-link so the model can reach this holder.
		p.setHolder(this);

		// When not editable no drop listener is installed, so none of the DTL callbacks ever run.
		if (PerspectiveFileType.isEditable())
		{
			SwingUtil.setupDropTarget(this, m_DTL);
		}

		// Order matters: initSelection reads getState, which is null until initContent has created
		// a view.
		initContent();
		initSelection();
	}

	/**
	 * This method notifies of any changes that may have occured within this panel.
	 *
	 * @param facet The facet that is being referenced.
	 */
	public void panelChanged(String facet) {
		// Only a change of initial content rebuilds the view and reapplies the selection; any
		// other facet is left to PanelHolder.
		if ("InitialContent".equals(facet)) {
			initContent();
			initSelection();
		} else {
			super.panelChanged(facet);
		}
	}

	// Implementation of PopupListener

	public void doPopup(MouseEvent ev) {
		// The menu is built in order: the view's own items, then edit items only when content
		// exists, then context-switch items, which are always added.
		JPopupMenu pm = new JPopupMenu();

		if (m_View != null) {
			// Re-expresses the click in the view component's coordinates so the view gets a point
			// relative to itself.
			MouseEvent ev2 = SwingUtilities.convertMouseEvent(ev.getComponent(), ev, m_View.getComponent());
			m_View.addPopupItems(pm, ev2.getPoint());
		}

		Content content = getContent();
		if (content != null) {
			ViewTitleBar.addEditPopupItems(pm, this, content);
		}

		ViewTitleBar.addSwitchContextPopupItems(pm, this);

		pm.show(ev.getComponent(), ev.getX(), ev.getY());
	}

	public String getToolTipText()
	{
		if(m_View != null)
		{
			Content c = m_View.getContent();
			if(c != null)
			{
				return c.getToolTip();
			}
		}
		return null;
	}


	/**
	 * Obtains the enclosing card.
	 *
	 * @return The parent card.
	 */
	public Card getCard() {
		// Walks up the split-panel parents until it meets a Card; with assertions off, a missing
		// Card yields null.
		SplitPanel p = m_ViewPanel.getParent();
		while (p != null && !(p instanceof Card)) {
			p = p.getParent();
		}
		assert(p != null);
		return (Card)p;
	}

	public DropTargetListener getDropTargetListener() {
		return m_DTL;
	}

	/**
	 * This method obtains the panel that this holder is associated.
	 *
	 * @return The panel.
	 */
	public Panel getPanel() {
		return m_ViewPanel;
	}

	/**
	 * Sets the initial content of this view from the initial content
	 * name of the view panel.
	 */
	public void initContent() {
		String ic = m_ViewPanel.getInitialContent();
		Content content = m_PerspectiveLayout.getContent(ic);
		setContent(content);
	}

	/**
	 * Applies the initial selection to the state object for this view.
	 */
	public void initSelection() {
		StateUtil.applyInitialSelection(getState());
	}

	// Implementation of StateListener

	/**
	 * Notify of change in state.
	 *
	 * @param state the state which has changed.
	 */
	public void stateChanged(IState state) {
		// The title may depend on state, so it is recomputed on every state change before the
		// margin panel repaints.
		m_BorderPanel.updateTitle();
		m_MarginPanel.repaint();
	}

	/**
	 * Always returns 0,0 for the minimum size for a view panel.
	 *
	 * @return The minimum size, which is always 0,0.
	 */
	public Dimension getMinimumSize() { return new Dimension(0, 0); }

	/**
	 * Returns 0,0 for the preferred size for a view panel. However, if
	 * the panel is maximized, the actual preferred size is returned.
	 *
	 * @return The preferred size, which is 0,0 unless we are maximizing.
	 */
	public Dimension getPreferredSize() {
		// A view reports no preferred size, so its content does not push on the layout; only a
		// maximized panel exposes the real size.
		if (m_ViewPanel.isMaximized()) {
			return super.getPreferredSize();
		} else {
			return new Dimension(0, 0);
		}
	} 

	public Perspective getPerspective() { return m_PerspectiveLayout.getPerspective(); }

	public void setContent(String name) {
		setContent(m_PerspectiveLayout.getContent(name));
	}

	public void setContent(Content content) {
		// Nothing to do when the same content object is already shown; the parent check still lets
		// a view that was taken out, for example while minimized, be put back.
		if (m_View != null && m_View.getContent() == content && m_View.getComponent().getParent() == m_PaddingPanel) {
			return;
		}

		if (m_View != null)
		{
			// The old component is always removed, even when minimized, so a minimized holder
			// shows no view while m_View still holds the previous one.
			m_PaddingPanel.remove(m_View.getComponent());
		}


		// A new view is built only when the panel is not minimized; the listener moves from the
		// old view's state to the new one so this holder never hears stale state.
		if (!m_ViewPanel.isMinimized()) {

			if (m_View != null) {
				m_View.getState().removeStateListener(this);
			}

			m_View = SwingViewFactory.getView(m_PerspectiveLayout.getState(), this, content);

			if (m_View != null) {
				m_PaddingPanel.add(m_View.getComponent());
				m_View.getState().addStateListener(this);
				// Lets the layout-wide state look up this view's state by content name.
				m_PerspectiveLayout.getState().registerState(content.getName(), m_View.getState());
			}
		}

		// The decoration layers follow the content even when minimized and no view was built.
		m_MarginPanel.setContent(content);
		m_BorderPanel.setContent(content);
		m_PaddingPanel.setContent(content);

		// Lays out again after a child was removed or added.
		validate();
	}

	public Content getContent() {
		if (m_View != null) {
			return m_View.getContent();
		}
		return null;
	}

	public String getTitle() {
		if (m_View != null) {
			return m_View.getState().getTitle();
		}
		return null;
	}

	public String getValue(String variable) {
		// A leading "=" marks JavaScript: "=1+2" evaluates "1+2" with the shared engine and
		// returns its String.valueOf, so a null result becomes "null"; script errors are logged
		// and give null.
		if (variable.startsWith("=")) {
			String code = variable.substring(1);

			JavaScriptEngine engine = JavaScriptEngine.getInstance();

			try {
				return String.valueOf(engine.evaluate("script", code));
			} catch (ScriptException ex) {
				m_JSLog.warn("Script error: " + ex);
				return null;
			}
		} if ("ContentName".equals(variable) && m_View != null) {
			return m_View.getContent().getName();
		} else if ("ViewName".equals(variable)) {
			return getName();
		} else if ("ShortDate".equals(variable)) {
			// Formats the current moment in the short date style at each call.
			Date today = new Date();
			FastDateFormat f =
				FastDateFormat.getDateInstance(DateFormat.SHORT);
			return f.format(today);
		} else if ("ShortTime".equals(variable)) {
			Date today = new Date();
			FastDateFormat f =
				FastDateFormat.getTimeInstance(DateFormat.SHORT);
			return f.format(today);
		} else {
			return null;
		}
	}

	/**
	 * Presentation is refreshed before the state refresh is requested.
	 */
	public void refresh() {
		refreshPresentation();

		if (m_View != null) {
			m_View.getState().refresh(true);
		}
	}

	public void refreshPresentation() {
		m_MarginPanel.refresh();
		m_BorderPanel.refresh();
		m_PaddingPanel.refresh();

		if (m_View != null) {
			m_View.updatePresentation();
		}

		// invalidate forces a new layout even if the holder was already valid, so changed
		// decorations take effect.
		invalidate();
		validate();
		repaint();
	}

	public ISwingView getView() { return m_View; }

	public IState getState() {
		if (m_View == null) {
			return null;
		} else {
			return m_View.getState();
		}
	}

	protected String getContentBackground(Content c) {
		// An empty content color falls back to the card background.
		String ret = c.getBackgroundColor();
		if (StringUtil.isEmpty(ret)) {
			ret = getCardBackground();
		}
		return ret;
	}

	public String getName() {
		// Covers calls made before the constructor assigns m_ViewPanel.
		if (m_ViewPanel != null) {
			return m_ViewPanel.getName();
		} else {
			return "aViewPanelHolder";
		}
	}

	public SplitPanel getSplitPanel() {
		return m_ViewPanel.getParent();
	}

	// Protected Implementation

	protected void dropDataSource(FileObject fo, Point pt, int side) {
		Perspective p = getPerspective();
		JPopupMenu pm = new JPopupMenu();

		pm.add(new AddChart(this, side, fo, p));
		pm.add(new AddCube(this, side, fo, p));
		pm.add(new AddGrid(this, side, fo, p));
		pm.add(new AddSWF(this, side, fo, p));
		pm.add(new AddSWFChart(this, side, fo, p));
		pm.add(new AddTable(this, side, fo, p));

		pm.show(this, pt.x, pt.y);
	}

	protected void dropGlint(FileObject fo, Point pt, int side) {
		Perspective p = getPerspective();
		// The point is not used; the action runs immediately with no event.
		Action a = new AddGlint(this, side, fo, p);
		a.actionPerformed(null);
	}

	 protected void dropImage(FileObject fo, Point pt, int side) {
		Perspective p = getPerspective();
		Action a = new AddImage(this, side, fo, p);
		a.actionPerformed(null);
	}

	protected void dropHTML(FileObject fo, Point pt, int side) {
		Perspective p = getPerspective();
		Action a = new AddHTML(this, side, fo, p);
		a.actionPerformed(null);
	}

	protected void dropSWF(FileObject fo, Point pt, int side) {
		Perspective p = getPerspective();
		Action a = new AddSWF(this, side, fo, p);
		a.actionPerformed(null);
	}

	protected void dropMap(FileObject fo, Point pt, int side) {
		Perspective p = getPerspective();
		Action a = new AddMap(this, side, fo, p);
		a.actionPerformed(null);
	}

	protected void dropReport(FileObject fo, Point pt, int side) {
		Perspective p = getPerspective();
		Action a = new AddReport(this, side, fo, p);
		a.actionPerformed(null);
	}

	protected JMenuItem menuItem(String name, ActionListener al) {
		JMenuItem mi = new JMenuItem(name);
		mi.addActionListener(al);
		return mi;
	}

	protected int calcSite(Component c, Point p) {
		// The point is first converted to holder coordinates. Left, top, right and bottom quarters
		// are tested in that order, so corners go to the earliest match. For a 400x200 holder,
		// (350,20) is TOP (20 < 50), though also in the right quarter; (350,100) is RIGHT since
		// 1400 > 1200; (200,100) is ALL.
		Point pt = (c != this ? SwingUtilities.convertPoint(c, p, this) : p);
		Dimension sz = getSize();
		if (pt.x < sz.width/4) return SITE_LEFT;
		else if (pt.y < sz.height/4) return SITE_TOP;
		else if (pt.x*4 > sz.width*3) return SITE_RIGHT;
		else if (pt.y*4 > sz.height*3) return SITE_BOTTOM;
		else return SITE_ALL;
	}

	// Member Data

	private DTL m_DTL = new DTL();
	/**
	 * Outermost layer; also repainted on state changes.
	 */
	private MarginPanel m_MarginPanel = new MarginPanel();
	private BorderPanel m_BorderPanel;
	private PaddingPanel m_PaddingPanel = new PaddingPanel();
	private ViewPanel m_ViewPanel;
	/**
	 * Current view; null before the first content or when the factory returns none.
	 */
	private ISwingView m_View;

	// Constants

	public static final int SITE_ALL = 1;
	/**
	 * Site codes come from calcSite and are passed as the side to the Add actions; DTL uses 0 for
	 * "no site".
	 */
	public static final int SITE_TOP = 2;
	public static final int SITE_RIGHT = 3;
	public static final int SITE_BOTTOM = 4;
	public static final int SITE_LEFT = 5;

	/**
	 * A 10-pixel stroke is centered on its path, so rectangles drawn 5 pixels in have their outer
	 * edge on the component border.
	 */
	private static final BasicStroke THICK = new BasicStroke(10.0f);

	/**
	 * Blue at alpha 128, half transparent, so the view stays visible under the highlight.
	 */
	private static final Color THICK_COLOR = new Color(0, 0, 255, 128);

	/**
	 * A drag is accepted if any of these is offered; drop checks them in its own order, so Glint
	 * templates win over plain templates.
	 */
	public static final DataFlavor[] FLAVORS = new DataFlavor[] {
		 DataSourceFileType.DATASOURCE_FLAVOR,
		 GlintFileType.TEMPLATE_FLAVOR,
		 ImagePNGFileType.FLAVOR,
		 ImageJPGFileType.FLAVOR,
		 ImageGifFileType.FLAVOR,
		 HTMLFileType.HTML_FLAVOR,
		 SwfFileType.SWF_FLAVOR,
		 MapFileType.MAP_FLAVOR,
		 TemplateFileType.TEMPLATE_FLAVOR,
	};

	// Inner Class: DTL

	private class DTL implements DropTargetListener {
		/**
		 * Takes a Graphics only for accepted drags; it draws the highlight directly over the
		 * holder until drop or exit.
		 */
		public void dragEnter(DropTargetDragEvent dtde) {
			if (isDragDropEnabled()) {
				boolean supported = false;
				for(int i=0; i<FLAVORS.length; i++)
				{
					// Ors over every flavor, so any single match is enough.
					supported |= dtde.isDataFlavorSupported(FLAVORS[i]);
				}
				if (supported) {
					m_Graphics = (Graphics2D)getGraphics();
					dtde.acceptDrag(dtde.getDropAction());
					return;
				}
			}
			dtde.rejectDrag();
		}

		public void dragOver(DropTargetDragEvent dtde) {
			if (isDragDropEnabled()) {
				boolean supported = false;
				for(int i=0; i<FLAVORS.length; i++)
				{
					supported |= dtde.isDataFlavorSupported(FLAVORS[i]);
				}
				if (supported) {
					dtde.acceptDrag(dtde.getDropAction());
					// Repaints only when the site changes, not on every move event.
					if (m_Graphics != null) {
						int site = calcSite(dtde.getDropTargetContext().getComponent(), dtde.getLocation());
						if (site != m_Site) {
							m_Site = site;
							paintSite();
						}
					}
					return;
				}
			}
			dtde.rejectDrag();
		}

		public void dropActionChanged(DropTargetDragEvent dtde) {}

		public void drop(DropTargetDropEvent dtde) {
			// Clears the site and paints the whole area at once so the highlight is gone before
			// any menu or action appears.
			m_Site = 0;
			if (m_Graphics != null) {
				m_Graphics.dispose();
				m_Graphics = null;
			}
			Dimension sz = getSize();
			paintImmediately(0, 0, sz.width, sz.height);

			Transferable t = dtde.getTransferable();

			if (isDragDropEnabled()) {
				boolean supported = false;
				for(int i=0; i<FLAVORS.length; i++)
				{
					supported |= t.isDataFlavorSupported(FLAVORS[i]);
				}

				if (supported) {
					try {
						// The drop must be accepted before the transfer data is read.
						dtde.acceptDrop(dtde.getDropAction());

						// The first matching flavor wins even if the transferable offers several.
						if (t.isDataFlavorSupported(DataSourceFileType.DATASOURCE_FLAVOR)) {
							String path = (String)t.getTransferData(DataSourceFileType.DATASOURCE_FLAVOR);
							// Completed once the path is read, before the file is looked up and
							// the action runs.
							dtde.dropComplete(true);
							Repository r = Elixir.get(Repository.class);
							FileObject fo = r.getFile(path);
							// The side comes from the drop location, not from m_Site, which was
							// reset above.
							int side = calcSite(dtde.getDropTargetContext().getComponent(), dtde.getLocation());
							dropDataSource(fo, dtde.getLocation(), side);
						} else if (t.isDataFlavorSupported(GlintFileType.TEMPLATE_FLAVOR)) {
							String path = (String)t.getTransferData(GlintFileType.TEMPLATE_FLAVOR);
							dtde.dropComplete(true);
							Repository r = Elixir.get(Repository.class);
							FileObject fo = r.getFile(path);
							int side = calcSite(dtde.getDropTargetContext().getComponent(), dtde.getLocation());
							dropGlint(fo, dtde.getLocation(), side);
						} else if (t.isDataFlavorSupported(TemplateFileType.TEMPLATE_FLAVOR)) {
							String path = (String)t.getTransferData(TemplateFileType.TEMPLATE_FLAVOR);
							dtde.dropComplete(true);
							Repository r = Elixir.get(Repository.class);
							FileObject fo = r.getFile(path);
							int side = calcSite(dtde.getDropTargetContext().getComponent(), dtde.getLocation());
							dropReport(fo, dtde.getLocation(), side);
						} else if (t.isDataFlavorSupported(ImagePNGFileType.FLAVOR)) {
							String path = (String)t.getTransferData(ImagePNGFileType.FLAVOR);
							dtde.dropComplete(true);
							Repository r = Elixir.get(Repository.class);
							FileObject fo = r.getFile(path);
							int side = calcSite(dtde.getDropTargetContext().getComponent(), dtde.getLocation());
							dropImage(fo, dtde.getLocation(), side);
						} else if (t.isDataFlavorSupported(ImageJPGFileType.FLAVOR)) {
							String path = (String)t.getTransferData(ImageJPGFileType.FLAVOR);
							dtde.dropComplete(true);
							Repository r = Elixir.get(Repository.class);
							FileObject fo = r.getFile(path);
							int side = calcSite(dtde.getDropTargetContext().getComponent(), dtde.getLocation());
							dropImage(fo, dtde.getLocation(), side);
						} else if (t.isDataFlavorSupported(ImageGifFileType.FLAVOR)) {
							String path = (String)t.getTransferData(ImageGifFileType.FLAVOR);
							dtde.dropComplete(true);
							Repository r = Elixir.get(Repository.class);
							FileObject fo = r.getFile(path);
							int side = calcSite(dtde.getDropTargetContext().getComponent(), dtde.getLocation());
							dropImage(fo, dtde.getLocation(), side);
						} else if (t.isDataFlavorSupported(HTMLFileType.HTML_FLAVOR)) {
							String path = (String)t.getTransferData(HTMLFileType.HTML_FLAVOR);
							dtde.dropComplete(true);
							Repository r = Elixir.get(Repository.class);
							FileObject fo = r.getFile(path);
							int side = calcSite(dtde.getDropTargetContext().getComponent(), dtde.getLocation());
							dropHTML(fo, dtde.getLocation(), side);
						} else if (t.isDataFlavorSupported(SwfFileType.SWF_FLAVOR)) {
							String path = (String)t.getTransferData(SwfFileType.SWF_FLAVOR);
							dtde.dropComplete(true);
							Repository r = Elixir.get(Repository.class);
							FileObject fo = r.getFile(path);
							int side = calcSite(dtde.getDropTargetContext().getComponent(), dtde.getLocation());
							dropSWF(fo, dtde.getLocation(), side);
						} else if (t.isDataFlavorSupported(MapFileType.MAP_FLAVOR)) {
							String path = (String)t.getTransferData(MapFileType.MAP_FLAVOR);
							dtde.dropComplete(true);
							Repository r = Elixir.get(Repository.class);
							FileObject fo = r.getFile(path);
							int side = calcSite(dtde.getDropTargetContext().getComponent(), dtde.getLocation());
							dropMap(fo, dtde.getLocation(), side);
						}

						return;
					} catch (Exception ex) {
						m_Log.error("Error dropping: " + ex, ex);
						// Wrapped because the drop may already have been completed, which makes
						// this call throw.
						try { dtde.dropComplete(false); } catch (InvalidDnDOperationException ex2) { }
						return;
					}
				}
			}

			// Reached when drag and drop is disabled or no listed flavor is offered.
			dtde.rejectDrop();
			dtde.dropComplete(false);
		}

		public void dragExit(DropTargetEvent dte) {
			// Resets the site and repaints to erase any highlight when the cursor leaves.
			m_Site = 0;
			if (m_Graphics != null) {
				m_Graphics.dispose();
			}
			Dimension sz = getSize();
			paintImmediately(0, 0, sz.width, sz.height);
		}

		/**
		 * First repaints to erase the previous rectangle, then draws the new one. For 400x200, TOP
		 * draws (5,5,390,95) over the upper half and RIGHT draws (205,5,190,190) over the right
		 * half.
		 */
		protected void paintSite() {
			Dimension sz = getSize();
			paintImmediately(0, 0, sz.width, sz.height);
			m_Graphics.setStroke(THICK);
			m_Graphics.setColor(THICK_COLOR);
			switch (m_Site) {
			case SITE_ALL:
				m_Graphics.drawRect(5, 5, sz.width-10, sz.height-10);
				break;
			case SITE_TOP:
				m_Graphics.drawRect(5, 5, sz.width-10, (sz.height/2)-5);
				break;
			case SITE_RIGHT:
				m_Graphics.drawRect((sz.width/2)+5, 5, (sz.width/2)-10, sz.height-10);
				break;
			case SITE_BOTTOM:
				m_Graphics.drawRect(5, (sz.height/2)+5, sz.width-10, (sz.height/2)-10);
				break;
			case SITE_LEFT:
				m_Graphics.drawRect(5, 5, (sz.width/2)-5, sz.height-10);
				break;
			default:
				break;
			}
		}

		/**
		 * Obtained in dragEnter, disposed in drop and dragExit.
		 */
		private Graphics2D m_Graphics;

		/**
		 * Last painted site; 0 means nothing is highlighted.
		 */
		private int m_Site;
	}

	// Logger

	static final Logger m_Log = Logger.getLogger(ViewPanelHolder.class);

	/**
	 * Script warnings from getValue go to a separate logger named "JavaScript".
	 */
	private static final Logger m_JSLog = Logger.getLogger("JavaScript");
}
