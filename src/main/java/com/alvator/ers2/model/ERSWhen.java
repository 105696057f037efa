package com.alvator.ers2.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Holds information about "when" element in ERS configuration file.
 * It includes a regular expression, which indicated whether the content should be passed on
 * for future process to the set of targets associated with this "when".
 */
public class ERSWhen
{
    /**
     * Constructs a ERSWhen.
     * @param test Regular expression to match with.
     */
    public ERSWhen(String test) throws PatternSyntaxException
    {
        // A null test means no pattern, so every non-null input matches.
        m_Test = test;
        if (m_Test != null) {
            m_Pattern = Pattern.compile(test);
        }
    }

    /**
     * Matches content with the pre-compiled regular expression from configuration.
     * Returns an array of strings which are the results of the regular expression
     * match. Index 0 (zero) will always contain the whole buffer, if there was a match.
     * any further element indexes will represent groups matched.
     * For example, if the regular expression has 2 groups describe, then the array
     * returned will be 3 elements long. This method will return NULL if the data
     * wasn't a match with the regular expression or if the data is NULL.
     * Will return an array without applying any regular expression if no regular expression was specified.
     */
    public String[] matches(String in)
    {
        if (in == null) {
            return null;
        }
        if (m_Pattern == null) {
            return new String[] { in };
        }

        Matcher matcher = m_Pattern.matcher(in);
        // matches() requires the whole input to match, not just a part. For example,
        // "(\\d+)-(\\w+)" on "12-ab" gives {"12-ab", "12", "ab"}, but on "x12-ab" it gives null. A
        // group that takes no part in the match is null in the array.
        if (!matcher.matches()) {
            return null;
        }
        int count = matcher.groupCount() + 1;
        String[] ret = new String[count];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = matcher.group(i);
        }
        return ret;
    }

    public void addTarget(Target t)
    {
        m_Targets.add(t);
    }

    public List<Target> getTargets()
    {
        // Returns the live list, so changes made by the caller affect this when.
        return m_Targets;
    }

    public String getTest()
    {
        return m_Test;
    }

    //------------------------------------------------------------------------

    private List<Target> m_Targets = new ArrayList<Target>();

    private String m_Test;
    private Pattern m_Pattern;

    //------------------------------------------------------------------------

    /**
      * "target-ref" element.
      */
    public static class Target implements PropertyHolder
    {
        public Target(String targetName)
        {
            m_TargetName = targetName;
        }

        public String getTargetName()
        {
            return m_TargetName;
        }

        public void setProperty(String name, String value)
        {
            m_Properties.put(name, value);
        }

        public String getProperty(String name)
        {
            return m_Properties.get(name);
        }

        public Map<String, String> getProperties()
        {
            return m_Properties;
        }

        public void setEnabled(boolean enabled)
        {
            m_Enabled = enabled;
        }

        public boolean isEnabled()
        {
            return m_Enabled;
        }

        private boolean m_Enabled;
        private String m_TargetName;
        private Map<String, String> m_Properties = new HashMap<String, String>();
    }

}
