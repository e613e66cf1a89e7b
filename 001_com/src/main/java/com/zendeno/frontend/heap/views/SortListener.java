/*
 * Listener given to InstanceSorter and SortTable; InstanceSorter calls onClose after starting a
 * sort.
 */
package com.zendeno.frontend.heap.views;

public interface SortListener
{
	void onRefresh();

	void onReset();

	void onClose();
}
