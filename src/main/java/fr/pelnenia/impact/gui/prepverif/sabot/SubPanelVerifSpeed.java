/*
 * Lays out a static form with three sections. The transducer section has load and reset buttons
 * and an element count, the wedge section has a thickness in millimetres, and the measure section
 * has a message and a velocity. Everything is built once in the constructor on a GridBagLayout of
 * eight columns and twelve rows, with separators between the sections. Only the three text fields
 * are kept in fields, while labels, buttons and separators are locals.
 */
package fr.pelnenia.impact.gui.prepverif.sabot;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

public class SubPanelVerifSpeed extends JPanel {
	/**
	 * The three editable inputs are the only components held beyond construction, and the
	 * constructor gives each one its initial text.
	 */
	private final JTextField txtNbelements;
	private final JTextField txtVelocity;
	private final JTextField txtThickness;

	public SubPanelVerifSpeed() {
		GridBagLayout gridBagLayout = new GridBagLayout();
		// Of the eight columns, only the outer columns 0 and 7 have weight, so spare width goes to
		// the edges and the inner columns keep their preferred widths. The ninth entry is a
		// zero-width tail with near-zero weight.
		gridBagLayout.columnWidths = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0};
		// Row 3 has a minimum height of 2 pixels for the top separator. Rows 4 and 8 hold no
		// component and carry the only row weights, so spare height opens gaps before the Wedge
		// and Measure sections instead of stretching any control.
		gridBagLayout.rowHeights = new int[]{0, 0, 0, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0};
		gridBagLayout.columnWeights = new double[]{1.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
		gridBagLayout.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		setLayout(gridBagLayout);

		JLabel lblParameters = new JLabel("Parameters");
		GridBagConstraints gbcLblParameters = new GridBagConstraints();
		// Section headers span columns 0 and 1 and are anchored WEST, so they begin one column to
		// the left of the field labels, which sit in column 1.
		gbcLblParameters.gridwidth = 2;
		gbcLblParameters.anchor = GridBagConstraints.WEST;
		// Most controls use a 5-pixel bottom and right inset, which gives even gaps between rows
		// and columns.
		gbcLblParameters.insets = new Insets(0, 0, 5, 5);
		gbcLblParameters.gridx = 0;
		gbcLblParameters.gridy = 0;
		add(lblParameters, gbcLblParameters);
		lblParameters.setAlignmentX(Component.CENTER_ALIGNMENT);

		JLabel lblTransducer = new JLabel("Transducer");
		GridBagConstraints gbcLblTransducer = new GridBagConstraints();
		gbcLblTransducer.anchor = GridBagConstraints.WEST;
		gbcLblTransducer.insets = new Insets(0, 0, 5, 5);
		gbcLblTransducer.gridx = 1;
		gbcLblTransducer.gridy = 1;
		add(lblTransducer, gbcLblTransducer);

		JButton btnLoad = new JButton("load");
		GridBagConstraints gbcBtnLoad = new GridBagConstraints();
		// Load and reset sit in columns 2 and 3 and fill horizontally, so together they line up
		// with the two-column text fields below them.
		gbcBtnLoad.fill = GridBagConstraints.HORIZONTAL;
		gbcBtnLoad.insets = new Insets(0, 0, 5, 5);
		gbcBtnLoad.gridx = 2;
		gbcBtnLoad.gridy = 1;
		add(btnLoad, gbcBtnLoad);

		JButton btnReset = new JButton("reset");
		GridBagConstraints gbcBtnReset = new GridBagConstraints();
		gbcBtnReset.fill = GridBagConstraints.HORIZONTAL;
		gbcBtnReset.insets = new Insets(0, 0, 5, 5);
		gbcBtnReset.gridx = 3;
		gbcBtnReset.gridy = 1;
		add(btnReset, gbcBtnReset);

		JLabel lblTransducerName = new JLabel("transducerName");
		GridBagConstraints gbcLblTransducerName = new GridBagConstraints();
		gbcLblTransducerName.anchor = GridBagConstraints.WEST;
		gbcLblTransducerName.insets = new Insets(0, 0, 5, 5);
		gbcLblTransducerName.gridx = 4;
		gbcLblTransducerName.gridy = 1;
		add(lblTransducerName, gbcLblTransducerName);

		JLabel lblAperture = new JLabel("Aperture");
		GridBagConstraints gbcLblAperture = new GridBagConstraints();
		gbcLblAperture.anchor = GridBagConstraints.WEST;
		gbcLblAperture.insets = new Insets(0, 0, 5, 5);
		gbcLblAperture.gridx = 1;
		gbcLblAperture.gridy = 2;
		add(lblAperture, gbcLblAperture);

		txtNbelements = new JTextField();
		GridBagConstraints gbcTxtNbelements = new GridBagConstraints();
		gbcTxtNbelements.fill = GridBagConstraints.HORIZONTAL;
		// The field spans columns 2 and 3 with horizontal fill. setColumns(10) only sets a
		// preferred width of about ten characters, and the shared columns may widen it.
		gbcTxtNbelements.gridwidth = 2;
		gbcTxtNbelements.insets = new Insets(0, 0, 5, 5);
		gbcTxtNbelements.gridx = 2;
		gbcTxtNbelements.gridy = 2;
		add(txtNbelements, gbcTxtNbelements);
		txtNbelements.setText("nbElements");
		txtNbelements.setColumns(10);

		JLabel lblElements = new JLabel("elements");
		GridBagConstraints gbcLblElements = new GridBagConstraints();
		gbcLblElements.anchor = GridBagConstraints.WEST;
		gbcLblElements.insets = new Insets(0, 0, 5, 5);
		gbcLblElements.gridx = 4;
		gbcLblElements.gridy = 2;
		add(lblElements, gbcLblElements);

		JSeparator sepTop = new JSeparator();
		GridBagConstraints gbcSepTop = new GridBagConstraints();
		gbcSepTop.fill = GridBagConstraints.VERTICAL;
		// The separator spans all eight columns (0 to 7) in its own row; its right inset is 0
		// because no column follows it.
		gbcSepTop.gridwidth = 8;
		gbcSepTop.insets = new Insets(0, 0, 5, 0);
		gbcSepTop.gridx = 0;
		gbcSepTop.gridy = 3;
		add(sepTop, gbcSepTop);

		JLabel lblWedge = new JLabel("Wedge");
		GridBagConstraints gbcLblWedge = new GridBagConstraints();
		gbcLblWedge.gridwidth = 2;
		gbcLblWedge.anchor = GridBagConstraints.WEST;
		gbcLblWedge.insets = new Insets(0, 0, 5, 5);
		gbcLblWedge.gridx = 0;
		gbcLblWedge.gridy = 5;
		add(lblWedge, gbcLblWedge);

		JLabel lblThickness = new JLabel("Thickness (t)");
		GridBagConstraints gbcLblThickness = new GridBagConstraints();
		gbcLblThickness.anchor = GridBagConstraints.WEST;
		gbcLblThickness.insets = new Insets(0, 0, 5, 5);
		gbcLblThickness.gridx = 1;
		gbcLblThickness.gridy = 6;
		add(lblThickness, gbcLblThickness);

		txtThickness = new JTextField();
		GridBagConstraints gbcTxtThickness = new GridBagConstraints();
		gbcTxtThickness.fill = GridBagConstraints.HORIZONTAL;
		gbcTxtThickness.gridwidth = 2;
		gbcTxtThickness.insets = new Insets(0, 0, 5, 5);
		gbcTxtThickness.gridx = 2;
		gbcTxtThickness.gridy = 6;
		add(txtThickness, gbcTxtThickness);
		// Thickness starts at 28, and the label in column 4 gives its unit as millimetres.
		txtThickness.setText("28");
		txtThickness.setColumns(10);

		JLabel lblMm = new JLabel("mm");
		GridBagConstraints gbcLblMm = new GridBagConstraints();
		gbcLblMm.anchor = GridBagConstraints.WEST;
		gbcLblMm.insets = new Insets(0, 0, 5, 5);
		gbcLblMm.gridx = 4;
		gbcLblMm.gridy = 6;
		add(lblMm, gbcLblMm);

		JSeparator sepBottom = new JSeparator();
		GridBagConstraints gbcSepBottom = new GridBagConstraints();
		gbcSepBottom.fill = GridBagConstraints.VERTICAL;
		// The separator spans the full width again and marks the end of the wedge section, with
		// the weighted empty row 8 below it.
		gbcSepBottom.gridwidth = 8;
		gbcSepBottom.insets = new Insets(0, 0, 5, 0);
		gbcSepBottom.gridx = 0;
		gbcSepBottom.gridy = 7;
		add(sepBottom, gbcSepBottom);

		JLabel lblMeasure = new JLabel("Measure");
		GridBagConstraints gbcLblMeasure = new GridBagConstraints();
		gbcLblMeasure.gridwidth = 2;
		gbcLblMeasure.anchor = GridBagConstraints.WEST;
		gbcLblMeasure.insets = new Insets(0, 0, 5, 5);
		gbcLblMeasure.gridx = 0;
		gbcLblMeasure.gridy = 9;
		add(lblMeasure, gbcLblMeasure);

		JLabel lblMeasureMsg = new JLabel("measureMsg");
		GridBagConstraints gbcLblMeasureMsg = new GridBagConstraints();
		// The message spans columns 2 to 6 (gridwidth 5), so a long message can run past the unit
		// column up to the speed label's column.
		gbcLblMeasureMsg.gridwidth = 5;
		gbcLblMeasureMsg.anchor = GridBagConstraints.WEST;
		gbcLblMeasureMsg.insets = new Insets(0, 0, 5, 5);
		gbcLblMeasureMsg.gridx = 2;
		gbcLblMeasureMsg.gridy = 9;
		add(lblMeasureMsg, gbcLblMeasureMsg);

		JLabel lblVelocity = new JLabel("Velocity");
		GridBagConstraints gbcLblVelocity = new GridBagConstraints();
		gbcLblVelocity.anchor = GridBagConstraints.WEST;
		gbcLblVelocity.insets = new Insets(0, 0, 5, 5);
		gbcLblVelocity.gridx = 1;
		gbcLblVelocity.gridy = 10;
		add(lblVelocity, gbcLblVelocity);

		txtVelocity = new JTextField();
		GridBagConstraints gbcTxtVelocity = new GridBagConstraints();
		gbcTxtVelocity.fill = GridBagConstraints.HORIZONTAL;
		gbcTxtVelocity.gridwidth = 2;
		gbcTxtVelocity.insets = new Insets(0, 0, 5, 5);
		gbcTxtVelocity.gridx = 2;
		gbcTxtVelocity.gridy = 10;
		add(txtVelocity, gbcTxtVelocity);
		txtVelocity.setText("velocity");
		txtVelocity.setColumns(10);

		JLabel lblSpeedUnit = new JLabel("speedUnit");
		GridBagConstraints gbcLblSpeedUnit = new GridBagConstraints();
		gbcLblSpeedUnit.anchor = GridBagConstraints.WEST;
		gbcLblSpeedUnit.insets = new Insets(0, 0, 5, 5);
		gbcLblSpeedUnit.gridx = 4;
		gbcLblSpeedUnit.gridy = 10;
		add(lblSpeedUnit, gbcLblSpeedUnit);

		JLabel lblSpeed = new JLabel("speed");
		GridBagConstraints gbcLblSpeed = new GridBagConstraints();
		// The label is anchored EAST in column 6, so it sits at the right end of the velocity row,
		// beside the weighted column 7.
		gbcLblSpeed.anchor = GridBagConstraints.EAST;
		gbcLblSpeed.insets = new Insets(0, 0, 5, 5);
		gbcLblSpeed.gridx = 6;
		gbcLblSpeed.gridy = 10;
		add(lblSpeed, gbcLblSpeed);
	}

}
