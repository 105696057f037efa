package com.alvator.ensemble.wizard.cube;

import com.alvator.ensemble.cube.ICubeWrapper;

/**
 * A wizard whose pages edit one cube.
 */
public interface ICubeWizard {

    public ICubeWrapper getCube();
}
