package com.common.lib.wizard;

/**
 * Decides what a wizard shows for a step. A wizard that is its own controller gets each step
 * that is to be shown here and activates the step's page, or leaves the current page shown to
 * veto the move.
 */
public interface WizardController {

    void displayPage(String name);
}
