package com.lanretra;

/**
 * Rollover effect for the cells of a list or table: a cell whose content is cut off is shown in
 * full in a popup while the pointer rests on it.
 */
public interface RolloverBehavior {

    void setEnabled(boolean b);

    boolean isEnabled();

    /**
     * @return 1 horizontal only, 2 vertical, otherwise any
     */
    int getDirection();

    void setDirection(int direction);

    void setDelay(int delay);

    void hidePopup();
}
