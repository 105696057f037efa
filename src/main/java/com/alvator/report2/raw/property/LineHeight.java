/*
 * Parses a line-height string into one of three kinds and turns it into a concrete height for a
 * given base. getInstance normalises the text, then picks a kind by its ending: "normal" or an
 * empty value gives the shared NORMAL instance, a trailing percent sign or a bare number gives a
 * factor applied to the base, and a two-letter unit gives a fixed size in twips that ignores the
 * base. A value that fails to parse is logged as a warning and yields NORMAL instead of an
 * exception.
 */
package com.alvator.report2.raw.property;

import com.alvator.util.StringUtil;

import java.util.Locale;

import org.apache.log4j.Logger;

//===========================================================================
// Abstract Class LineHeight
//===========================================================================
public abstract
class LineHeight {

    //-----------------------------------------------------------------------
    // Public Constants
    //-----------------------------------------------------------------------
    public static final LineHeight      NORMAL          = 
        new NormalLineHeight();
    /**
     * This is matched after trimming and lowercasing, so "Normal" and " NORMAL " also select the
     * shared instance, and NormalLineHeight prints this same text.
     */
    public static final String          NORMAL_ID       = "normal";

    // Twips per unit, in the same order as UNITS
    private static final String[] UNITS =         { "px", "in", "mm", "tw" };
    /**
     * Each entry is the number of twips in one unit at the same index of UNITS: 1440 per inch,
     * 1440/25.4 ≈ 56.692913 per millimetre, 20 per px (the twips in 1/72 inch), and 1 for tw
     * itself.
     */
    private static final float[]  MULTIPLIER = { 20.0f, 1440.0f, 56.692913f, 1.0f };
    
    //-----------------------------------------------------------------------
    // Public methods
    //-----------------------------------------------------------------------
    public static LineHeight
    getInstance(String value) {
        if (StringUtil.isEmpty(value)) return NORMAL;
        // Lowercasing with Locale.ROOT keeps the keyword and unit checks independent of the
        // default locale. The trimmed, lowercased text is also what each instance later returns
        // from toString.
        value = value.trim().toLowerCase(Locale.ROOT);
        if (NORMAL_ID.equals(value)) return NORMAL;

        try {
            // The percent check runs before the unit checks. For example, "150%" gives the factor
            // "150", which is divided by 100 for a multiplier of 1.5, while a lone "%" leaves an
            // empty factor that Float.parseFloat rejects.
            if (value.endsWith("%")) {
                String factor = value.substring(0, value.length() - 1).trim();
                return new MultiplierLineHeight(value, factor, 100.0f);
            }
            // Every unit is two letters long, and AbsoluteLineHeight relies on that when it strips
            // the suffix. A value such as "12pt" matches no unit, falls through to the
            // plain-number parse, fails there and ends as NORMAL.
            for (int i = 0; i < UNITS.length; ++i) {
                if (value.endsWith(UNITS[i])) {
                    return new AbsoluteLineHeight(value, i);
                }
            }
            // A bare number is a factor on the base, so "1.2" yields 1.2 times the base.
            return new MultiplierLineHeight(value, value, 1.0f);
        } catch (NumberFormatException ex) {
            m_Log.warn("Can't parse LineHeight: \"" + value + "\"");
            return NORMAL;
        }
    }

    /**
     * Returns the line height for the given base: the normal kind returns the base itself, the
     * factor kind scales it, and the absolute kind returns its stored twips and ignores it.
     */
    public abstract float
    getValue(float base);

    //-----------------------------------------------------------------------
    // Private NormalLineHeight
    //-----------------------------------------------------------------------
    private static class NormalLineHeight
    extends LineHeight {

        //-------------------------------------------------------------------
        // LineHeight interface
        //-------------------------------------------------------------------
        @Override
        public float
        getValue(float base) {
            return base;
        }
        
        //-------------------------------------------------------------------
        // Object interface
        //-------------------------------------------------------------------
        @Override
        public String
        toString() {
            return NORMAL_ID;
        }
        
    }   // End of private class NormalLineHeight

    //-----------------------------------------------------------------------
    // Private MultiplierLineHeight
    //-----------------------------------------------------------------------
    private static class MultiplierLineHeight
    extends LineHeight {

        //-------------------------------------------------------------------
        // Constructors
        //-------------------------------------------------------------------
        public MultiplierLineHeight(String string, String factorString,
                                    float divisor) {
            m_String = string;
            // Dividing once here means getValue only has to multiply; the divisor is 100 for
            // percentages and 1 for bare numbers.
            m_Multiplier = Float.parseFloat(factorString) / divisor;
        }

        //-------------------------------------------------------------------
        // LineHeight interface
        //-------------------------------------------------------------------
        @Override
        public float
        getValue(float base) {
            return base * m_Multiplier;
        }
        
        //-------------------------------------------------------------------
        // Object interface
        //-------------------------------------------------------------------
        @Override
        public String
        toString() {
            return m_String;
        }
        
        //-------------------------------------------------------------------
        // Member Data
        //-------------------------------------------------------------------
        private String      m_String;
        private float       m_Multiplier;
        
    }   // End of private class MultiplierLineHeight

    //-----------------------------------------------------------------------
    // Private AbsoluteLineHeight
    //-----------------------------------------------------------------------
    private static class AbsoluteLineHeight
    extends LineHeight {

        //-------------------------------------------------------------------
        // Constructors
        //-------------------------------------------------------------------
        public AbsoluteLineHeight(String string, int unit) {
            m_String = string;
            // Drops the two-letter unit and any space before it, so "0.5 in" parses as 0.5 and,
            // multiplied by 1440, stores 720 twips.
            string = string.substring(0, string.length() - 2).trim();
            m_Absolute = Float.parseFloat(string) * MULTIPLIER[unit];
        }
        
        //-------------------------------------------------------------------
        // LineHeight interface
        //-------------------------------------------------------------------
        @Override
        public float
        getValue(float base) {
            // The base is ignored, so the height stays fixed in twips whatever base is passed.
            return m_Absolute;
        }
        
        //-------------------------------------------------------------------
        // Object interface
        //-------------------------------------------------------------------
        @Override
        public String
        toString() {
            return m_String;
        }
        
        //-------------------------------------------------------------------
        // MemberData
        //-------------------------------------------------------------------
        private String      m_String;
        private float       m_Absolute;

    }   // End of private class AbsoluteLineHeight
    
    //-----------------------------------------------------------------------
    // Static Members
    //-----------------------------------------------------------------------
    private static final Logger         m_Log = 
        Logger.getLogger(LineHeight.class);
    
}   // End of abstract class LineHeight
