package com.alvator.ensemble;

import com.alvator.arch.ElixirAction;

/**
 * An action whose label, tool tip and icon come from the ensemble bundle.
 */
public abstract class EnsembleAction extends ElixirAction {
  private static final long serialVersionUID = 1L;

  public EnsembleAction(String name) {
    super(I18N.ENSEMBLE, name);
  }
}
