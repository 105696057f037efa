/*
 * Converts a target's configuration to and from a string; loading reports bad input with
 * ParseException.
 */
package com.alvator.ers2.target;

import com.alvator.ers2.model.ERSTarget;

import java.text.ParseException;

public interface ITargetPersister
{
  public String saveConfigToString(ERSTarget target);
  public void loadConfigFromString(String str, ERSTarget target)
    throws ParseException;
}
