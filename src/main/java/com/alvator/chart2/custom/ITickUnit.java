package com.alvator.chart2.custom;

/**
 * Turns a numeric tick value into its label, for axes whose numbers stand for something else
 * (month or weekday numbers, for example).
 */
public interface ITickUnit
{
  public String valueToString(double value);
}
