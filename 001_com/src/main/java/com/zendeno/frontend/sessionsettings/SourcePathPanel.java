package com.zendeno.frontend.sessionsettings;

/**
 * The launch settings of a session whose sources are given by the source path; they are edited as for a class path session.
 */
public class SourcePathPanel extends ClassPathPanel
{
    public SourcePathPanel(SessionEditorPanel app)
    {
        super(app);
    }
}
