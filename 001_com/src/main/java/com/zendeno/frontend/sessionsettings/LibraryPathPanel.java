package com.zendeno.frontend.sessionsettings;

/**
 * The launch settings of a session that needs native libraries from the native library path; they are edited as for a class path session.
 */
public class LibraryPathPanel extends ClassPathPanel
{
    public LibraryPathPanel(SessionEditorPanel app)
    {
        super(app);
    }
}
