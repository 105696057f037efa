package com.alvator.report2.raw.model;

import org.jdom2.Document;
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The callback element object model. This implements a callback element
 * that is intended to be used to link to some external routine in order
 * to provide some content for the render.
 *
 */
public class CallbackElement extends RawElement implements IBean,
	PropertyImplementor
{


    /**
     * Determines whether this method should be hidden when exposing the
     * property names of an instance of this class as an expression
     * symbol table.
     *
     * @param methodName a name of a method found on an instance of this
     * class
     *
     * @return true if the external expression symbol table should hide
     * this method; otherwise false
     */
    public static boolean isHidden(String methodName)
    {
	// Always false, so none of this element's methods are hidden from the expression symbol table.
	return false;
    }


    /** {@inheritDoc} */
    public String getTagName()
    {
	return "callback";
    }


    /**
     * This method is called after this JavaBean is loaded e.g. from the XML
     * file.  This is called before the control is added to the parent.
     */
    public void loaded()
    {
        super.loaded();
        // The control source and the parameters get the same loaded notification as this element.
        if (m_ControlSource != null)
        {
            m_ControlSource.loaded();
        }
        if (m_Document != null) {
        }

        for (IBean bean : m_Parameters.values()) {
            bean.loaded();
        }
    }


    /**
     * This method is called when this JavaBean is unloaded from the parent.
     */
    public void dispose()
    {

        // Disposes the owned control source and parameters and drops the references to them,
        // including the parameter map itself.
        if (m_ControlSource != null)
        {
            if (m_ControlSource != null)
            {
                m_ControlSource.dispose();
            }
            m_ControlSource = null;
        }
        if (m_Document != null) {
        	m_Document = null;
        }
        if (m_Parameters != null) {
            for (IBean bean : m_Parameters.values()) {
                bean.dispose();
            }
        }
        m_Parameters = null;
    }




    /**
     * Add all of the attributes for this element.
     *
     * @param out the element receiving the attributes
     */
    public void copyAttrs(Element out)
    {
        // Only values set locally on this element are written. Values that come from styles stay
        // implicit, so a reload keeps following the style.
        if (m_ShowAsImage != null)
        {
            out.setAttribute("show-as-image", (m_ShowAsImage.booleanValue() ? "Yes" : "No"));
        }

        if (m_ImageResolution != null)
        {
            out.setAttribute("image-resolution", m_ImageResolution.toString());
        }


        if (m_Type != null) {
            out.setAttribute("type", m_Type);
        }

        super.copyAttrs(out);
    }




    /**
     * Do a shallow copy without copyng the children if any and return the
     * new object.
     *
     * @return the object that is the same as this object except for the
     * copied object.
     */
    public Object shallowCopy()
        throws InstantiationException,
               IllegalAccessException
    {
        // The cached render object is shared with the copy, not rebuilt.
        CallbackElement copy = (CallbackElement) super.shallowCopy();
        copy.m_Type = m_Type;

        copy.m_CachedRender = m_CachedRender;

        return copy;
    }


    /**
     * Returns the value of the parameter with the given name, null if not
     * found.
     *
     * @param name parameter name
     * @return parameter value
     */
    public String getString(String name) {
        Parameter param = getParameter(name);
        if (param != null) {
            return param.getValue();
        }
        return null;
    }


    /**
     * Returns the value of the parameter with the given name as int,
     * specified default value if not found, or no number available,
     *
     * @param name parameter name
     * @param defaultValue default value if not specified
     * @return parameter value
     */
    public int getInt(String name, int defaultValue) {
        int ret = defaultValue;
        Parameter param = getParameter(name);
        if (param != null) {
            // Unparseable text such as "12.5" or "abc" yields defaultValue. A null value does too,
            // because Integer.parseInt(null) throws NumberFormatException.
            try {
                ret = Integer.parseInt(param.getValue());
            } catch (NumberFormatException e) {}
        }
        return ret;
    }


    /**
     * Returns the value of the parameter with the given name as double,
     * specified default value if not found, or no number available,
     *
     * @param name parameter name
     * @param defaultValue default value if not specified
     * @return parameter value
     */
    public double getDouble(String name, double defaultValue) {
        double ret = defaultValue;
        Parameter param = getParameter(name);
        if (param != null) {
            // Accepts any form Double.parseDouble takes, e.g. "1e3" gives 1000.0. Text that does
            // not parse falls back to defaultValue.
            try {
                ret = Double.parseDouble(param.getValue());
            } catch (NumberFormatException e) {}
        }
        return ret;
    }

    public Document getDocument() {
        return m_Document;
    }

    public void setDocument(Document document) {
        m_Document = document;
    }

    /**
     * Parameters are keyed by getKey(), so a second parameter with the same key replaces the
     * first. Any change to the parameters invalidates the cached render.
     */
    public void addParameter(Parameter parameter) {
        String key = parameter.getKey();
        m_Parameters.put(key, parameter);
        m_CachedRender = null;
    }


    /**
     * Remove a parameter from this callback element
     *
     * @param parameter the parameter to remove
     */
    public void removeParameter(Parameter parameter)
    {
        String key = parameter.getKey();
        m_Parameters.remove(key);
        m_CachedRender = null;
    }


    /**
     * Returns the dependent parameter with the given key.
     *
     * @param key parameter key
     * @return parameter, or null if not found
     */
    public Parameter getParameter(String key)
    {
        return m_Parameters.get(key);
    }


    /**
     * Returns the parameters as iterator.
     *
     * @return iterator
     */
    public Iterator<Parameter> getParameterIterator()
    {
        return m_Parameters.values().iterator();
    }


    /**
     * Returns the number of parameters.
     *
     * @return number of parameters
     */
    public int getParameterCount()
    {
        return m_Parameters.size();
    }


    /**
     * Return the underlying map object of dependent parameters.
     *
     * @return a map of dependent parameters
     */
    public Map<String, Parameter> getParameterMap() {
        return m_Parameters;
    }


    /**
     * Set the underlying dependent parameter map.
     *
     * @param map a hash map containing the dependent parameter
     */
    public void setParameterMap(Map<String, Parameter> map) {
        m_Parameters = map;
        m_CachedRender = null;
    }


    public String getType()
    {
        return m_Type;
    }


    /**
     * Surrounding whitespace is stripped, e.g. " chart " is stored as "chart". Null stays null,
     * and then no type attribute is written.
     */
    public void setType(String type)
    {
        m_Type = type;

        if (m_Type != null) {
            m_Type = m_Type.trim();
        }
    }


    /**
     * Returns the cached rendered object of this element.  The renderer
     * decides how to use the object and whether it is still valid.
     *
     * @return the cached rendered object
     */
    public Object getCachedRender()
    {
        return m_CachedRender;
    }


    public void setCachedRender(Object cachedRender)
    {
        m_CachedRender = cachedRender;
    }


    /**
     * This member is for managing the parameters property.
     */
    protected Map<String, Parameter> m_Parameters = new HashMap<String, Parameter>();


    /**
     * This member keeps track of the showAsImage property.
     */
    protected Boolean m_ShowAsImage;


    /**
     * This member is for managing the image resolution property.
     */
    protected Integer m_ImageResolution;


    /**
     * This member defines the callback type.
     */
    protected String m_Type;


    /**
     * This object holds the cached rendered object of this element.  It
     * is cleared whenever the content of this element changes.
     */
    protected transient Object m_CachedRender;


    /**
     * Adds or set the text element of this element.
     *
     * @param text the text to append
     */
    public void addText(String text)
    {
        if (m_Text == null)
        {
            m_Text = text;
        }
        else
        {
            m_Text += text;
        }

        m_CachedRender = null;
    }


    /**
     * Sets the text element of this object.  This will replace the existing
     * text in this element.
     *
     * @param txt The new text value.
     */
    public void setText(String txt)
    {
        m_Text = txt;
        m_CachedRender = null;
    }


    /**
     * Returns the text element of this object, possibly null.
     *
     * @return the text of this element
     */
    public String getText()
    {
        return m_Text;
    }


    /**
     * <p>This is the text element of this object.
     */
    protected String m_Text = "";


    /**
     * Find the properties that this property implementor implements and
     * cache in it.  Every property without a local value is set to its
     * default value.
     */
    public void cacheProperties()
    {
        int count = getPropertyCount();
        for (int i = 0; i < count; i++)
        {
            Object ret = getLocalPropertyValue(i);
            if (ret == null)
            {
                ret = getDefaultPropertyValue(i);
                setPropertyValue(i, ret);
            }
        }
    }


    /**
     * Gets the control source of this object.  Falls back to the default
     * property value if not specified.
     *
     * @return The control source of this object.
     */
    public ControlSource getControlSource()
    {
        if (m_ControlSource != null)
        {
            return m_ControlSource;
        }

        // Own properties sit at m_IndexOffset + position - 1, positions counted from 1 in
        // m_PropertyNameStrings. For example, with an offset of 10, ShowAsImage is 10,
        // ImageResolution is 11, ControlSource is 12 and Text is 13.
        return (ControlSource) getDefaultPropertyValue(m_IndexOffset + 3 - 1);
    }


    /**
     * Sets a new control source for this object, and removes
     * the previous one.  If the value is null, the property
     * is reset.
     *
     * @param controlSource The new control source.
     */
    public void setControlSource(ControlSource controlSource)
    {
        m_ControlSource = controlSource;
        m_CachedRender = null;
    }


    /**
     * Gets the show as image boolean of this object.
     *
     * @return The show as image boolean of this object
     */
    public boolean isShowAsImage()
    {
        Boolean b = m_ShowAsImage;
        if (b == null)
        {
            // With no local value, the default comes from the style chain in
            // getDefaultPropertyValue.
            b = (Boolean) getDefaultPropertyValue(m_IndexOffset + 1 - 1);
        }

        return b.booleanValue();
    }


    /**
     * Sets a new show as image boolean for this object.
     *
     * @param showAsImage The new show as image boolean.
     */
    public void setShowAsImage(boolean showAsImage)
    {
        m_ShowAsImage = Boolean.valueOf(showAsImage);
    }


    /**
     * Sets a new show as image boolean for this object.
     * If the value is null, the property is reset.
     *
     * @param showAsImage The new show as image boolean.
     */
    public void setShowAsImage(Boolean showAsImage)
    {
        m_ShowAsImage = showAsImage;
    }


    /**
     * Gets the image resolution of this object.
     *
     * @return The image resolution of this object.
     */
    public int getImageResolution()
    {
        Integer x = m_ImageResolution;
        if (x == null)
        {
            x = (Integer) getDefaultPropertyValue(m_IndexOffset + 2 - 1);
        }
        return x.intValue();
    }


    /**
     * Sets a new image resolution for this object.
     *
     * @param imageResolution The new image resolution.
     */
    public void setImageResolution(int imageResolution)
    {
        // Negative resolutions are clamped, e.g. -5 is stored as 0. Zero and positive values are
        // kept as given.
        if (imageResolution < 0)
        {
            imageResolution = 0;
        }
        m_ImageResolution = Integer.valueOf(imageResolution);
    }


    /**
     * Sets a new image resolution for this object.
     * If the value is null, the property is reset.
     *
     * @param imageResolution The new image resolution.
     */
    public void setImageResolution(Integer imageResolution)
    {
        // Null clears the local value so the style default applies again. Negatives are clamped to
        // 0 as in the int overload.
        if (imageResolution != null && imageResolution.intValue() < 0)
        {
            imageResolution = Integer.valueOf(0);
        }
        m_ImageResolution = imageResolution;
    }


    /**
     * <p>Adds the property names of this object to the given set.
     * This method is used to get the names of the
     * properties of this property implementor.
     *
     * @param out The set that receives the names of the
     * properties of this property implementor.
     */
    public void getPropertyNames(Set<Name> out)
    {

        out.addAll(Arrays.asList(m_PropertyNames));
        super.getPropertyNames(out);
    }


    /**
     * Gets the total number of properties of this class.  This
     * number is used as a hint to optimize the size of data
     * structures needed to reference the properties of this
     * object, and it has to be as high as the highest index.
     *
     * @return the number of properties
     */
    public int getPropertyCount()
    {
        // Own properties follow the superclass block. For example, 10 inherited plus 4 own gives
        // 14, one past the highest index 13.
        return m_IndexOffset + m_PropertyNameStrings.length;
    }


    /**
     * Gets the total number of properties of this class.  This
     * number is used as a hint to optimize the size of data
     * structures needed to reference the properties of this
     * object, and it has to be as high as the highest index.
     *
     * @return the number of properties
     */
    public static int getStaticPropertyCount()
    {
        return m_IndexOffset + m_PropertyNameStrings.length;
    }


    /**
     * Returns the index for the property with the given name, if any, and
     * -1 if there is none.
     *
     * @param name The property name.
     *
     * @return The index of the property.
     */
    public int getPropertyIndex(String name)
    {
        // Own names are looked up first and anything unknown goes to the superclass. The returned
        // index is global, not a position in this class's array.
        int idx = BeanUtil.indexOf(name, m_PropertyNameStrings);
        if (idx < 0)
        {
            return super.getPropertyIndex(name);
        }
        idx += m_IndexOffset;
        return idx;
    }


    /**
     * Gets the property with the given name from this implementor.  To
     * minimize memory footprint, the property itself should be retrieved
     * only when it is used, using this function.
     *
     * @param name The property name.
     *
     * @return The property with the given name, referencing this object.
     */
    public Property getProperty(Name name)
    {
        int idx = BeanUtil.indexOf(name.getName(),
                                   m_PropertyNameStrings);

        if (idx < 0)
        {
            return super.getProperty(name);
        }
        idx += m_IndexOffset;

        return new Property(this, idx);
    }


    /**
     * Gets the name of the property by the given index.
     *
     * @param idx The index to an existing property.
     *
     * @return The name of the property, never null.
     */
    public Name getPropertyName(int idx)
    {
        // Indexes below the offset belong to the superclass. At or above it, subtracting the
        // offset gives the position in this class's arrays.
        if (idx < m_IndexOffset)
        {
            return super.getPropertyName(idx);
        }
        return m_PropertyNames[idx - m_IndexOffset];
    }


    /**
     * Gets the type of the property by the given index.
     *
     * @param idx The index to an existing property.
     *
     * @return The type of the property, never null.
     */
    public PropertyType getPropertyType(int idx)
    {
        if (idx < m_IndexOffset)
        {
            return super.getPropertyType(idx);
        }
        return m_PropertyTypes[idx - m_IndexOffset];
    }


    /**
     * Sets the value of the property with the given index.  The given
     * value's type must be compatible with the property type.
     *
     * @param idx The index of the property to set.
     * @param val The value to set.  If null, it is a reset operation.
     *
     * @exception IllegalArgumentException If the index is out of range,
     * or the type of the given value is not compatible with the
     * property type.
     */
    public void setPropertyValue(int idx, Object val)
    {
        // The case numbers below must match the order of m_PropertyNameStrings and
        // m_PropertyTypeStrings. Reordering any one of them misroutes values.
        if (idx < m_IndexOffset)
        {
            super.setPropertyValue(idx, val);
        }
        else
        {
            // Any failure, including a ClassCastException from a value of the wrong type, is
            // rethrown as IllegalArgumentException.
            try
            {
                idx -= m_IndexOffset;
                switch (idx)
                {
                case 0:
                    m_ShowAsImage = (Boolean) val;
                    break;
                case 1:
                    // Goes through the setter so negative resolutions are clamped here too.
                    setImageResolution((Integer) val);
                    break;
                case 2:
                    m_ControlSource = (ControlSource) val;
                    // A new control source changes the content, so the cached render is dropped.
                    m_CachedRender = null;
                    break;
                case 3:
                    setText((String) val);
                    break;
                default:
                    throw new IllegalArgumentException
                        ("No such property index: " + idx + " in " +
                         getClass());
                }
            }
            catch (Exception ex)
            {
                throw new IllegalArgumentException
                    ("Error setting " + idx + " with " + val + "(" + (val == null ? null : val.getClass()) + ") : " +
                     ex);
            }
        }
    }


    /**
     * Get the property value for the property with the given name.
     *
     * @param name A valid property name.
     *
     * @return The property value, could be any valid object, or null
     */
    public Object getPropertyValue(Name name)
    {
        String nameStr = name.getName();
        int idx = BeanUtil.indexOf(nameStr, m_PropertyNameStrings);
        if (idx < 0)
        {
            return super.getPropertyValue(name);
        }

        return getPropertyValue(m_IndexOffset + idx);
    }


    /**
     * Gets a boolean to indicate whether the property of the given index
     * has been explicitly set in this object.
     *
     * @param idx The index of the property.
     *
     * @return True if it is set, false if it is not.
     */
    public boolean isLocalPropertyValue(int idx)
    {
        return (getLocalPropertyValue(idx) != null);
    }


    /**
     * Get the property value.
     *
     * @param idx A valid property index.
     *
     * @return The property value, could be any valid object, or null
     */
    protected Object getLocalPropertyValue(int idx)
    {
        if (idx < m_IndexOffset)
        {
            return super.getLocalPropertyValue(idx);
        }

        // Same position mapping as setPropertyValue: 0 ShowAsImage, 1 ImageResolution, 2
        // ControlSource, 3 Text.
        switch (idx - m_IndexOffset)
        {
        case 0:
            return m_ShowAsImage;
        case 1:
            return m_ImageResolution;
        case 2:
            return m_ControlSource;
        case 3:
            return m_Text;
        default:
            throw new IllegalArgumentException
                ("No such property index " + idx + " in " + getClass());
        }
    }


    /**
     * Gets the default property value for the property with the given
     * index.  The actual value depends on the content of this object.
     * If there is no default value associated with this property,
     * this function will return null.
     *
     * @param idx The index to the property.
     *
     * @return The property value, could be any valid object, or null.
     */
    protected Object getDefaultPropertyValue(int idx)
    {
        if (idx < m_IndexOffset)
        {
            return	super.getDefaultPropertyValue(idx);
        }

        // Lookup order: the element's own style, then the parent if StyleManager marks the name as
        // inherited, then the resource provider's default style, and finally the global
        // DefaultStyle. The first non-null value wins.
        Object ret = null;

        Name name = m_PropertyNames[idx - m_IndexOffset];
        if (m_Style != null)
        {
            // local style
            ret = m_Style.getValue(name);
        }

        if (ret == null)
        {
            // if it is inherited from a parent/root
            if (StyleManager.isInherited(name))
            {
                // get the parent's style
                IStyledElement parent = getParentStyledElement();
                if (parent != null)
                {
                    // get it from parent (recursive on hierarchy)
                    ret = parent.getPropertyValue(name);
                }
            }
        }

        if (ret == null)
        {
            // get it from associated styles
            IResourceProvider resourceProvider = getResourceProvider();
            if (resourceProvider != null)
            {
                // get the styles
                IStyle style = resourceProvider.getStyle(getDefaultStyle());
                if (style != null)
                {
                    ret = style.getValue(name);
                }
            }
        }

        if (ret == null)
        {
            // lastly it could be from the the default style table.
            ret = DefaultStyle.current().getValue(name);
        }

        return ret;
    }


    /** The tag strings of the properties of this implementor. */
    private static String[] m_PropertyNameStrings =
        {
	    "Common.ShowAsImage".intern(),
	    "Common.ImageResolution".intern(),
	    "CallbackElement.ControlSource".intern(),
	    "CallbackElement.Text".intern()
	    };


    /** The string representations of the supported types of the properties of this implementor. */
    private static String[] m_PropertyTypeStrings =
        {
	    "Boolean",
	    "Integer",
	    "ControlSource",
	    "String"
	    };


    /** The global index offset of the properties of this implementor. */
    private static int m_IndexOffset;


    /** A cache of the property names of the class. */
    private static Name[] m_PropertyNames;


    /** A cache of the property types of the class. */
    private static PropertyType[] m_PropertyTypes;


    static
    {
        try
        {
            // The superclass's property count becomes the first index of this class, so the two
            // index ranges never overlap.
            m_IndexOffset = RawElement.getStaticPropertyCount();

            int len = m_PropertyNameStrings.length;
            m_PropertyNames = new Name[len];
            m_PropertyTypes = new PropertyType[len];
            for (int i = 0; i < len; i++)
            {
                m_PropertyNames[i] =
                    BeanUtil.getName(m_PropertyNameStrings[i]);
                m_PropertyTypes[i] =
                    BeanUtil.getType(m_PropertyTypeStrings[i]);
            }
        }
        catch (Throwable t)
        {
            logError("Error in property initialization", t);
        }
    }


    /**
     * Returns the index of the first property of this class, which follows
     * the properties of the superclass.
     *
     * @return the property index offset
     */
    public static int getIndexOffset()
    {
        return m_IndexOffset;
    }


    /** {@inheritDoc} */
    public CallbackElement deepCopy()
    {
        CallbackElement copy = new CallbackElement();
        copyInto(copy);
        return copy;
    }


    /**
     * Copy into the given callback element this callback element.
     *
     * @param copy the element receiving the copied values
     */
    protected void copyInto(CallbackElement copy)
    {
        super.copyInto(copy);

        // The copy gets its own control source, document and parameters but shares the cached
        // render. Edits to the copy's children do not reach this element.
        copy.m_ShowAsImage = m_ShowAsImage;
        copy.m_ImageResolution = m_ImageResolution;
        copy.m_Type = m_Type;

        copy.m_CachedRender = m_CachedRender;

        if (m_ControlSource != null)
        {
            copy.m_ControlSource = m_ControlSource.deepCopy();
        }
        if (m_Document != null) {
            copy.m_Document = m_Document.clone();
        }

        // A fresh map keeps the copy from sharing parameters with this element. Each parameter is
        // deep-copied and re-keyed through addParameter.
        copy.m_Parameters = new HashMap<String, Parameter>();
        for (Map.Entry<String, Parameter> e : m_Parameters.entrySet()) {
            copy.addParameter(e.getValue().deepCopy());
        }
        copy.m_Text = m_Text;
    }


    /**
     * This member is for managing the document property.
     * @property xmlTagName document
     * @property xmlTagType Document
     */
    protected Document m_Document;

    /**
     * This member is for managing the control source property.
     */
    protected ControlSource m_ControlSource;


}
