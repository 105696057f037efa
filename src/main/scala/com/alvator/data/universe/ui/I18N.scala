/*
 * Supplies the universe string bundle and a resource map that layers it with the architecture map.
 */
package com.alvator.data.universe.ui

import com.alvator.i18n.{Bundle, ResourceMap, RBWrapper}

object I18N {
  def Universe = RBWrapper.getWrappedBundle("i18n.universe")
  def UniverseMap = new ResourceMap(Bundle.ARCH_MAP, Universe)
}
