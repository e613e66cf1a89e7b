package com.ui.toolbar;

import javax.swing.AbstractButton;

/**
 * Source of toolbar buttons; a button with the "spacer" client property gets a gap before it.
 */
public interface ButtonProvider {

    AbstractButton[] getButtons();
}
