/*
 * Contract for a value that changes over time once start is called.
 */
package com.alvator.perspective.view.chart;

public interface Equation
{

    public void start();

    public double getValue();

    public boolean isFinished();

}
