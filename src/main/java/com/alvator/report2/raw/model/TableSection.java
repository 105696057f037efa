/*
 * Defines an abstract report-model bean that adds no properties of its own to RectHolder. Its name
 * and type tables are empty, so its own index range starts at RectHolder's static property count
 * and holds nothing. Lookups by name or index check the local tables first and otherwise fall
 * through to the superclass. Local positions are shifted by m_IndexOffset, so inherited and own
 * indices share one numbering. A static initializer builds the Name and PropertyType arrays once
 * per class load, and concrete subclasses must supply deepCopy.
 */
package com.alvator.report2.raw.model;

import org.jdom2.Element;
import com.alvator.property.Name;
import com.alvator.property.Property;
import com.alvator.property.PropertyImplementor;
import com.alvator.property.PropertyType;
import com.alvator.sax.BeanUtil;
import com.alvator.sax.IBean;

import java.util.Arrays;
import java.util.Set;

public abstract class TableSection extends RectHolder implements IBean, PropertyImplementor {
    public TableSection() {}

    /************************************************************************************
     * Retrieves tag name.
     * @return the specified tag name.
     ***********************************************************************************/
    public String getTagName() { return "table-section";}

    public void loaded() {
        super.loaded();
    }


    /**
     * Returns false for every method name, so no accessor of this class is hidden.
     */
    public static boolean isHidden(String methodName) {
        return false;
    }

    /************************************************************************************
     * @see com.alvator.sax.IBean#dispose()
     ***********************************************************************************/
    public void dispose() {
    }

    /************************************************************************************
     * Copies this bean's attributes into the given element.
     ***********************************************************************************/
    public void copyAttrs(Element out) {
        // No own attributes exist, so only the inherited ones are written to the element.
        super.copyAttrs(out);
    }

    /************************************************************************************
     * Creates a shallow copy of this bean.
     * @return the copy.
     * @throws java.lang.InstantiationException 
     * @throws java.lang.IllegalAccessException 
     ***********************************************************************************/
    public Object shallowCopy() throws InstantiationException, IllegalAccessException {
    // The copy comes from RectHolder's shallowCopy, and the cast throws ClassCastException if that
    // returns anything else. This class has no instance fields, so nothing more needs copying.
    TableSection copy = (TableSection) super.shallowCopy();

        return copy;
    }

    
  /**
   * Table sections report themselves as growable and as shrinkable without any condition.
   */
  public boolean isGrowable( ) { return true; } 
  public boolean isShrinkable(  ) { return true; } 
          

    /************************************************************************************
     * Cache local properties.
     ***********************************************************************************/
    public void cacheProperties() {
    // Walks every index in the combined numbering. Where no local value is stored, it writes the
    // default through setPropertyValue so that later reads find it locally. With the empty own
    // tables here, the count equals m_IndexOffset, so each index in the loop is below the offset
    // and resolves in RectHolder unless a subclass overrides these calls.
    int count = getPropertyCount();
        for(int i=0; i< count; i++) { 
            Object ret = getLocalPropertyValue(i);
            if( ret == null ) {
                ret = getDefaultPropertyValue(i);
                setPropertyValue(i, ret);
            }
        }
    }

    /************************************************************************************
     * @see com.alvator.property.PropertyProvider#getPropertyNames(java.util.Set)
     ***********************************************************************************/
    public void getPropertyNames(Set<Name> set) {
        // Own names are added before the inherited ones; because the target is a Set, a name
        // present in both is kept once.
        set.addAll(Arrays.asList(m_PropertyNames));
        super.getPropertyNames(set);
    }

    /************************************************************************************
     * Returns the number of properties.
     * @return the number of properties.
     ***********************************************************************************/
    public int getPropertyCount() {
        // Inherited count plus own count; with no own names this equals m_IndexOffset, so an
        // offset of 12 gives 12.
        return m_IndexOffset + m_PropertyNameStrings.length;
    }
    /************************************************************************************
     * Returns the number of properties.
     * @return the number of properties.
     ***********************************************************************************/
    public static int getStaticPropertyCount() {
        // Same sum in static form, usable without an instance, as RectHolder's static count is
        // used by the initializer below.
        return m_IndexOffset + m_PropertyNameStrings.length;
    }
    /************************************************************************************
     * @see com.alvator.property.PropertyProvider#getPropertyIndex(java.lang.String)
     ***********************************************************************************/
    public int getPropertyIndex(String name) {
        // A name missing from the own table gets the superclass index. A found position is shifted
        // past the inherited range, so position 0 with an offset of 12 becomes 12.
        int idx = BeanUtil.indexOf(name, m_PropertyNameStrings);
        if( idx < 0)
            return super.getPropertyIndex(name);
        
        idx += m_IndexOffset;
        return idx;
    }
    /************************************************************************************
     * @see com.alvator.property.PropertyProvider#getProperty(com.alvator.property.Name)
     ***********************************************************************************/
    public Property getProperty(Name name) {
    	// Same lookup as getPropertyIndex, but it returns a Property bound to this bean and the
    	// shifted index.
    	int idx = BeanUtil.indexOf(name.getName(), m_PropertyNameStrings);
        if( idx < 0)
            return super.getProperty(name);

        
        idx += m_IndexOffset;
        return new Property(this, idx);
    }
    /************************************************************************************
     * @see com.alvator.property.PropertyProvider#getPropertyName(int)
     ***********************************************************************************/
    public Name getPropertyName(int idx) {
        // Indices below the offset are inherited. Others are mapped back to an own-table position,
        // and an index past the table end throws ArrayIndexOutOfBoundsException.
        if( idx < m_IndexOffset)
            return super.getPropertyName(idx);

        return m_PropertyNames[idx-m_IndexOffset];
    }
    /************************************************************************************
     * @see com.alvator.property.PropertyProvider#getPropertyType(int)
     ***********************************************************************************/
    public PropertyType getPropertyType(int idx) {
        // Same split as getPropertyName, reading the type table instead of the name table.
        if( idx < m_IndexOffset)
            return super.getPropertyType(idx);

        return m_PropertyTypes[idx-m_IndexOffset];
    }
    /************************************************************************************
     * @see com.alvator.property.PropertyProvider#setPropertyValue(int, java.lang.Object)
     ***********************************************************************************/
    public void setPropertyValue(int idx, Object value) {
        // Inherited indices are set by RectHolder, and the method returns at once.
        if( idx < m_IndexOffset) {
            super.setPropertyValue(idx, value);
            return;
        }

        try {
            idx -= m_IndexOffset;
            // No own property exists, so every own index reaches the default branch.
            switch(idx) {
	                default:
	                    throw new IllegalArgumentException("No such property index: "+idx+" in " + getClass());
	            }
        } catch(Exception ex) {
            // The IllegalArgumentException thrown by the switch is caught here and rethrown with
            // the value and its class. By this point idx is already relative to the offset, so the
            // message shows the own-table position.
            throw new IllegalArgumentException("Error setting " + idx + " with " + value + "(" + (value == null ? null : value.getClass()) + ") : " + ex);
        }
    }
    /************************************************************************************
     * @see com.alvator.property.PropertyProvider#getPropertyValue(com.alvator.property.Name)
     ***********************************************************************************/
    public Object getPropertyValue(Name name) {
        String nameString = name.getName();
        // Unknown names are resolved by name in the superclass. Known ones are read by their
        // shifted index through getPropertyValue(int).
        int idx = BeanUtil.indexOf(nameString, m_PropertyNameStrings);
        if( idx < 0 )
        	return super.getPropertyValue( name );
    	
        return getPropertyValue(m_IndexOffset+idx);
    }

    /************************************************************************************
     * Returns whether the property value is held locally.
     * @param idx property index
     * @return the superclass answer for inherited indices, otherwise false.
     ***********************************************************************************/
    public boolean isLocalPropertyValue(int idx) {
             // Inherited indices are answered by RectHolder; own indices are never local.
             if( idx < m_IndexOffset)
                 return super.isLocalPropertyValue(idx);
             return false;
    }

    /************************************************************************************
     * Returns local property value.
     * @param idx property index
     * @return specified value.
     ***********************************************************************************/
    protected Object getLocalPropertyValue(int idx) {
        if( idx < m_IndexOffset)
            return super.getLocalPropertyValue(idx);
        
        // Own indices have no stored values, so any index at or above the offset throws.
        switch(idx - m_IndexOffset) {
            default:
                throw new IllegalArgumentException("No such property index " + idx +" in " + getClass());
        }
    }


    /************************************************************************************
     * Returns default property value.
     * @param idx property index
     * @return specified value.
     ***********************************************************************************/
    protected Object getDefaultPropertyValue(int idx) {
        if( idx < m_IndexOffset)
            return super.getDefaultPropertyValue(idx);

        // Own properties have no default, so this returns null for any index at or above the
        // offset.
        return null;
    }

        /**
         * Both string tables are empty, so this class declares no properties. These initializers
         * run before the static block because they appear above it, and the loop there relies on
         * both arrays having equal length.
         */
        private static String[] m_PropertyNameStrings = new String[0];
        private static String[] m_PropertyTypeStrings = new String[0];
        private static int m_IndexOffset;
        private static Name[] m_PropertyNames;
        private static PropertyType[] m_PropertyTypes;

        static {
            try { 
            // Own indices start right after all RectHolder properties. If anything in this block
            // throws, the error is logged and class loading continues; m_IndexOffset stays 0 when
            // the failure happens in this call.
            m_IndexOffset = RectHolder.getStaticPropertyCount();
            int len = m_PropertyNameStrings.length;
            m_PropertyNames = new Name[len];
            m_PropertyTypes = new PropertyType[len];
            for( int i=0; i < len; i++) {
                // Each string is converted once into the shared Name and PropertyType objects used
                // by the lookups above.
                m_PropertyNames[i] = BeanUtil.getName(m_PropertyNameStrings[i]);  
                m_PropertyTypes[i] = BeanUtil.getType(m_PropertyTypeStrings[i]);
            } 
            } catch(Throwable t) { logError("Error in property initialization", t); }
        }



    /**
     * Gives the first index past the inherited properties, which is also where this class's own
     * range begins.
     */
    public static int getIndexOffset() { return m_IndexOffset; }

    /************************************************************************************
     * @see com.alvator.sax.IBean#deepCopy()
     ***********************************************************************************/
    public abstract TableSection deepCopy();

	

    protected void copyInto(TableSection copy) {
    	// Delegates to RectHolder, since this class adds no fields to copy.
    	super.copyInto(copy);
    }
}
