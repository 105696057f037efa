package com.alvator.template

import com.alvator.v2.http.HtmlHelper
import scala.xml._

object ErrorHTML {
  def build(message:String) : String =
    HtmlHelper.header +
<html>
    <head>
      <meta content="text/html; charset=UTF-8" http-equiv="content-type"/>
      <title>Information</title>
    </head>
    <body>
        <img src="/accolades/img/greenstar.png"></img>
        <span style="font-weight: bold;">Error</span>
        <div style="color: red;">{message}</div>
    </body>
    </html>.toString

  def build(xml:Node):String =
    HtmlHelper.header +
<html>
    <head>
      <meta content="text/html; charset=UTF-8" http-equiv="content-type"/>
      <title>Information</title>
    </head>
    <body>
        <img src="/accolades/img/greenstar.png"></img>
        <span style="font-weight: bold;">Error</span>
        <div style="color: red;">{xml}</div>
    </body>
    </html>.toString
}
