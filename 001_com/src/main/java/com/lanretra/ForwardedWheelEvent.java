package com.lanretra;

import java.awt.Component;
import java.awt.event.MouseWheelEvent;

/**
 * A wheel event of a rollover popup, re-targeted at the component under the popup.
 */
class ForwardedWheelEvent extends MouseWheelEvent {

    ForwardedWheelEvent(MouseWheelEvent evt, Component target) {
        super(target, evt.getID(), evt.getWhen(), evt.getModifiersEx() | evt.getModifiers(), evt.getX(), evt.getY(),
            evt.getXOnScreen(), evt.getYOnScreen(), evt.getClickCount(), evt.isPopupTrigger(),
            evt.getScrollType(), evt.getScrollAmount(), evt.getWheelRotation(), evt.getPreciseWheelRotation());
    }
}
