/*
 * Scores how well a candidate Locale matches a query Locale by counting how many of the query's
 * non-empty fields (language, country, variant) equal the candidate's, ignoring case. compare
 * builds the score, and the ratio, perfect-match, zero and compareTo methods read the two stored
 * counts. A candidate with no fields at all is scored as if it were English.
 */
package com.alvator.web;

import com.alvator.util.StringUtil;

import java.util.Locale;

public class LocaleMatchingRatio implements Comparable <LocaleMatchingRatio>
{
    public static LocaleMatchingRatio compare(Locale query, Locale match)
    {
        Locale realMatch = match;

        // Example: query en_GB against the empty locale is scored against en, so language matches
        // and country does not, giving 1 of 2.
        if (m_EmptyLocale.equals(match))
        {
            realMatch = Locale.ENGLISH;
        }

        LocaleMatchingRatio ratio = new LocaleMatchingRatio();

        int totalQueryFields = 0;
        int matchingFields = 0;

        String qLanguage = query.getLanguage();
        String qCountry = query.getCountry();
        String qVariant = query.getVariant();

        String mLanguage = realMatch.getLanguage();
        String mCountry = realMatch.getCountry();
        String mVariant = realMatch.getVariant();

        // Only non-empty query fields count, so a query of fr matched against fr_CA scores 1 of 1,
        // a perfect match, while fr_CA matched against fr scores 1 of 2.
        if (StringUtil.notEmpty(qLanguage)) 
        {
            totalQueryFields++;
            if (qLanguage.equalsIgnoreCase(mLanguage))
            {
                matchingFields++;
            }
        }

        if (StringUtil.notEmpty(qCountry)) 
        {
            totalQueryFields++;
            if (qCountry.equalsIgnoreCase(mCountry))
            {
                matchingFields++;
            }
        }

        if (StringUtil.notEmpty(qVariant))
        {
            totalQueryFields++;
            if (qVariant.equalsIgnoreCase(mVariant))
            {
                matchingFields++;
            }
        }

        ratio.setQueryFieldsCount(totalQueryFields);
        ratio.setMatchingFieldsCount(matchingFields);

        return ratio;        
    }

    public boolean isPerfectMatch()
    {
        // Also true when the query had no fields, since both counts are then zero.
        return m_MatchingFieldsCount == m_QueryFieldsCount ;
    }

    public boolean isZero()
    {
        return m_MatchingFieldsCount == 0;
    }

    public float getRatio()
    {
        // With zero query fields this is 0/0 in float arithmetic and gives NaN, which
        // Float.compareTo orders above every other value.
        return (float) m_MatchingFieldsCount / m_QueryFieldsCount;
    }

    public int compareTo(LocaleMatchingRatio other)
    {
        return Float.valueOf(getRatio()).compareTo(Float.valueOf(other.getRatio()));
    }

    public int getMatchingFieldsCount()
    {
        return m_MatchingFieldsCount;
    }

    public void setMatchingFieldsCount(int matchingFieldsCount)
    {
        this.m_MatchingFieldsCount  = matchingFieldsCount;
    }

    public int getQueryFieldsCount()
    {
        return m_QueryFieldsCount;
    }

    public void setQueryFieldsCount(int totalFieldsCount)
    {
        this.m_QueryFieldsCount = totalFieldsCount;
    }

    private static Locale m_EmptyLocale = new Locale("","","");

    private int m_MatchingFieldsCount;

    private int m_QueryFieldsCount;
    
}
