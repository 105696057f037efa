package com.alvator.chart2.model;

/**
 * A three-axis chart type whose items are also split into series by a group-on source.
 */
public interface ICategory3dGroupOnValueType extends ICategory3dBaseType, IGroupSourceProvider
{
}
