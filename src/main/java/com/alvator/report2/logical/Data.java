package com.alvator.report2.logical;

import com.alvator.report2.data.function.Function;

/**
 * The data of a section as report scripts see it (the "Data" object): the current record and
 * aggregates over a field. Each aggregate is taken over the section's own data, or, given a
 * data source name, over that source's cache. A field that is not found gives Function.NULL.
 */
public interface Data extends com.alvator.data2.Data
{
    public Function getMin(String name);

    public Function getMin(String dsName, String name);

    public Function getMax(String name);

    public Function getMax(String dsName, String name);

    public Function getCount(String name);

    public Function getCount(String dsName, String name);

    public Function getSum(String name);

    public Function getSum(String dsName, String name);

    public Function getAverage(String name);

    public Function getAverage(String dsName, String name);

    public Function getVariance(String name);

    public Function getVariance(String dsName, String name);

    public Function getStandardDeviation(String name);

    public Function getStandardDeviation(String dsName, String name);
}
