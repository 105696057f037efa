/*
 * Maps one search Result to another; each implementation decides how.
 */
package com.alvator.search;

public interface Filter
{
  public Result filter(Result rs);

}
