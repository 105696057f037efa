/*
 * Marks a type that exposes an underlying Universe through base.
 */
package com.alvator.data.universe

trait UniverseWrapper
{
  def base: Universe
}
