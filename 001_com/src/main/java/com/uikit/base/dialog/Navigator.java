package com.uikit.base.dialog;

/**
 * A wizard that decides itself how to reach a step. When the user moves to a step, the wizard
 * is asked to navigate there instead of the step being shown directly; it shows the step with
 * showStep or showCurrentStep once it is ready.
 */
public interface Navigator {

    void navigate(String targetStep);
}
