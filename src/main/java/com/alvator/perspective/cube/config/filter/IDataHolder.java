/*
 * Supplies filter value dialogs with a field's distinct values and the current perspective.
 */
package com.alvator.perspective.cube.config.filter;

import com.alvator.perspective.model.Perspective;

import java.util.List;

public interface IDataHolder {
    List<String> getUniqueValues(String name);
    Perspective getPerspective();
}
