/*
 * Base for universe actions, resolving each action's name against the I18N.Universe bundle.
 */
package com.alvator.data.universe.ui

import com.alvator.arch.ElixirAction

abstract class UniverseAction(name: String) extends ElixirAction(I18N.Universe, name)
