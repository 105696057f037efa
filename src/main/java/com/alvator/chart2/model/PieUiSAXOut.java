package com.alvator.chart2.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes a PieUi as the element that PieUiSAX reads back.
 */
public class PieUiSAXOut extends AbstractUiSAXOut
{
	public String getTagName()
	{
		return "pie-ui";
	}

    /**
     * Uses the bean's own tag, "pie-ui".
     */
    public void output(ISAXOut outputter, IBean b)
    {
        PieUi bean = (PieUi)b;
            
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);

        outputter.startElement(b.getTagName(), attrs);
        
        outputChild(outputter, bean);
        outputChildren(outputter, bean);

        outputter.endElement(b.getTagName());
    }

    /**
     * Output the bean using a specific tag name.
     *
     * @param outputter  The output object to output to.
     * @param b  The bean to output.
     * @param tagName  The alternate tag name to use for the bean.
     */
    
    public void output(ISAXOut outputter, IBean b, String tagName)
    {
        // A reader for this output must be built with the same tag, via PieUiSAX(String).
        PieUi bean = (PieUi)b;
            
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);

        outputter.startElement(tagName, attrs);
        
        outputChild(outputter, bean);
        outputChildren(outputter, bean);

        outputter.endElement(tagName);
    }
    
    
        
    /**
     * Add the attributes to the element we output.
     *
     * @param bean  The bean that supplies the data to output.
     * @param attrs  The attributes to add to. 
     */
                                                                                                                                                                        
    public void buildAttributes(PieUi bean, AttributesImpl attrs)
    {
                String name, value;                

        // Null strings are left out. PieUiSAX then sets them to null again, so null values survive
        // a round trip.
        value = bean.getLabelFormat();
        if (value != null)
        {
            name = "label-format";
                        attrs.addAttribute("", name, name, "CDATA", value);

        }

        value = bean.getLabelPosition();
        if (value != null)
        {
            name = "label-position";
                        attrs.addAttribute("", name, name, "CDATA", value);

        }

                // Always written as a plain integer. A sector read as "3pt" is written back as
                // "60".
                name = "explode-sector";
                attrs.addAttribute("", name, name, "CDATA", Integer.toString(bean.getExplodeSector()));

                                                
        // Float.toString output, e.g. "0.0", parses back with Float.parseFloat in PieUiSAX.
        name = "explode-percentage";
                attrs.addAttribute("", name, name, "CDATA", Float.toString(bean.getExplodePercentage()));

                value = bean.getValueBackground();
        if (value != null)
        {
            name = "value-background";
                        attrs.addAttribute("", name, name, "CDATA", value);

        }

                super.buildAttributes(bean, attrs);
    }

    /**
     * Output any required child elements.
     *
     * @param outputter  The output object to output to.
     * @param bean  The bean that supplies the data to output.
     */
    
    public void outputChild(ISAXOut outputter, PieUi bean)
    {
        super.outputChild(outputter, bean);
		// Child tag names must match those tested in PieUiSAX.
		outputter.output(bean.getValue(), "value");
		outputter.output(bean.getFont(), "font");
        
        }

    /**
     * Output any optional child elements.
     *
     * @param outputter  The output object to output to.
     * @param bean  The bean that supplies the data to output.
     */
    
    public void outputChildren(ISAXOut outputter, PieUi bean)
    {
        super.outputChildren(outputter, bean);
    }
}
