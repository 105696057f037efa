package com.alvator.ers2.target;

/**
 * Accepts an object used to look up targets by name.
 */
public interface ITargetProviderRegister 
{
  /** Used to set an object to get targets by name. */
  public void setTargetProvider(ITargetProvider itp);
  
  /** Returns the object used to get targets by name. */
  public ITargetProvider getTargetProvider();
}
