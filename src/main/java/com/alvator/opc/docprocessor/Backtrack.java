/*
 * Drives a depth-first, pre-order walk over a source element tree one step at a time, with each
 * step returning a new immutable Backtrack. The btParent links form the stack of enclosing levels.
 * newParent tracks the element in the tree being built under which copies of the current children
 * belong. The walk ends when next returns null.
 */
package com.alvator.opc.docprocessor;

import org.jdom2.Element;

import java.util.List;

/**
 * A position in a walk over an original element tree, paired with
 * the corresponding parent in the new tree.
 */
public class Backtrack {
    public final Backtrack btParent;
    public final Element originalParent;
    public final Element newParent;
    public final int index;
    public final List<Element> children;
    public final Element child;
    
    /**
     * Starts at the first child of op, so op must have at least one child element or get(0)
     * throws.
     */
    public Backtrack(Element op, Element np) {
        btParent = null;
        originalParent = op;
        newParent= np;
        index = 0;
        children = originalParent.getChildren();
        child = children.get(index);
    }
    
    private Backtrack(Backtrack btp, Element op, Element np, int i, List<Element> cs) {
        btParent = btp;
        originalParent = op;
        newParent = np;
        index = i;
        children = cs;
        child = children.get(index);
    }
    
    /**
     * Descends into child when recurse is set and child has children; otherwise moves to the next
     * sibling, and failing that climbs up. On descent, child is paired with the last element
     * already added under newParent, or with newParent itself if it has none yet.
     */
    public Backtrack next(boolean recurse) {
        List<Element> nextChildren = child.getChildren();
        if (!nextChildren.isEmpty() && recurse) {
            List<Element> newChildren = newParent.getChildren();
            Element newChild;
            if (newChildren.isEmpty()) {
                newChild = newParent;
            } else {
                newChild = newChildren.get(newChildren.size() - 1);
            }
            return new Backtrack(this, child, newChild, 0, nextChildren);
        }
        if (index < children.size() - 1) {
            return new Backtrack(btParent, originalParent, newParent, index + 1, children);
        }
        if (btParent != null) {
            return nextUp(this);
        }
        return null;
    }
    
    protected static Backtrack nextUp(Backtrack curr) {
        if (curr == null) {
            return null;
        }
        Backtrack parent = curr.btParent;
        if (parent != null) {
            // Finds the sibling after the subtree just finished. If curr walked the children of
            // the first of two parent children, pIdx is 1 and the walk resumes at the second; past
            // the end it climbs again.
            int pIdx = parent.children.indexOf(curr.originalParent) + 1;
            if (pIdx >= parent.children.size()) {
                return nextUp(parent);
            } else {
                return
                    new Backtrack(
                        parent.btParent,
                        parent.originalParent,
                        parent.newParent,
                        pIdx,
                        parent.children);
            }
        } else {
            // A null here, from the top level, means the whole tree has been visited.
            return null;
        }
    }
    
    @Override public String toString() {
        return XMLUtil.id(originalParent) + " index=" + index + "->" + XMLUtil.id(newParent);
    }
}
