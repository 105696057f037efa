package com.alvator.adhoc.cube.template

import com.alvator.arch.Elixir
import com.alvator.arch.security.ISubjectHolder
import com.alvator.v2.LoggingHelper
import com.alvator.v2.http.HtmlHelper

object BuildCubeHTML extends LoggingHelper {
  def build(cubePath:String):String = {
    if (isAdmin()) {
      buildAdmin(cubePath);
    } else {
      buildNonAdmin(cubePath);
    }
  }
  def buildAdmin(cubePath:String):String = {
    HtmlHelper.header + 
    <html>
    <head>
      <meta http-equiv="content-type" content="text/html; charset=UTF-8"/>
      <title>{cubePath}</title>
    </head>
    <body>
      This cube has not been indexed yet. Indexing may take several minutes.<br/>
      Do you want to proceed?
      <form method="POST" action="?index=build">
        <input type="submit" value="Build Index"></input>
        <input value="index-build" type="hidden" name="mode"></input>
      </form>
    </body>
    </html>
  }
  
  def buildNonAdmin(cubePath:String):String = {
    HtmlHelper.header + 
    <html>
    <head>
      <meta http-equiv="content-type" content="text/html; charset=UTF-8"/>
      <title>{cubePath}</title>
    </head>
    <body>
      This cube has not been indexed yet. An administrator is required to index the cube.<br/>
    </body>
    </html>
  }
  
  def isAdmin():Boolean = {
    Elixir.get(classOf[ISubjectHolder]).isAdmin();
  }
}
