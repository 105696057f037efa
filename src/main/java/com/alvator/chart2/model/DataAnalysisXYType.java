/*
 * Chart type bean that adds an ordered list of DataModel children to everything inherited from
 * XYType and writes under the tag "xy-da". loaded and deep copying run the inherited step first
 * and then repeat it for each data model in list order, while dispose as written only handles the
 * models.
 */
package com.alvator.chart2.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * <p>
 * Extends XYType with a list of DataModels.
 * </p>
 */
public class DataAnalysisXYType extends XYType implements IBean, ICategoryType {
	public static boolean isHidden(String methodName) {
		return false;
	}

	public DataAnalysisXYType() {
	}

	public String getTagName() {
		return "xy-da";
	}

	/**
	 * The inherited loaded runs before the models are marked.
	 */
	public void loaded() {
		super.loaded();
		Iterator it = m_DataModel.iterator();
		while (it.hasNext()) {
			((IBean) it.next()).loaded();
		}
	}

	/**
	 * Disposes every model and then sets the list to null, so the model methods cannot be used
	 * after this.
	 */
	public void dispose() {
		if (m_DataModel != null) {
			Iterator it = m_DataModel.iterator();
			while (it.hasNext()) {
				((IBean) it.next()).dispose();
			}
		}
		m_DataModel = null;
	}

	public void copyAttrs(Element out) {
		super.copyAttrs(out);
	}

	public Object shallowCopy() throws InstantiationException, IllegalAccessException {
		DataAnalysisXYType copy = (DataAnalysisXYType) super.shallowCopy();
		return copy;
	}

	/**
	 * Registers the new instance as the given chart's type; the model list already exists here
	 * because field initializers run before the constructor body.
	 */
	public DataAnalysisXYType(Chart chart) {
		chart.setChartType(this);
	}

	public void addDataModel(DataModel dataModel) {
		m_DataModel.add(dataModel);
	}

	public void addDataModel(int idx, DataModel dataModel) {
		m_DataModel.add(idx, dataModel);
	}

	public void addAllDataModels(Collection<DataModel> collection) {
		m_DataModel.addAll(collection);
	}

	public int indexOfDataModel(DataModel dataModel) {
		return m_DataModel.indexOf(dataModel);
	}

	public void removeDataModel(DataModel dataModel) {
		m_DataModel.remove(dataModel);
	}

	public void removeAllDataModels(Collection collection) {
		m_DataModel.removeAll(collection);
	}

	public void removeAllDataModels() {
		m_DataModel.clear();
	}

	public DataModel getDataModel(int idx) {
		return m_DataModel.get(idx);
	}

	public int getDataModelCount() {
		return m_DataModel.size();
	}

	public Iterator<DataModel> getDataModelIterator() {
		return m_DataModel.iterator();
	}

	public List<DataModel> getDataModelList() {
		return m_DataModel;
	}

	public void setDataModelList(List<DataModel> list) {
		m_DataModel = list;
	}

	protected List<DataModel> m_DataModel = new ArrayList<DataModel>();

	/**
	 * Always yields a plain DataAnalysisXYType: inherited state is copied through XYType's
	 * copyInto, then a new list receives a deep copy of each model in the same order.
	 */
	public DataAnalysisXYType deepCopy() {
		DataAnalysisXYType copy = new DataAnalysisXYType();
		copyInto(copy);
		return copy;
	}

	protected void copyInto(DataAnalysisXYType copy) {
		super.copyInto(copy);
		copy.m_DataModel = new ArrayList<DataModel>();
		for (DataModel e : m_DataModel) {
			copy.addDataModel(e.deepCopy());
		}
	}
}
