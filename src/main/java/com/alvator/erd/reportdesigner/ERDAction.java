/*
 * Base class for designer actions, passing I18N.ERD and the name to ElixirAction.
 */
package com.alvator.erd.reportdesigner;

import com.alvator.arch.ElixirAction;
import com.alvator.report2.I18N;

public abstract class ERDAction extends ElixirAction {
  public ERDAction(String name) {
    super(I18N.ERD, name);
  }
}
