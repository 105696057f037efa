package com.alvator.map.model;

import com.alvator.map.IShapes;
import com.alvator.sax.IBean;

import java.io.IOException;

/**
 * Where the shapes of a map or a layer come from. The config is the source's location, a
 * repository path ("repository:/maps/world.shp"), a file path or URL, or a data source name.
 */
public abstract class MapSource implements IBean
{
    public String getConfig()
    {
        return m_Config;
    }

    public void setConfig(String config)
    {
        m_Config = config;
    }

    /**
     * The source type written to the map file: "shapefile" or "datasource".
     */
    public abstract String getType();

    /**
     * Reads the shapes of the source.
     */
    public abstract IShapes getShapes() throws IOException;

    /**
     * Returns a new source of the same type and config.
     */
    public abstract MapSource deepCopy();

    public String getTagName()
    {
        return "source";
    }

    public void loaded()
    {
    }

    public void dispose()
    {
    }

    /**
     * Builds a source of the given type; null or an unknown type gives a shapefile source.
     */
    public static MapSource create(String type)
    {
        if (DSMapSource.TYPE.equals(type)) {
            return new DSMapSource();
        }
        return new Shapefile();
    }

    protected String m_Config;
}
