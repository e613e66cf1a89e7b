package com.zendeno.frontend.wizard;

/**
 * A component of a wizard step that takes input, so that the wizard disables it while its
 * background work runs.
 */
public interface InputWidget
{
}
