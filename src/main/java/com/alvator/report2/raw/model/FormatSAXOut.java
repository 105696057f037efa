/*
 * Writes a Format model out as one XML element through an ISAXOut. Each output call builds the
 * attribute list from the bean first, opens the element, then runs two hooks for nested content
 * (both empty here, so subclasses can add children), and finally closes the element. The two
 * output overloads differ only in the tag: one takes it from the bean and the other takes it from
 * the caller. Every attribute is added with an empty namespace URI and the CDATA type, and the
 * local and qualified names are the same.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class FormatSAXOut implements IBeanSAXOut {
    public FormatSAXOut() {
    }

    public String getTagName() {
        return "format";
    }

    /**
     * The cast to Format throws ClassCastException for any other IBean. The same getTagName value
     * opens and closes the element, so the start and end tags always match.
     */
    public void output(ISAXOut outputter, IBean b) {
        Format bean = (Format) b;

        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(b.getTagName(), attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(b.getTagName());
    }

    /**
     * Lets a caller write the same Format under another element name. The attributes and children
     * are the same as in the two-argument form.
     */
    public void output(ISAXOut outputter, IBean b, String tag) {
        Format bean = (Format) b;

        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(tag, attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(tag);
    }

    /**
     *  Builds the attributes for a Format object.
     *
     *@param  bean   The Format
     *@param  attrs  The attributes.
     */
    public void buildAttributes(Format bean, AttributesImpl attrs) {
        String type = bean.getType();

        // The string attributes (type, custom-pattern, date-format, time-format) are left out when
        // null, so a reader sees no attribute rather than an empty value.
        if (type != null) {
            String typeName = "type";
            attrs.addAttribute("", typeName, typeName, "CDATA", type);
        }

        // The digit counts and the grouping size are ints, so they are always written. A zero
        // becomes "0" and is never omitted.
        String minIntegerName = "min-integer-digits";
        attrs.addAttribute("", minIntegerName, minIntegerName, "CDATA",
                Integer.toString(bean.getMinIntegerDigits()));

        String maxIntegerName = "max-integer-digits";
        attrs.addAttribute("", maxIntegerName, maxIntegerName, "CDATA",
                Integer.toString(bean.getMaxIntegerDigits()));

        String minFractionName = "min-fraction-digits";
        attrs.addAttribute("", minFractionName, minFractionName, "CDATA",
                Integer.toString(bean.getMinFractionDigits()));

        String maxFractionName = "max-fraction-digits";
        attrs.addAttribute("", maxFractionName, maxFractionName, "CDATA",
                Integer.toString(bean.getMaxFractionDigits()));

        // Booleans are written as "Yes" or "No" rather than "true" or "false". For example,
        // grouping on gives grouping-used="Yes".
        String groupingUsedName = "grouping-used";
        attrs.addAttribute("", groupingUsedName, groupingUsedName, "CDATA",
                bean.isGroupingUsed() ? "Yes" : "No");

        String groupingSizeName = "grouping-size";
        attrs.addAttribute("", groupingSizeName, groupingSizeName, "CDATA",
                Integer.toString(bean.getGroupingSize()));

        String decimalSeparatorName = "decimal-separator-always-shown";
        attrs.addAttribute("", decimalSeparatorName, decimalSeparatorName,
                "CDATA", bean.isDecimalSeparatorAlwaysShown() ? "Yes" : "No");

        // The custom pattern is written as stored, without the substitution that FormatUtil
        // applies when it builds a formatter.
        String customPattern = bean.getCustomPattern();

        if (customPattern != null) {
            String customPatternName = "custom-pattern";
            attrs.addAttribute("", customPatternName, customPatternName,
                    "CDATA", customPattern);
        }

        String dateFormat = bean.getDateFormat();

        if (dateFormat != null) {
            String dateFormatName = "date-format";
            attrs.addAttribute("", dateFormatName, dateFormatName, "CDATA",
                    dateFormat);
        }

        String timeFormat = bean.getTimeFormat();

        if (timeFormat != null) {
            String timeFormatName = "time-format";
            attrs.addAttribute("", timeFormatName, timeFormatName, "CDATA",
                    timeFormat);
        }
    }

    /**
     *  Builds the sub-children for a Format object. A derived class may
     *  override this method to add additional children.
     *
     *@param  outputter  The outputter
     *@param  bean       The Format
     */
    public void outputChild(ISAXOut outputter, Format bean) {
    }

    /**
     *  Builds the children for a Format object. A derived class may
     *  override this method to add additional children.
     *
     *@param  outputter  The outputter
     *@param  bean       The Format
     */
    public void outputChildren(ISAXOut outputter, Format bean) {}
}
