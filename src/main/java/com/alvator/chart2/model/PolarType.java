package com.alvator.chart2.model;

import org.jdom2.Element;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.sax.IBean;

/**
 * Chart type for a polar chart, written as the "polar" element. It holds one key source, a list of
 * value sources, the polar UI and the retain-key-order flag. Any child may be null.
 */
public class PolarType extends ChartType implements IBean, ICategoryType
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
     * The UI for the polar chart.
     */
    protected PolarUi m_PolarUi;

    

    /**
     * Written as "Yes" or "No". Only the exact text "Yes" reads back as true.
     */
    protected boolean m_RetainKeyOrder;

    

    /**
     * No property is hidden.
     */
    public static boolean isHidden(String property)
    {
        return false;
    }

    

    /**
     * Initialize instance of this class.
     */
    public PolarType()
    {
    }

	public String getTagName()
	{
		return "polar";
	}

        /**
     * Do all that we do when we are constructed from SAX.
     */
    public void loaded()
    {
        // The base class is told first, then the key source, value sources and UI.
        super.loaded();

        // Each child is optional and null when its element was absent.
        if (m_KeySource != null)
        {
            m_KeySource.loaded();
        }

        if (m_ValueSource != null)
        {
            m_ValueSource.loaded();
        }

        if (m_PolarUi != null)
        {
            m_PolarUi.loaded();
        }
    }

    /**
     * Free up resources that are not needed.
     */
    public void dispose()
    {
        // Children are disposed and then dropped. Afterwards all three getters return null.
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

        if (m_PolarUi != null)
        {
            if (m_PolarUi != null)
            {
                m_PolarUi.dispose();
            }
                        m_PolarUi = null;
        }
    }
    
    /**
     * Copy the object's own attributes (those defined 
     * in <code>PolarType</code>) into the
     * XML element in the correct order.
     *
     * @param out  The element to copy the attrs into.
     */
    public void copyAttrs(Element out)
    {
                // Only this flag is written here. There is no inverted attribute, since isInverted
                // is fixed at false.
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
        // Only the flag is assigned here. The sources and UI are not touched by this method.
        PolarType copy = (PolarType)super.shallowCopy();
        
        copy.m_RetainKeyOrder = m_RetainKeyOrder;

        
        return copy;
    }

    /**
     * Assign this type of chart to a model.
     * @param chart  The model to assign to.
     */
    public PolarType(Chart chart)
    {
        // The new type becomes the chart's type, with no sources or UI yet.
        chart.setChartType(this);
    }
    
    

    /**
     * Polar charts are never inverted.
     * 
     * @return  always false 
     */
    public boolean isInverted()
    {
        // Fixed at false whatever was passed to setInverted.
        return false;
    }

    /**
     * Ignored, as polar charts are never inverted.
     * 
     * @param  aInverted  ignored 
     */
    public void setInverted(boolean aInverted)
    {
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
     * <code>PolarUi</code>.
     * 
     * @return  the value of property PolarUi 
     */
    public PolarUi getPolarUi()
    {
        return m_PolarUi;
    }

    /**
     * Mutator for property 
     * <code>PolarUi</code>.
     * 
     * @param  aPolarUi  the new value for property PolarUi 
     */
    public void setPolarUi(PolarUi aPolarUi)
    {
        m_PolarUi = aPolarUi;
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

    public PolarType deepCopy()
    {
        // Built with the no-argument constructor, so the copy is attached to no chart.
        PolarType copy = new PolarType();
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
    
    protected void copyInto(PolarType copy)
    {
        super.copyInto(copy); 

                copy.m_RetainKeyOrder = m_RetainKeyOrder;

                
                // Null children stay null. Others are deep-copied, so nothing is shared with the
                // copy.
                if (m_KeySource != null)
        {
            copy.m_KeySource = m_KeySource.deepCopy();
        }
        if (m_ValueSource != null)
        {
            copy.m_ValueSource = m_ValueSource.deepCopy();
        }
        if (m_PolarUi != null)
        {
            copy.m_PolarUi = m_PolarUi.deepCopy();
        }

        
    }
    
}
