/*
 * Binds the shared allocation comparison button to the call tree definition. The title yields the
 * label "Create Allocation Call Tree Comparison", and the class picks the wizard definition to
 * preselect.
 */
package com.zendeno.frontend.comparison.memory.allocation;

import com.zendeno.frontend.comparison2.ClassComparisonView;
import com.zendeno.frontend.comparison.wizard.memory.AllocationCallTreeDefinition;
import com.zendeno.frontend.comparison.wizard.memory.AllocationDefinition;

public class AllocationCallTreeComparison extends CreateComparisonAction
{
	public AllocationCallTreeComparison(ClassComparisonView view)
	{
		super(view);
	}

	protected String getTitle()
	{
		return "Allocation Call Tree";
	}

	protected Class<? extends AllocationDefinition> getResultType()
	{
		return AllocationCallTreeDefinition.class;
	}
}
