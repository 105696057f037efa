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

import java.util.Arrays;
import java.util.Set;

/**
 * Barcode report element.
 */


public class Barcode
extends RawElement
implements IBean, PropertyImplementor
{
    /**
     * Determines which methods to hide from view when inheriting from this
     * class.
     */
    public static boolean isHidden(String methodName)
    {
        // These two names are also removed in getPropertyNames. Keep both places in step.
        if ( BeanUtil.methodMatches(methodName, "RawElement.Growable") )
            return true;
        if ( BeanUtil.methodMatches(methodName, "RawElement.Shrinkable") )
            return true;
        return false;
    }

    /**
     * Object property control source.
     */
    protected ControlSource m_ControlSource;

    /**
     * Property barcode_basic.
     */
    protected BarcodeBasic m_BarcodeBasic;

    /**
     * Property category.
     */
    protected String m_Category;

    /**
     * Property type.
     */
    protected String m_Type;

    /**
     * Property image_resolution.
     */
    protected Integer m_ImageResolution=new Integer(72);

    /**
     * The barcode image.
     */
    protected transient java.awt.Image m_Image;

    /**
     * Constructs a new {@link Barcode} instance.
     */
    public Barcode()
    {
        super();
    }

    /**
     * Implements {@link IBean#getTagName()}.
     */
    public String getTagName()
    {
        return "barcode";
    }

    /**
     * Implements {@link IBean#loaded()}.
     */
    public void loaded()
    {
        super.loaded();
        // Children are loaded after the inherited state.
        if ( m_ControlSource!=null )
            m_ControlSource.loaded();
        if ( m_BarcodeBasic!=null )
            m_BarcodeBasic.loaded();
    }

    /**
     * Implements {@link IBean#dispose()}.
     */
    public void dispose()
    {
        if ( m_Image != null )
        {
            // Releases resources held by the image before the reference is dropped.
            m_Image.flush();
            m_Image = null;
        }
        if ( m_ControlSource!=null )
        {
            if ( m_ControlSource!=null )
                m_ControlSource.dispose();
            m_ControlSource=null;
        }
        if ( m_BarcodeBasic!=null )
        {
            if ( m_BarcodeBasic!=null )
                m_BarcodeBasic.dispose();
            m_BarcodeBasic=null;
        }
    }

    /**
     * Implements {@link IBean#copyAttrs(Element)}.
     */
    public void copyAttrs(Element out)
    {
        if ( m_Category != null )
            out.setAttribute("category", m_Category);
        if ( m_Type != null )
            out.setAttribute("type", m_Type);
        if ( m_ImageResolution != null )
            out.setAttribute("image-resolution", m_ImageResolution.toString());

        super.copyAttrs(out);
    }

    /**
     * Shallow copies properties of the bean into
     * an empty, new instance. Subclasses with additional
     * properties should override this method.
     * @throws InstantiationException 
     * @throws IllegalAccessException 
     */
    public Object shallowCopy()
    throws InstantiationException, IllegalAccessException {
        Barcode copy = (Barcode)super.shallowCopy();
        // The image reference is shared with the copy, not duplicated.
        copy.m_Image = m_Image;
        return copy;
    }

    /**
     * Gets the value of barcode_basic.
     * @return The value of barcode_basic.
     */
    public BarcodeBasic getBarcodeBasic()
    {
        return m_BarcodeBasic;
    }

    /**
     * Sets the value of barcode_basic.
     * @param barcodeBasic the new value
     */
    public void setBarcodeBasic(BarcodeBasic barcodeBasic)
    {
        m_BarcodeBasic = barcodeBasic;
    }

    /**
     * @return The image.
     */
    public java.awt.Image getImage()
    {
        return m_Image;
    }

    /**
     * Sets the image.
     * @param image to use.
     */
    public void setImage( java.awt.Image image)
    {
        m_Image = image;
    }

    /**
     * Stores the default value of every property that has no local value,
     * so that the bean no longer depends on its styles or parents.
     * <p>
     * Implements {@link PropertyImplementor}.
     */
    public void cacheProperties()
    {
        // The count includes inherited properties. The index-based accessors pass indexes below
        // m_IndexOffset to the superclass, so those are cached too.
        int count = getPropertyCount();
        for ( int i=0 ; i<count ; i++ )
        {
            Object ret = getLocalPropertyValue(i);
            if ( ret == null )
            {
                // Resolves through style, inherited parent value, the provider's default style and
                // the global default style. After this, isLocalPropertyValue is true wherever that
                // resolution gave a value.
                ret = getDefaultPropertyValue(i);
                setPropertyValue(i,ret);
            }
        }
    }

    /**
     * Gets the value of object property control source.
     * @return The value of object property control source.
     */
    public ControlSource getControlSource()
    {
        // Without a local value, falls back to position 3 of m_PropertyNameStrings,
        // Barcode.ControlSource.
        if (m_ControlSource!=null)
            return m_ControlSource;
        // Inherit if possible
        return (ControlSource)getDefaultPropertyValue(m_IndexOffset + 4 - 1);
    }

    /**
     * Sets the value of object property control source.
     * @param obj the new value
     */
    public void setControlSource(ControlSource obj)
    {
        m_ControlSource=obj;
    }

    /**
     * Gets the value of property category.
     * @return The value of property category.
     */
    public String getCategory()
    {
        // Falls back to position 0, Barcode.Category.
        if (m_Category!=null)
            return m_Category;
        // Inherit if possible
        return (String)getDefaultPropertyValue(m_IndexOffset + 1 - 1);
    }

    /**
     * Sets the value of property category.
     * @param category the new value
     */
    public void setCategory(String category)
    {
        m_Category = category;
    }

    /**
     * Gets the value of property type.
     * @return The value of property type.
     */
    public String getType()
    {
        // Falls back to position 1, Barcode.Type.
        if (m_Type!=null)
            return m_Type;
        // Inherit if possible
        return (String)getDefaultPropertyValue(m_IndexOffset + 2 - 1);
    }

    /**
     * Sets the value of property type.
     * @param type the new value
     */
    public void setType(String type)
    {
        m_Type = type;
        // Stored trimmed. setPropertyValue trims the same way, so both paths hold the same form.
        if ( m_Type != null )
            m_Type = m_Type.trim();
    }

    /**
     * Gets the value of property image_resolution.
     * @return The value of property image_resolution.
     */
    public int getImageResolution()
    {
        Integer value = m_ImageResolution;
        // A null local value means the value is resolved from position 2, Common.ImageResolution.
        if ( value == null )
            value = (Integer)getDefaultPropertyValue(m_IndexOffset + 3 - 1);
        return value;
    }

    /**
     * Sets the value of property image_resolution.
     * @param imageResolution the new value
     */
    public void setImageResolution(int imageResolution)
    {
        // Negative values are stored as 0; for example, -5 becomes 0.
        if ( imageResolution < 0 )
            imageResolution = 0;
        m_ImageResolution = imageResolution;
    }

    /**
     * Sets the value of property image_resolution.
     * @param imageResolution the new value
     */
    public void setImageResolution(Integer imageResolution)
    {
        // Null is kept and clears the local value, so the value is inherited again. Negatives are
        // stored as 0.
        if ( imageResolution != null && imageResolution.intValue() < 0 )
            imageResolution = 0;
        m_ImageResolution = imageResolution;
    }

    /**
     * Gets a Set of {@link Name}s indicating the present properties of
     * the bean, including inherited ones.
     * Implements {@link PropertyImplementor#getPropertyNames}.
     *
     *  @param set into which to put the {@link Name}s.
     */
    public void getPropertyNames( Set<Name> set )
    {
        // Adds this class's names, then the inherited ones, then drops the two hidden names.
        set.addAll(Arrays.asList(m_PropertyNames));
        super.getPropertyNames(set);
        set.remove(new Name("RawElement.Growable", ""));
        set.remove(new Name("RawElement.Shrinkable", ""));
    }

    /**
     * Gets the number of properties in the bean,
     * including inherited ones.
     * Implements {@link PropertyImplementor#getPropertyCount}.
     * @return The number of properties.
     */
    public int getPropertyCount()
    {
        // Unified indexes: 0 to m_IndexOffset - 1 belong to the superclass chain, and
        // m_IndexOffset to m_IndexOffset + 3 belong here. Example: with an offset of 30,
        // Barcode.Type is 31.
        return m_IndexOffset + m_PropertyNameStrings.length;
    }

    /**
     * Gets the number of properties of this class,
     * including inherited ones.
     * @return The number of properties.
     */
    public static int getStaticPropertyCount()
    {
        return m_IndexOffset + m_PropertyNameStrings.length;
    }

    /**
     * Gets the unified index of the specified property,
     * including properties inherited from superclasses.
     * Implements {@link PropertyImplementor#getPropertyIndex}.
     * @param name The target property's name.
     * @return The index.
     */
    public int getPropertyIndex(String name)
    {
        int idx = BeanUtil.indexOf(name, m_PropertyNameStrings);
        // Names not declared here go to the superclass, which already returns unified indexes.
        if ( idx < 0 )
            return super.getPropertyIndex(name);
        idx += m_IndexOffset;
        return idx;
    }

    /**
     * Finds a property in the set
     *
     * @param name
     *                    the property to find
     * @return the appropriate property
     */
    public Property getProperty(Name name)
    {
        int idx = BeanUtil.indexOf(name.getName(), m_PropertyNameStrings);
        if ( idx < 0 )
            return super.getProperty(name);
        idx += m_IndexOffset;
        return new Property(this, idx);
    }

    /**
     * Gets the property name at an index indicating it from a unified
     * property array, that is, one including all properties inherited from the
     * superclass ancestor chain.
     * Implements {@link PropertyImplementor#getPropertyName(int)}.
     *
     * @param idx the index.
     * @return the appropriate {@link Name} from its property array.
     */
    public Name getPropertyName(int idx)
    {
        // Indexes below the offset belong to the superclass chain.
        if ( idx < m_IndexOffset )
            return super.getPropertyName(idx);
        return m_PropertyNames[idx-m_IndexOffset];
    }

    /**
     * Gets the property type at an index indicating it from a unified property
     * array, that is, one including all properties inherited from the superclass
     * ancestor chain.
     * Implements {@link PropertyImplementor#getPropertyType(int)}.
     *
     * @param idx the index.
     * @return the appropriate {@link PropertyType} from its property array.
     */
    public PropertyType getPropertyType(int idx)
    {
        if (idx<m_IndexOffset)
            return super.getPropertyType(idx);
        return m_PropertyTypes[idx-m_IndexOffset];
    }

    /**
     * Sets the value, given a unified index, for the property at
     * <code>idx</code>.
     * Implements {@link PropertyImplementor#setPropertyValue}.
     * @param idx
     *            the property index
     * @param value
     *            the property value
     */
    public void setPropertyValue(int idx, Object value)
    {
        if (idx<m_IndexOffset)
            super.setPropertyValue(idx, value);
        else
        {
            try
            {
				// idx is reduced in place, so the messages below report the local position, not
				// the unified index.
				switch (idx-=m_IndexOffset)
				{
				// Case numbers follow the order of m_PropertyNameStrings, as in
				// getLocalPropertyValue.
				case 0:
					m_Category = (String) value;
					break;
				case 1:
					m_Type = (String) value;
					if ( m_Type != null )
						m_Type = m_Type.trim();
					break;
				case 2:
					// Goes through the setter so negatives are stored as 0.
					setImageResolution((Integer) value);
					break;
				case 3:
					m_ControlSource = (ControlSource) value;
					break;
				default:
					throw new IllegalArgumentException(
							"No such property index: " + idx + " in "
									+ getClass());
				}
            }
            catch ( Exception ex )
            {
                // Any failure here, such as a wrongly typed value or an unknown index, is rethrown
                // as IllegalArgumentException.
                throw new IllegalArgumentException(
                    "Error setting " + idx + " with " + value + "(" + (value == null ? null : value.getClass()) + ") : " + ex);
            }
        }
    }

    /**
     * Implementation of {@link PropertyImplementor#getPropertyValue}.
     *
     * @param name of the property
     * @return the value of the property named <code>name</code>.
     */
    public Object getPropertyValue(Name name)
    {
        String nameString = name.getName();
        int idx = BeanUtil.indexOf(nameString, m_PropertyNameStrings);
        if ( idx < 0 )
            return super.getPropertyValue(name);
        // The index is made unified before calling the int overload.
        return getPropertyValue(m_IndexOffset + idx);
    }

    /**
     * Tells whether the property at the unified index <code>idx</code>
     * has a value set locally on this object.
     * Implements {@link PropertyImplementor#isLocalPropertyValue(int)}.
     * @param idx
     *            the property index
     * @return true if this property is locally set
     */
    public boolean isLocalPropertyValue(int idx)
    {
        // A stored null counts as not set locally.
        return (getLocalPropertyValue(idx)!=null);
    }

    /**
     * Gets the value, given a unified index, for the property at
     * <code>idx</code> that is local to this object.
     * @param idx
     *            the property index
     * @return the property value if set, or null if not.
     */
    protected Object getLocalPropertyValue(int idx)
    {
        if (idx<m_IndexOffset)
            return super.getLocalPropertyValue(idx);
        // Positions follow the order of m_PropertyNameStrings.
        switch (idx-m_IndexOffset)
        {
        case 0:
            return m_Category;
        case 1:
            return m_Type;
        case 2:
            return m_ImageResolution;
        case 3:
            return m_ControlSource;
        default:
            throw new IllegalArgumentException ("No such property index " + idx + " in " + getClass());
        }
    }

    /**
     * Gets the default value, given a unified index, for the property at
     * <code>idx</code>, looked up from the element's style, its parent,
     * the resource provider's default style and the global default style.
     * @param idx
     *            the property index
     * @return the default property value.
     */
    protected Object getDefaultPropertyValue(int idx)
    {
        if (idx<m_IndexOffset)
            return super.getDefaultPropertyValue(idx);
        Object ret=null;
        // Check the style if exists
        Name name = m_PropertyNames[idx-m_IndexOffset];
        if (m_Style!=null)
            ret=m_Style.getValue(name);
        // Only names that StyleManager marks as inherited consult the parent.
        if ( ret==null && StyleManager.isInherited(name) )
        {
            IStyledElement parent = getParentStyledElement();
            if ( parent != null )
                ret=parent.getPropertyValue(name);
        }
        // Fall back to the resource provider's default style
        if ( ret==null )
        {
            IResourceProvider rp = getResourceProvider();
            if ( rp!=null )
            {
                IStyle style = rp.getStyle(getDefaultStyle());
                if (style!=null)
                    ret=style.getValue(name);
            }
        }
        if (ret==null)
            // Set the property to the default property in the default style
            ret=DefaultStyle.current().getValue(name);
        return ret;
    }

    /**
     * Property names.
     */
    private static String[] m_PropertyNameStrings = {
        "Barcode.Category".intern() ,
        "Barcode.Type".intern() ,
        "Common.ImageResolution".intern() ,
        "Barcode.ControlSource".intern() };

    /**
     * Property types.
     */
    private static String[] m_PropertyTypeStrings = {
        "Wizard" ,
        "Wizard" ,
        "Integer" ,
        "ControlSource" };

    /**
     * Property name offset.
     */
    private static int m_IndexOffset;

    /**
     * The names.
     */
    private static Name[] m_PropertyNames;

    /**
     * The types.
     */
    private static PropertyType[] m_PropertyTypes;

    /**
     * Initializes the property indexes and arrays.
     */
    static
    {
        try
        {
            // The superclass's full count becomes this class's base, so indexes stay unique along
            // the chain. Superclass initialization runs before this block.
            m_IndexOffset = RawElement.getStaticPropertyCount();
            int len = m_PropertyNameStrings.length;
            m_PropertyNames = new Name[len];
            m_PropertyTypes = new PropertyType[len];
            // m_PropertyTypeStrings must match the names in length and order.
            for ( int i=0 ; i<len ; i++ )
            {
                m_PropertyNames[i] = BeanUtil.getName(
                    m_PropertyNameStrings[i]);
                m_PropertyTypes[i] = BeanUtil.getType(
                    m_PropertyTypeStrings[i]);
            }
        }
        catch ( Throwable t )
        {
            // The error is logged, not thrown. The arrays may be left partly filled.
            logError("Error in property initialization", t);
        }
    }

    /**
     * Gets the property name offset.
     * @return The offset.
     */
    public static int getIndexOffset()
    {
        return m_IndexOffset;
    }

    /**
     * Makes a deep copy of the receiver.
     * @return a copy of the receiver.
     */
    public Barcode deepCopy()
    {
        Barcode copy = new Barcode();
        copyInto(copy);
        return copy;
    }

    /**
     * Does a deep copy into an instance of {@link Barcode}.
     * @param copy the {@link Barcode} to copy to.
     */
    protected void copyInto( Barcode copy )
    {
        super.copyInto(copy);
        // Strings and Integer are immutable, so sharing these references is enough.
        copy.m_Category = m_Category;
        copy.m_Type = m_Type;
        copy.m_ImageResolution = m_ImageResolution;
        // The image is shared. The control source and barcode settings are deep-copied, so editing
        // them on the copy does not reach the original.
        copy.m_Image = m_Image;
        if ( m_ControlSource!=null )
            copy.m_ControlSource = m_ControlSource.deepCopy();
        if ( m_BarcodeBasic!=null )
            copy.m_BarcodeBasic = m_BarcodeBasic.deepCopy();
    }
}
