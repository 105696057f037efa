package com.alvator.chart2.model;

/**
 * A three-axis category chart type drawn in 3D, with its camera and display settings.
 */
public interface ICategory3dType extends ICategory3dBaseType
{
    public Category3dUi getCategory3dUi();

    public void setCategory3dUi(Category3dUi category3dUi);
}
