/*
 * A styled element that owns an indexed list of RawModelElement children, with count, index,
 * iterator and list access, and exposes its shape, parent holder, tree model and property lookup.
 */
package com.alvator.report2.raw.model;

import com.alvator.property.Name;

import java.util.Iterator;
import java.util.List;

public interface IRawElementHolder extends IStyledElement {
String getTagName();

int getRawElementCount();

RawModelElement getRawElement(int idx);

Iterator<RawModelElement> getRawElementIterator();

List<RawModelElement> getRawElementList();

int indexOfRawElement(RawModelElement content);

Shape getShape();

IRawElementHolder getParent();

Chunk.MyTreeModel getTreeModel();

public Object getPropertyValue(Name property);

public void cacheProperties();

}
