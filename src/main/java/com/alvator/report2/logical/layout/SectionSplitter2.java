/*
 * Splits a body part's element tree at a y position into two shallow copies of that part. Each
 * element lying wholly above the split goes into the upper copy, and each lying wholly below goes
 * into the lower one. Each element that crosses the split is itself shallow-copied twice, and its
 * children are shared out between the two copies recursively. Afterwards the upper copy's height
 * becomes the split, and the lower copy gets the remaining height, with every element's top, at
 * every depth, shifted up by the split.
 */
package com.alvator.report2.logical.layout;

import com.alvator.report2.RenderException;
import com.alvator.report2.logical.model.BodyPart;
import com.alvator.report2.logical.model.ILogicalElementHolder;
import com.alvator.report2.logical.model.LogicalElement;

import java.util.Iterator;

/**
 * Does the low level split. Splits a {@link BodyPart} into two and stores
 * them as the above part and the below part.
 */
public class SectionSplitter2 {

	// Constructors

	/**
	 * Creates an instance of this class by splitting section into two.
	 */
	public SectionSplitter2(BodyPart bps, int splitPos) throws RenderException {
		// Check input
		if (splitPos <= 0) {
			throw new RenderException("Split value to small: " + splitPos);
		}
		// Equal heights are rejected too: with height 100 and split 100, everything already fits
		// above.
		if (bps.getHeight() <= splitPos) {
			throw new RenderException("BodyPart doesn't need splitting");
		}

		// Init
		m_BodyPart = bps;
		m_SplitPos = splitPos;
		// Any InstantiationException or IllegalAccessException thrown by shallowCopy is turned
		// into a RenderException; partition then adds elements to both copies.
		try {
			// Clone
			m_Above = (BodyPart) m_BodyPart.shallowCopy();
			m_Below = (BodyPart) m_BodyPart.shallowCopy();

			// Do the work
			partition();

			// Adjust heights
			adjustAbove();
			// This must run after partition, since it shifts the elements that partition placed in
			// the lower copy.
			adjustBelow();
		} catch (InstantiationException ex) {
			throw new RenderException("Can't clone " + m_BodyPart);
		} catch (IllegalAccessException ex) {
			throw new RenderException("Can't clone " + m_BodyPart);
		}
	}

	// Properties 

	public int getSplitPos() {
		return m_SplitPos;
	}

	public BodyPart getAbove() {
		return m_Above;
	}

	public BodyPart getBelow() {
		return m_Below;
	}

	// Partitioning

	private void partition() throws RenderException {

		int splitPos = m_SplitPos;

		Iterator<LogicalElement> it = m_BodyPart.getLogicalElementIterator();
		while (it.hasNext()) {
			LogicalElement e = it.next();
			// Every top-level element is partitioned at the same requested position, m_SplitPos.
			splitPos = Math.min(splitPos, partition(m_Above, m_Below, e, m_SplitPos));
		}
	}

	private void adjustAbove() {
		m_Above.setHeight(m_SplitPos);
	}

	private void adjustBelow() {
		// Example: height 250 and split 100 give a lower height of 150, and an element at top 130
		// moves to 30.
		m_Below.setHeight(m_BodyPart.getHeight() - m_SplitPos);
		Iterator<LogicalElement> it = m_Below.getLogicalElementIterator();
		while (it.hasNext()) {
			LogicalElement e = it.next();
			moveUp(e, m_SplitPos);
		}
	}

	/**
	 * An element ending exactly at the split goes above, and one starting exactly at it goes
	 * below. Only elements crossing the split, such as top 80 with height 40 at split 100, reach
	 * getSplit. A zero-height element at the split goes above, because that test runs first.
	 */
	protected static int partition(ILogicalElementHolder above, ILogicalElementHolder below, LogicalElement e, int splitPos) throws RenderException {

		// Completely above
		if (isCompletelyAbove(e, splitPos)) {
			above.addLogicalElement(e);
			return splitPos;
		}

		// Completely below
		if (isCompletelyBelow(e, splitPos)) {
			below.addLogicalElement(e);
			return splitPos;
		}

		// Require split
		Split split = getSplit(e, splitPos);
		if (split.hasAbove()) {
			above.addLogicalElement(split.getAbove());
		}
		if (split.hasBelow()) {
			below.addLogicalElement(split.getBelow());
		}

		return split.getSplitPos();
	}

	protected static boolean isCompletelyAbove(LogicalElement e, int split) {
		return (e.getTop() + e.getHeight()) <= split;
	}

	protected static boolean isCompletelyBelow(LogicalElement e, int split) {
		return e.getTop() >= split;
	}

	/**
	 * Determines the new split position and splits this element.
	 */
	protected static Split getSplit(LogicalElement e, int splitPos) throws RenderException {

		try {

			int newSplitPos = splitPos;

			// Create children
			LogicalElement above = (LogicalElement) e.shallowCopy();
			LogicalElement below = (LogicalElement) e.shallowCopy();

			// Partition the children
			if (e instanceof ILogicalElementHolder) {
				Iterator<LogicalElement> it = ((ILogicalElementHolder) e).getLogicalElementIterator();
				while (it.hasNext()) {
					// Each child is routed into the two copies using the original splitPos, so
					// nested crossing elements are split recursively. The result is the minimum of
					// the children's positions, or splitPos when there are none.
					int childSplitPos = partition((ILogicalElementHolder) above, (ILogicalElementHolder) below, it.next(), splitPos);
					newSplitPos = Math.min(newSplitPos, childSplitPos);
				}
			}
			return new Split(newSplitPos, above, below);
		} catch (InstantiationException ex) {
			throw new RenderException("Can't clone " + e);
		} catch (IllegalAccessException ex) {
			throw new RenderException("Can't clone " + e);
		}
	}

	private static void moveUp(LogicalElement e, int offset) {
		e.setTop(e.getTop() - offset);
		if (e instanceof ILogicalElementHolder) {
			Iterator<LogicalElement> it = ((ILogicalElementHolder) e).getLogicalElementIterator();
			while (it.hasNext()) {
				// Each descendant is shifted by the same offset as its holder, so nested positions
				// move along with it.
				moveUp(it.next(), offset);
			}
		}
	}

	// Member variables
	private BodyPart m_BodyPart; // Section to split
	private int m_SplitPos; // Y coodinate
	private BodyPart m_Above; // BodyPart above the split
	private BodyPart m_Below; // BodyPart below the split
}
