/*
 * Wraps a string in a CSS url() token, escaping characters that would otherwise end or break an
 * unquoted url. Spaces are percent-encoded, and tab, newline, quotes, parentheses and comma get a
 * backslash; for example, a b(1) becomes url(a%20b\(1\)).
 */
package com.alvator.web.tool.dashboard;

import com.alvator.util.StringStepper;

public class CSSUtil
{
    public static String url(String s)
    {
        StringBuilder sb = new StringBuilder();
        sb.append("url(");
        StringStepper ss = new StringStepper(s);

        while (!ss.atEnd())
        {
            char ch = ss.getChar();

            switch(ch)
            {
                case ' '  :
                    sb.append("%20");
                    break;

                case '\t' :
                    sb.append("\\\t");
                    break;

                case '\n' :
                    sb.append("\\\n");
                    break;

                case '"'  :
                    sb.append("\\\"");
                    break;

                case '\'' :
                    sb.append("\\'");
                    break;

                case '('  :
                    sb.append("\\(");
                    break;

                case ')'  :
                    sb.append("\\)");
                    break;

                case ','  :
                    sb.append("\\,");
                    break;

                // Every other character is copied unchanged.
                default: sb.append(ch);
            }

            ss.advance();
        }

        sb.append(")");
        return(sb.toString());
    }
}
