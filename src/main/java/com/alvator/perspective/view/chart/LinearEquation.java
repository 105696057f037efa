/*
 * Moves linearly from a start value to a stop value over a duration in milliseconds, timed from
 * the clock reading taken by start.
 */
package com.alvator.perspective.view.chart;

public class LinearEquation implements Equation
{

    private double m_Start;

    private double m_Stop;

    private long m_Time;

    private long m_StartTime;

    public LinearEquation(double start, double stop, long time)
    {
        m_Start = start;
        m_Stop = stop;
        m_Time = time;
    }

    public void start()
    { m_StartTime = System.currentTimeMillis(); }

    /**
     * Elapsed time is capped at the duration. With start 0, stop 100 and time 1000, 250 ms gives
     * 25 and 1500 ms gives 100.
     */
    public double getValue()
    {
        double diff =
            Math.min(m_Time, System.currentTimeMillis() - m_StartTime);
        double factor = diff/m_Time;
        return m_Start + (m_Stop - m_Start)*factor;
    }

    public boolean isFinished()
    {
        return System.currentTimeMillis() >= m_StartTime + m_Time;
    }

}
