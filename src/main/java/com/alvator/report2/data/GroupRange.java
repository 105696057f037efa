/*
 * Inclusive integer range that tests a single value or a nested range; for 2..5, hit(5) is true
 * and hit(new GroupRange(3,6)) is false.
 */
package com.alvator.report2.data;

public final class GroupRange
{
    public GroupRange(int s, int e)
    {
	start = s;
	end = e;
    }

    public boolean hit(int value)
    {
	return start<=value&&value<=end;
    }

    public boolean hit(GroupRange gr)
    {
	return start<=gr.start&&gr.end<=end;
    }

    public int start;

    public int end;
}
