/*
 * Remote integration session that only swaps in a generic integration icon and reports
 * "application server" as the app type name, which the parent puts into its session label and
 * instruction text.
 */
package com.zendeno.frontend.server.script;

import com.zendeno.frontend.FrontendApplication;

import javax.swing.Icon;

public class AppServerSession extends RemoteIntegrationSession
{
	private static final Icon APP_SERVER_ICON = FrontendApplication.loadIcon("integration_generic_16.png");

	public AppServerSession(String sdId, String name, String description)
	{
		super(sdId, name, description);
	}

	public AppServerSession(String sdId)
	{
		super(sdId);
	}

	@Override
	public Icon getIcon()
	{
		return APP_SERVER_ICON;
	}

	protected String getAppTypeName()
	{
		return "application server";
	}
}
