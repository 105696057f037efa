/*
 * Defines a composite task tagged "data-loop" that also holds a DataSource child bean. It relies
 * on CompositeTask for its other state and extends loaded and copyInto to cover the data source.
 */
package com.alvator.chore.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

public class DataLoop extends CompositeTask implements IBean {
    public static boolean isHidden(String methodName){return false;}

    public String getTagName(){return "data-loop";}

    public void loaded(){
        super.loaded();
        if(m_DataSource!=null){m_DataSource.loaded();}
    }

    /**
     * Disposes the data source and drops the reference.
     */
    public void dispose(){
        if(m_DataSource!=null){
            if(m_DataSource!=null){m_DataSource.dispose();}
            m_DataSource=null;
        }
    }

    public void copyAttrs(Element out) {
        super.copyAttrs(out);
    }

    public Object shallowCopy() throws InstantiationException, IllegalAccessException {
        DataLoop copy = (DataLoop) super.shallowCopy();
        return copy;
    }

    public String getTypeName(){return "DataLoop";}

    /**
     * Starts with its own DataSource, so getDataSource returns a value unless setDataSource(null)
     * or dispose has cleared it.
     */
    protected DataSource m_DataSource = new DataSource();
    public DataSource getDataSource() {return m_DataSource;}
    public void setDataSource(DataSource dataSource) {this.m_DataSource=dataSource;}

    public DataLoop deepCopy() {DataLoop copy = new DataLoop(); copyInto(copy); return copy;}
    /**
     * The copy gets the result of DataSource.deepCopy in place of its initializer's instance. If
     * this loop's data source is null, the copy keeps that fresh default.
     */
    protected void copyInto(DataLoop copy) {
        super.copyInto(copy);
        if(this.m_DataSource!=null){copy.m_DataSource=this.m_DataSource.deepCopy();}
    }
}
