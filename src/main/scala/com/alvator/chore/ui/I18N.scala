package com.alvator.chore.ui

import com.alvator.i18n.{Bundle, RBWrapper, ResourceMap}

import java.util.ResourceBundle

/**
 * The resource bundle of the choreographer (task flow) designer.
 */
object I18N {
  /**
   * Choreographer strings, from i18n/choreographer.properties. Missing keys give the key.
   */
  val CHOREOGRAPHER: ResourceBundle = RBWrapper.getWrappedBundle("i18n.choreographer")
  /**
   * CHOREOGRAPHER layered over ARCH_MAP. Declared after CHOREOGRAPHER, since vals initialise in order.
   */
  val CHOREOGRAPHER_MAP: ResourceMap = new ResourceMap(Bundle.ARCH_MAP, CHOREOGRAPHER)
}
