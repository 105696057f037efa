package com.alvator.chart2.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

/**
 * Display settings for a pie: value label settings and font, label format and position, exploded
 * sector and the label background.
 */
public class PieUi extends AbstractUi implements IBean 
{
    /**
     * Indicate a pie chart.
     */
    public static final String TYPE_PIE = "Pie";

    /**
     * Indicate a 2D ring with concentric circular bands.
     */
    public static final String TYPE_RING = "Pie-Ring";

    /**
     * Indicate a 3D pie.
     */
    public static final String TYPE_3D = "Pie-3D";

    /**
     * Indicate separate 2D pie plots are to be displayed on one chart.
     */
    public static final String TYPE_MULTI = "Pie-Multi";

    /**
     * Indicate separate 2D ring plots are to be displayed on one chart.
     */
    public static final String TYPE_MULTI_RING = "Pie-Multi-Ring";

    /**
     * Indicate separate 3D pie plots are to be displayed on one chart.
     */
    public static final String TYPE_MULTI_3D = "Pie-Multi-3D";



    /**
     * The settings for value labels.
     */
    protected Value m_Value;

    /**
     * The font to use for value labels.
     */
    protected Font m_Font;

    /**
     * The pattern to format labels with.
     */
    protected String m_LabelFormat;

    /**
     * The position to put the labels.
     */
    protected String m_LabelPosition;

    /**
     * The sector to explode.
     */
    protected int m_ExplodeSector;

    /**
     * How far the exploded sector is pulled out, as a percentage.
     */
    protected float m_ExplodePercentage;

    /**
     * The background to put behind the values.
     */
    protected String m_ValueBackground;

    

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
    public PieUi()
    {
        // Defaults: value font, visible value labels, format "{0}", position "none". The sector
        // and percentage start at Java's defaults, 0 and 0.0.
        m_Font = new Font(Font.VALUE_FONT);

        m_Value = new Value();
        m_Value.setVisible(true);

        m_LabelFormat = "{0}";

        m_LabelPosition = "none";
    }

        public String getTagName()
        {
                return "pie-ui";
        }

        /**
     * Do all that we do when we are constructed from SAX.
     */
    public void loaded()
    {
        super.loaded();

        if (m_Value != null)
        {
            m_Value.loaded();
        }

        if (m_Font != null)
        {
            m_Font.loaded();
        }

        // The background default is applied only here. A PieUi that is never loaded keeps a null
        // background, and the writers then omit the attribute.
        if (m_ValueBackground == null)
        {
            m_ValueBackground = "rgb(255,255,192)";
        }
    }

    /**
     * Free up resources that are not needed.
     */
    public void dispose()
    {
        // Only value and font are released. Strings and numbers are kept.
        if (m_Value != null)
        {
            if (m_Value != null)
            {
                m_Value.dispose();
            }
                        m_Value = null;
        }

        if (m_Font != null)
        {
            if (m_Font != null)
            {
                m_Font.dispose();
            }
                        m_Font = null;
        }
    }
    
    /**
     * Copy the object's own attributes (those defined 
     * in <code>PieUi</code>) into the
     * XML element in the correct order.
     *
     * @param out  The element to copy the attrs into.
     */
    public void copyAttrs(Element out)
    {
                // Null strings are left out. The numbers are always written.
                if (m_LabelFormat != null)
        {
            out.setAttribute("label-format", m_LabelFormat);
        }

        if (m_LabelPosition != null)
        {
            out.setAttribute("label-position", m_LabelPosition);
        }

        // An unset sector is written as "0". A percentage of 12.5 becomes "12.5", and an unset one
        // "0.0".
        out.setAttribute("explode-sector", Integer.toString(m_ExplodeSector));

                out.setAttribute("explode-percentage", Float.toString(m_ExplodePercentage));

                if (m_ValueBackground != null)
        {
            out.setAttribute("value-background", m_ValueBackground);
        }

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
        // Strings and numbers are copied here. Value and font are not assigned by this method.
        PieUi copy = (PieUi)super.shallowCopy();
        
        copy.m_LabelFormat = m_LabelFormat;

        copy.m_LabelPosition = m_LabelPosition;

        copy.m_ExplodeSector = m_ExplodeSector;

        copy.m_ExplodePercentage = m_ExplodePercentage;

        copy.m_ValueBackground = m_ValueBackground;

        
        return copy;
    }


    /**
     * Assign this UI to a chart type.
     * 
     * @param type  The chart type to assign to.
     */
    public PieUi(PieType type)
    {
        // Unlike the no-argument constructor, this one sets only the label format. Font, value and
        // label position stay null.
        type.setPieUi(this);

        m_LabelFormat = "{0}";
    }

    

    /**
     * Accessor for property 
     * <code>Value</code>.
     * 
     * @return  the value of property Value 
     */
    public Value getValue()
    {
        return m_Value;
    }

    /**
     * Mutator for property 
     * <code>Value</code>.
     * 
     * @param  aValue  the new value for property Value 
     */
    public void setValue(Value aValue)
    {
        m_Value = aValue;
    }

    

    /**
     * Accessor for property 
     * <code>Font</code>.
     * 
     * @return  the value of property Font 
     */
    public Font getFont()
    {
        return m_Font;
    }

    /**
     * Mutator for property 
     * <code>Font</code>.
     * 
     * @param  aFont  the new value for property Font 
     */
    public void setFont(Font aFont)
    {
        m_Font = aFont;
    }

    

    /**
     * Accessor for property 
     * <code>LabelFormat</code>.
     * 
     * @return  the value of property LabelFormat 
     */
    public String getLabelFormat()
    {
        return m_LabelFormat;
    }

    /**
     * Mutator for property 
     * <code>LabelFormat</code>.
     * 
     * @param  aLabelFormat  the new value for property LabelFormat 
     */
    public void setLabelFormat(String aLabelFormat)
    {
        m_LabelFormat = aLabelFormat;
    }

    

    /**
     * Accessor for property 
     * <code>LabelPosition</code>.
     * 
     * @return  the value of property LabelPosition 
     */
    public String getLabelPosition()
    {
        return m_LabelPosition;
    }

    /**
     * Mutator for property 
     * <code>LabelPosition</code>.
     * 
     * @param  aLabelPosition  the new value for property LabelPosition 
     */
    public void setLabelPosition(String aLabelPosition)
    {
        m_LabelPosition = aLabelPosition;
    }

    

    /**
     * Accessor for property 
     * <code>ExplodeSector</code>.
     * 
     * @return  the value of property ExplodeSector 
     */
    public int getExplodeSector()
    {
        return m_ExplodeSector;
    }

    /**
     * Mutator for property 
     * <code>ExplodeSector</code>.
     * 
     * @param  aExplodeSector  the new value for property ExplodeSector 
     */
    public void setExplodeSector(int aExplodeSector)
    {
        m_ExplodeSector = aExplodeSector;
    }

    

    /**
     * Accessor for property 
     * <code>ExplodePercentage</code>.
     * 
     * @return  the value of property ExplodePercentage 
     */
    public float getExplodePercentage()
    {
        return m_ExplodePercentage;
    }

    /**
     * Mutator for property 
     * <code>ExplodePercentage</code>.
     * 
     * @param  aExplodePercentage  the new value for property ExplodePercentage 
     */
    public void setExplodePercentage(float aExplodePercentage)
    {
        m_ExplodePercentage = aExplodePercentage;
    }

    

    /**
     * Accessor for property 
     * <code>ValueBackground</code>.
     * 
     * @return  the value of property ValueBackground 
     */
    public String getValueBackground()
    {
        return m_ValueBackground;
    }

    /**
     * Mutator for property 
     * <code>ValueBackground</code>.
     * 
     * @param  aValueBackground  the new value for property ValueBackground 
     */
    public void setValueBackground(String aValueBackground)
    {
        m_ValueBackground = aValueBackground;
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

    public PieUi deepCopy()
    {
        // The copy starts with the no-argument defaults. Where this object's value or font is
        // null, the copy keeps a default Value or Font instead of null.
        PieUi copy = new PieUi();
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
    
    protected void copyInto(PieUi copy)
    {
        super.copyInto(copy); 

                // Strings are shared, not duplicated. A null here does replace the copy's default.
                copy.m_LabelFormat = m_LabelFormat;
        copy.m_LabelPosition = m_LabelPosition;
        copy.m_ExplodeSector = m_ExplodeSector;
        copy.m_ExplodePercentage = m_ExplodePercentage;
        copy.m_ValueBackground = m_ValueBackground;
        
                if (m_Value != null)
        {
            copy.m_Value = m_Value.deepCopy();
        }
        if (m_Font != null)
        {
            copy.m_Font = m_Font.deepCopy();
        }

        
    }
    
}
