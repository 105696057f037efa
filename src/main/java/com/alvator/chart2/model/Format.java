/*
 * Holds number and date/time display settings and moves them between the object and JDOM. The
 * constructor sets defaults, copyAttrs writes the settings as attributes, and shallowCopy and
 * copyInto duplicate them onto another instance. Numbers are written as decimal strings and
 * booleans as "Yes" or "No", the same spellings FormatSAX reads and FormatSAXOut writes. The
 * cached java.text.Format is carried by both copy methods but is not written by copyAttrs.
 */
package com.alvator.chart2.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;
import com.alvator.util.format.IFormat;

public class Format extends AbstractFormat  implements IBean,IFormat {

	/**
	 * Return true to hide the given property.
	 */
	public static boolean isHidden ( String methodName ) {
		// Every property name gives false, so nothing is hidden.
		return false;
	}

	protected java.util.Locale   m_Locale;
	protected int                m_MinIntegerDigits;
	protected int                m_MaxIntegerDigits;
	protected int                m_MinFractionDigits;
	protected int                m_MaxFractionDigits;
	protected boolean            m_GroupingUsed;
	protected int                m_GroupingSize;
	protected boolean            m_DecimalSeparatorAlwaysShown;
	protected String             m_CustomPattern;
	protected String             m_DateFormat;
	protected String             m_TimeFormat;

	/**
	 * Transient, so Java serialization skips it; copyAttrs here does not write it either.
	 */
	protected transient java.text.Format m_Formatter;

	/**
	 * Defaults are type "None" (a field inherited from the superclass), 1 to 12 integer digits,
	 * exactly 2 fraction digits, grouping in threes, the decimal separator shown, and "Short" date
	 * and time styles. Locale and custom pattern start null, so copyAttrs omits them until they
	 * are set.
	 */
	public Format()	{
		super();

		// Initialize non-null member variables.
		m_Type                         = "None";
		m_MinIntegerDigits             = 1;
		m_MaxIntegerDigits             = 12;
		m_MinFractionDigits            = 2;
		m_MaxFractionDigits            = 2;
		m_GroupingUsed                 = true;
		m_GroupingSize                 = 3;
		m_DecimalSeparatorAlwaysShown  = true;
		m_DateFormat                   = "Short";
		m_TimeFormat                   = "Short";
	}

	/**
	 * Return the tag for this class.
	 */
	public String getTagName() {
		return "format";
	}

	/**
	 * This object has just been loaded.
	 */
	public void loaded() {
		super.loaded();
	}

	/**
	 * Release the resources held by this object.
	 */
	public void dispose() {
	}

	/**
	 * Methods to copy data between the object and its JDOM equivalent.
	 */
	public void copyAttrs( Element out ) {
		// Locale is written with Locale.toString, e.g. "en_US" for Locale.US; with no locale the
		// attribute is absent rather than empty.
		if ( m_Locale != null ) {
			out.setAttribute( "locale", m_Locale.toString() );
		}

		out.setAttribute( "min-integer-digits", Integer.toString(m_MinIntegerDigits) );

		out.setAttribute( "max-integer-digits", Integer.toString(m_MaxIntegerDigits) );

		out.setAttribute( "min-fraction-digits", Integer.toString(m_MinFractionDigits) );

		out.setAttribute( "max-fraction-digits", Integer.toString(m_MaxFractionDigits) );

		// Booleans become "Yes" or "No"; FormatSAX treats only the exact string "Yes" as true.
		out.setAttribute( "grouping-used", (m_GroupingUsed ? "Yes" : "No") );

		out.setAttribute( "grouping-size", Integer.toString(m_GroupingSize) );

		out.setAttribute( "decimal-separator-always-shown", (m_DecimalSeparatorAlwaysShown ? "Yes" : "No") );

		if ( m_CustomPattern != null ) {
			out.setAttribute( "custom-pattern", m_CustomPattern );
		}

		if ( m_DateFormat != null ) {
			out.setAttribute( "date-format", m_DateFormat );
		}

		if ( m_TimeFormat != null ) {
			out.setAttribute( "time-format", m_TimeFormat );
		}

		// The superclass attributes are set after this class's own.
		super.copyAttrs( out );
	}

	/**
	 * Starts from the superclass copy and then assigns every field of this class, so the copy
	 * holds the same Locale and formatter objects as this one.
	 */
	public Object shallowCopy() throws InstantiationException, IllegalAccessException {
		Format copy = (Format) super.shallowCopy();
		copy.m_Locale                        = m_Locale;
		copy.m_MinIntegerDigits              = m_MinIntegerDigits;
		copy.m_MaxIntegerDigits              = m_MaxIntegerDigits;
		copy.m_MinFractionDigits             = m_MinFractionDigits;
		copy.m_MaxFractionDigits             = m_MaxFractionDigits;
		copy.m_GroupingUsed                  = m_GroupingUsed;
		copy.m_GroupingSize                  = m_GroupingSize;
		copy.m_DecimalSeparatorAlwaysShown   = m_DecimalSeparatorAlwaysShown;
		copy.m_CustomPattern                 = m_CustomPattern;
		copy.m_DateFormat                    = m_DateFormat;
		copy.m_TimeFormat                    = m_TimeFormat;
		copy.m_Formatter                     = m_Formatter;
		return copy;
	}

	// Property : Locale
	public java.util.Locale getLocale() {
		return m_Locale;
	}
	public void setLocale(java.util.Locale locale) {
		m_Locale = locale;
	}

	// Property : MinIntegerDigits
	public int getMinIntegerDigits() {
		return m_MinIntegerDigits;
	}
	public void setMinIntegerDigits(int minIntegerDigits) {
		m_MinIntegerDigits = minIntegerDigits;
	}

	// Property : MaxIntegerDigits
	public int getMaxIntegerDigits() {
		return m_MaxIntegerDigits;
	}
	public void setMaxIntegerDigits(int maxIntegerDigits) {
		m_MaxIntegerDigits = maxIntegerDigits;
	}

	// Property : MinFractionDigits
	public int getMinFractionDigits() {
		return m_MinFractionDigits;
	}
	public void setMinFractionDigits(int minFractionDigits) {
		m_MinFractionDigits = minFractionDigits;
	}

	// Property : MaxFractionDigits
	public int getMaxFractionDigits() {
		return m_MaxFractionDigits;
	}
	public void setMaxFractionDigits(int maxFractionDigits) {
		m_MaxFractionDigits = maxFractionDigits;
	}

	// Property : GroupingUsed
	public boolean isGroupingUsed() {
		return m_GroupingUsed;
	}
	public void setGroupingUsed(boolean groupingUsed) {
		m_GroupingUsed = groupingUsed;
	}

	// Property : GroupingSize
	public int getGroupingSize() {
		return m_GroupingSize;
	}
	public void setGroupingSize(int groupingSize) {
		m_GroupingSize = groupingSize;
	}

	// Property : DecimalSeparatorAlwaysShown
	public boolean isDecimalSeparatorAlwaysShown() {
		return m_DecimalSeparatorAlwaysShown;
	}
	public void setDecimalSeparatorAlwaysShown(boolean decimalSeparatorAlwaysShown) {
		m_DecimalSeparatorAlwaysShown = decimalSeparatorAlwaysShown;
	}

	// Property : CustomPattern
	public String getCustomPattern() {
		return m_CustomPattern;
	}
	public void setCustomPattern(String customPattern) {
		m_CustomPattern = customPattern;
	}

	// Property : DateFormat
	public String getDateFormat() {
		return m_DateFormat;
	}
	public void setDateFormat(String dateFormat) {
		m_DateFormat = dateFormat;
	}

	// Property : TimeFormat
	public String getTimeFormat() {
		return m_TimeFormat;
	}
	public void setTimeFormat(String timeFormat) {
		m_TimeFormat = timeFormat;
	}

	// Property : Formatter
	public java.text.Format getFormatter() {
		return m_Formatter;
	}
	public void setFormatter(java.text.Format formatter) {
		m_Formatter = formatter;
	}

	/**
	 * Return a new Format, deep copied from this one.
	 */
	public Format deepCopy() {
		// A fresh Format first gets the constructor defaults, which copyInto then overwrites field
		// by field.
		Format copy = new Format();
		copyInto( copy );
		return copy;
	}

	/**
	 * Copy this object's properties into the given copy.
	 */
	protected void copyInto( Format copy ) {
		// Superclass fields are copied first. These are reference assignments: Locale and String
		// are immutable, so sharing them changes nothing between copies, but both objects end up
		// holding one java.text.Format instance, so changing its settings through one is seen by
		// the other.
		super.copyInto( copy );
		copy.m_Locale                        = m_Locale;
		copy.m_MinIntegerDigits              = m_MinIntegerDigits;
		copy.m_MaxIntegerDigits              = m_MaxIntegerDigits;
		copy.m_MinFractionDigits             = m_MinFractionDigits;
		copy.m_MaxFractionDigits             = m_MaxFractionDigits;
		copy.m_GroupingUsed                  = m_GroupingUsed;
		copy.m_GroupingSize                  = m_GroupingSize;
		copy.m_DecimalSeparatorAlwaysShown   = m_DecimalSeparatorAlwaysShown;
		copy.m_CustomPattern                 = m_CustomPattern;
		copy.m_DateFormat                    = m_DateFormat;
		copy.m_TimeFormat                    = m_TimeFormat;
		copy.m_Formatter                     = m_Formatter;
	}
}
