/*
 * A bean for the datasource element that holds nothing beyond what Identifier holds. Each override
 * either delegates to Identifier or does nothing, so its attributes and copies are exactly the
 * inherited ones.
 */
package com.alvator.chore.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

public class DataSource extends Identifier implements IBean {
    public static boolean isHidden(String methodName) {
        return false;
    }

    @Override
    public String getTagName() {
        return "datasource";
    }

    @Override
    public void loaded() {
        super.loaded();
    }

    @Override
    public void dispose() {
    }

    @Override
    public void copyAttrs(Element out) {
        super.copyAttrs(out);
    }

    @Override
    public Object shallowCopy() throws InstantiationException, IllegalAccessException {
        DataSource copy = (DataSource) super.shallowCopy();
        return copy;
    }

    @Override
    public DataSource deepCopy() {
        // deepCopy starts from a new DataSource and lets copyInto fill it, which at this level
        // only runs the inherited copy.
        DataSource copy = new DataSource();
        copyInto(copy);
        return copy;
    }

    protected void copyInto(DataSource copy) {
        super.copyInto(copy);
    }

}
