/*
 * Looks up a target by name; ChainTarget treats a null result as an unknown name.
 */
package com.alvator.ers2.target;

import com.alvator.ers2.model.ERSTarget;

public 
interface ITargetProvider {
  public ERSTarget
  getTarget(String targetName);
}
