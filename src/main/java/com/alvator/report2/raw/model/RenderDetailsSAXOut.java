/*
 * Writes a RenderDetails back out as SAX events: an element carrying the mime-type attribute when
 * one is set, wrapping a parameters element whose contents come from the outputter's handling of
 * the parameter iterator. The two output methods differ only in whether the element name comes
 * from the bean or from the caller.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class RenderDetailsSAXOut implements IBeanSAXOut
    {

        public RenderDetailsSAXOut()
            {
            }


        public String getTagName()
            {
                return "render-details";
            }


        /**
         * The child hooks run between startElement and endElement so their output nests inside
         * this element; outputChild writes nothing here.
         */
        public void output(ISAXOut outputter, IBean b)
            {
                RenderDetails bean = (RenderDetails)b;
                AttributesImpl attrs = new AttributesImpl();
                buildAttributes(bean, attrs);

                // this element
                outputter.startElement(b.getTagName(), attrs);

                // recurse to children


                outputChild(outputter, bean);
                outputChildren(outputter, bean);
                outputter.endElement(b.getTagName());

            }

        public void output(ISAXOut outputter, IBean b, String tag)
            {
                RenderDetails bean = (RenderDetails)b;
                AttributesImpl attrs = new AttributesImpl();
                buildAttributes(bean, attrs);

                // this element
                outputter.startElement(tag, attrs);

                // recurse to children


                outputChild(outputter, bean);
                outputChildren(outputter, bean);
                outputter.endElement(tag);
            }

        /**
         * A null mime type adds no attribute, so such an element is written with no attributes at
         * all.
         */
        public void buildAttributes(RenderDetails bean, AttributesImpl attrs)
            {
                {
                    String value = bean.getMimeType();
                    if (value != null)
                        {
                            String name = "mime-type";
                            attrs.addAttribute("", name, name, "CDATA", value);
                        }
                }

            }

        public void outputChild(ISAXOut outputter, RenderDetails bean)
            {
            }

        /**
         * The parameters wrapper is written even when the map is empty, and parameter order
         * follows HashMap iteration rather than insertion order.
         */
        public void outputChildren(ISAXOut outputter, RenderDetails bean)
            {
                {
                    outputter.startElement("parameters", new AttributesImpl());
                    outputter.output(bean.getParameterIterator());
                    outputter.endElement("parameters");
                }
            }
    }
