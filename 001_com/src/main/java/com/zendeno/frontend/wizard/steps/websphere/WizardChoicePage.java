/*
 * Shows the first choice of the integration wizard, a combo box listing application server
 * configurations. The list is built once, when the class initializes, from configurations fetched
 * by id. Four configurations are pinned to the top in a fixed order, and the rest are sorted with
 * AppserverConfigComparator. Some entries are added only when the Platform support flags allow.
 * The combo box shows each entry with its icon through WizardCellRenderer. selectWizard lets
 * callers preselect an entry by server type.
 */
package com.zendeno.frontend.wizard.steps.websphere;

import com.zendeno.frontend.wizard.steps.AppserverConfig;
import com.zendeno.frontend.wizard.steps.IntegrationWizard;
import com.zendeno.frontend.wizard.steps.WizardStep;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;

public class WizardChoicePage extends WizardStep {
    private static final String className = WizardChoicePage.class.getName();

    /**
     * All of these lookups run during static initialization, before wizardTypes is built.
     * wizardTypes is declared further down and initializers run in source order, so
     * buildWizardList sees them filled in. Moving wizardTypes above them would fill the list with
     * nulls.
     */
    private static final AppserverConfig wizardType60 = AppserverConfig.getById(60);
    private static final AppserverConfig wizardType61 = AppserverConfig.getById(61);
    private static final AppserverConfig wizardType29 = AppserverConfig.getById(29);
    private static final AppserverConfig wizardType46 = AppserverConfig.getById(46);
    private static final AppserverConfig wizardType1 = AppserverConfig.getById(1);
    private static final AppserverConfig wizardType2 = AppserverConfig.getById(2);
    private static final AppserverConfig wizardType3 = AppserverConfig.getById(3);
    private static final AppserverConfig wizardType4 = AppserverConfig.getById(4);
    private static final AppserverConfig wizardType28 = AppserverConfig.getById(28);
    private static final AppserverConfig wizardType65 = AppserverConfig.getById(65);
    private static final AppserverConfig wizardType5 = AppserverConfig.getById(5);
    private static final AppserverConfig wizardType6 = AppserverConfig.getById(6);
    private static final AppserverConfig wizardType7 = AppserverConfig.getById(7);
    private static final AppserverConfig wizardType8 = AppserverConfig.getById(8);
    private static final AppserverConfig wizardType51 = AppserverConfig.getById(51);
    private static final AppserverConfig wizardType50 = AppserverConfig.getById(50);
    private static final AppserverConfig wizardType53 = AppserverConfig.getById(53);
    private static final AppserverConfig wizardType31 = AppserverConfig.getById(31);
    private static final AppserverConfig wizardType52 = AppserverConfig.getById(52);
    private static final AppserverConfig wizardType64 = AppserverConfig.getById(64);
    private static final AppserverConfig wizardType59 = AppserverConfig.getById(59);
    private static final AppserverConfig wizardType54 = AppserverConfig.getById(54);
    private static final AppserverConfig wizardType47 = AppserverConfig.getById(47);
    private static final AppserverConfig wizardType9 = AppserverConfig.getById(9);
    private static final AppserverConfig wizardType22 = AppserverConfig.getById(22);
    private static final AppserverConfig wizardType30 = AppserverConfig.getById(30);
    private static final AppserverConfig wizardType10 = AppserverConfig.getById(10);
    private static final AppserverConfig wizardType41 = AppserverConfig.getById(41);
    private static final AppserverConfig wizardType40 = AppserverConfig.getById(40);
    private static final AppserverConfig wizardType42 = AppserverConfig.getById(42);
    private static final AppserverConfig wizardType13 = AppserverConfig.getById(13);
    private static final AppserverConfig wizardType21 = AppserverConfig.getById(21);
    private static final AppserverConfig wizardType32 = AppserverConfig.getById(32);
    private static final AppserverConfig wizardType55 = AppserverConfig.getById(55);
    private static final AppserverConfig wizardType56 = AppserverConfig.getById(56);
    private static final AppserverConfig wizardType62 = AppserverConfig.getById(62);
    private static final AppserverConfig wizardType33 = AppserverConfig.getById(33);
    private static final AppserverConfig wizardType43 = AppserverConfig.getById(43);
    private static final AppserverConfig wizardType11 = AppserverConfig.getById(11);
    private static final AppserverConfig wizardType38 = AppserverConfig.getById(38);
    private static final AppserverConfig wizardType12 = AppserverConfig.getById(12);
    private static final AppserverConfig wizardType57 = AppserverConfig.getById(57);
    private static final AppserverConfig wizardType45 = AppserverConfig.getById(45);
    private static final AppserverConfig wizardType39 = AppserverConfig.getById(39);
    private static final AppserverConfig wizardType14 = AppserverConfig.getById(14);
    private static final AppserverConfig wizardType15 = AppserverConfig.getById(15);
    private static final AppserverConfig wizardType23 = AppserverConfig.getById(23);
    private static final AppserverConfig wizardType35 = AppserverConfig.getById(35);
    private static final AppserverConfig wizardType16 = AppserverConfig.getById(16);
    private static final AppserverConfig wizardType17 = AppserverConfig.getById(17);
    private static final AppserverConfig wizardType18 = AppserverConfig.getById(18);
    private static final AppserverConfig wizardType24 = AppserverConfig.getById(24);
    private static final AppserverConfig wizardType27 = AppserverConfig.getById(27);
    private static final AppserverConfig wizardType19 = AppserverConfig.getById(19);
    private static final AppserverConfig wizardType67 = AppserverConfig.getById(67);
    private static final AppserverConfig wizardType26 = AppserverConfig.getById(26);
    private static final AppserverConfig wizardType20 = AppserverConfig.getById(20);
    private static final AppserverConfig wizardType25 = AppserverConfig.getById(25);
    private static final AppserverConfig wizardType34 = AppserverConfig.getById(34);
    private static final AppserverConfig wizardType36 = AppserverConfig.getById(36);
    private static final AppserverConfig wizardType37 = AppserverConfig.getById(37);
    private static final AppserverConfig wizardType44 = AppserverConfig.getById(44);
    private static final AppserverConfig wizardType48 = AppserverConfig.getById(48);
    private static final AppserverConfig wizardType49 = AppserverConfig.getById(49);
    private static final AppserverConfig wizardType58 = AppserverConfig.getById(58);
    private static final AppserverConfig wizardType66 = AppserverConfig.getById(66);
    private static final AppserverConfig wizardType106 = AppserverConfig.getById(106);
    private static final AppserverConfig wizardType100 = AppserverConfig.getById(100);
    private static final AppserverConfig wizardType101 = AppserverConfig.getById(101);
    private static final AppserverConfig wizardType102 = AppserverConfig.getById(102);

    private static class WizardCellRenderer extends DefaultListCellRenderer {
        /**
         * The superclass call sets the text, colours and border. Only the icon is added here, and
         * a null value, such as an empty selection, keeps whatever icon the superclass set. The
         * same label instance is returned for every cell.
         */
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            AppserverConfig atc = (AppserverConfig) value;
            if (value != null) {
                setIcon(atc.getIcon());
            }
            return this;
        }
    }

    /**
     * The pinned entries go in list2 and the rest go in list, which alone is sorted. The sorted
     * list is then appended after the pinned ones. Insertion order in list does not affect the
     * result except through the comparator. With extended support, ids 46, 61, 13, 27, 24 and 18
     * are added. Ids 17 and 16 are left out under reduced support.
     */
    private static AppserverConfig[] buildWizardList() {
        boolean extras = com.app.client.util.Platform.isExtendedSupport();

        // these entries stay at the top in this fixed order, the rest is sorted
        List list2 = new ArrayList();
        list2.add(wizardType100);
        list2.add(wizardType101);
        list2.add(wizardType102);
        list2.add(wizardType106);

        List list = new ArrayList();
        list.add(wizardType29);
        list.add(wizardType60);
        if (extras) {
            list.add(wizardType46);
            list.add(wizardType61);
        }
        list.add(wizardType1);
        list.add(wizardType2);
        list.add(wizardType65);
        list.add(wizardType28);
        list.add(wizardType4);
        list.add(wizardType3);
        list.add(wizardType64);
        list.add(wizardType59);
        list.add(wizardType54);
        list.add(wizardType47);
        list.add(wizardType31);
        list.add(wizardType51);
        list.add(wizardType50);
        list.add(wizardType53);
        list.add(wizardType52);
        list.add(wizardType8);
        list.add(wizardType7);
        list.add(wizardType6);
        list.add(wizardType5);
        list.add(wizardType42);
        list.add(wizardType40);
        list.add(wizardType41);
        list.add(wizardType10);
        list.add(wizardType30);
        list.add(wizardType22);
        list.add(wizardType9);
        list.add(wizardType33);
        list.add(wizardType56);
        list.add(wizardType62);
        list.add(wizardType55);
        list.add(wizardType32);
        list.add(wizardType21);
        list.add(wizardType43);
        if (extras) {
            list.add(wizardType13);
        }
        list.add(wizardType39);
        list.add(wizardType57);
        list.add(wizardType45);
        list.add(wizardType12);
        list.add(wizardType11);
        list.add(wizardType38);
        list.add(wizardType14);
        list.add(wizardType23);
        list.add(wizardType15);
        list.add(wizardType35);
        if (!com.app.client.util.Platform.isReducedSupport()) {
            list.add(wizardType17);
            list.add(wizardType16);
        }
        if (extras) {
            list.add(wizardType27);
            list.add(wizardType24);
            list.add(wizardType18);
        }
        list.add(wizardType67);
        list.add(wizardType26);
        list.add(wizardType19);
        list.add(wizardType34);
        list.add(wizardType25);
        list.add(wizardType20);
        list.add(wizardType36);
        list.add(wizardType37);
        list.add(wizardType44);
        list.add(wizardType48);
        list.add(wizardType49);
        list.add(wizardType66);
        list.add(wizardType58);

        // If the comparator throws, the stack trace is printed and building continues with the
        // list as it stands, so a sorting failure never stops the class from initializing.
        try {
            Collections.sort(list, new AppserverConfigComparator());
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        list2.addAll(list);

        // The result is an array sized exactly to list2, with the pinned entries first and the
        // sorted ones after.
        return (AppserverConfig[]) list2.toArray(new AppserverConfig[list2.size()]);
    }

    /**
     * Shared by every instance and typed as Object[] so it can be passed straight to the JComboBox
     * constructor. Its place after the wizardType fields is required, as explained above.
     */
    private static final Object[] wizardTypes = buildWizardList();

    private JComboBox wizardChooser;

    private static final String introText =
            "This wizard integrates your application server or remote application" +
            " with ZendeNo. Choose the appropriate wizard from the list below.\n" +
            "\n" +
            "If your application server is not listed, choose \"[Generic application server]\"" +
            " to get step by step instructions for manual integration\n";

    public WizardChoicePage(IntegrationWizard wizard) {
        super(wizard, className);
        buildPage();
    }

    /**
     * Returns the chosen configuration. This can only be null when the list is empty, because the
     * combo is not made editable here.
     */
    public AppserverConfig getSelectedWizard() {
        return (AppserverConfig) wizardChooser.getSelectedItem();
    }

    /**
     * A linear scan that selects the first entry whose server type equals itemNo. If nothing
     * matches, the current selection is left unchanged and no error is raised.
     */
    public void selectWizard(int itemNo) {
        for (int i = 0, n = wizardTypes.length; i < n; i++) {
            AppserverConfig atc = (AppserverConfig) wizardTypes[i];
            if (atc.getServerType() == itemNo) {
                wizardChooser.setSelectedItem(atc);
                return;
            }
        }
    }

    public String getTitle() {
        return "Choose wizard";
    }

    protected String getSubtitle() {
        return "Choose integration wizard";
    }

    protected void initComponents() {
        super.initComponents();
        // The Back button is hidden, so this page offers no way to step backwards.
        backButton.setVisible(false);
        // The renderer is installed right after the combo is built, so every entry shows its
        // configuration's icon from the start.
        wizardChooser = new JComboBox(wizardTypes);
        wizardChooser.setRenderer(new WizardCellRenderer());
    }

    /**
     * Below the intro text there is one two-column row, with the label unstretched in column 0 and
     * the combo filling column 1. The constraints are then reset to a full-width row at column 0
     * for any content that follows.
     */
    protected void layoutComponents(GridBagConstraints constraints) {
        addText(introText, constraints);

        constraints.gridwidth = 1;
        constraints.weightx = 0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.WEST;
        add(new JLabel("Integration wizard: "), constraints);

        constraints.gridx = 1;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        add(wizardChooser, constraints);

        constraints.gridwidth = 2;
        constraints.gridx = 0;
        constraints.gridy++;
    }

    protected int getColumns() {
        return 2;
    }
}
