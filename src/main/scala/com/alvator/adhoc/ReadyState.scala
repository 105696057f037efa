/*
 * A one-way ready flag: the first ready() call sets it, and any later call throws
 * IllegalStateException.
 */
package com.alvator.adhoc

import java.util.concurrent.atomic.AtomicBoolean

trait ReadyState {
	private var _ready = new AtomicBoolean(false)

	def ready(): Unit =
		if (! _ready.compareAndSet(false, true)) throw new IllegalStateException

	def isReady(): Boolean = _ready.get
}
