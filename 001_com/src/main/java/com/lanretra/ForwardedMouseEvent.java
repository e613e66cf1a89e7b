package com.lanretra;

import java.awt.Component;
import java.awt.event.MouseEvent;

/**
 * A mouse event of a rollover popup, re-targeted at the component under the popup.
 */
class ForwardedMouseEvent extends MouseEvent {

    ForwardedMouseEvent(MouseEvent evt, Component target) {
        super(target, evt.getID(), evt.getWhen(), evt.getModifiersEx() | evt.getModifiers(), evt.getX(), evt.getY(),
            evt.getXOnScreen(), evt.getYOnScreen(), evt.getClickCount(), evt.isPopupTrigger(), evt.getButton());
    }
}
