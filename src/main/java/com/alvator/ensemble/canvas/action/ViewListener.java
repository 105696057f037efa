/*
 * When the action fires, the node's data is viewed through IDataAccess in the current data-source
 * panel, with a wait cursor shown meanwhile.
 */
package com.alvator.ensemble.canvas.action;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.IViewModel;
import com.alvator.data2.DataException;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.canvas.InOutGO;
import com.alvator.ensemble.ds.DSPanel;
import com.alvator.ensemble.ds.IDataAccess;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ViewListener implements ActionListener {

    public ViewListener(InOutGO go) {
        m_GO = go;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        ElixirFrame f = Elixir.get(ElixirFrame.class);
        try {
            f.setWaitCursor();
            IViewModel em = Elixir.get(IViewModel.class);
            DSPanel ds = (DSPanel)em.getCurrentView();
            IDataAccess access = Elixir.get(IDataAccess.class);
            access.viewData(ds, m_GO);
        }
        catch(DataException ex) {
            Elixir.error(I18N.ENSEMBLE.getString("Error.Reading.Data"));
        }
        finally {
            f.setArrowCursor();
        }
    }

    private final InOutGO m_GO;
}
