/*
 * Text content whose foreground and background colours come from the constructor instead of Text's
 * default None.
 */
package com.alvator.cell

class ColoredText(value: String, text: String, colInfo: ColumnInfo, style: String,
                  override val fg: Option[String],
                  override val bg: Option[String])
                  extends Text(value, text, colInfo, style) {
}
