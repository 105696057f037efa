/*
 * Holds start and end strings plus country and language codes as a bean under the tag
 * "daily-interval". DailyIntervalSAX reads the four String fields, and copyAttrs and
 * DailyIntervalSAXOut write them back. shallowCopy and deepCopy duplicate them, and getLocale
 * combines the two codes on demand.
 */
package com.alvator.chore.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

import org.apache.log4j.Logger;

public class DailyInterval implements IBean {
    private static Logger m_Log = Logger.getLogger(DailyInterval.class);
    protected static void logError(String msg){m_Log.error(msg);}
    protected static void logError(String msg, Throwable throwable){m_Log.error(msg,throwable);}
    protected static void logInfo(String msg){m_Log.info(msg);}
    public static boolean isHidden(String methodName){return false;}

    public String getTagName(){return "daily-interval";}

    protected boolean m_IsLoaded;
    public void loaded(){m_IsLoaded=true;}

    public void dispose(){}

    /**
     * Only non-null fields become attributes, so an absent locale part leaves no attribute.
     */
    public void copyAttrs(Element out) {
        if(m_Start!=null){out.setAttribute("start",m_Start);}
        if(m_End!=null){out.setAttribute("end",m_End);}
        if(m_CountryLocale!=null){out.setAttribute("country-locale",m_CountryLocale);}
        if(m_LanguageLocale!=null){out.setAttribute("language-locale",m_LanguageLocale);}
    }

    /**
     * getClass() keeps the subclass type. The four Strings are shared, which is harmless because
     * Strings are immutable.
     */
    public Object shallowCopy() throws InstantiationException, IllegalAccessException {
        DailyInterval copy = (DailyInterval) this.getClass().newInstance();
        copy.m_Start = this.m_Start;
        copy.m_End = this.m_End;
        copy.m_CountryLocale = this.m_CountryLocale;
        copy.m_LanguageLocale = this.m_LanguageLocale;
        return copy;
    }

    /**
     * A Locale is built only when both codes are set; language "fr" with country "CA" yields
     * fr_CA. If either code is null the result is null rather than a language-only Locale, so
     * callers must handle null.
     */
    public java.util.Locale getLocale() {
        if(m_CountryLocale!=null && m_LanguageLocale!=null){
            return new java.util.Locale(m_LanguageLocale,m_CountryLocale);
        }else{
            return null;
        }
    }

    protected String m_Start;
    public String getStart() {return m_Start;}
    public void setStart(String start) {this.m_Start=start;}

    protected String m_End;
    public String getEnd() {return m_End;}
    public void setEnd(String end) {this.m_End=end;}

    protected String m_CountryLocale;
    public String getCountryLocale() {return m_CountryLocale;}
    public void setCountryLocale(String countryLocale) {this.m_CountryLocale=countryLocale;}

    protected String m_LanguageLocale;
    public String getLanguageLocale() {return m_LanguageLocale;}
    public void setLanguageLocale(String languageLocale) {this.m_LanguageLocale=languageLocale;}

    public DailyInterval deepCopy() {DailyInterval copy = new DailyInterval(); copyInto(copy); return copy;}
    /**
     * All four fields are Strings, so reference copies give an independent copy.
     */
    protected void copyInto(DailyInterval copy) {
        copy.m_Start = this.m_Start;
        copy.m_End = this.m_End;
        copy.m_CountryLocale = this.m_CountryLocale;
        copy.m_LanguageLocale = this.m_LanguageLocale;
    }
}
