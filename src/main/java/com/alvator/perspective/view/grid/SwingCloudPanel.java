/*
 * Shows the grid values as a wrapped tag cloud and lets the user select tags with the mouse.
 * buildCloud copies the values, their hit counts and the current selection from the view's
 * GridState into a Cloud. paintComponent lays the tags out with getGroups, which shrinks the font
 * until the layout fits the panel. It records one rectangle per tag so that clicks and hovers can
 * be mapped back to tags. A single static Timer and hover target are shared by all instances, so
 * at most one panel shows an underlined tag, and the underline is cleared after three idle
 * seconds.
 */
package com.alvator.perspective.view.grid;

import com.alvator.graphics.BorderStyle;
import com.alvator.perspective.model.GridContent;
import com.alvator.perspective.state.GridState;
import com.alvator.ui.StandardColor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.font.FontRenderContext;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class SwingCloudPanel extends JComponent implements IUIPanel {
	public static final int LEFT_MARGIN = 2; 
	public static final int HGAP = 8;
	public static final int VGAP = 1;
	public static final int INITIAL_FONT_SIZE = 10;
	public static final int MIN_FONT_SIZE = 5;
	
	public static final Stroke SOLID = BorderStyle.getStroke(1, 1);
	public static final Stroke DOTTED = BorderStyle.getStroke(1, 3);
	
	/**
	 * One Swing timer serves every instance; its action runs on the event dispatch thread and
	 * clears whichever panel currently holds the hover.
	 */
	private static Timer m_Timer = initTimer();
	/**
	 * The panel whose m_HoverOver is currently set, or null when no tag is underlined anywhere.
	 */
	private static SwingCloudPanel m_Current;
	
	private static Timer initTimer() {
		return new Timer(3000, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				synchronized (SwingCloudPanel.class) {
					if (m_Current != null) {
						m_Current.m_HoverOver = -1;
						m_Current.repaint();
						m_Current = null;
					}
				}
			}	
		});
	}
	/**
	 * Moves the hover underline to tag idx of cp, or clears it when idx is -1. Any other panel
	 * that was hovering is reset first, so only one underline is visible at a time.
	 */
	public static void hover(SwingCloudPanel cp, int idx) {
		synchronized (SwingCloudPanel.class) {
			if (m_Current != null && m_Current != cp) {
				m_Current.m_HoverOver = -1;
				m_Current.repaint();
			}
			m_Current = cp;
			m_Current.m_HoverOver = idx;
			m_Current.repaint();
		}
		// A real hover restarts the three-second countdown. Leaving the tags stops the timer,
		// because m_HoverOver was already set to -1 above.
		if (idx >= 0) {
			m_Timer.restart();
		}
		else {
			m_Timer.stop();
		}
	}
	
	private final SwingGridView m_GridView;
	private final Cloud m_Cloud;
	private final GridContent m_Content;
	
	public SwingCloudPanel(SwingGridView gv, GridContent content) {
		m_GridView = gv;
		m_Cloud = new Cloud();
		m_Content = content;
		
		setBackground(getBG(false));
		
		ML ml = new ML();
		addMouseListener(ml);
		addMouseMotionListener(ml);
		
		// A second listener passes popup triggers and single or double clicks to the owning grid
		// view, alongside the selection handling in ML.
		addMouseListener(new SwingGridView.ML(m_GridView));
	
		buildCloud();
	}
	
	@Override
	public JComponent getComponent() {
		return this;
	}
	
	@Override
	public void refresh() {
		buildCloud();
		repaint();
	}
	
	/**
	 * Tag i is built from values[i] and the cardinality of indices[i], so both arrays from the
	 * state are indexed in parallel. The tag order equals the value order, and that order becomes
	 * the display order.
	 */
	public void buildCloud() {
		m_Cloud.clear();
		// add tags
		GridState state = (GridState)m_GridView.getState();
		String[] values = state.getValues();
		BitSet[] indices = state.getIndices();
		for (int i=0; i<values.length; ++i) {
			Tag tag = new Tag(values[i], i, score(indices[i]));
			m_Cloud.addTag(tag);
		}
		m_Cloud.setSelection(state.getGridSelection());
	}
	/**
	 * The score is the number of set bits, so a value with 25 matching rows scores 25.
	 */
	private int score(BitSet bs) {
		return bs.cardinality();
	}
	
	@Override
	public BitSet currentSelection() {
		BitSet ret = new BitSet();
		List<Tag> tags = m_Cloud.getTags();
		for (int i=0, tagCount=tags.size(); i < tagCount; ++i) {
			Tag tag = tags.get(i);
			if (tag.isSelected()) {
				ret.set(tag.getIndex());
			}
		}
		return ret;
	}
	
	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D)g;
		g2.setColor(getBG(false));
        g2.fillRect(0, 0, getWidth(), getHeight());
        if (g.getClipBounds().height < MIN_FONT_SIZE) return;

		// The list is rebuilt on every full paint in tag order, so display index i is tag i. The
		// early return above keeps the list of the last full paint, so clicks and hovers still hit.
		m_DisplayList.clear();

		// Each tag's font size is derived from the grid font's size plus the tag weight. getGroups
		// may lower that base until the cloud fits the current panel size.
		Font font = getGridFont();
		List<List<Bounds>> groups = SwingCloudPanel.getGroups(m_Cloud, getSize(), font.getSize(), font, g2);
		
		int x, y = 0;
		for (List<Bounds> group : groups) {
			x = LEFT_MARGIN;
			int ascent = SwingCloudPanel.ascent(group);
			int descent = SwingCloudPanel.descent(group);
			y += ascent;
			for (Bounds b : group) {
				if (b.tag.isSelected()) {
					g2.setColor(getBG(true));
					// The highlight extends HGAP/4 = 2 px to the left of the text and is HGAP/2 =
					// 4 px wider, so neighbouring highlights stay 4 px apart.
					g2.fillRect(x - HGAP/4, y - b.ascent, b.width + HGAP/2, b.ascent + b.descent);
				}
				// The size is read before the add, so it equals this tag's display index. The
				// underline therefore lands on tag m_HoverOver.
				boolean isHover = m_HoverOver == m_DisplayList.size();
				m_DisplayList.add(new Rectangle(x, y - b.ascent, b.width, b.ascent + b.descent));
				AttributedString as = new AttributedString(b.tag.getText());
				as.addAttribute(TextAttribute.FONT, b.font);
				as.addAttribute(TextAttribute.FOREGROUND, getFG(b.tag.isSelected()));
				if (isHover)
					as.addAttribute(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
				g2.drawString(as.getIterator(), x, y);
				x += b.width;
				x += HGAP;
			}
			y += descent;
			y += VGAP;
		}
	}
	
	/**
	 * Measures every tag at its weighted size, wraps the tags into lines, and retries with a base
	 * size one point smaller while the result is wider or taller than sz. For example, if base 10
	 * and 9 overflow but 8 fits, the layout at 8 is returned. At MIN_FONT_SIZE the overflowing
	 * layout is returned as it is.
	 */
	public static List<List<Bounds>> getGroups(Cloud cloud, Dimension sz, int baseFontSize, Font font, Graphics2D g2) {
		List<Bounds> bounds = new ArrayList<Bounds>();
		FontRenderContext cxt = g2.getFontRenderContext();
		for (Tag tag : cloud.getTags()) {
			float fontSize = SwingCloudPanel.getFontSize(baseFontSize, tag.getWeight());
			Font actualFont = font.deriveFont(fontSize);
			TextLayout layout = new TextLayout(tag.getText(), actualFont, cxt);			
			bounds.add(new Bounds(tag, actualFont, layout));
		}
		List<List<Bounds>> groups = SwingCloudPanel.group(sz.width, bounds);
		Dimension bsz = SwingCloudPanel.getSize(groups);
		if (baseFontSize > MIN_FONT_SIZE && (bsz.width > sz.width || bsz.height > sz.height)) {
			return getGroups(cloud, sz, baseFontSize - 1, font, g2);
		}
		return groups;
	}
	
	protected Font getGridFont() {
		com.alvator.perspective.model.Font font = m_Content.getFont();
		return font.getAWTFont(); 
	}
	
	protected Color getBG(boolean sel) {
		com.alvator.perspective.model.Font font = m_Content.getFont();
		if (sel) {
			String bg = font.getSelectionBackground();
			return StandardColor.lookup(bg, "rgb(184,207,229)");
		}
		String bg = font.getBackground();
		return StandardColor.lookup(bg, "White");		
	}
	protected Color getFG(boolean sel) {
		com.alvator.perspective.model.Font font = m_Content.getFont();
		if (sel) {
			String fg = font.getSelectionForeground();
			return StandardColor.lookup(fg, "Black");
		}
		String fg = font.getForeground();
		return StandardColor.lookup(fg, "Black");		
	}
	
	/**
	 * Integer division drops the remainder of weight/10, so base 10 with weight 25 gives 12, and
	 * any weight below 10 adds nothing.
	 */
	protected static float getFontSize(int baseFontSize, int weight) {
		return baseFontSize + weight/10;
		
	}
	/**
	 * Repeats the walk that paintComponent makes, then removes the trailing HGAP and VGAP. Each
	 * line advances by its tallest ascent plus its deepest descent plus VGAP. An empty list yields
	 * 0 by 0.
	 */
	protected static Dimension getSize(List<List<Bounds>> groups) {
		int x, y = 0, maxX = 0;
		for (List<Bounds> group : groups) {
			x = LEFT_MARGIN;
			int ascent = SwingCloudPanel.ascent(group);
			int descent = SwingCloudPanel.descent(group);
			y += ascent;
			for (Bounds b : group) {
				x += b.width;
				x += HGAP;
			}
			maxX = Math.max(maxX, x);
			y += descent;
			y += VGAP;
		}
		return new Dimension(Math.max(0, maxX-HGAP), Math.max(0, y-VGAP));		
	}
	/**
	 * Wraps greedily. used counts each placed tag's width plus HGAP, and a new line starts only if
	 * the current one is non-empty. With width 100 and tags of 40, 40 and 10, the first two share
	 * a line (used 48+40=88), and the third overflows (136+10) onto a new line. A tag wider than
	 * width sits alone on its line.
	 */
	protected static List<List<Bounds>> group(int width, List<Bounds> bounds) {
		List<List<Bounds>> ret = new ArrayList<List<Bounds>>();
		int used = 0;
		for (int idx=0, tagCount=bounds.size(); idx<tagCount; ++idx) {
			Bounds b = bounds.get(idx);
			List<Bounds> chunk;
			if (ret.size() == 0) {
				chunk = new ArrayList<Bounds>();
				ret.add(chunk);
			}
			else {
				chunk = ret.get(ret.size()-1);
				if (chunk.size() > 0 && used + b.width > width) {
					chunk = new ArrayList<Bounds>();
					ret.add(chunk);
					used = 0;
				}
			}
			chunk.add(b);
			used += b.width + HGAP;
			
		}
		return ret;
	}	
	
	/**
	 * Starts from Integer.MIN_VALUE so a line's result is its largest ascent. The lines from group
	 * always hold at least one tag.
	 */
	protected static int ascent(List<Bounds> list) {
		int ascent = Integer.MIN_VALUE;
		for (Bounds b : list) {
			ascent = Math.max(ascent, b.ascent);
		}		
		return ascent;
	}
	protected static int descent(List<Bounds> list) {
		int descent = Integer.MIN_VALUE;
		for (Bounds b : list) {
			descent = Math.max(descent, b.descent);
		}		
		return descent;
	}

	/**
	 * Returns the first rectangle that contains pt, or -1. Because rectangles are added in tag
	 * order, the result is also an index into m_Cloud.getTags().
	 */
	int getDisplayIndex(Point pt) {
		for (int i=0, rcCount=m_DisplayList.size(); i < rcCount; ++i) {
			if (m_DisplayList.get(i).contains(pt)) {
				return i;
			}
		}
		return -1;
	}

	private final List<Rectangle> m_DisplayList = new ArrayList<Rectangle>();
	private int m_HoverOver = -1;
	
	
	public static class Bounds {
		public final Tag tag;
		public final Font font;
		
		public final int width;
		public final int ascent;
		public final int descent;
		
		public Bounds(Tag tag, Font font, TextLayout layout) {
			this.tag = tag;
			this.font = font;
			// Metrics are rounded up so that layout and highlight boxes are never narrower than
			// the glyphs.
			width = (int)Math.ceil(layout.getAdvance());
			ascent = (int)Math.ceil(layout.getAscent());
			descent = (int)Math.ceil(layout.getDescent());
		}			
	}
	
	private class ML extends MouseAdapter implements MouseMotionListener {
		@Override
		public void mousePressed(MouseEvent e) {
			if (SwingUtilities.isLeftMouseButton(e)) {
				int mods = e.getModifiersEx();
				// Alt+left-click selects every tag unless the content allows only one selection.
				// Ctrl+click adds the hit tag to the selection. A plain click, or any click in
				// single-select mode, first clears the selection, so clicking empty space
				// deselects everything.
				if ((mods & MouseEvent.ALT_DOWN_MASK) != 0 && !m_Content.isSingleSelect()) {
					m_Cloud.selectAll();
				}
				else {
					if ((mods & MouseEvent.CTRL_DOWN_MASK) == 0 || m_Content.isSingleSelect()) {
						m_Cloud.clearSelection();
					}
					Point pt = e.getPoint();
					int pos = getDisplayIndex(pt);
					if (pos >= 0) {
						m_Cloud.getTags().get(pos).setSelected(true);
					}
				}
				// Painting synchronously before notifying the view lets the highlight appear even
				// if the selection change triggers slower work.
				paintImmediately(getBounds());
				m_GridView.fireSelectionChanged();
			}
		}
		public void mouseDragged(MouseEvent e) {
		}
		public void mouseMoved(MouseEvent e) {
			Point pt = e.getPoint();
			int pos = getDisplayIndex(pt);
			// Calls hover only when the tag under the cursor changes, so moving within one tag
			// does not restart the timer on every event.
			if (pos != m_HoverOver) {
				hover(SwingCloudPanel.this, pos);
			}
		}
		
		@Override
		public void mouseExited(MouseEvent e) {
			hover(SwingCloudPanel.this, -1);
		}
	}	
}
