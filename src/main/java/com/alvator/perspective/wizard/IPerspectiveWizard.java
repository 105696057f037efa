/*
 * Lets wizard pages read and set the edited perspective and its name, and check a candidate name.
 */
package com.alvator.perspective.wizard;

import com.alvator.perspective.model.Perspective;

public interface IPerspectiveWizard
{
  public String getPerspectiveName();

  public void setPerspectiveName(String name);

  public Perspective getPerspective();

  public boolean isValidName(String name);
}
