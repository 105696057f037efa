/*
 * Describes row selections as data: by key set, column comparison, column membership or exclusion,
 * or first or last count.
 */
package com.alvator.data.universe

import com.alvator.data.universe.Rows.Where

import com.alvator.data.Value

/**
 * Sealed, so a match over these six cases can be checked exhaustively.
 */
sealed abstract class RowsOperation

case class RowsSelect(keys: Set[Value]) extends RowsOperation
case class RowsSelectWhere(col: String, value: Value, where: Where) extends RowsOperation
case class RowsSelectIn(col: String, values: Set[Value]) extends RowsOperation
case class RowsSelectInNot(col: String, values: Set[Value]) extends RowsOperation
case class RowsSelectFirst(count: Int) extends RowsOperation
case class RowsSelectLast(count: Int) extends RowsOperation
