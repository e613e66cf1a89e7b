/*
 * Header panel for an allocation tree view: bold title and detail labels beside the "Recorded
 * allocations of:" and "Liveness mode:" captions, plus an aggregation level combo box. The
 * constructor creates the components, then lays them out, then adds the listener, and layoutPanel
 * needs the combo box to exist. Choosing a new aggregation level reloads the owner's data unless
 * the application is restricted. Column spans come from the owner, and the extra helper adds its
 * own components after the combo box.
 */
package com.zendeno.frontend.memory.allocation;

import com.ui.toolkit.components.PanelExtension;
import com.zendeno.core.comm.GroupMode;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.ui.panel.AggregationLevelComboBox;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

@SuppressWarnings( "serial" )
public class AllocationOptionsPanel extends JPanel implements ActionListener {

    private AbstractAllocationTreeView owner;
    private PanelExtension layoutHelper;
    private JLabel titleLabel;
    private JLabel detailLabel;
    private AggregationLevelComboBox aggregationBox;

    public AllocationOptionsPanel( AbstractAllocationTreeView view, PanelExtension helper ) {
        owner = view;
        layoutHelper = helper;
        createLabels();
        layoutPanel();
        addListeners();
    }

    /**
     * Delegates to the combo box, which reports whether the name could be selected.
     */
    public boolean validateName( String name ) {
        return aggregationBox.selectByName( name );
    }

    public void setControlsEnabled( boolean enabled ) {
        aggregationBox.setEnabled( enabled );
    }

    public void setLabels( String title, String detail ) {
        titleLabel.setText( title );
        detailLabel.setText( detail );
        // The detail label keeps its text width but takes the combo box's height.
        Dimension size = detailLabel.getPreferredSize();
        size.height = aggregationBox.getPreferredSize().height;
        detailLabel.setPreferredSize( size );
    }
    
    public void actionPerformed( ActionEvent e ) {
        if ( e.getSource() == aggregationBox ) {
            // In restricted mode a new selection does not reload any data.
            if (!FrontendApplication.getInstance().isRestricted()) {
                onRefresh();
            }
        }
    }

    public String getTitleText() {
        return titleLabel.getText();
    }

    public GroupMode getSelectedAggregation() {
        return (GroupMode)aggregationBox.getSelectedItem();
    }

    private void createLabels() {
        // Starting with a space keeps the labels at text height before setLabels is first called.
        titleLabel = new JLabel( " " );
        detailLabel = new JLabel( " " );
        Font font = titleLabel.getFont().deriveFont( Font.BOLD );
        titleLabel.setFont( font );
        detailLabel.setFont( font );
        aggregationBox = new AggregationLevelComboBox(true);
    }

    private void layoutPanel() {
        setLayout( new GridBagLayout() );
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.insets = new Insets( 3, 2, 2, 2 );
        c.anchor = GridBagConstraints.WEST;
        add( new JLabel( "Recorded allocations of:" ), c );

        c.gridy++;
        c.insets.bottom = 0;
        add( new JLabel( "Liveness mode:" ), c );

        c.insets.bottom = 2;

        // Moves back to row 0 and on to column 1, so the title and detail labels sit to the right
        // of their captions.
        c.gridy--;
        c.gridx++;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridwidth = owner.getLabelSpan();
        add( titleLabel, c );

        c.gridy++;
        c.insets.bottom = 0;
        add( detailLabel, c );

        c.insets.bottom = 2;

        // Example: with a label span of 3 starting at column 1, gridx becomes 3, the last column
        // the labels cover.
        c.gridx += c.gridwidth - 1;
        int comboSize = c.gridx;
        c.gridwidth = 1;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;

        // Row 2 starts back at column 0 for the aggregation caption.
        c.gridx = 0;
        c.gridy++;
        add( new JLabel( "Aggregation level:" ), c );

        c.gridx++;
        c.gridwidth = comboSize;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        // The combo box starts at column 1 and spans the owner's combo span.
        c.gridwidth = owner.getComboSpan();

        add( aggregationBox, c );

        c.gridwidth = 1;
        c.gridx++;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;

        // The helper receives the constraints with gridx 2, row 2 and width 1.
        layoutHelper.addComponents( this, c );

        setEnabled( false );
    }

    private void addListeners() {
        aggregationBox.addActionListener( this );
    }


    /**
     * Shows a wait cursor on the owner's root, then reloads the data and signals the waiting
     * state.
     */
    private void onRefresh() {
        owner.getRoot().setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
        owner.loadData( false, false, false );
        owner.onWaitingStateShown();
    }
}
