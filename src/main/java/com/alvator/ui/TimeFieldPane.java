package com.alvator.ui;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JTextField;

/**
 * A text field for a duration in whole seconds. It shows the duration as days, hours, minutes
 * and seconds, e.g. "1d 2h 30m 15s" (0 shows as "0s"), and reads that form, a plain number of
 * seconds, or "h:mm:ss" / "mm:ss". An empty field is 0.
 */
@SuppressWarnings("serial")
public class TimeFieldPane extends JTextField
{
    private static final Pattern PART = Pattern.compile("\\s*(\\d+)\\s*([dhms])\\s*",
                                                        Pattern.CASE_INSENSITIVE);

    public TimeFieldPane(int columns)
    {
        super(columns);
        setToolTipText("e.g. 1d 2h 30m 15s");
    }

    /**
     * Shows seconds; a negative duration shows as 0s.
     */
    public void setDuration(long seconds)
    {
        long s = Math.max(0, seconds);
        StringBuilder sb = new StringBuilder();
        append(sb, s / 86400, "d");
        append(sb, (s / 3600) % 24, "h");
        append(sb, (s / 60) % 60, "m");
        if (s % 60 != 0 || sb.length() == 0) {
            append(sb, s % 60, "s");
        }
        setText(sb.toString());
    }

    /**
     * The duration in seconds.
     * @throws NumberFormatException if the text is not a duration
     */
    public long getDuration()
    {
        String t = getText().trim();
        if (t.length() == 0) {
            return 0;
        }
        if (t.matches("\\d+")) {
            return Long.parseLong(t);
        }
        if (t.matches("\\d+(:\\d{1,2}){1,2}")) {
            long ret = 0;
            for (String p : t.split(":")) {
                ret = ret * 60 + Long.parseLong(p);
            }
            return ret;
        }
        Matcher m = PART.matcher(t);
        long ret = 0;
        int end = 0;
        while (m.lookingAt()) {
            long n = Long.parseLong(m.group(1));
            switch (Character.toLowerCase(m.group(2).charAt(0))) {
                case 'd': ret += n * 86400; break;
                case 'h': ret += n * 3600; break;
                case 'm': ret += n * 60; break;
                default: ret += n; break;
            }
            end = m.end();
            m.region(end, t.length());
        }
        if (end != t.length()) {
            throw new NumberFormatException("Not a duration: " + t);
        }
        return ret;
    }

    private static void append(StringBuilder sb, long n, String unit)
    {
        if (n > 0 || "s".equals(unit)) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(n).append(unit);
        }
    }
}
