/*
 * Writes a Format as one SAX element. buildAttributes turns each property into an attribute,
 * output wraps them in start and end tags around the child hooks, and the superclass adds its own
 * attributes and children. The attribute names and the "Yes"/"No" spelling match what FormatSAX
 * reads back.
 */
package com.alvator.chart2.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import java.util.Locale;

import org.xml.sax.helpers.AttributesImpl;

public class FormatSAXOut extends AbstractFormatSAXOut {

	public String getTagName() {
		return "format";
	}

	/**
	 * The element name is the bean's getTagName; the overload below lets the caller pick another
	 * name for the same content.
	 */
	public void output( ISAXOut outputter, IBean b ) {
		Format bean = (Format) b;
		AttributesImpl attrs = new AttributesImpl();
		buildAttributes( bean, attrs );
		outputter.startElement( b.getTagName(), attrs );
		outputChild( outputter, bean );
		outputChildren( outputter, bean );
		outputter.endElement( b.getTagName() );
	}

	public void output( ISAXOut outputter, IBean b, String tag ) {
		Format bean = (Format) b;
		AttributesImpl attrs = new AttributesImpl();
		buildAttributes( bean, attrs );
		outputter.startElement( tag, attrs );
		outputChild( outputter, bean );
		outputChildren( outputter, bean );
		outputter.endElement( tag );
	}

	public void buildAttributes( Format bean, AttributesImpl attrs ) {
		Object value;

		// The locale is optional and is written as Locale.toString, e.g. "en_US".
		String localeName = "locale";
		value = bean.getLocale();
		if ( value != null ) {
			Locale theLocale = (Locale) value;
			attrs.addAttribute( "", localeName, localeName, "CDATA", theLocale.toString() );
		}

		// The four digit limits and the grouping size are ints and are written every time, even
		// when 0.
		String minIntegerDigitsName = "min-integer-digits";
		attrs.addAttribute( "", minIntegerDigitsName, minIntegerDigitsName, "CDATA", Integer.toString(bean.getMinIntegerDigits()) );

		String maxIntegerDigitsName = "max-integer-digits";
		attrs.addAttribute( "", maxIntegerDigitsName, maxIntegerDigitsName, "CDATA", Integer.toString(bean.getMaxIntegerDigits()) );

		String minFractionDigitsName = "min-fraction-digits";
		attrs.addAttribute( "", minFractionDigitsName, minFractionDigitsName, "CDATA", Integer.toString(bean.getMinFractionDigits()) );

		String maxFractionDigitsName = "max-fraction-digits";
		attrs.addAttribute( "", maxFractionDigitsName, maxFractionDigitsName, "CDATA", Integer.toString(bean.getMaxFractionDigits()) );

		String groupingUsedName = "grouping-used";
		// Written as "Yes" or "No" because FormatSAX treats only "Yes" as true.
		attrs.addAttribute( "", groupingUsedName, groupingUsedName, "CDATA", (bean.isGroupingUsed() ? "Yes" : "No") );

		String groupingSizeName = "grouping-size";
		attrs.addAttribute( "", groupingSizeName, groupingSizeName, "CDATA", Integer.toString(bean.getGroupingSize()) );

		String decimalSeparatorAlwaysShownName = "decimal-separator-always-shown";
		attrs.addAttribute( "", decimalSeparatorAlwaysShownName, decimalSeparatorAlwaysShownName, "CDATA", (bean.isDecimalSeparatorAlwaysShown() ? "Yes" : "No") );

		// Pattern, date and time strings are added only when non-null, so a null leaves the
		// attribute out rather than writing an empty value.
		value = bean.getCustomPattern();
		if ( value != null ) {
			String theCustomPattern = (String) value;
			String customPatternName = "custom-pattern";
			attrs.addAttribute( "", customPatternName, customPatternName, "CDATA", theCustomPattern );
		}

		value = bean.getDateFormat();
		if ( value != null ) {
			String theDateFormat = (String) value;
			String dateFormatName = "date-format";
			attrs.addAttribute( "", dateFormatName, dateFormatName, "CDATA", theDateFormat );
		}

		value = bean.getTimeFormat();
		if ( value != null ) {
			String theTimeFormat = (String) value;
			String timeFormatName = "time-format";
			attrs.addAttribute( "", timeFormatName, timeFormatName, "CDATA", theTimeFormat );
		}

		// Superclass attributes follow this class's own in the list.
		super.buildAttributes( bean, attrs );
	}

	/**
	 * Adds no children of its own; whatever is written comes from the superclass.
	 */
	public void outputChild( ISAXOut outputter, Format bean ) {
		super.outputChild( outputter, bean );
	}

	public void outputChildren( ISAXOut outputter, Format bean ) {
		super.outputChildren( outputter, bean );
	}
}
