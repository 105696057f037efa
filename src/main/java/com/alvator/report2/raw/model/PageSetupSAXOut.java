/*
 * Writes a PageSetup as one SAX element. Its attributes are built from the bean's getters, in the
 * same names and order that PageSetup.copyAttrs uses for JDOM. String values are left out when
 * null, and int values are always written as plain decimal text. Because of that, reading the
 * output back through PageSetupSAX takes the direct integer path, never the "pt" path. The element
 * has no content, because both child hooks write nothing.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

/**
 * IBeanSAXOut implementation for a PageSetup.
 */
public class PageSetupSAXOut
    implements IBeanSAXOut
{
    public String getTagName()
    {
        return "page-setup";
    }

    /**
     * Uses the bean's own tag name, "page-setup", for both the start and end element. The bean
     * must be a PageSetup, or the cast throws ClassCastException.
     */
    public void output(ISAXOut outputter, IBean b)
    {
        PageSetup bean = (PageSetup)b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(b.getTagName(), attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(b.getTagName());
    }

    /**
     * Same as the two-argument form, but the caller picks the element name, matching
     * PageSetupSAX's tag-taking constructor.
     */
    public void output(ISAXOut outputter, IBean b, String tag)
    {
        PageSetup bean = (PageSetup)b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(tag, attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(tag);
    }

    /**
     * Each block reads one getter and adds an attribute with an empty namespace URI, the same
     * local and qualified name, and type CDATA. A null name, paper, orientation or column-layout
     * is skipped, so reading it back gives null again.
     */
    public void buildAttributes(PageSetup bean, AttributesImpl attrs)
    {
        {
            String name = bean.getName();
            if(name != null)
            {
                String nameAttr = "name";
                attrs.addAttribute("", nameAttr, nameAttr, "CDATA", name);
            }
        }
        {
            String paper = bean.getPaper();
            if(paper != null)
            {
                String paperAttr = "paper";
                attrs.addAttribute("", paperAttr, paperAttr, "CDATA", paper);
            }
        }
        {
            // The int fields have no null case, so a zero width or margin is written as "0".
            String pageWidthAttr = "page-width";
            attrs.addAttribute("", pageWidthAttr, pageWidthAttr, "CDATA", Integer.toString(bean.getWidth()));
        }
        {
            String pageHeightAttr = "page-height";
            attrs.addAttribute("", pageHeightAttr, pageHeightAttr, "CDATA", Integer.toString(bean.getHeight()));
        }
        {
            String orientation = bean.getOrientation();
            if(orientation != null)
            {
                String orientationAttr = "orientation";
                attrs.addAttribute("", orientationAttr, orientationAttr, "CDATA", orientation);
            }
        }
        {
            String horizontalPageCountAttr = "horizontal-page-count";
            attrs.addAttribute("", horizontalPageCountAttr, horizontalPageCountAttr, "CDATA", Integer.toString(bean.getHorizontalPageCount()));
        }
        {
            String marginTopAttr = "margin-top";
            attrs.addAttribute("", marginTopAttr, marginTopAttr, "CDATA", Integer.toString(bean.getTop()));
        }
        {
            String marginLeftAttr = "margin-left";
            attrs.addAttribute("", marginLeftAttr, marginLeftAttr, "CDATA", Integer.toString(bean.getLeft()));
        }
        {
            String marginBottomAttr = "margin-bottom";
            attrs.addAttribute("", marginBottomAttr, marginBottomAttr, "CDATA", Integer.toString(bean.getBottom()));
        }
        {
            String marginRightAttr = "margin-right";
            attrs.addAttribute("", marginRightAttr, marginRightAttr, "CDATA", Integer.toString(bean.getRight()));
        }
        {
            String columnCountAttr = "column-count";
            attrs.addAttribute("", columnCountAttr, columnCountAttr, "CDATA", Integer.toString(bean.getColumnCount()));
        }
        {
            String columnSpacingAttr = "column-spacing";
            attrs.addAttribute("", columnSpacingAttr, columnSpacingAttr, "CDATA", Integer.toString(bean.getColumnSpacing()));
        }
        {
            String rowSpacingAttr = "row-spacing";
            attrs.addAttribute("", rowSpacingAttr, rowSpacingAttr, "CDATA", Integer.toString(bean.getRowSpacing()));
        }
        {
            String columnLayout = bean.getColumnLayout();
            if(columnLayout != null)
            {
                String columnLayoutAttr = "column-layout";
                attrs.addAttribute("", columnLayoutAttr, columnLayoutAttr, "CDATA", columnLayout);
            }
        }
    }

    /**
     * Both hooks are empty, so the start tag is followed directly by the end tag.
     */
    public void outputChild(ISAXOut outputter, PageSetup bean)
    {
    }

    public void outputChildren(ISAXOut outputter, PageSetup bean)
    {
    }
}
