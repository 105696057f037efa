    /*
     * Builds the styles of a cube theme from attribute maps. Header, cell and page header share
     * the base font entry, and header and cell add a one-pixel gray border; every other part sets
     * only a background of peachpuff, seashell or snow. Each def makes a new Style on every call,
     * while the colors are looked up once, when the object initializes.
     */
    package com.alvator.adhoc.cube.style
    
    import com.alvator.style.Attribute
    import com.alvator.ui.StandardColor
    import com.alvator.style.{
        BorderInfo,
        Style
    }
    import Style._
    
    object Peach extends CubeStyle {
        val name = "Peach"
    
        val peachpuff = StandardColor.lookup("peachpuff")
        val seashell = StandardColor.lookup("seashell")
    
        val snow = StandardColor.lookup("snow")
        val gray = StandardColor.lookup("gray")
    
        /**
         * Boxed so it can serve as an AnyRef value in an attribute map.
         */
        val True: java.lang.Boolean = true
       
        val base: Map[Attribute[_], AnyRef] = Map(FontName -> "default-font")
    
        def header = new Style(base ++ Map[Attribute[_], AnyRef](
            Border -> Some(new BorderInfo(color = gray, width = 1))
        ))

        def columnHeader = new Style(Map[Attribute[_], AnyRef](
            Background -> Some(peachpuff)
        ))

        def columnValue = new Style(Map[Attribute[_], AnyRef](
            Background -> Some(seashell)
        ))

        def rowHeader = new Style(Map[Attribute[_], AnyRef](
            Background -> Some(peachpuff)
        ))

        def rowValue = new Style(Map[Attribute[_], AnyRef](
            Background -> Some(seashell)
        ))
        
        def cell = new Style(base ++ Map[Attribute[_], AnyRef](
            Border -> Some(new BorderInfo(color = gray, width = 1))
        ))

        /**
         * Odd items get seashell and even items get snow, so neighbouring items alternate
         * backgrounds.
         */
        def cellItemOdd = new Style(Map[Attribute[_], AnyRef](
            Background -> Some(seashell)
        ))

        def cellItemEven = new Style(Map[Attribute[_], AnyRef](
            Background -> Some(snow)
        ))
        
        def pageHeader = new Style(base)
    }
