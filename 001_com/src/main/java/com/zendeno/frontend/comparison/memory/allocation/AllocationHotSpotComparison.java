/*
 * Same shape as the call tree action, but for hot spots. The label becomes "Create Allocation Hot
 * Spot Comparison", and AllocationHotSpotDefinition is the definition the wizard preselects and
 * runs.
 */
package com.zendeno.frontend.comparison.memory.allocation;

import com.zendeno.frontend.comparison2.ClassComparisonView;
import com.zendeno.frontend.comparison.wizard.memory.AllocationDefinition;
import com.zendeno.frontend.comparison.wizard.memory.AllocationHotSpotDefinition;

public class AllocationHotSpotComparison extends CreateComparisonAction
{
	public AllocationHotSpotComparison(ClassComparisonView view)
	{
		super(view);
	}

	protected String getTitle()
	{
		return "Allocation Hot Spot";
	}

	protected Class<? extends AllocationDefinition> getResultType()
	{
		return AllocationHotSpotDefinition.class;
	}
}
