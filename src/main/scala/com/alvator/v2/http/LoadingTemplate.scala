package com.alvator.v2.http

import scala.xml.Elem

/**
 * The "loading" panel shown while a browser application starts; the application removes the
 * element with id "loading" once it is running.
 */
object LoadingTemplate {

  val Styles: Elem =
    <style type="text/css">
      {"#loading { position: absolute; left: 45%; top: 40%; padding: 2px; z-index: 20001; height: auto; } " +
       "#loading .loading-indicator { background: white; color: #444; font: bold 13px tahoma, arial, helvetica; " +
       "padding: 10px; margin: 0; height: auto; } " +
       "#loading .loading-indicator img { margin-right: 8px; float: left; vertical-align: top; } " +
       "#loading-msg { font: normal 10px arial, tahoma, sans-serif; }"}
    </style>

  /** root is the path the images are served under, title the application's name. */
  def Div(root: String, title: String): Elem =
    <div id="loading">
      <div class="loading-indicator">
        <img src={root + "/img/loading.gif"} width="32" height="32" alt=""/>
        {title}<br/>
        <span id="loading-msg">Loading...</span>
      </div>
    </div>
}
