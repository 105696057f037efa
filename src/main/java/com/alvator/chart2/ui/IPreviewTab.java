/*
 * A tab component that is handed the wizard and holds a camera angle for a 3D preview.
 */
package com.alvator.chart2.ui;

import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;
import com.alvator.util.Angle3d;

public interface IPreviewTab
    extends ITabComponent {
    public void setWizard(IWizard wiz);
    public void setCameraAngle(Angle3d angle);
    public Angle3d getCameraAngle();
}
