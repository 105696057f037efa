package com.alvator.chart2.model;

import org.jdom2.Element;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.sax.IBean;

/**
 * Chart type for a pie chart, written as the "pie" element. It holds one key source, a list of
 * value sources, the pie UI and two Yes/No flags. Any child may be null.
 */
public class PieType extends ChartType implements IBean, ICategoryType
{
    /**
     * The data set source for the keys.
     */
    protected ControlSource m_KeySource;

    

    /**
     * The data set source for the values.
     */
    protected ControlSourceList m_ValueSource;

    

    /**
     * The UI for the pie.
     */
    protected PieUi m_PieUi;

    

    /**
     * Written to XML as "Yes" or "No". When read back, only the exact text "Yes" gives true.
     */
    protected boolean m_Inverted;

    

    /**
     * Also stored as "Yes"/"No". Any other text read back, such as "yes" or "true", gives false.
     */
    protected boolean m_RetainKeyOrder;

    

    /**
     * No property of this type is hidden; every name gives false.
     */
    public static boolean isHidden(String property)
    {
        return false;
    }

    

    /**
     * Initialize instance of this class.
     */
    public PieType()
    {
    }

	public String getTagName()
	{
		return "pie";
	}

        /**
     * Do all that we do when we are constructed from SAX.
     */
    public void loaded()
    {
        // The base class is told first, then the key source, value sources and UI in that order.
        super.loaded();

        // Each child is optional. It is null when its element was absent from the XML, so every
        // call is guarded.
        if (m_KeySource != null)
        {
            m_KeySource.loaded();
        }

        if (m_ValueSource != null)
        {
            m_ValueSource.loaded();
        }

        if (m_PieUi != null)
        {
            m_PieUi.loaded();
        }
    }

    /**
     * Free up resources that are not needed.
     */
    public void dispose()
    {
        // Each child is disposed and then dropped. Afterwards all three getters return null until
        // new children are set.
        if (m_KeySource != null)
        {
            if (m_KeySource != null)
            {
                m_KeySource.dispose();
            }
                        m_KeySource = null;
        }

        if (m_ValueSource != null)
        {
            if (m_ValueSource != null)
            {
                m_ValueSource.dispose();
            }
                        m_ValueSource = null;
        }

        if (m_PieUi != null)
        {
            if (m_PieUi != null)
            {
                m_PieUi.dispose();
            }
                        m_PieUi = null;
        }
    }
    
    /**
     * Copy the object's own attributes (those defined 
     * in <code>PieType</code>) into the
     * XML element in the correct order.
     *
     * @param out  The element to copy the attrs into.
     */
    public void copyAttrs(Element out)
    {
                // These two attributes are set before the inherited ones. Both are always written,
                // even when false.
                out.setAttribute("inverted", (m_Inverted)?"Yes":"No");
        out.setAttribute("retain-key-order", (m_RetainKeyOrder)?"Yes":"No");
        super.copyAttrs(out);
    }
    
    /**
     * Do a shallow copy of properties, but only such properties that
     * descend from this class (more derived properties must be
     * copied from the derived classes of the copy method).
     * Can be called recursively to copy more derived properties hierachically.
     *
     * @return  The shallow copy.
     */
    public Object shallowCopy() throws InstantiationException,
                                       IllegalAccessException
    {
        // Only the two flags are assigned here. The key source, value sources and UI are not
        // touched by this method.
        PieType copy = (PieType)super.shallowCopy();
        
        copy.m_Inverted = m_Inverted;

        copy.m_RetainKeyOrder = m_RetainKeyOrder;

        
        return copy;
    }

    /**
     * Assign this type of chart to a model.
     * @param chart  The model to assign to.
     */
    public PieType(Chart chart)
    {
        // The new type becomes the chart's type, with no sources or UI yet.
        chart.setChartType(this);
    }
    
    

    

    /**
     * Accessor for property 
     * <code>KeySource</code>.
     * 
     * @return  the value of property KeySource 
     */
    public ControlSource getKeySource()
    {
        return m_KeySource;
    }

    /**
     * Mutator for property 
     * <code>KeySource</code>.
     * 
     * @param  aKeySource  the new value for property KeySource 
     */
    public void setKeySource(ControlSource aKeySource)
    {
        m_KeySource = aKeySource;
    }

    

    /**
     * Accessor for property 
     * <code>ValueSource</code>.
     * 
     * @return  the value of property ValueSource 
     */
    public ControlSourceList getValueSource()
    {
        return m_ValueSource;
    }

    /**
     * Mutator for property 
     * <code>ValueSource</code>.
     * 
     * @param  aValueSource  the new value for property ValueSource 
     */
    public void setValueSource(ControlSourceList aValueSource)
    {
        m_ValueSource = aValueSource;
    }

    

    /**
     * Accessor for property 
     * <code>PieUi</code>.
     * 
     * @return  the value of property PieUi 
     */
    public PieUi getPieUi()
    {
        return m_PieUi;
    }

    /**
     * Mutator for property 
     * <code>PieUi</code>.
     * 
     * @param  aPieUi  the new value for property PieUi 
     */
    public void setPieUi(PieUi aPieUi)
    {
        m_PieUi = aPieUi;
    }

    

    /**
     * Accessor for property 
     * <code>Inverted</code>.
     * 
     * @return  the value of property Inverted 
     */
    public boolean isInverted()
    {
        return m_Inverted;
    }

    /**
     * Mutator for property 
     * <code>Inverted</code>.
     * 
     * @param  aInverted  the new value for property Inverted 
     */
    public void setInverted(boolean aInverted)
    {
        m_Inverted = aInverted;
    }

    

    /**
     * Accessor for property 
     * <code>RetainKeyOrder</code>.
     * 
     * @return  the value of property RetainKeyOrder 
     */
    public boolean isRetainKeyOrder()
    {
        return m_RetainKeyOrder;
    }

    /**
     * Mutator for property 
     * <code>RetainKeyOrder</code>.
     * 
     * @param  aRetainKeyOrder  the new value for property RetainKeyOrder 
     */
    public void setRetainKeyOrder(boolean aRetainKeyOrder)
    {
        m_RetainKeyOrder = aRetainKeyOrder;
    }

    
    
    /**
     * Make a deep copy of the object.
     * All properties of the object are copied using the properties'
     * deepCopy methods. If the object has superclasses, the properties of
     * these superclasses are also fully copied.
     * Constant objects (typically String objects) are not copied, to
     * avoid over-copying.
     *
     * @return  An Object that contains a copy of this object
     */

    public PieType deepCopy()
    {
        // Built with the no-argument constructor, so the copy is not attached to any chart.
        PieType copy = new PieType();
        copyInto(copy);
        return copy;
    }
    
    /**
     * Copy the properties of this
     * object into the given object, taking them directly from
     * each property. The routine may be called recursively.
     *
     * @param copy  The copy to copy changes into.
     */
    
    protected void copyInto(PieType copy)
    {
        super.copyInto(copy); 

                copy.m_Inverted = m_Inverted;
        copy.m_RetainKeyOrder = m_RetainKeyOrder;
        
                // Null children stay null in the copy. Non-null ones are deep-copied, so the copy
                // shares no child object with this one.
                if (m_KeySource != null)
        {
            copy.m_KeySource = m_KeySource.deepCopy();
        }
        if (m_ValueSource != null)
        {
            copy.m_ValueSource = m_ValueSource.deepCopy();
        }
        if (m_PieUi != null)
        {
            copy.m_PieUi = m_PieUi.deepCopy();
        }

        
    }
    
}
