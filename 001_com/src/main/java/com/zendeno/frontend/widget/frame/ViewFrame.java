package com.zendeno.frontend.widget.frame;

import com.app.client.ui.OwnerBase;
import com.zendeno.frontend.widget.ViewBase;

/**
 * The frame of a window of the application. It knows the window it shows, so the help system can
 * ask it for the topic of the current view.
 */
public class ViewFrame extends OwnerBase {

    private final ViewBase view;

    public ViewFrame(ViewBase view) {
        this.view = view;
    }

    public ViewBase getView() {
        return view;
    }

    public String getHelpTopic() {
        return view.getHelpTopic();
    }
}
