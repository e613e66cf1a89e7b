/*
 * Passes every mouse, motion and wheel event it receives, unchanged, to the RolloverHost given at
 * construction, so one object can be registered for all three listener kinds. In ListRollover and
 * TableRollover that host translates the event and dispatches it on the list or table.
 */
package com.lanretra;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

class MouseForwarder implements MouseListener, MouseMotionListener, MouseWheelListener {
    private RolloverHost target;

    public MouseForwarder(RolloverHost target) {
        this.target = target;
    }

    public void mouseClicked(MouseEvent e) {
        target.forwardEvent(e);
    }

    public void mousePressed(MouseEvent e) {
        target.forwardEvent(e);
    }

    public void mouseReleased(MouseEvent e) {
        target.forwardEvent(e);
    }

    public void mouseEntered(MouseEvent e) {
        target.forwardEvent(e);
    }

    public void mouseExited(MouseEvent e) {
        target.forwardEvent(e);
    }

    public void mouseDragged(MouseEvent e) {
        target.forwardEvent(e);
    }

    public void mouseMoved(MouseEvent e) {
        target.forwardEvent(e);
    }

    public void mouseWheelMoved(MouseWheelEvent e) {
        target.forwardEvent(e);
    }
}
