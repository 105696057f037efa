/*
 * Base for raw model elements that own an ordered list of child elements plus one extra property,
 * Fill. Each structural change keeps the children's parent pointers in step with the list and,
 * when getTreeModel returns a model, fires the matching tree event. Properties use one flat index:
 * indices below m_IndexOffset belong to RawModelElement and are delegated to super, and the index
 * at m_IndexOffset is Fill. A null local value is resolved through a chain of styles in
 * getDefaultPropertyValue.
 */
package com.alvator.report2.raw.model;

import org.jdom2.Element;
import com.alvator.property.DefaultStyle;
import com.alvator.property.IStyle;
import com.alvator.property.Name;
import com.alvator.property.Property;
import com.alvator.property.PropertyImplementor;
import com.alvator.property.PropertyType;
import com.alvator.report2.raw.StyleManager;
import com.alvator.sax.BeanUtil;
import com.alvator.sax.IBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public abstract class BasicRawElementHolder extends RawModelElement implements IBean, PropertyImplementor, IRawElementHolder {
    public static boolean isHidden(String methodName) {
        return false;
    }

    public String getTagName() {
        return "basic-element-holder";
    }

    /**
     * Runs the superclass step first, then calls loaded() on each child in list order.
     */
    public void loaded() {
	super.loaded();

	Iterator it = m_RawElement.iterator();
	while (it.hasNext()) {
	    IBean bean = (IBean) it.next();
	    bean.loaded();
	}

        return;
    }

    /**
     * Children are disposed before the list is dropped, and the list is null afterwards. The null
     * check lets a second call pass without error.
     */
    public void dispose() {
	if (m_RawElement != null) {
	    Iterator it = m_RawElement.iterator();
	    while (it.hasNext()) {
		IBean bean = (IBean) it.next();
		bean.dispose();
	    }
        }
	m_RawElement = null;

        return;
    }

    public void copyAttrs(Element out) {
        if (m_Fill != null) {
	    out.setAttribute("fill", (m_Fill.booleanValue() ? "Yes" : "No"));
	}
        super.copyAttrs(out);
    }

    public Object shallowCopy() throws InstantiationException, IllegalAccessException {
        BasicRawElementHolder copy = (BasicRawElementHolder) super.shallowCopy();
	return copy;
    }

    public void addRawElement(RawModelElement rawElement) {
	m_RawElement.add(rawElement);
	rawElement.setParent(this);

        // The event carries the child's position as found by indexOf after the add. For a new
        // element appended at the end, that is size-1.
        Chunk.MyTreeModel model = getTreeModel();
        if (model != null) {
            int idx = m_RawElement.indexOf(rawElement);
            model.fireInsertedEvent(model.getTreePath(this), new int[] {idx}, new Object[] {rawElement});
        }
    }

    public void addRawElement(int idx, RawModelElement rawElement) {
	m_RawElement.add(idx, rawElement);
	rawElement.setParent(this);

        Chunk.MyTreeModel model = getTreeModel();
        if (model != null) {
            idx = m_RawElement.indexOf(rawElement);
            model.fireInsertedEvent(model.getTreePath(this), new int[] {idx}, new Object[] {rawElement});
        }
    }

    public void addAllRawElements(Collection<RawModelElement> collection) {
	m_RawElement.addAll(collection);
	for (RawModelElement child : collection) {
	    child.setParent(this);
	}

        // Bulk changes fire one structure-changed event for this node instead of one insert or
        // remove event per child.
        Chunk.MyTreeModel model = getTreeModel();
        if (model != null) {
            model.fireStructureChangedEvent(model.getTreePath(this));
        }
    }

    public int indexOfRawElement(RawModelElement rawElement) {
	return m_RawElement.indexOf(rawElement);
    }

    public void removeRawElement(RawModelElement rawElement) {
        // The index is taken before removal because indexOf no longer finds the element
        // afterwards, and the removed event needs its old position.
        int idx = m_RawElement.indexOf(rawElement);
	m_RawElement.remove(rawElement);
	rawElement.setParent(null);

	Chunk.MyTreeModel model = getTreeModel();
        if (model != null) {
            model.fireRemovedEvent(model.getTreePath(this), new int[] {idx}, new Object[] {rawElement});
        }
    }

    public void removeAllRawElements(Collection collection) {
	m_RawElement.removeAll(collection);
	Iterator it = collection.iterator();
	while (it.hasNext()) {
	    RawModelElement item = (RawModelElement) it.next();
	    item.setParent(null);
	}

	Chunk.MyTreeModel model = getTreeModel();
        if (model != null) {
            model.fireStructureChangedEvent(model.getTreePath(this));
        }
    }

    /**
     * Parents are cleared before clear(), because afterwards the children can no longer be reached
     * through the list.
     */
    public void removeAllRawElements() {
	Iterator it = m_RawElement.iterator();
	while (it.hasNext()) {
	    RawModelElement item = (RawModelElement) it.next();
	    item.setParent(null);
	}
	m_RawElement.clear();

	Chunk.MyTreeModel model = getTreeModel();
        if (model != null) {
            model.fireStructureChangedEvent(model.getTreePath(this));
        }
    }

    public RawModelElement getRawElement(int idx) {
	return m_RawElement.get(idx);
    }

    public int getRawElementCount() {
	return m_RawElement.size();
    }

    public Iterator<RawModelElement> getRawElementIterator() {
        return m_RawElement.iterator();
    }

    /**
     * Returns the live list, not a copy. Changes made through it set no parents and fire no
     * events.
     */
    public List<RawModelElement> getRawElementList() {
        return m_RawElement;
    }

    /**
     * The given list is adopted as is, and no setParent calls are made for its elements.
     */
    public void setRawElementList(List<RawModelElement> list) {
        m_RawElement = list;
	Chunk.MyTreeModel model = getTreeModel();
        if (model != null) {
            model.fireStructureChangedEvent(model.getTreePath(this));
        }
    }

    protected List<RawModelElement> m_RawElement = new ArrayList<RawModelElement>();
    protected Boolean m_Fill;

    /**
     * Replaces every null slot, inherited ones included, with its resolved default. The values are
     * then stored locally, so later style changes no longer reach them. Writing a TRUE Fill this
     * way also runs doFill.
     */
    public void cacheProperties() {
	int count = getPropertyCount();
	for (int i = 0; i < count; ++i) {
	    Object ret = getLocalPropertyValue(i);
	    if (ret == null) {
		ret = getDefaultPropertyValue(i);
		setPropertyValue(i, ret);
	    }
	}
	return;
    }

    /**
     * Falls back to the style-resolved default when Fill is not set locally.
     */
    public boolean isFill() {
	Boolean value = m_Fill;
	if (value == null) {
            value = (Boolean) getDefaultPropertyValue(m_IndexOffset + 1 - 1);
	}
	return value.booleanValue();
    }

    public void setFill(boolean fill) {
	m_Fill = Boolean.valueOf(fill);
	if (Boolean.TRUE.equals(m_Fill)) {
	    doFill();
	}
    }

    /**
     * Only a TRUE value runs doFill; FALSE or null just stores the flag.
     */
    public void setFill(Boolean fill) {
	m_Fill = fill;
	if (Boolean.TRUE.equals(m_Fill)) {
	    doFill();
	}
    }

    public void getPropertyNames(Set<Name> set) {
	set.addAll(Arrays.asList(m_PropertyNames));
        super.getPropertyNames(set);
    }

    /**
     * Example: if RawModelElement has 12 properties, m_IndexOffset is 12, Fill has index 12, and
     * the count is 13.
     */
    public int getPropertyCount() {
	return m_IndexOffset + m_PropertyNameStrings.length;
    }

    public static int getStaticPropertyCount() {
	return m_IndexOffset + m_PropertyNameStrings.length;
    }

    public int getPropertyIndex(String name) {
        int idx = BeanUtil.indexOf(name, m_PropertyNameStrings);
        if (idx >= 0) {
	    return (m_IndexOffset + idx);
	}
        return super.getPropertyIndex(name);
    }

    public Property getProperty(Name name) {
        int idx = BeanUtil.indexOf(name.getName(), m_PropertyNameStrings);
        if (idx >= 0) {
	    return new Property(this, m_IndexOffset + idx);
	}
        return super.getProperty(name);
    }

    public Name getPropertyName(int idx) {
	if (idx < m_IndexOffset) {
	    return super.getPropertyName(idx);
	}
	return m_PropertyNames[idx - m_IndexOffset];
    }

    public PropertyType getPropertyType(int idx) {
	if (idx < m_IndexOffset) {
	    return super.getPropertyType(idx);
	}
	return m_PropertyTypes[idx - m_IndexOffset];
    }

    /**
     * Any exception here is rethrown as an IllegalArgumentException. This includes the
     * unknown-index exception and a ClassCastException from a non-Boolean value. By then idx has
     * been reduced by the offset, so the message shows the local index.
     */
    public void setPropertyValue(int idx, Object value) {
	if (idx < m_IndexOffset) {
	    super.setPropertyValue(idx, value);
	    return;
	}
	try {
	    idx -= m_IndexOffset;
	    switch (idx) {
		case 0:
		    m_Fill = (Boolean) value;
        	    if (Boolean.TRUE.equals(m_Fill)) {
        		doFill();
        	    }
		    break;
    		default:
	    	    throw new IllegalArgumentException("No such property index: " + idx + " in " + getClass());
	    }
	} catch (Exception ex) {
	    throw new IllegalArgumentException("Error setting " + idx + " with " + value + "(" + (value == null ? null : value.getClass()) + ") : " + ex);
	}
    }

    public Object getPropertyValue(Name name) {
	String nameString = name.getName();
	int idx = BeanUtil.indexOf(nameString, m_PropertyNameStrings);
	if (idx < 0) {
	    return super.getPropertyValue(name);
	}
	return getPropertyValue(m_IndexOffset + idx);
    }

    /**
     * A property counts as local only when its own stored value is non-null; defaults don't count.
     */
    public boolean isLocalPropertyValue(int idx) {
	return getLocalPropertyValue(idx) != null;
    }

    protected Object getLocalPropertyValue(int idx) {
	if (idx < m_IndexOffset) {
	    return super.getLocalPropertyValue(idx);
	}
	switch (idx - m_IndexOffset) {
	    case 0:
		return m_Fill;
    	    default:
	        throw new IllegalArgumentException("No such property index " + idx + " in " + getClass());
	}
    }

    /**
     * Resolution order is the element's own m_Style, then the parent styled element when
     * StyleManager marks the name as inherited, then the resource provider's style named by
     * getDefaultStyle(), and last DefaultStyle.current(). The first non-null value wins.
     */
    protected Object getDefaultPropertyValue(int idx) {
	if (idx < m_IndexOffset) {
	    return super.getDefaultPropertyValue(idx);
	}
	Object ret = null;
	Name name = m_PropertyNames[idx - m_IndexOffset];
	if (m_Style != null) {
	    ret = m_Style.getValue(name);
	}
	if ((ret == null) && StyleManager.isInherited(name)) {
	    IStyledElement parent = getParentStyledElement();
	    if (parent != null) {
		ret = parent.getPropertyValue(name);
	    }
	}
	if (ret == null) {
            IResourceProvider resourceProvider = getResourceProvider();
            if (resourceProvider != null) {
	        IStyle style = resourceProvider.getStyle(getDefaultStyle());
	        if (style != null) {
		    ret = style.getValue(name);
		}
	    }
	}
	if (ret == null) {
	    ret = DefaultStyle.current().getValue(name);
	}
	return ret;
    }

    /**
     * Index i here matches index i in m_PropertyTypeStrings and local index i in the switches of
     * setPropertyValue and getLocalPropertyValue, so these arrays stay aligned.
     */
    private static String[] m_PropertyNameStrings = new String[] {
        "RawModelElement.Fill".intern(),
    };
    private static String[] m_PropertyTypeStrings = new String[] {
        "Boolean",
    };
    private static int m_IndexOffset;
    private static Name[] m_PropertyNames;
    private static PropertyType[] m_PropertyTypes;

    static {
	// Runs once at class load. Every index in this class is shifted by RawModelElement's static
	// property count. Any failure is logged rather than rethrown.
	try {
	    m_IndexOffset = RawModelElement.getStaticPropertyCount();
	    int len = m_PropertyNameStrings.length;
	    m_PropertyNames = new Name[len];
	    m_PropertyTypes = new PropertyType[len];
	    for (int i = 0; i < len; ++i) {
	        m_PropertyNames[i] = BeanUtil.getName(m_PropertyNameStrings[i]);
	        m_PropertyTypes[i] = BeanUtil.getType(m_PropertyTypeStrings[i]);
	    }
	} catch (Throwable t) {
	    logError("Error in property initialization", t);
	}
    }

    public static int getIndexOffset() {
	return m_IndexOffset;
    }

    public abstract BasicRawElementHolder deepCopy();

    /**
     * Children are deep-copied into a fresh list and attached through addRawElement, so each copy
     * gets the copied holder as its parent. m_Fill is an immutable Boolean and is shared.
     */
    protected void copyInto(BasicRawElementHolder copy) {
	super.copyInto(copy);
	copy.m_Fill = m_Fill;
	copy.m_RawElement = new ArrayList<RawModelElement>();
	for (RawModelElement e : m_RawElement) {
	    copy.addRawElement(e.deepCopy());
	}
    }
}
