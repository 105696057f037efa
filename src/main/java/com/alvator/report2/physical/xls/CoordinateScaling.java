package com.alvator.report2.physical.xls;

import com.alvator.report2.util.MetricConvertor;

/**
 * Class for handling row and column sizes in an excel document.  Twip
 * coordinates are converted to points and enlarged by 10%.
 */
public class CoordinateScaling
{
    public static int scale(int twips)
    {
        int pt = MetricConvertor.twipToPoint(twips);
        // Truncates toward zero. Example: 1440 twips is 72 pt, times 1.1 is 79.2, giving 79.
        return (int)((float)pt * 1.1f);
    }
}
// End of CoordinateScaling.java
