/*
 * Provides a one-page wizard for a DerivativeGO. The page is built and attached at construction,
 * and finishing writes the page back to the node and marks the node dirty.
 */
package com.alvator.ensemble.wizard.derivative;

import com.alvator.ensemble.canvas.DerivativeGO;
import com.alvator.wizard.GOWizard;

public class DerivativeWizard extends GOWizard
{
  public DerivativeWizard(DerivativeGO go)
  { super("DerivativeWizard.TITLE");
    m_GO = go;
    m_DerivativePage = new DerivativePage(m_GO);
    m_DerivativePage.setWizard(this);
    m_Pages.add(m_DerivativePage);
  }

  /**
   * @return true on success
   */
  @Override
  public boolean performFinish()
  { m_DerivativePage.performFinish();
    // Finishing never fails here.
    m_GO.setDirty();
    return true;
  }

  private final DerivativeGO m_GO;
  private final DerivativePage m_DerivativePage;
}
