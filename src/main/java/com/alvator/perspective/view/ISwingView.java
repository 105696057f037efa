package com.alvator.perspective.view;

import com.alvator.perspective.model.Content;
import com.alvator.perspective.state.IState;

import java.awt.Point;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * The contract between a piece of perspective content and its Swing presentation. getState and
 * setState let the view's state be captured and later reapplied.
 */
public interface ISwingView {
	public Content getContent ();
	
	/**
	 * requests the view to return its state
	 */
	public IState getState();

	/**
	 * requests the view to set its state
	 */
	public void setState(IState state);

	/**
	 * retrieves the swing component that represents the content.
	 */
	public JComponent getComponent();

	/**
	 * @return a Save menu item if this content can be saved; else null
	 */
	public JMenuItem buildSaveMenu();

	/**
	 * requests the view to add supported popup menu items.
	 */
	public void addPopupItems(JPopupMenu pm, Point p);
	
	/**
	 * requests the view to update its graphical presentation
	 */
	public void updatePresentation();
}
