package com.alvator.report2.logical.model;

import com.alvator.sax.IBean;

import java.util.Iterator;
import java.util.List;

/**
 * A logical element that contains other logical elements, placed in the same coordinate space
 * as the holder itself.
 */
public interface ILogicalElementHolder extends IBean
{
    public int getLeft();

    public int getTop();

    public int getHeight();

    public void addLogicalElement(LogicalElement logicalElement);

    public Iterator<LogicalElement> getLogicalElementIterator();

    public List<LogicalElement> getLogicalElementList();
}
