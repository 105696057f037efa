package com.alvator.style

import java.awt.Color

//================================================================
// Border colour and width
//================================================================

case class BorderInfo(color: Color, width: Int)
