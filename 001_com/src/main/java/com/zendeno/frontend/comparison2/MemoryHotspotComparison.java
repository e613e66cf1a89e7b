/*
 * Comparison task that fetches allocation hot spots from a profiler connection. init copies the
 * class selection, liveness type and class filter out of the comparison's parameters. execute
 * relies on those fields: it sends one ALLOCATION_HOTSPOTS request per session and stores the
 * returned tree's root as that session's result. createTask supplies AllocationComparisonView to
 * display it.
 */
package com.zendeno.frontend.comparison2;

import com.zendeno.core.remote.Connection;
import com.zendeno.core.remote.ProfilerException;
import com.zendeno.core.comm.Command;
import com.zendeno.core.comm.messages.AllocationNode;
import com.zendeno.core.comm.options.ClassSelection;
import com.zendeno.core.comm.ViewOptions.HotspotRequest;
import com.zendeno.core.comm.options.LivenessType;
import com.zendeno.frontend.comparison.ComparisonWindow;
import com.zendeno.frontend.comparison.model.ComparisonData;
import com.zendeno.frontend.comparison.model.base.ComparisonResult;
import com.zendeno.frontend.comparison.model.base.task.ComparisonTask;
import com.zendeno.frontend.ui.panel.filter.ClassFilter;
import com.zendeno.frontend.ui.panel.ViewTask;

import java.util.Map;

public class MemoryHotspotComparison extends ComparisonTask
{
	/**
	 * Identifier returned by getTypeId for this comparison kind.
	 */
	private static final String typeId = "zendeno.comparisons.memory.hotspots";

	private LivenessType liveness;
	private ClassSelection selection;
	private ClassFilter filteredClasses;

	public MemoryHotspotComparison(ComparisonData data, ComparisonWindow window)
	{
		super(data, window);
	}

	public String getTypeId()
	{
		return typeId;
	}

	protected ViewTask<ComparisonWindow> createTask()
	{
		return new AllocationComparisonView(this, getComparisonWindow());
	}

	public int getFlags()
	{
		// adds this comparison's own flag bits to the inherited ones
		return super.getFlags() | 1 | 8 | 2;
	}

	public void init()
	{
		super.init();
		Map map = getData().getParameters();

		selection = (ClassSelection) getParameter("firstClassSelection", map);
		// A missing "livenessType" falls back to LivenessType.DEFAULT, unlike the other two
		// parameters.
		liveness = (LivenessType) getParameterOrDefault("livenessType", map, LivenessType.DEFAULT);

		filteredClasses = (ClassFilter) getParameter("filteredClasses", map);
	}

	public void execute(int session, Connection connection) throws ProfilerException
	{
		super.execute(session, connection);

		// Only ClassFilter.ALL sets the request's all-classes flag; any other filter, or null,
		// leaves it false.
		boolean allClasses = filteredClasses == ClassFilter.ALL;

		HotspotRequest request = new HotspotRequest(true, getSnapshotNames(), liveness, null, false,
		                                            ClassNameResolver.resolveType(connection, selection),
		                                            allClasses);

		AllocationNode node = (AllocationNode) connection.send(Command.ALLOCATION_HOTSPOTS, request);
		// Results are keyed by session and carry the connection's snapshot, session and the
		// parameters built for it.
		putResult(session, new ComparisonResult(node.getRoot(), connection.getSnapshot(), connection.getSession(),
		                                 buildParameters(connection)));
	}
}
