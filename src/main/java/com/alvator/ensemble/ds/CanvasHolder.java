package com.alvator.ensemble.ds;

import com.alvator.arch.IUINavigator;
import com.alvator.arch.UINavigatorPath;
import com.alvator.ensemble.canvas.ICanvasPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The designer tab: shows the top of a stack of canvas panels. A nested diagram (a sub-flow) is
 * pushed on its parent; the bar above it goes back to the parent.
 */
public class CanvasHolder extends JPanel implements IUINavigator {
    private static final long serialVersionUID = 1L;

    public CanvasHolder() {
        super(new BorderLayout());
        m_Back.addActionListener(e -> popCanvas());
        m_Bar.add(m_Back);
        m_Bar.add(m_Title);
    }

    public void pushCanvas(ICanvasPanel cp) {
        m_Stack.add(cp);
        show(cp);
    }

    /** Goes back to the previous panel; the first panel is never removed. */
    public void popCanvas() {
        if (m_Stack.size() > 1) {
            ICanvasPanel cp = m_Stack.remove(m_Stack.size() - 1);
            cp.dispose();
            show(m_Stack.get(m_Stack.size() - 1));
        }
    }

    public ICanvasPanel getCurrentCanvas() {
        return m_Stack.isEmpty() ? null : m_Stack.get(m_Stack.size() - 1);
    }

    private void show(ICanvasPanel cp) {
        removeAll();
        if (m_Stack.size() > 1) {
            m_Title.setText(cp.getTitle());
            add(m_Bar, BorderLayout.NORTH);
        }
        add(cp.getComponent(), BorderLayout.CENTER);
        revalidate();
        repaint();
    }

    /** "Back" goes to the parent diagram; other names are ignored. */
    public void showUINavigator(UINavigatorPath path) {
        if (path.hasNext() && "Back".equals(path.next())) {
            popCanvas();
        }
    }

    private final List<ICanvasPanel> m_Stack = new ArrayList<ICanvasPanel>();
    private final JPanel m_Bar = new JPanel(new FlowLayout(FlowLayout.LEFT));
    private final JButton m_Back = new JButton("\u2190");
    private final JLabel m_Title = new JLabel();
}
