package com.alvator.template

import com.alvator.v2.http.HtmlHelper._

object InformationHTML {

  def build(message: String): String = {
    val response = {
      <html>
        <head>
          <meta http-equiv="content-type" content="text/html; charset=UTF-8"/>
          <title>Information</title>
        </head>
        <body>
          <img src="/accolades/img/greenstar.png"></img>
          <span style="font-weight: bold;">Information</span>
          <div>{message}</div>
        </body>
      </html>
    }
    header + response.toString
  }

  def build(xml: scala.xml.Node): String = {
    val response = {
      <html>
        <head>
          <meta http-equiv="content-type" content="text/html; charset=UTF-8"/>
          <title>Information</title>
        </head>
        <body>
          <img src="/accolades/img/greenstar.png"></img>
          <span style="font-weight: bold;">Information</span>
          <div>{xml}</div>
        </body>
      </html>
    }
    header + response.toString
  }
}
