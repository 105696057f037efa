/*
 * Checks that every ${ in a string has a closing }, recursing past each finished reference;
 * cleanElement uses it to find w:t text that is split across runs.
 */
package com.alvator.opc.docprocessor;

public class SubstitutionChecker
{
    public static boolean isSubstitutionComplete(String s)
    {
        int idx = s.indexOf("$");
        
        if (idx >= 0)
        {
            String rest = idx > 0 ? s.substring(idx) : s;
            int len = rest.length();
            
            if (len == 1)
            {
                return false;   // '$' is last character
            }
            
            if (rest.charAt(1) != '{')
            {
                return isSubstitutionComplete(rest.substring(1));
            }
            
            // A backslash skips the next character, so an escaped } does not close the reference.
            // For example, "a ${x} $y" is complete, while "${na" and "cost $" are not.
            for (int i = 2; i < len; i++)
            {
                if (rest.charAt(i) == '}')
                {
                    return isSubstitutionComplete(rest.substring(i + 1));
                }
                else if (rest.charAt(i) == '\\')
                {
                    i++;
                }
            }
            
            return false;
        }
        else
        {
            return true;
        }
    }
}
