package com.zendeno.frontend.heapwalker.objectset;

/**
 * Base of the states that heap walker views save into a selection step and restore from it.
 * Each view keeps its own values in a subclass; the base holds the name of the view it belongs to.
 */
public class BaseComponent
{
	private String viewName;


	public String getViewName()
	{
		return viewName;
	}

	public void setViewName(String viewName)
	{
		this.viewName = viewName;
	}
}
