/*
 * Builds a Format from a SAX element. Construction creates an empty Format and registers it with
 * the superclass, doStart reads this element's attributes once, and getObject returns the result.
 * Other start tags go to AbstractFormatSAX, and the superclass's attribute parsing runs after this
 * class's own.
 */
package com.alvator.chart2.model;

import com.alvator.sax.BeanUtil;

import org.xml.sax.Attributes;

public class FormatSAX extends AbstractFormatSAX {

	protected Format    m_Format;
	private   String    m_Tag;

	public FormatSAX() {
		this( "format" );
	}

	/**
	 * The tag is the element name this handler treats as its own; the no-argument constructor uses
	 * "format".
	 */
	public FormatSAX( String tag ) {
		m_Tag = tag;
		setFormat( new Format() );
	}

	public String getTag() {
		return m_Tag;
	}

	/**
	 * Registers the same object with the superclass so both levels fill one instance.
	 */
	protected void setFormat( Format obj ) {
		m_Format = obj;
		setAbstractFormat( obj );
	}

	public Object getObject() {
		return m_Format;
	}

	protected void doStart( String localName, Attributes atts ) {
		// Attributes are read only for this handler's own tag while m_AttributesInitialized is
		// false; any other start tag, or a later one with the same name, goes to the superclass.
		if ( !m_AttributesInitialized && localName.equals(m_Tag) ) {
			initAttributes( atts );
		} else {
			super.doStart( localName, atts );
		}
	}

	protected void initAttributes( Attributes atts ) {
		// The locale is set only when buildLocale returns non-null; otherwise the Format keeps its
		// current locale.
		java.util.Locale locale = BeanUtil.buildLocale( atts.getValue("locale") );
		if ( locale != null ) {
			m_Format.setLocale( locale );
		}

		// Each integer attribute first tries a plain parse. On failure, a value ending in "pt" has
		// that suffix stripped, is trimmed and is multiplied by 20, so "12pt" gives 240 and "3 pt"
		// gives 60. A value that still fails, or has no "pt", leaves i at 0, and 0 is stored in
		// place of the constructor default; only the "pt" failure is logged.
		String minIntegerDigits = atts.getValue("min-integer-digits");
		if ( minIntegerDigits != null ) {
			int i = 0;
			try {
				i = Integer.parseInt(minIntegerDigits);
			} catch ( NumberFormatException ex ){
				if (minIntegerDigits.endsWith("pt")) {
					minIntegerDigits = minIntegerDigits.substring(0,minIntegerDigits.length()-2).trim();
					try
					{
						i = Integer.parseInt(minIntegerDigits) * 20;
					} catch (NumberFormatException ex2)	{
						m_Log.error("Can't process MinIntegerDigits : " + atts.getValue("min-integer-digits"));						
					}
				}
			}
			m_Format.setMinIntegerDigits( i );
		}

		String maxIntegerDigits = atts.getValue("max-integer-digits");
		if ( maxIntegerDigits != null ) {
			int i = 0;
			try {
				i = Integer.parseInt(maxIntegerDigits);
			} catch ( NumberFormatException ex ){
				if (maxIntegerDigits.endsWith("pt")) {
					maxIntegerDigits = maxIntegerDigits.substring(0,maxIntegerDigits.length()-2).trim();
					try {
						i = Integer.parseInt(maxIntegerDigits) * 20;
					} catch (NumberFormatException ex2) {
						m_Log.error("Can't process MaxIntegerDigits : " + atts.getValue("max-integer-digits"));
					}
				}
			}
			m_Format.setMaxIntegerDigits( i );
		}

		String minFractionDigits = atts.getValue("min-fraction-digits");
		if ( minFractionDigits != null ) {
			int i = 0;
			try {
				i = Integer.parseInt(minFractionDigits);
			} catch ( NumberFormatException ex ){
				if (minFractionDigits.endsWith("pt")) {
					minFractionDigits = minFractionDigits.substring(0,minFractionDigits.length()-2).trim();
					try {
						i = Integer.parseInt(minFractionDigits) * 20;
					} catch (NumberFormatException ex2) {
						m_Log.error("Can't process MinFractionDigits : " + atts.getValue("min-fraction-digits"));
					}
				}
			}
			m_Format.setMinFractionDigits( i );
		}

		String maxFractionDigits = atts.getValue("max-fraction-digits");
		if ( maxFractionDigits != null ) {
			int i = 0;
			try {
				i = Integer.parseInt(maxFractionDigits);
			} catch ( NumberFormatException ex ){
				if (maxFractionDigits.endsWith("pt")) {
					maxFractionDigits = maxFractionDigits.substring(0,maxFractionDigits.length()-2).trim();
					try {
						i = Integer.parseInt(maxFractionDigits) * 20;
					} catch ( NumberFormatException ex2 ) {
						m_Log.error("Can't process MaxFractionDigits : " + atts.getValue("max-fraction-digits"));
					}
				}
			}
			m_Format.setMaxFractionDigits( i );
		}

		String groupingUsed = atts.getValue("grouping-used");
		if ( groupingUsed != null ) {
			// Only the exact string "Yes" sets true; "yes", "true" or any other value sets false.
			m_Format.setGroupingUsed( "Yes".equals(groupingUsed) );
		}

		String groupingSize = atts.getValue("grouping-size");
		if ( groupingSize != null ) {
			int i = 0;
			try {
				i = Integer.parseInt(groupingSize);
			} catch ( NumberFormatException ex ){
				if (groupingSize.endsWith("pt")) {
					groupingSize = groupingSize.substring(0,groupingSize.length()-2).trim();
					try {
						i = Integer.parseInt(groupingSize) * 20;
					} catch (NumberFormatException ex2) {
						m_Log.error("Can't process GroupingSize : " + atts.getValue("grouping-size"));
					}
				}
			}
			m_Format.setGroupingSize( i );
		}

		String decimalSeparatorAlwaysShown = atts.getValue("decimal-separator-always-shown");
		if ( decimalSeparatorAlwaysShown != null ) {
			m_Format.setDecimalSeparatorAlwaysShown( "Yes".equals(decimalSeparatorAlwaysShown) );
		}

		// These three setters run even when the attribute is absent, so a missing date-format or
		// time-format replaces the "Short" default with null.
		m_Format.setCustomPattern( atts.getValue("custom-pattern") );
		m_Format.setDateFormat( atts.getValue("date-format") );
		m_Format.setTimeFormat( atts.getValue("time-format") );
		// Superclass attributes are read last, after this class's fields are set.
		super.initAttributes( atts );
	}

	/**
	 * The end tag was just encountered.
	 * If you want to perform some action when elements have been
	 * built but still have access to subelements, then you can
	 * do that here.
	 */
	protected void doEnd( String localName ) {
		super.doEnd( localName );
	}
}
