package com.alvator.ensemble.wizard.cube;

import com.alvator.data2.olap.IDimension;
import com.alvator.data2.olap.Measure;

/**
 * The dimensions on the rows and columns of a cube and its measures, as gathered by the cube
 * wizard's pages.
 */
public class CubeInfo {

    public CubeInfo(IDimension[] rows, IDimension[] cols, Measure[] measures) {
        this.rows = rows;
        this.cols = cols;
        this.measures = measures;
    }

    public final IDimension[] rows;
    public final IDimension[] cols;
    public final Measure[] measures;
}
