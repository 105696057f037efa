/*
 * Callback for a tab that can be told to show a given IEye.
 */
package com.alvator.eri;

import com.alvator.glint.IEye;

public interface IGlintTab {
	public void showEye (IEye eye);
}
