package com.alvator.chart2.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes a PieType as the element that PieTypeSAX reads back.
 */
public class PieTypeSAXOut extends ChartTypeSAXOut
{
	public String getTagName()
	{
		return "pie";
	}

    /**
     * Uses the bean's own tag, "pie".
     */
    public void output(ISAXOut outputter, IBean b)
    {
        PieType bean = (PieType)b;
            
        AttributesImpl attrs = new AttributesImpl();
        // Attributes belong to the start tag, so they must be complete before startElement.
        buildAttributes(bean, attrs);

        outputter.startElement(b.getTagName(), attrs);
        
        // Required children come first, then optional ones, all inside this element.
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
        // A reader for this output must be created with the same tag, via PieTypeSAX(String), or
        // the attributes are not picked up.
        PieType bean = (PieType)b;
            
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
                                                                                        
    public void buildAttributes(PieType bean, AttributesImpl attrs)
    {
                String name;                
                                                
        name = "inverted";
                // Both flags are always written as "Yes" or "No", matching the exact "Yes" test in
                // PieTypeSAX.
                attrs.addAttribute("", name, name, "CDATA", (bean.isInverted())?"Yes":"No");
                name = "retain-key-order";
                attrs.addAttribute("", name, name, "CDATA", (bean.isRetainKeyOrder())?"Yes":"No");
                super.buildAttributes(bean, attrs);
    }

    /**
     * Output any required child elements.
     *
     * @param outputter  The output object to output to.
     * @param bean  The bean that supplies the data to output.
     */
    
    public void outputChild(ISAXOut outputter, PieType bean)
    {
        super.outputChild(outputter, bean);
		// Child tag names must match those tested in PieTypeSAX.doStart and doEnd.
		outputter.output(bean.getKeySource(), "key-source");
		outputter.output(bean.getValueSource(), "value-sources");
		outputter.output(bean.getPieUi(), "pie-ui");
        
        }

    /**
     * Output any optional child elements.
     *
     * @param outputter  The output object to output to.
     * @param bean  The bean that supplies the data to output.
     */
    
    public void outputChildren(ISAXOut outputter, PieType bean)
    {
        // PieType adds no optional children of its own.
        super.outputChildren(outputter, bean);
    }
}
