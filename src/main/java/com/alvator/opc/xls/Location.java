package com.alvator.opc.xls;

/**
 * A cell position, zero based: x is the column, y the row. A1 is (0, 0).
 */
public class Location
{
    public Location(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    public int getX()
    {
        return x;
    }

    public int getY()
    {
        return y;
    }

    /**
     * The A1-style reference, e.g. (27, 4) gives "AB5".
     */
    public String getReference()
    {
        return getColumnName(x) + (y + 1);
    }

    public static String getColumnName(int col)
    {
        StringBuilder sb = new StringBuilder();
        int n = col + 1;
        while (n > 0) {
            int r = (n - 1) % 26;
            sb.insert(0, (char) ('A' + r));
            n = (n - 1) / 26;
        }
        return sb.toString();
    }

    @Override
    public String toString()
    {
        return getReference();
    }

    public final int x;
    public final int y;
}
