/*
 * Builds a tree of header cells from an OLAP node tree and an optional measure list, measuring
 * each label with a font measurer, and lays the cells out either horizontally (children below
 * their parent, spreading left to right) or vertically (children to the right, stacking downward).
 * The constructor builds the cell tree, then collects a pre-order list of significant cells and a
 * left-to-right list of leaf cells, then applies colors and fonts from the cube header. Callers
 * then run layoutHorizontal or layoutVertical, which set the orientation that growParents and
 * mergeBorders read later; adjustColumns and setColumnWidth re-fit leaves to given widths and
 * recompute parent extents. Both lists are built once in the constructor, so cells hidden later
 * stay in them.
 */
package com.alvator.report2.logical.renderer;

import com.alvator.data2.ArgumentMap;
import com.alvator.data2.olap.Measure;
import com.alvator.data2.olap.RootTreeNode;
import com.alvator.data2.olap.TreeNode;
import com.alvator.ensemble.cube.ITableStyle;
import com.alvator.ensemble.cube.TableStyle;
import com.alvator.graphics.font.IFontMeasurer;
import com.alvator.report2.logical.model.Rectangle;
import com.alvator.report2.logical.model.Text;
import com.alvator.report2.raw.model.CubeColumn;
import com.alvator.report2.raw.model.CubeHeader;
import com.alvator.ui.StandardColor;
import com.alvator.util.StrBuffer;
import com.alvator.util.StringUtil;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class TextTree {

	/**
	 * Orientation codes kept in m_Orientation and passed down to TextEx.growParents; before any
	 * layout call m_Orientation is 0, which every check here treats like VERTICAL.
	 */
	private static final int HORIZONTAL = 1;
	private static final int VERTICAL = 2;

	/**
	 * totalTitle is not passed on, and no measures are given, so leaves are level cells without
	 * measure cells.
	 */
	public TextTree(CubeHeader ch, String title, RootTreeNode root, IFontMeasurer fm, String totalTitle, String[] levelTitles,
			boolean totalsAfter) {
		this(ch, title, root, fm, levelTitles, totalsAfter, null);
	}

	/**
	 * The cell tree must exist before buildAll and buildLeafNodes walk it, and styles are applied
	 * last so every cell gets them; a null ms means no measure cells are created.
	 */
	public TextTree(CubeHeader ch, String title, RootTreeNode root, IFontMeasurer fm, String[] levelTitles, boolean totalsAfter,
			Measure[] ms) {
		m_CubeHeader = ch;
		m_Root = root;
		m_FontMeasurer = fm;
		m_TotalsAfter = totalsAfter;
		m_Measures = ms;
		m_LevelTitles = levelTitles;

		m_TextRoot = buildRootNode(m_Root, title);

		buildAll();
		buildLeafNodes();

		applyStyles();
	}

	public TextEx getRoot() {
		return m_TextRoot;
	}

	/**
	 * Assigns positions to leaves in leaf order, so left and width must have equal length and no
	 * more entries than leaves, or the iterator throws NoSuchElementException. Parents are then
	 * re-spanned from their children using the current orientation, and each text is fitted inside
	 * its cell's margins.
	 */
	public void adjustColumns(int[] left, int[] width) {
		Iterator<TextEx> it = m_TextLeaves.iterator();
		TextEx m;
		for (int i = 0; i < left.length; i++) {
			m = it.next();
			m.setLeft(left[i]);
			m.setWidth(width[i]);
		}
		growParents(m_TextRoot);
		constrainText();
	}

	/**
	 * Only the root's own borders decide whether merging runs; the recursive merge then drops the
	 * shared edge between neighbouring cells so adjacent borders are not drawn twice.
	 */
	public void mergeBorders() {
		if (m_Orientation == HORIZONTAL) {
			if (m_TextRoot.isBorderLeft() && m_TextRoot.isBorderRight()) {
				m_TextRoot.mergeLeftRightBorders();
			}
		} else {
			if (m_TextRoot.isBorderTop() && m_TextRoot.isBorderBottom()) {
				m_TextRoot.mergeTopBottomBorders();
			}
		}
	}

	/**
	 * If only one corner color is named, the other becomes the same RGB with alpha 0, so the
	 * shading fades to transparent; for example top-left "Red" with no bottom-right gives a fully
	 * transparent red bottom-right. Depth is the tree's maximum depth, one more for column
	 * headers.
	 */
	public TableStyle getTableStyle() {
		String topLeft = m_CubeHeader.getBackgroundTopLeft();
		String bottomRight = m_CubeHeader.getBackgroundBottomRight();
		Color tl = null;
		Color br = null;

		if (StringUtil.notEmpty(topLeft)) {
			tl = StandardColor.lookup(topLeft);
		}
		if (StringUtil.notEmpty(bottomRight)) {
			br = StandardColor.lookup(bottomRight);
		}
		if (tl != null || br != null) {
			if (tl == null) {
				assert (br != null);
				tl = new Color(br.getRed(), br.getGreen(), br.getBlue(), 0);
			} else if (br == null) {
				br = new Color(tl.getRed(), tl.getGreen(), tl.getBlue(), 0);
			}
		}
		int depth = m_Root.getMaxDepth();
		if (m_CubeHeader instanceof CubeColumn) {
			depth++;
		}

		return new TableStyle(tl, br, depth);
	}

	/**
	 * Writes the default "Black" into the shared cube header itself, so later readers of that
	 * header see it too; styling starts at depth 0 on the root.
	 */
	protected void applyStyles() {
		TableStyle ts = getTableStyle();
		if (StringUtil.isEmpty(m_CubeHeader.getFontColor())) {
			m_CubeHeader.setFontColor("Black");
		}
		m_TextRoot.applyStyles(m_CubeHeader, ts, 0);
	}

	private void verify() {
		Iterator<TextEx> it = m_AllText.iterator();
		while (it.hasNext()) {
			TextEx t = it.next();
			t.verify();
		}
	}

	public void showHeaders(boolean b) {
		m_ShowHeaders = b;
	}

	/**
	 * An empty header title hides the root cell (text dropped, size zero); with headers off every
	 * non-leaf cell is hidden too. Layout starts at the origin, leaves are then bottom-aligned,
	 * parents re-spanned from children, and text fitted last so it uses final extents.
	 */
	public void layoutHorizontal(int lineHeight) {
		m_Orientation = HORIZONTAL;
		String title = m_CubeHeader.getTitle();
		if (StringUtil.isEmpty(title)) {
			m_TextRoot.hide();
		}
		if (!m_ShowHeaders) {
			m_TextRoot.hideHeaders();
		}

		m_TextRoot.layoutHorizontal(0, 0, lineHeight);
		positionLeafNodes();
		growParents(m_TextRoot);
		constrainText();
	}

	/**
	 * After layout every leaf is right-aligned to the rightmost leaf edge; for example leaves
	 * ending at 80 and 120 with widths 40 and 30 get lefts 80 and 90. Here text is fitted before
	 * parents are re-spanned, so parent text uses the pre-grow extents.
	 */
	public void layoutVertical(int x, int y, int lineHeight) {
		m_Orientation = VERTICAL;
		m_TextRoot.layoutVertical(x, y, lineHeight);

		int right = 0;
		Iterator<TextEx> ls = m_TextLeaves.iterator();
		while (ls.hasNext()) {
			Rectangle m = ls.next();
			int r = m.getLeft() + m.getWidth();
			if (r > right) {
				right = r;
			}
		}
		ls = m_TextLeaves.iterator();
		while (ls.hasNext()) {
			Rectangle m = ls.next();
			m.setLeft(right - m.getWidth());
		}
		constrainText();
		growParents(m_TextRoot);
	}

	private void growParents(TextEx t) {
		t.growParents(m_Orientation);
	}

	public Iterator<TextEx> getTextIterator() {
		// Each request re-runs the check, logging cells with no font name or zero text height.
		verify();
		return m_AllText.iterator();
	}

	private void constrainText() {
		Iterator<TextEx> it = m_AllText.iterator();
		TextEx t;
		while (it.hasNext()) {
			t = it.next();
			t.constrainText();
		}
	}

	private void buildAll() {
		m_AllText = new ArrayList<TextEx>();
		m_TextRoot.buildAll(m_AllText);
	}

	/**
	 * Every leaf is flagged keep-together on its Rectangle.
	 */
	private void buildLeafNodes() {
		m_TextLeaves = new ArrayList<TextEx>();
		m_TextRoot.buildLeaves(m_TextLeaves);
		for (Iterator<TextEx> ls = m_TextLeaves.iterator(); ls.hasNext();) {
			Rectangle rc = ls.next();
			rc.setKeepTogether(true);
		}
	}

	/**
	 * Only with measures: finds the lowest top among leaves, moves every leaf there and stretches
	 * each leaf's parent to reach it, so measure cells share one row. For example leaf tops 20 and
	 * 40 put both at 40, and a parent at top 20 gets height 20.
	 */
	private void positionLeafNodes() {
		if (m_Measures != null) {
			int y = 0;
			Iterator<TextEx> ms = m_TextLeaves.iterator();
			while (ms.hasNext()) {
				TextEx m = ms.next();
				if (m.getTop() > y) {
					y = m.getTop();
				}
			}

			ms = m_TextLeaves.iterator();
			while (ms.hasNext()) {
				TextEx m = ms.next();
				m.setTop(y);
				TextEx parent = m.getParent();
				parent.setHeight(y - parent.getTop());
			}
		}
	}

	public Iterator<TextEx> getLeafIterator() {
		return m_TextLeaves.iterator();
	}

	/**
	 * col indexes the leaf list; ancestor widths are zeroed so the following horizontal layout
	 * rebuilds them from their children's right edges instead of keeping old, wider values.
	 */
	public void setColumnWidth(int col, int width, int lineHeight) {
		TextEx t = m_TextLeaves.get(col);
		t.setWidth(width);

		TextEx parent = t.getParent();
		for (; parent != null; parent = parent.getParent()) {
			parent.setWidth(0);
		}
		layoutHorizontal(lineHeight);
	}

	// Handle the Root Node at the top.
	protected TextEx buildRootNode(TreeNode n, String name) {
		TextEx ret = createText(name);
		List<TreeNode> children = n.getChildren();

		if (children.isEmpty()) {
			buildDetail(ret, n);
		} else {
			buildLevelDetailNode(children, ret, n);
		}

		return ret;
	}

	protected TextEx buildNode(TreeNode n, String name) {
		TextEx ret = createText(name);

		List<TreeNode> children = n.getChildren();

		if (children.isEmpty()) {
			buildDetail(ret, n);
		} else {
			buildLevelDetailNode(children, ret, n);
		}

		return ret;
	}

	/**
	 * One child cell per measure, named through buildNode(TreeNode, Measure); nothing is added
	 * when measures are null.
	 */
	protected void buildDetail(TextEx ret, TreeNode n) {
		if (m_Measures != null) {
			for (int i = 0; i < m_Measures.length; i++) {
				TextEx t = buildNode(n, m_Measures[i]);
				ret.addChild(t);
			}
		}
	}

	/**
	 * The totals cell goes before or after the child cells depending on m_TotalsAfter, and only
	 * when the node shows totals.
	 */
	protected void buildLevelDetailNode(List<TreeNode> children, TextEx ret, TreeNode n) {
		boolean showTotals = n.isShowTotals();

		if (!m_TotalsAfter && showTotals) {
			buildLevelResultNode(ret, n);
		}

		for (TreeNode child : children) {
			TextEx t = buildNode(child, child.getName());
			ret.addChild(t);
		}

		if (m_TotalsAfter && showTotals) {
			buildLevelResultNode(ret, n);
		}
	}

	/**
	 * m_LevelTitles is indexed by node depth, so it needs an entry for every depth that shows
	 * totals or an ArrayIndexOutOfBoundsException follows. The cell is flagged significant so it
	 * is listed even with an empty title, and its measure cells are named from node n's path.
	 */
	protected void buildLevelResultNode(TextEx ret, TreeNode n) {
		int index = n.getDepth();
		TextEx t = createText(m_LevelTitles[index]);
		t.setSignificant(true);
		ret.addChild(t);
		if (m_Measures != null) {
			for (int i = 0; i < m_Measures.length; i++) {
				TextEx c = buildNode(n, m_Measures[i]);
				t.addChild(c);
			}
		}
	}

	/**
	 * Pattern variables: "0", "1", ... hold the names along n.getPath(), "hierarchy" joins them
	 * each followed by "/", then field, measure and fn, and "*" is hierarchy plus the result name.
	 * For example a path A, B with result Sum gives hierarchy "A/B/" and "*" "A/B/Sum".
	 */
	protected TextEx buildNode(TreeNode n, Measure m) {
		String pattern = m.getColumnNamePattern();
		String name;

		if (StringUtil.notEmpty(pattern)) {
			ArgumentMap.CallbackMap varSub = new ArgumentMap.CallbackMap();
			StringBuffer base = new StringBuffer();
			TreeNode[] path = n.getPath();
			for (int i = 0; i < path.length; i++) {
				varSub.put(String.valueOf(i), path[i].getName());
				base.append(path[i].getName());
				base.append("/");
			}
			varSub.put("hierarchy", base.toString());
			varSub.put("field", m.getName());
			varSub.put("measure", m.getResultName());
			varSub.put("fn", m.getFunction().getName());
			varSub.put("*", base.toString() + m.getResultName());

			name = ArgumentMap.substitute(pattern, varSub);
		} else {
			name = m.getResultName();
		}

		return createText(name);
	}

	/**
	 * An empty name yields a bare cell with no Text, font height and zero width, which is not
	 * significant. The literal "null" is shown as empty text but still gets a Text and is
	 * significant. Cell size is the rounded text size plus the header's margins on each side.
	 */
	public TextEx createText(String name) {
		Text t = null;
		if (StringUtil.notEmpty(name)) {
			t = new Text();
			if ("null".equals(name)) {
				name = "";
			}
			t.setText(name);
			t.setWidth(Label.pixelRound(m_FontMeasurer.getWidth(name)));
			t.setHeight((int) m_FontMeasurer.getHeight());
			t.setAscent((int) m_FontMeasurer.getAscent());

			TextEx text = new TextEx(t);
			text.setSignificant(true);
			text.setWidth(t.getWidth() + m_CubeHeader.getLeftMargin() + m_CubeHeader.getRightMargin());
			text.setHeight(t.getHeight() + m_CubeHeader.getTopMargin() + m_CubeHeader.getBottomMargin());

			return text;
		} else {
			TextEx text = new TextEx();
			text.setHeight((int) m_FontMeasurer.getHeight());
			return text;
		}
	}

	private String[] m_LevelTitles;
	private String m_GrandTotalTitle;
	private CubeHeader m_CubeHeader;
	private RootTreeNode m_Root;
	private IFontMeasurer m_FontMeasurer;
	private boolean m_TotalsAfter;
	private Measure[] m_Measures;
	private TextEx m_TextRoot;
	/**
	 * Significant cells in pre-order; hidden cells remain listed.
	 */
	private List<TextEx> m_AllText;
	/**
	 * Leaf cells in left-to-right order; adjustColumns and setColumnWidth index columns by this
	 * order.
	 */
	private List<TextEx> m_TextLeaves;
	private boolean m_ShowHeaders = true;
	private int m_Orientation;
	private int m_LevelCount = -1;

	static final Logger m_Log = Logger.getLogger(TextTree.class);

	/**
	 * A layout rectangle that may own one Text label and any number of child cells; addChild sets
	 * the parent link that getPreviousText and positionLeafNodes rely on.
	 */
	public static class TextEx extends Rectangle {

		public TextEx() {
		}

		public TextEx(Text txt) {
			m_Text = txt;
			if (m_Text != null) {
				addLogicalElement(m_Text);
			}
		}

		/**
		 * Places the text inside the cell's margins horizontally and from the top margin; the
		 * text's height is left unchanged.
		 */
		public void constrainText() {
			if (m_Text != null) {
				int left = getLeftMargin();
				int right = getRightMargin();
				int top = getTopMargin();
				m_Text.setLeft(getLeft() + left);
				m_Text.setWidth(getWidth() - left - right);
				m_Text.setTop(getTop() + top);
			}
		}

		/**
		 * Collapses this cell to zero size without text, but its children stay attached and are
		 * still laid out.
		 */
		public void hide() {
			m_Text = null;
			m_Width = 0;
			m_Height = 0;
		}

		/**
		 * Recursively hides every cell that has children; leaf cells are left untouched.
		 */
		public void hideHeaders() {
			if (!m_Children.isEmpty()) {
				hide();
				Iterator<TextEx> it = m_Children.iterator();
				while (it.hasNext()) {
					TextEx t = it.next();
					t.hideHeaders();
				}
			}
		}

		public void setSignificant(boolean b) {
			m_Significant = b;
		}

		public boolean isSignificant() {
			// Significant when the cell has non-empty text or was explicitly flagged.
			return ((m_Text != null && StringUtil.notEmpty(m_Text.getText())) || m_Significant);
		}

		public void verify() {
			if (m_Text != null) {
				if (StringUtil.isEmpty(m_Text.getFontName())) {
					m_Log.error("Empty text fontname for text " + m_Text.getText());
				}
				if (m_Text.getHeight() == 0) {
					m_Log.error("text height is 0 for text " + m_Text.getText());
				}
			}
		}

		public void addChild(TextEx t) {
			m_Children.add(t);
			t.m_Parent = this;
		}

		public TextEx getParent() {
			return m_Parent;
		}

		/**
		 * Pre-order walk, adding only significant cells but always descending into children.
		 */
		public void buildAll(List<TextEx> list) {
			if (isSignificant()) {
				list.add(this);
			}
			Iterator<TextEx> it = m_Children.iterator();
			TextEx t;
			while (it.hasNext()) {
				t = it.next();
				t.buildAll(list);
			}
		}

		public void buildLeaves(List<TextEx> list) {
			if (m_Children.isEmpty()) {
				list.add(this);
			} else {
				Iterator<TextEx> it = m_Children.iterator();
				TextEx t;
				while (it.hasNext()) {
					t = it.next();
					t.buildLeaves(list);
				}
			}
		}

		/**
		 * Places this cell at (x, y) and forces its height to lineHeight unless it is zero, so
		 * hidden cells stay flat and their children move up. Children are laid left to right one
		 * line below, each returning its right edge as the next x. If they overrun this cell it
		 * widens; otherwise its spare width is shared out to them. Returns this cell's right edge.
		 */
		public int layoutHorizontal(int x, int y, int lineHeight) {
			m_Left = x;
			m_Top = y;

			if (m_Height != 0) {
				m_Height = lineHeight;
			}

			if (!m_Children.isEmpty()) {
				Iterator<TextEx> it = m_Children.iterator();
				TextEx t;
				while (it.hasNext()) {
					t = it.next();
					x = t.layoutHorizontal(x, y + m_Height, lineHeight);
				}
				if (x > m_Left + m_Width) {
					m_Width = x - m_Left;
				} else {
					setChildWidth();
				}
			}
			return (m_Left + m_Width);
		}

		/**
		 * Height is always reset to lineHeight, even for hidden cells; children start at x plus
		 * this cell's width and stack downward, and the cell grows to cover them. Returns its
		 * bottom edge.
		 */
		public int layoutVertical(int x, int y, int lineHeight) {
			m_Left = x;
			m_Top = y;
			m_Height = lineHeight;

			Iterator<TextEx> it = m_Children.iterator();
			TextEx t;
			while (it.hasNext()) {
				t = it.next();
				y = t.layoutVertical(x + m_Width, y, lineHeight);
			}
			if (y > m_Top + m_Height) {
				m_Height = y - m_Top;
			}

			return (m_Top + m_Height);
		}

		public void applyStyles(CubeHeader ch, ITableStyle ts, int depth) {
			if (!hasText()) {
				// A cell without text takes the color of the level above (clamped at depth 0), so
				// it blends with its parent.
				setBackgroundColor(StandardColor.getColorName(ts.getTreeColor(Math.max(0, depth - 1))));
			} else {
				setBackgroundColor(StandardColor.getColorName(ts.getTreeColor(depth)));
			}
			// CSS Properties ...
			setPaddingLeft(ch.getPaddingLeft());
			setPaddingTop(ch.getPaddingTop());
			setPaddingRight(ch.getPaddingRight());
			setPaddingBottom(ch.getPaddingBottom());
			setBorderLeft(ch.isBorderLeft());
			setBorderTop(ch.isBorderTop());
			setBorderRight(ch.isBorderRight());
			setBorderBottom(ch.isBorderBottom());
			setBorderStyle(ch.getBorderStyle());
			setBorderWidth(ch.getBorderWidth());
			setBorderColor(ch.getBorderColor());
			// Font settings only apply to cells that still own a Text.
			if (m_Text != null) {
				m_Text.setFontColor(ch.getFontColor());
				m_Text.setFontName(ch.getFontName());
				m_Text.setFontBold(ch.isFontBold());
				m_Text.setFontItalic(ch.isFontItalic());
				m_Text.setFontSize(ch.getFontSize());
				m_Text.setFontUnderline(ch.isFontUnderline());
				m_Text.setFontStrikethrough(ch.isFontStrikethrough());
				m_Text.setTextAlign(ch.getTextAlign());
			}
			Iterator<TextEx> it = m_Children.iterator();
			while (it.hasNext()) {
				TextEx t = it.next();
				t.applyStyles(ch, ts, depth + 1);
			}
		}

		/**
		 * Post-order: children are re-spanned first, then this cell takes their bounding box;
		 * horizontal changes only left and width, vertical only top and height.
		 */
		public void growParents(int orientation) {
			if (!m_Children.isEmpty()) {
				Iterator<TextEx> it = m_Children.iterator();
				TextEx t;
				while (it.hasNext()) {
					t = it.next();
					t.growParents(orientation);
				}
				java.awt.Rectangle rc = getChildRect(true);
				if (orientation == HORIZONTAL) {
					m_Left = rc.x;
					m_Width = rc.width;
				} else {
					m_Top = rc.y;
					m_Height = rc.height;
				}
			}
		}

		/**
		 * Bounding box of the children; with includeEmpty false, children with neither text nor
		 * children are skipped.
		 */
		public java.awt.Rectangle getChildRect(boolean includeEmpty) {
			int left = Integer.MAX_VALUE;
			int top = Integer.MAX_VALUE;
			int right = 0;
			int bottom = 0;
			int el, et, b, r;

			Iterator<TextEx> it = m_Children.iterator();
			TextEx t;
			while (it.hasNext()) {
				t = it.next();
				if (includeEmpty || !t.isEmpty()) {
					el = t.getLeft();
					et = t.getTop();
					r = el + t.getWidth();
					b = et + t.getHeight();
					if (el < left) {
						left = el;
					}
					if (et < top) {
						top = et;
					}
					if (r > right) {
						right = r;
					}
					if (b > bottom) {
						bottom = b;
					}
				}
			}

			return new java.awt.Rectangle(left, top, right - left, bottom - top);
		}

		/**
		 * Counts only children that have both text and children, which excludes leaf cells such as
		 * measure cells.
		 */
		public java.awt.Rectangle getChildRectNoMeasures() {
			int left = Integer.MAX_VALUE;
			int top = Integer.MAX_VALUE;
			int right = 0;
			int bottom = 0;
			int el, et, b, r;

			Iterator<TextEx> it = m_Children.iterator();
			TextEx t;
			while (it.hasNext()) {
				t = it.next();
				if (t.hasChildren() && t.hasText()) {
					el = t.getLeft();
					et = t.getTop();
					r = el + t.getWidth();
					b = et + t.getHeight();
					if (el < left) {
						left = el;
					}
					if (et < top) {
						top = et;
					}
					if (r > right) {
						right = r;
					}
					if (b > bottom) {
						bottom = b;
					}
				}
			}

			return new java.awt.Rectangle(left, top, right - left, bottom - top);
		}

		/**
		 * For each child the previous cell is its preceding sibling or, for a first child, the
		 * parent's previous cell; its left border is dropped only when that cell ends exactly
		 * where this one starts, e.g. left 10 plus width 40 against a left of 50.
		 */
		public void mergeLeftRightBorders() {
			int sz = m_Children.size();
			if (sz > 0) {
				TextEx txt, prev;

				for (int i = 0; i < sz; i++) {
					txt = m_Children.get(i);
					prev = txt.getPreviousText();
					if (prev != null) {
						int leftRight = prev.getLeft() + prev.getWidth();
						int rightLeft = txt.getLeft();
						int gap = rightLeft - leftRight;
						if (gap == 0) {
							txt.setBorderLeft(false);
						}
					}
				}
				Iterator<TextEx> it = m_Children.iterator();
				while (it.hasNext()) {
					TextEx t = it.next();
					t.mergeLeftRightBorders();
				}
			}
		}

		/**
		 * Unlike the horizontal case there is no gap check: any child that has a previous cell
		 * loses its top border.
		 */
		public void mergeTopBottomBorders() {
			int sz = m_Children.size();
			if (sz > 0) {
				TextEx txt, prev;

				for (int i = 0; i < sz; i++) {
					txt = m_Children.get(i);
					prev = txt.getPreviousText();
					if (prev != null) {
						txt.setBorderTop(false);
					}
				}
				Iterator<TextEx> it = m_Children.iterator();
				while (it.hasNext()) {
					TextEx t = it.next();
					t.mergeTopBottomBorders();
				}
			}
		}

		/**
		 * Previous sibling, or for a first child the parent's previous cell, which may lie on a
		 * shallower level; null at the root.
		 */
		protected TextEx getPreviousText() {
			if (m_Parent == null) {
				return null;
			}

			int idx = m_Parent.getIndexOfChild(this);
			if (idx > 0) {
				return m_Parent.getChild(idx - 1);
			}
			return m_Parent.getPreviousText();
		}

		/**
		 * Mirror of getPreviousText: next sibling, else the parent's next cell, null at the root.
		 */
		protected TextEx getNextText() {
			if (m_Parent == null) {
				return null;
			}

			int idx = m_Parent.getIndexOfChild(this);
			if (idx + 1 < m_Parent.getChildCount()) {
				return m_Parent.getChild(idx + 1);
			}
			return m_Parent.getNextText();
		}

		public boolean hasChildren() {
			return !m_Children.isEmpty();
		}

		public boolean hasText() {
			return m_Text != null;
		}

		public int getChildCount() {
			return m_Children.size();
		}

		public int getIndexOfChild(TextEx t) {
			return m_Children.indexOf(t);
		}

		public TextEx getChild(int idx) {
			return m_Children.get(idx);
		}

		public Iterator<TextEx> getChildIterator() {
			return m_Children.iterator();
		}

		/**
		 * Spreads spare width over children: each takes diff divided by the children left, so
		 * integer remainders go to later ones; for example 10 over three children gives 3, 3, 4.
		 * Children are re-laid contiguously from the first child's left, and each spreads its gain
		 * to its own children.
		 */
		protected void setChildWidth() {
			if (!m_Children.isEmpty()) {
				int totalChildWidth = getChildWidth();
				int diff = m_Width - totalChildWidth;
				if (diff > 0) {
					int count = m_Children.size();
					int left = m_Children.get(0).getLeft();
					for (int i = 0; i < count; i++) {
						TextEx t = m_Children.get(i);
						int smallDiff = (diff / (count - i));
						diff -= smallDiff;
						t.setLeft(left);
						t.setWidth(t.getWidth() + smallDiff);
						t.setChildWidth();
						left += t.getWidth();
					}
				}
			}
		}

		protected int getChildWidth() {
			int width = 0;
			TextEx t;
			Iterator<TextEx> it = m_Children.iterator();
			while (it.hasNext()) {
				t = it.next();
				width += t.getWidth();
			}
			return width;
		}

		/**
		 * True for cells with no children and no Text, i.e. hidden leaves or leaves created from
		 * an empty name.
		 */
		public boolean isEmpty() {
			return m_Children.isEmpty() && m_Text == null;
		}

		public String toString() {
			StrBuffer sb = new StrBuffer();
			buildString(sb, 0);
			return sb.toString();
		}

		public void setWidth(int width) {
			super.setWidth(width);
		}

		/**
		 * Indented dump of the subtree, two spaces per level, with position and size per cell and
		 * "Null Text" for cells without a Text.
		 */
		private void buildString(StrBuffer sb, int depth) {
			int i;
			for (i = 0; i < depth; i++) {
				sb.append("  ");
			}
			if (m_Text != null) {
				sb.append(m_Text.getText());
			} else {
				sb.append("Null Text");
			}
			sb.append("(");
			sb.append(getLeft());
			sb.append(",");
			sb.append(getTop());
			sb.append(",");
			sb.append(getWidth());
			sb.append(",");
			sb.append(getHeight());
			sb.append(")");
			sb.append("\n");
			Iterator<TextEx> it = m_Children.iterator();
			while (it.hasNext()) {
				it.next().buildString(sb, depth + 1);
			}
		}

		/**
		 * Only valid on a cell that owns a Text; hidden cells or ones created from an empty name
		 * throw NullPointerException.
		 */
		public void setText(String str) {
			m_Text.setText(str);
		}

		private TextEx m_Parent;
		private Text m_Text;
		private List<TextEx> m_Children = new ArrayList<TextEx>();
		private boolean m_Significant;
	}
}
