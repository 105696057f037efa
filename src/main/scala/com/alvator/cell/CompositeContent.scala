/*
 * Content grouping an ordered list of child Content items.
 */
package com.alvator.cell

class CompositeContent(val contents: List[Content]) extends Content
