package com.alvator.map.sax;

import com.alvator.map.model.ColoringAlgorithm;
import com.alvator.map.model.Layer;
import com.alvator.map.model.MapFile;
import com.alvator.map.model.MapSource;
import com.alvator.sax.AbstractSAXOut;
import com.alvator.sax.IBaseSAXOut;
import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.apache.log4j.Logger;
import org.xml.sax.ContentHandler;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes a map file in the form MapFileSAX reads. Null values are left out.
 */
public class MapFileSAXOut extends AbstractSAXOut
{
    public MapFileSAXOut(ContentHandler ch, MapFile map, boolean isIndenting)
    {
        super(ch, map, isIndenting, null);
    }

    public Logger getLog()
    {
        return m_Log;
    }

    protected IBeanSAXOut lookupBeanOutputter(IBean bean)
    {
        if (bean instanceof MapFile) {
            return MAP;
        } else if (bean instanceof Layer) {
            return LAYER;
        } else if (bean instanceof MapSource) {
            return SOURCE;
        } else if (bean instanceof ColoringAlgorithm) {
            return COLORING;
        }
        return null;
    }

    protected IBaseSAXOut lookupBaseOutputter(Object obj)
    {
        return null;
    }

    private static void add(AttributesImpl attrs, String name, String value)
    {
        if (value != null) {
            attrs.addAttribute("", name, name, "CDATA", value);
        }
    }

    /** Writes a bean under its own tag or the given one. */
    private abstract static class Out implements IBeanSAXOut
    {
        public void output(ISAXOut outputter, IBean bean)
        {
            output(outputter, bean, bean.getTagName());
        }

        public void output(ISAXOut outputter, IBean bean, String tag)
        {
            AttributesImpl attrs = new AttributesImpl();
            attributes(bean, attrs);
            outputter.startElement(tag, attrs);
            children(outputter, bean);
            outputter.endElement(tag);
        }

        abstract void attributes(IBean bean, AttributesImpl attrs);

        void children(ISAXOut outputter, IBean bean)
        {
        }
    }

    private static final Out MAP = new Out() {
        public String getTagName()
        {
            return "map";
        }

        void attributes(IBean bean, AttributesImpl attrs)
        {
            MapFile map = (MapFile) bean;
            add(attrs, "key", map.getMapKey());
            add(attrs, "title", map.getTitle());
            add(attrs, "legend", String.valueOf(map.isShowLegend()));
            add(attrs, "continuous-legend", String.valueOf(map.isContinuousLegend()));
        }

        void children(ISAXOut outputter, IBean bean)
        {
            MapFile map = (MapFile) bean;
            outputter.output(map.getMapSource());
            outputter.output(map.getColoringAlgorithm());
            for (Layer layer : map.getLayerList()) {
                outputter.output(layer);
            }
        }
    };

    private static final Out LAYER = new Out() {
        public String getTagName()
        {
            return "layer";
        }

        void attributes(IBean bean, AttributesImpl attrs)
        {
            Layer layer = (Layer) bean;
            add(attrs, "name", layer.getName());
            add(attrs, "enabled", String.valueOf(layer.isEnabled()));
            add(attrs, "fill", layer.getFillColor());
            add(attrs, "line", layer.getLineColor());
            add(attrs, "cache", String.valueOf(layer.isCache()));
        }

        void children(ISAXOut outputter, IBean bean)
        {
            outputter.output(((Layer) bean).getMapSource());
        }
    };

    private static final Out SOURCE = new Out() {
        public String getTagName()
        {
            return "source";
        }

        void attributes(IBean bean, AttributesImpl attrs)
        {
            MapSource src = (MapSource) bean;
            add(attrs, "type", src.getType());
            add(attrs, "config", src.getConfig());
        }
    };

    private static final Out COLORING = new Out() {
        public String getTagName()
        {
            return "coloring";
        }

        void attributes(IBean bean, AttributesImpl attrs)
        {
            ColoringAlgorithm c = (ColoringAlgorithm) bean;
            add(attrs, "type", c.getType());
            add(attrs, "low", c.getLowColor());
            add(attrs, "high", c.getHighColor());
            add(attrs, "none", c.getNoDataColor());
        }
    };

    private static final Logger m_Log = Logger.getLogger(MapFileSAXOut.class);
}
