package com.alvator.adhoc

import collection.JavaConversions._

import com.alvator.v2.LoggingHelper

/*
	Build properties are read from adhoc-buildinfo.properties on the context
	class path; if the file is not found, the properties are empty.
 */

object BuildInfo extends LoggingHelper {
	/**
	 * Loaded once, on first use of BuildInfo; later changes to the file are not seen.
	 */
	val properties = loadProperties

	def getOrElse(key: String, defaultValue: String): String = {
		properties.getOrElse(key, defaultValue)
	}

	private def loadProperties = {
		val cl = Thread.currentThread.getContextClassLoader
		val is = cl.getResourceAsStream("adhoc-buildinfo.properties")
		val props = new java.util.Properties
		if (is == null) { warn("adhoc-buildinfo.properties not found") }
		else { try { props.load(is) } finally { is.close() }; info("adhoc-buildinfo.properties loaded") }
		// Copies the entries into an immutable Scala map, empty if the file was missing.
		props.foldLeft(Map[String, String]())((map, pair) => map + (pair._1 -> pair._2))
	}
}
