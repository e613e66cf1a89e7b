/*
 * Lists the trigger kinds, creates a new trigger for a kind, builds the wizard page sequence for a
 * kind, and maps an existing trigger back to its kind. CPU_LOAD and HEAP_SIZE share the
 * ThresholdTrigger class and are told apart by its heap-size flag, which createTrigger sets and
 * forTrigger reads. That mapping matches the one that Trigger.write and Trigger.read use for the
 * stored kind string.
 */
package com.zendeno.frontend.config.trigger;

import com.zendeno.frontend.config.trigger.types.MethodsTrigger;
import com.zendeno.frontend.config.trigger.types.ThresholdTrigger;
import com.zendeno.frontend.config.trigger.types.TimerTrigger;
import com.zendeno.frontend.trigger.TriggerSetup;
import com.zendeno.frontend.trigger.TriggerWizard;
import com.zendeno.frontend.trigger.page.CpuLoadPage;
import com.zendeno.frontend.trigger.page.HeapSizePage;
import com.zendeno.frontend.trigger.page.MethodsPage;
import com.zendeno.frontend.trigger.page.TimerPage;
import com.zendeno.frontend.trigger.page.TriggerPage;

/**
 * The kinds of triggers, each with its own configuration page in the trigger wizard.
 */
public enum TriggerType {
    /**
     * Each label is what toString returns, so it is the text the kind is shown with.
     */
    TIMER("Timer"),
    CPU_LOAD("CPU load threshold"),
    HEAP_SIZE("Heap usage threshold"),
    METHOD("Method invocation");

    private final String label;

    TriggerType(String label) {
        this.label = label;
    }

    public Trigger createTrigger() {
        switch (this) {
            case TIMER:
                return new TimerTrigger();
            case METHOD:
                return new MethodsTrigger();
            default:
                // CPU_LOAD and HEAP_SIZE both land here, and only HEAP_SIZE passes true.
                return new ThresholdTrigger(this == HEAP_SIZE);
        }
    }

    /**
     * The wizard pages of this type: its configuration page, then the actions, the review and the
     * final page.
     */
    public TriggerSetup createSetup() {
        return new TriggerSetup() {
            public TriggerType getTriggerType() {
                return TriggerType.this;
            }

            protected TriggerPage[] createPages() {
                // The type's own configuration page comes first, followed by three pages taken
                // from the TriggerSetup itself.
                return new TriggerPage[] {createPage(getWizard()), getTriggerPageHolder(), getTriggerPanel(), getTriggerHolder()};
            }
        };
    }

    private TriggerPage createPage(TriggerWizard wizard) {
        switch (this) {
            case TIMER:
                return new TimerPage(wizard);
            case CPU_LOAD:
                return new CpuLoadPage(wizard);
            case HEAP_SIZE:
                return new HeapSizePage(wizard);
            default:
                return new MethodsPage(wizard);
        }
    }

    public static TriggerType forTrigger(Trigger trigger) {
        if (trigger instanceof TimerTrigger) {
            return TIMER;
        } else if (trigger instanceof MethodsTrigger) {
            return METHOD;
        } else {
            // Anything that is neither a timer nor a methods trigger is cast to ThresholdTrigger,
            // so every other Trigger subclass needs its own branch above.
            return ((ThresholdTrigger)trigger).isHeapSize() ? HEAP_SIZE : CPU_LOAD;
        }
    }

    public String toString() {
        return label;
    }
}
