package com.alvator.data2

/**
 * One sort key: the column index and whether it sorts ascending.
 */
case class SortCriteria(idx: Int, asc: Boolean)
