package com.app.client.ui;

import com.app.client.util.Platform;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JRootPane;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * An Action class to support the common and reuseable button behavior
 * disconnected from any button.
 *
 */
public abstract class ButtonAction
    extends AbstractAction
{
    public static final String LARGE_ICON_KEY = "largeIcon";
    public static final String SELECTED_KEY = "selected";
    public static final String TOOLBAR_TEXT_KEY = "toolbarText";

    /**
     * These defaults are used only when no override is set through setLargeSizeOverride or
     * setSmallSizeOverride.
     */
    public static Dimension LARGE_SIZE = new Dimension(32, 32);
    public static Dimension SMALL_SIZE = new Dimension(26, 26);

    private static final String NO_TEXT_KEY = "noText";
    private static Dimension largeSizeOverride;
    private static Dimension smallSizeOverride;

    private static boolean showToolbarText;
    /**
     * This sets the length of the arrays toTextLines returns. It must be at least 1, because a
     * plain String is stored at index 0.
     */
    private static int textLineCount = 1;
    private static final int TEXT_ICON_SIZE = 36;

    /**
     * Only buttons bound as large are recorded, with weak keys; refreshAll walks this map.
     */
    private static WeakHashMap<AbstractButton, ButtonAction> buttonActions =
        new WeakHashMap<AbstractButton, ButtonAction>();

    // This map is used to keep track of which listeners we need to remove.
    private Map<AbstractButton, PropertyChangeListener> listeners =
        new HashMap<AbstractButton, PropertyChangeListener>();

    public ButtonAction()
    {
    }

    /**
     * Produces text like "Save [Ctrl+S]". The delimiter comes from the look and feel. A missing
     * short description appends the text "null".
     */
    public static void applyToolTip(AbstractButton button, Action action)
    {
        StringBuffer toolTip = new StringBuffer();
        toolTip.append((String) action.getValue(Action.SHORT_DESCRIPTION));

        KeyStroke accelKey = (KeyStroke) action.getValue(Action.ACCELERATOR_KEY);
        if (accelKey != null)
        {
            // Add the accelerator key to the tool tip
            toolTip.append(" [");

            // Specify the modifier(s) used (e.g., "Ctrl", "Alt", "Shift")
            int mods = accelKey.getModifiers();
            if (mods > 0)
            {
                toolTip.append(KeyEvent.getKeyModifiersText(mods));
                toolTip.append(UIManager.getString("MenuItem.acceleratorDelimiter"));
            }

            // Specify the key that must be pressed (e.g.,
            // Delete, T, F1, F2, ...)
            int keyCode = accelKey.getKeyCode();
            // Key code 0 marks a typed-character keystroke, so the character itself is shown.
            if (keyCode != 0)
            {
                toolTip.append(KeyEvent.getKeyText(keyCode));
            }
            else
            {
                toolTip.append(accelKey.getKeyChar());
            }

            toolTip.append("]");
        }

        button.setToolTipText(toolTip.toString());
    }

    public static void applySize(boolean large, AbstractButton button)
    {
        if (Platform.usesToolbarButtonType())
        {
            // Use the toolbar button style.
            button.putClientProperty("JButton.buttonType", "toolbar");
        }

        // Buttons with an associated TextOverlayIcon icon or with text use
        // their natural size. For all other buttons, we'll set a fixed size
        // to ensure they are full-sized squares.
        if (!(button.getIcon() instanceof TextOverlayIcon) &&
            (button.getText() == null || button.getText().length() == 0))
        {
            Dimension size;
            if (large)
                size = (largeSizeOverride != null) ? largeSizeOverride : LARGE_SIZE;
            else
                size = (smallSizeOverride != null) ? smallSizeOverride : SMALL_SIZE;

            // All three sizes are set so that layouts honouring minimum or maximum sizes still
            // keep the square.
            button.setMaximumSize(size);
            button.setMinimumSize(size);
            button.setPreferredSize(size);
        }
        else
        {
            // To get rid of the last sized applied.
            button.setMaximumSize(null);
            button.setMinimumSize(null);
            button.setPreferredSize(null);
        }
    }

    /**
     * Overrides the default LARGE_SIZE (32x32)
     */
    public static void setLargeSizeOverride(Dimension dim) { largeSizeOverride = dim; }

    /**
     * Overrides the default SMALL_SIZE (26x26)
     */
    public static void setSmallSizeOverride(Dimension dim) { smallSizeOverride = dim; }

    public static void setShowToolbarText(boolean b)
    {
        showToolbarText = b;
    }

    public static void setTextLineCount(int count)
    {
        textLineCount = count;
    }

    /**
     * Walk through the large buttons, rebind them to their actions and
     * resize them.
     */
    public static void refreshAll(boolean large)
    {
        Set<JRootPane> rootPaneSet = new HashSet<JRootPane>();
        for (Map.Entry<AbstractButton, ButtonAction> entry : buttonActions.entrySet())
        {
            AbstractButton button = entry.getKey();
            if (button == null) continue;

            ButtonAction action = entry.getValue();
            if (action.getValue(LARGE_ICON_KEY) == null) continue; // No large icon

            // Rebind the button to the action
            action.unbindButton(button);
            action.bindButton(button, large);

            applySize(large, button);
            button.invalidate();

            // Collect each RootPane once, so that each is validated only
            // once below.
            JRootPane rootPane = (JRootPane) SwingUtilities.getAncestorOfClass(
                JRootPane.class, button);
            if (rootPane != null)
            {
                rootPaneSet.add(rootPane);
            }
        }

        // Validate each affected RootPane.
        for (JRootPane rootPane : rootPaneSet)
        {
            // Each root pane is validated once, even when many of its buttons changed.
            rootPane.validate();
        }
    }

    public JButton createButton(boolean large)
    {
        return createButton(large, false);
    }

    public JButton createButton(boolean large, boolean noText)
    {
        JButton b = new JButton();
        configureButton(b, large, noText);

        return b;
    }

    public JToggleButton createToggleButton(boolean large)
    {
        return createToggleButton(large, false);
    }

    public JToggleButton createToggleButton(boolean large, boolean noText)
    {
        JToggleButton b = new JToggleButton();
        configureButton(b, large, noText);
        return b;
    }

    public void bindButton(AbstractButton button, boolean large)
    {
        // Creating the listener applies the icon, text overlay, enabled state and tooltip at once.
        ButtonPropertyListener bpl = new ButtonPropertyListener(button, large);
        listeners.put(button, bpl);
        addPropertyChangeListener(bpl);

        // Keep track of all large button-actions, so we can refresh them
        // later.
        if (large)
        {
            buttonActions.put(button, this);
        }
    }

    /**
     * The map entry is dropped as well. Calling this twice, or for a button that was never bound,
     * does nothing.
     */
    public void unbindButton(AbstractButton button)
    {
        PropertyChangeListener bpl = listeners.remove(button);
        if (bpl != null)
        {
            removePropertyChangeListener(bpl);
        }
    }

    /**
     * Override this method in subclasses if bound buttons should be hidden
     * while the action is disabled.
     */
    protected boolean isHiddenWhenDisabled()
    {
        return false;
    }

    protected Boolean asBoolean(boolean primitive)
    {
        return primitive ? Boolean.TRUE : Boolean.FALSE;
    }

    /**
     * Finds the window of the event source, if it is an OwnerBase or a
     * PopupWindow.
     */
    protected Window findWindow(ActionEvent event)
    {
        Window owner = null;

        Object ev = event.getSource();
        if (ev != null && ev instanceof java.awt.Component)
        {
            owner = SwingUtilities.getWindowAncestor((Component) ev);
            // Any other window, or a source that is not a Component, gives null.
            if (!((owner instanceof OwnerBase) || (owner instanceof PopupWindow)))
            {
                owner = null;
            }
        }

        return owner;
    }

    /**
     * Configure a button to associate it with this action.
     */
    private void configureButton(AbstractButton button, boolean large, 
            boolean noText)
    {
        if (noText)
        {
            // applyTextIcon reads this property and never adds a text overlay to such a button.
            button.putClientProperty(NO_TEXT_KEY, Boolean.TRUE);
        }

        // Bind the button to the action
        bindButton(button, large);

        // Bind the action to the button
        button.addActionListener(this);

        // Clicking the button does not take keyboard focus.
        button.setFocusable(false);

        // This must follow bindButton: applySize checks for a TextOverlayIcon, which bindButton
        // may have installed.
        applySize(large, button);
    }

    private void applyTextIcon(boolean large, Object textValue, AbstractButton button)
    {
        // An existing overlay is never wrapped in a second one.
        if (button.getIcon() instanceof TextOverlayIcon) return;
        if (Boolean.TRUE.equals(button.getClientProperty(NO_TEXT_KEY))) return;

        // The overlay is added only for large buttons, with the global text flag on and text
        // present.
        if (large && showToolbarText && textValue != null)
        {
            TextOverlayIcon overlay = new TextOverlayIcon(button.getIcon(), toTextLines(textValue));
            overlay.setIconSize(TEXT_ICON_SIZE);
            button.setIcon(overlay);
            // The constructor cleared the disabled icon, so the overlay supplies its own.
            button.setDisabledIcon(overlay.createDisabledIcon());
        }
    }

    private String[] toTextLines(Object textValue)
    {
        // With textLineCount 2, "Open" gives {"Open", null}, and {"a","b","c"} gives {"a","b"}.
        // Any other type leaves every entry null.
        String[] ret = new String[textLineCount];
        if (textValue instanceof String)
        {
            // Make sure lines[0] is set
            ret[0] = (String) textValue;
        }
        else if (textValue instanceof String[])
        {
            String[] lines = (String[]) textValue;
            for (int i = 0; i < textLineCount && i < lines.length; i++)
            {
                ret[i] = lines[i];
            }
        }

        return ret;
    }

    private class ButtonPropertyListener
        implements PropertyChangeListener
    {
        private static final String ENABLED_PROPERTY = "enabled";

        private AbstractButton button;
        private String property;

        private ButtonPropertyListener(AbstractButton button, boolean large)
        {
            this.button = button;
            if (large)
            {
                property = LARGE_ICON_KEY;
            }
            else
            {
                property = Action.SMALL_ICON;
            }

            button.setIcon((Icon) getValue(property));
            // With the disabled icon cleared, Swing derives one from the new icon.
            button.setDisabledIcon(null);
            applyTextIcon(large, getValue(TOOLBAR_TEXT_KEY), button);

            // Apply the action's current enabled state and tool tip.
            refresh();
        }

        /**
         * Propagate state changes from the Action to the Button.
         *
         * @see #configureButton
         */
        public void propertyChange(PropertyChangeEvent evt)
        {
            String propName = evt.getPropertyName();

            // Listen for property changes so the button can be updated
            if (propName.equals(property))
            {
                Icon icon = (Icon) getValue(property);
                // If an overlay is present, only its inner icon is swapped, so the text stays.
                if (button.getIcon() instanceof TextOverlayIcon)
                {
                    ((TextOverlayIcon) button.getIcon()).setIcon(icon);
                }
                else
                {
                    button.setIcon(icon);
                }

                IconRefresher.refresh(button);
            }
            else if (propName.equals(TOOLBAR_TEXT_KEY))
            {
                Object newValue = getValue(TOOLBAR_TEXT_KEY);
                // A text change updates an existing overlay only; a button without one does not
                // gain it here.
                if (newValue != null && showToolbarText && 
                    button.getIcon() instanceof TextOverlayIcon)
                {
                    ((TextOverlayIcon) button.getIcon()).setTextLines(toTextLines(newValue));
                }

                button.invalidate();
                Container parent = button.getParent();
                if (parent != null)
                {
                    // Lay out the containing components again.
                    parent.validate();
                }
            }
            else if (propName.equals(SELECTED_KEY))
            {
                // Assumes that a Boolean object was passed in.
                button.setSelected(((Boolean) evt.getNewValue()).booleanValue());
            }

            // Name, accelerator and short description feed the tooltip. Enabled drives both
            // enabled state and visibility.
            if (propName.equals(ENABLED_PROPERTY) ||
                propName.equals(property) ||
                propName.equals(Action.NAME) ||
                propName.equals(Action.ACCELERATOR_KEY) ||
                propName.equals(Action.SHORT_DESCRIPTION))
            {
                refresh();
            }
        }

        private void refresh()
        {
            // Handle disabling the button in pairs with its ButtonAction
            button.setEnabled(isEnabled());
            // Subclasses that hide when disabled also show the button again once it is enabled.
            if (isHiddenWhenDisabled())
            {
                button.setVisible(isEnabled());
            }

            // Set the tooltip
            ButtonAction.applyToolTip(button, ButtonAction.this);
        }
    }

}
