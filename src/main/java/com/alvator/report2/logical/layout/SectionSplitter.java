package com.alvator.report2.logical.layout;

import com.alvator.report2.RenderException;
import com.alvator.report2.logical.RenderUtil;
import com.alvator.report2.logical.model.BodyPart;
import com.alvator.report2.logical.model.ILogicalElementHolder;
import com.alvator.report2.logical.model.Image;
import com.alvator.report2.logical.model.LogicalElement;
import com.alvator.report2.logical.model.Rectangle;
import com.alvator.report2.raw.model.CubeHeader;
import com.alvator.report2.raw.model.CubeMeasure;
import com.alvator.report2.raw.model.Field;
import com.alvator.report2.raw.model.HBox;
import com.alvator.report2.raw.model.ISplittableElement;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.Table;
import com.alvator.report2.raw.model.TableBody;
import com.alvator.report2.raw.model.TableFooter;
import com.alvator.report2.raw.model.TableHeader;
import com.alvator.report2.raw.model.TableSection;
import com.alvator.report2.raw.model.VBox;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.apache.log4j.Logger;

/**
 * Does the low level split. Splits a {@link BodyPart} into two and stores
 * them as the above part and the below part.
 */
public class SectionSplitter {

	public static boolean DEBUG = false;
	public static int COUNT = 0;

	// Constructors

	/**
	 * Creates an instance of this class by splitting section into two.
	 * 
	 * @param bps
	 *            The section to split.
	 * @param splitBand
	 *            The y co-ordinate to split the section at.
	 * @param forceSplit
	 *            If true we know for sure the section must be split, there is
	 *            no second chance.
	 */
	public SectionSplitter(BodyPart bps, int splitBand, boolean forceSplit) throws RenderException {
		try {
			m_Section = bps;
			// Both bands start at the requested split. partition lowers m_AboveSplit only while it
			// works and restores it afterwards, and it can only move m_BelowSplit up, to the top
			// of the highest child placed wholly below.
			m_AboveSplit = m_BelowSplit = splitBand;
			m_ForceSplit = forceSplit;

			int height = m_Section.getHeight();

			// Build the above part
			m_AbovePart = (BodyPart) m_Section.shallowCopy();
			m_AbovePart.setSpaceAfter(0);
			m_AbovePart.setSplit("Above");

			// Build the below part
			m_BelowPart = (BodyPart) m_Section.shallowCopy();
			// This height is provisional. It is set again once partition has settled m_BelowSplit.
			m_BelowPart.setHeight(height - m_BelowSplit);
			m_BelowPart.setSplit("Below");

			// Partition
			partition(m_Section, m_AbovePart, m_BelowPart);

			// Set the heights
			m_AbovePart.setHeight(m_AboveSplit);
			// m_BelowSplit may now be smaller than splitBand. For example, height 500, split 300
			// and a child starting at 280 give a below height of 220.
			m_BelowPart.setHeight(height - m_BelowSplit);

			adjustAbove();
			adjustBelow2();
		} catch (Exception ex) {
			// Every failure, a RenderException included, is wrapped into one "Split error".
			throw new RenderException("Split error", ex);
		}
	}

	// Properties 
	
	public BodyPart getAbove() {
		return m_AbovePart;
	}

	public BodyPart getBelow() {
		return m_BelowPart;
	}

	// Identifying splittable elements.
	
	public static boolean canSplit(LogicalElement e) {
		// A rectangle splits only if it is not keep-together and its raw element is one of these
		// types. Other holders split unless keep-together, and plain leaves never split.
		if (e instanceof Rectangle) {
			Rectangle rc = (Rectangle) e;
			if (rc.isKeepTogether()) {
				return false;
			}
			RawModelElement raw = rc.getRaw();
			if ((raw instanceof ISplittableElement) ||
					(raw instanceof Field) ||
					(raw instanceof TableSection) ||
					(raw instanceof CubeHeader) ||
					(raw instanceof CubeMeasure)) {
				return true;
			}
			return false;

		}
		if (e instanceof ILogicalElementHolder) {
			return !e.isKeepTogether();
		}
		return false;
	}

	/** 
	 * Checks if an element can never be split under any circumstances.
	 * Some elements can be broken up, some run over the split, some can't.
	 */
	protected static boolean unsplittable(LogicalElement c) {
		// Images never split. A rectangle is judged only by its first child, recursively, so an
		// empty rectangle counts as splittable.
		if (c instanceof Image) {
			return true;
		}
		// A rectangle is unsplittable if its first child is
		if (c instanceof Rectangle) {
			Rectangle rc = (Rectangle) c;
			// Has a child?
			if (rc.getLogicalElementCount() > 0) {
				LogicalElement child = rc.getLogicalElement(0);
				return unsplittable(child);
			}
		}
		return false;
	}

	// The "Partition" method is the crux of the entire thing. As implied by the name, "partition" takes an 
	// ILogicalElementHolder ("eh") and splits it into two other ILogicalElementHolder instances ("above" and "below")
	// that have their element lists split according to a given split point ("m_AboveSplit"). Control is returned from 
	// "partition" back into the calling method when the ILogicalElementHolder's list is finished processing. The
	// recursive nature of "partition" means that a single call from the "SectionSplitter" constructor 
	// is enough to split an entire element tree. 

	protected void partition(ILogicalElementHolder eh, ILogicalElementHolder above, ILogicalElementHolder below) throws Exception {

		// Get top and bottom padding
		int paddingTop = RenderUtil.getPaddingTop(eh) + RenderUtil.getBorderTop(eh);
		// Children are tested against the split minus this holder's bottom border and padding. For
		// example, split 300 with padding 5 and border 1 tests against 294. Nested holders
		// subtract again while recursing, and each level adds its own amount back on return.
		int paddingOffset = RenderUtil.getPaddingBottom(eh) + RenderUtil.getBorderBottom(eh);

		// Adjust the spliting point
		m_AboveSplit -= paddingOffset;

		// Get the iterator
		Iterator<LogicalElement> it = eh.getLogicalElementIterator();

		// No children?
		if (!it.hasNext()) {
			m_AboveSplit += paddingOffset;
			return;
		}

		// Process children
		while (it.hasNext()) {

			// Get the child
			LogicalElement c = it.next();
			// An element can be both above and below when it straddles the split.
			boolean isAbove = isAbove(c, m_AboveSplit);
			boolean isBelow = isBelow(c, m_AboveSplit);

			// The error is only logged. The element still reaches the final branch and is copied
			// to both sides.
			if (isAbove && isBelow && !canSplit(c)) {
				m_Log.error("Error splitting " + c.getTagName() + " top=" + c.getTop() + " height=" + c.getHeight() + " split=" + m_AboveSplit);
			}

			// With forceSplit, an element lying wholly below but starting inside this holder's top
			// inset is not moved below. It falls through to the truncate or copy branch instead.
			if (isAbove && !isBelow) {
				// Its above
				addToAboveList(c);
				above.addLogicalElement(c);
			} else if (isBelow && !isAbove && ((c.getTop() > paddingTop) || !m_ForceSplit)) {
				// Its below
				if (c.getTop() < m_BelowSplit) {
					// Records the highest top moved below, so that the below part begins there.
					m_BelowSplit = c.getTop();
				}
				addToBelowList(c);
				below.addLogicalElement(c);

			} else if (isBelow && !isAbove && m_ForceSplit && unsplittable(c)) {
				/*
				 * There is nothing else this method can do that hasnt been done, 
				 * so at this point we just put it on the above section and chop
				 * its bottom off. 
				 */
				m_Log.warn("Attempt to split an unsplittable");
				// This branch runs only when forced and the element starts within the top inset.
				// For example, top 2 and split 294 give height 292.
				c.setHeight(m_AboveSplit - c.getTop());
				addToAboveList(c);
				above.addLogicalElement(c);

			} else {
				// Need to split it. Clone it twice and partition
				LogicalElement a = (LogicalElement) c.shallowCopy();
				LogicalElement b = (LogicalElement) c.shallowCopy();
				addToAboveList(a);
				above.addLogicalElement(a);
				addToBelowList(b);
				below.addLogicalElement(b);

				if (eh instanceof LogicalElement) {
				}

				// Partition the child (recursion)
				if (c instanceof ILogicalElementHolder) {
					partition((ILogicalElementHolder) c, (ILogicalElementHolder) a, (ILogicalElementHolder) b);
				}
			}
		}

		// Fix m_AboveSplit now we are done
		m_AboveSplit += paddingOffset;
	}

	/**
	 * Called everytime we add to the list. Keep track of exactly what goes in the above pass
	 * 
	 * @param e Element to add to the list
	 */
	private void addToAboveList(LogicalElement e) {

		// The list is flat and in pre-order, so parents come before their children.
		m_AboveList.add(e); // Add it
		if (e instanceof ILogicalElementHolder) {
			Iterator<LogicalElement> it = ((ILogicalElementHolder) e).getLogicalElementIterator();
			while (it.hasNext()) {
				addToAboveList(it.next());
			}
		}
	}

	private void addToBelowList(LogicalElement e) {

		m_BelowList.add(e); // Add it
		if (e instanceof ILogicalElementHolder) {
			Iterator<LogicalElement> it = ((ILogicalElementHolder) e).getLogicalElementIterator();
			while (it.hasNext()) {
				addToBelowList(it.next());
			}
		}
	}

	protected void adjustAbove() {
		// Adjust heights
		Iterator<LogicalElement> it = m_AboveList.iterator();

		while (it.hasNext()) {
			LogicalElement e = it.next();
			int top = e.getTop();
			int height = e.getHeight();
			// Clips to the restored split, never below zero. For example, top 250, height 100 and
			// split 300 give height 50.
			if (top + height > m_AboveSplit) {
				height = Math.max(0, m_AboveSplit - top);
				e.setHeight(height);
				e.setSplit("Above");
			}
		}

		// Walks backwards so that inner tables and boxes are resized before the elements that
		// contain them.
		ListIterator<LogicalElement> it1 = m_AboveList.listIterator(m_AboveList.size());
		while (it1.hasPrevious()) {
			LogicalElement e = it1.previous();
			if (canShrink(e)) {
				RenderUtil.growShrinkRectangle((Rectangle) e);
			}
		}
	}

	private static boolean canShrink(LogicalElement e) {
		if (e instanceof Rectangle) {
			RawModelElement rme = e.getRaw();
			if (rme instanceof Table) {
				return true;
			}
			if (rme instanceof TableBody) {
				return true;
			}
			if (rme instanceof TableHeader) {
				return true;
			}
			if (rme instanceof TableFooter) {
				return true;
			}
			if (rme instanceof HBox) {
				return true;
			}
			if (rme instanceof VBox) {
				return true;
			}
		}
		return false;
	}

	/*
	 * Moves the below elements up to the split and makes room for split borders/padding.
	 */

	protected void adjustBelow2() {

		int pushDown = 0;

		Iterator<LogicalElement> it = m_BelowList.iterator();
		while (it.hasNext()) {
			LogicalElement e = it.next();
			int top = e.getTop();
			int height = e.getHeight();

			// Elements starting above the band straddle it. A non-splittable one with a nonzero
			// top is neither cut nor shifted.
			if (top < m_BelowSplit) {
				// Leave alone if this element cant be split across bodyparts
				if (!canSplit(e) && e.getTop() != 0) {
					continue;
				}

				// Amount to chop
				height -= (m_BelowSplit - top);

				// Fudge or truncate
				e.setTop(0);
				e.setHeight(height);
				e.setSplit("Below");

				// Grow this element and its parents
				if (e instanceof ILogicalElementHolder) {
					// A split holder reopens its top border and padding on the new part. Its top
					// goes negative here and is corrected by the final pushDown.
					int localPushDown = RenderUtil.getBorderTop(e) + RenderUtil.getPaddingTop(e);
					// If the padding/border is zero, there is no need to continue
					if (localPushDown > 0) {
						expandSelfAndParents2(e, localPushDown);
						if (localPushDown > pushDown) {
							pushDown = localPushDown;
						}
					}
				}
			} else {
				// Tops share one coordinate frame, so each flat-list entry is shifted on its own.
				e.setTop(top - m_BelowSplit);
			}
		}
		// The part grows by the largest inset found, and every descendant moves down by it. For
		// example, insets 3 and 5 shift everything by 5.
		m_BelowPart.setHeight(m_BelowPart.getHeight() + pushDown);
		pushDown(m_BelowPart, pushDown);
	}

	private void expandSelfAndParents2(LogicalElement e, int amount) {

		// Expand
		e.setTop(e.getTop() - amount);
		e.setHeight(e.getHeight() + amount);

		// Get parent
		LogicalElement parent = getParent(m_BelowList, e);
		if (parent != null) {
			// Expand parent
			growParent(e, parent);
		}
	}

	private void growParent(LogicalElement e, LogicalElement parent) {
		int eTop = e.getTop();
		int pTop = parent.getTop();
		int pGap = RenderUtil.getBorderTop(parent) + RenderUtil.getPaddingTop(parent);

		// The parent grows upward only if its own top inset would overlap the child. The growth
		// then propagates up the chain.
		if (pTop + pGap > eTop) {
			int diff = pTop + pGap - eTop;
			parent.setTop(pTop - diff);
			parent.setHeight(parent.getHeight() + diff);
			// Get parent
			LogicalElement parent2 = getParent(m_BelowList, parent);
			if (parent2 != null) {
				// Expand parent
				growParent(parent, parent2);
			}
		}
	}

	/**
	 * This is a linear scan of the flat below list. It returns null for top-level elements,
	 * because the part itself is not in the list.
	 */
	private LogicalElement getParent(List<LogicalElement> all, LogicalElement e) {

		Iterator<LogicalElement> it = all.iterator();
		while (it.hasNext()) {
			LogicalElement parent = it.next();
			if (parent instanceof ILogicalElementHolder) {
				ILogicalElementHolder eh = (ILogicalElementHolder) parent;
				if (eh.getLogicalElementList().contains(e)) {
					return parent;
				}
			}
		}

		return null;
	}

	/**
	 * Moves descendants only, never the holder passed in.
	 */
	private void pushDown(ILogicalElementHolder parent, int amount) {
		Iterator<LogicalElement> children = parent.getLogicalElementIterator();
		while (children.hasNext()) {
			LogicalElement child = children.next();
			child.setTop(child.getTop() + amount);
			if (child instanceof ILogicalElementHolder) {
				pushDown((ILogicalElementHolder) child, amount);
			}
		}
	}

	/**
	 * A splittable element counts as above if it starts before the split. Any other element counts
	 * only if it ends at or before the split.
	 */
	public final boolean isAbove(LogicalElement e, int split) {
		int top = e.getTop();

		if (canSplit(e)) {
			return (top < split);
		}
		int height = e.getHeight();
		return (top + height <= split);
	}

	public final boolean isBelow(LogicalElement e, int split) {
		int top = e.getTop();
		int height = e.getHeight();
		// For example, top 280, height 40 and split 300: a splittable element is both above and
		// below, while any other is below only.
		return (top + height > split);
	}

	// Member variables
	private List<LogicalElement> m_AboveList = new ArrayList<LogicalElement>();
	
	private BodyPart m_Section; // Section to split
	private BodyPart m_AbovePart, m_BelowPart; // Results of split
	private List<LogicalElement> m_BelowList = new ArrayList<LogicalElement>();
	private int m_AboveSplit, m_BelowSplit; // Above and below split bands
	private boolean m_ForceSplit; // The section must be split

	private static Logger m_Log = Logger.getLogger(SectionSplitter.class);

}
