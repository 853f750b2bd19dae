/*
 * Builds the Swing options panel for sector-scan focusing and skew settings. The panel has three
 * parts: a top section with a with/without selector, three image choices (depth, soundpath,
 * distance) and their numeric fields; a middle section with a second with/without selector and the
 * skew angle fields; and a bottom status message. Each widget that outside code reads or toggles
 * is created lazily by a getter and cached in a field, so the layout builders and the public
 * visibility methods always work on the same instance. The private builder methods create fresh
 * container panels and are called once, from initComponents, which must run through the Void
 * constructor or initIHM before the panel shows anything. No listeners are attached in this class;
 * it only lays out widgets and exposes them.
 */
package fr.pelnenia.impact.gui.calibration.calibbal;

import fr.pelnenia.impact.core.constant.FocalisationStatus;
import fr.pelnenia.impact.core.node.model.BalayageCompoundNode;
import fr.pelnenia.impact.core.swing.label.ImpactDistanceUnitLabel;
import fr.pelnenia.impact.core.swing.label.ImpactLabelMulti;
import fr.pelnenia.impact.core.swing.panel.ImpactImageSelectionPanel;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.swing.textField.ImpactTextField;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.CustomedBoolChoiceSelector;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanel;
import fr.pelnenia.impact.swing.panel.ImpactImageGroup;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

/**
 * Component fields are filled on first access, so the order in which getters are called never
 * matters for correctness, but each getter must be used instead of reading its field directly.
 */
public class UiSectorScanFocusingOptions extends APanel {

	/**
	 * Resolved once when the class loads and used only by the status label, while the other labels
	 * fetch the default bundle again each time they are created.
	 */
	private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

	/**
	 * Pixel widths applied by setFtfSize and setLabelSize; INTERSPACE is the common gap, strut and
	 * inset size, and CBC_HEIGHT is the height passed to both with/without selectors.
	 */
	private static final int TEXTFIELD_WIDTH = 80;
	private static final int LABEL_WIDTH = 100;
	private static final int INTERSPACE = 10;
	private static final int CBC_HEIGHT = 40;
	/**
	 * Each component field stays null until its getter first runs, so code inside and outside this
	 * class should always go through the getter rather than the field.
	 */
	private JPanel pnlFocalisation;
	private JLabel lblFocalisation;
	private CustomedBoolChoiceSelector focalisationEnableSelector;
	private JLabel lblFocalisationDebut;
	private NumberImpactTextField<Double> ftfFocalisationDebut;
	private JLabel lblFocalisationFin;
	private NumberImpactTextField<Double> ftfFocalisationFin;
	private JSeparator separator;
	private JPanel pnlDesorientation;
	private JLabel lblDesorientation;
	private CustomedBoolChoiceSelector desorientationSelector;
	private JLabel lblDesorientationAngleDebut;
	private NumberImpactTextField<Double> ftfDesorientationAngleDebut;
	private JLabel lblDesorientationAngleDebutUnit;
	private JLabel lblDesorientationAngleFin;
	private NumberImpactTextField<Double> ftfDesorientationAngleFin;
	private JLabel lblDesorientationAngleFinUnit;
	private JLabel lblDesorientationPasAngulaire;
	private NumberImpactTextField<Double> ftfDesorientationPasAngulaire;
	private JLabel lblDesorientationPasAngulaireUnit;
	private JLabel lblDesorientationNbPlan;
	private NumberImpactTextField<Integer> ftfDesorientationNbPlan;
	private JLabel lblFocalisationDebutUnit;
	private JLabel lblFocalisationFinUnit;

	/**
	 * Ties the three image panels together under their EnumFocusing keys; each image getter
	 * registers its panel here once, at the moment it first creates it.
	 */
	private ImpactImageGroup<BalayageCompoundNode.EnumFocusing> impactImageGroup;
	private ImpactImageSelectionPanel imageChoicePanelDepth;
	private JLabel labelSelectorDepth;
	private ImpactImageSelectionPanel imageChoicePanelSoundpath;
	private JLabel labelSelectorSoundpath;
	private ImpactImageSelectionPanel imageChoicePanelDistance;
	private JLabel labelSelectorDistance;

	private JLabel lblFocalisationTrajet;
	private NumberImpactTextField<Double> ftfFocalisationTrajet;
	private JLabel lblFocalisationTrajetUnit;
	private JLabel lblFocalisationDistance;
	private NumberImpactTextField<Double> ftfFocalisationDistance;
	private JLabel lblFocalisationDistanceUnit;
	private JLabel lblFocalisationAngleInclinaison;
	private NumberImpactTextField<Double> ftfFocalisationAngleInclinaison;
	private JLabel lblFocalisationAngleInclinaisonUnit;
	private JPanel pnlMessage;
	private ImpactLabelMulti<FocalisationStatus> lblOptionsMsg;

	/**
	 * Builds the whole content right after the parent constructor returns.
	 */
	public UiSectorScanFocusingOptions(Void v) {
		super(v);
		initComponents();
	}

	/**
	 * Leaves the panel empty; initIHM must be called before it shows any widget.
	 */
	public UiSectorScanFocusingOptions() {
		super();
	}

	/**
	 * Running this after the Void constructor repeats the build, and Swing's add then moves the
	 * cached widgets out of the first containers into the freshly built ones.
	 */
	@Override
	public void initIHM() {
		initComponents();
	}

	/**
	 * Stacks three sections in column 0 of a GridBagLayout: focusing options in row 0, skew
	 * options in row 1 and the status message in row 2. rowHeights gives the first two rows
	 * minimum heights of 200 and 150 pixels, and only row 2 has a row weight, so any extra
	 * vertical space goes to the message row while the two option sections keep their natural
	 * size.
	 */
	private void initComponents() {
		GridBagLayout gridBagLayout = new GridBagLayout();
		// Column 1 is declared with a 1-pixel width but receives no component; column 0 carries
		// all the horizontal weight, so every section spans the panel's width.
		gridBagLayout.columnWidths = new int[] { 0, 1 };
		gridBagLayout.columnWeights = new double[] { 1.0, 0.0 };
		gridBagLayout.rowHeights = new int[] { 200, 150, 1 };
		gridBagLayout.rowWeights = new double[] { 0.0, 0.0, 1.0 };
		setLayout(gridBagLayout);

		GridBagConstraints gridBagConstraints = new GridBagConstraints();

		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		this.add(getPnlFocalisation(), gridBagConstraints);
		getPnlFocalisation().setLayout(new BoxLayout(getPnlFocalisation(), BoxLayout.Y_AXIS));

		// Top-to-bottom order is the selector, the images with captions, a 10-pixel strut, the
		// depth row, the soundpath row and the distance/tilt row, then glue that absorbs leftover
		// height so the rows stay packed at the top.
		getPnlFocalisation().add(getFocalisationSelectorPanel());
		getPnlFocalisation().add(getChoicePanel());
		getPnlFocalisation().add(Box.createVerticalStrut(INTERSPACE));
		getPnlFocalisation().add(getDepthPanel());
		getPnlFocalisation().add(getSoundpathPanel());
		getPnlFocalisation().add(getProjectionFocusingPanel());
		getPnlFocalisation().add(Box.createVerticalGlue());

		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();

		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.anchor = GridBagConstraints.NORTH;
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		// The skew section sits in row 1, whose 150-pixel minimum height leaves room for the
		// selector and the two-by-two grid of angle fields.
		this.add(getPnlDesorientation(), gridBagConstraints1);
		getPnlDesorientation().setLayout(new BoxLayout(getPnlDesorientation(), BoxLayout.Y_AXIS));
		// The strut and separator open the skew section and set it apart from the focusing rows
		// above.
		getPnlDesorientation().add(Box.createVerticalStrut(INTERSPACE));
		getPnlDesorientation().add(getSeparator());
		getPnlDesorientation().add(getSkewSelectorPanel());
		getPnlDesorientation().add(Box.createVerticalStrut(INTERSPACE));
		getPnlDesorientation().add(getSkewParameterPanel());

		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 2;
		gridBagConstraints2.anchor = GridBagConstraints.NORTH;
		gridBagConstraints2.fill = GridBagConstraints.BOTH;
		this.add(getPnlMessage(), gridBagConstraints2);
		// The message label reaches pnlMessage inside the wrapper built by getMessagePanel, not
		// directly.
		getPnlMessage().add(getMessagePanel());
	}

	/*----- Focalisation with widgets -----*/
	private JPanel getPnlFocalisation() {
		if (pnlFocalisation == null) {
			pnlFocalisation = UiPanelFactoryUtils.createNonOpaquePanel();
		}
		return pnlFocalisation;
	}

	public JLabel getLblFocalisation() {
		if (lblFocalisation == null) {
			// Bold caption for the focusing section; setLabelSize fixes it at 100 pixels wide and
			// right-aligns it like the field labels below.
			lblFocalisation = UiLabelFactory.createLabelParametreBold(new LocalizedString(ResourceService.getDefault().getBundle(),
					LocalizedResources.Specific.Settings.FocalLaws.Interior.SectorScan.LBL_OPTIONS));
			setLabelSize(lblFocalisation);
		}
		return lblFocalisation;
	}

	public CustomedBoolChoiceSelector getFocalisationEnableSelector() {
		// Created in the predefined with/without mode at CBC_HEIGHT (40 pixels); no listener is
		// attached to it in this class.
		if (focalisationEnableSelector == null) {
			focalisationEnableSelector = new CustomedBoolChoiceSelector(CustomedBoolChoiceSelector.PredefinedMode.WITH_WITHOUT_MODE, CBC_HEIGHT);
		}
		return focalisationEnableSelector;
	}

	private JPanel getFocalisationSelectorPanel() {

		// Creates a new panel on each call, holding the caption and the selector in one GridBag
		// row with 10-pixel insets all round. The weightx values 0.16 and 0.84 split spare width
		// between the two cells: with 500 extra pixels the caption cell gains 80 and the selector
		// cell 420, and the EAST and WEST anchors keep the caption and selector next to each other
		// at the cell boundary.
		JPanel result = UiPanelFactoryUtils.createNonOpaquePanel();
		result.setLayout(new GridBagLayout());

		GridBagConstraints gridBagConstraints = new GridBagConstraints();

		gridBagConstraints.insets = new Insets(INTERSPACE, INTERSPACE, INTERSPACE, INTERSPACE);
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.weightx = 0.16;
		result.add(getLblFocalisation(), gridBagConstraints);

		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();

		gridBagConstraints1.insets = new Insets(INTERSPACE, INTERSPACE, INTERSPACE, INTERSPACE);
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.weightx = 0.84;
		result.add(getFocalisationEnableSelector(),gridBagConstraints1);
		
		return result;
	}

	public ImpactImageGroup<BalayageCompoundNode.EnumFocusing> getImpactImageGroup() {
		// Created with a null argument; the image getters add their panels to it, so calling this
		// before any of them gives a group with no entries yet.
		if (impactImageGroup == null) {
			impactImageGroup = new ImpactImageGroup<BalayageCompoundNode.EnumFocusing>(null);
		}
		return impactImageGroup;
	}
	/*-- Depth --*/
	/**
	 * Get image panel associate with key DEPTH
	 */
	public ImpactImageSelectionPanel getImageChoicePanelDepth() {
		// The first call loads focusing_depth.png, registers the panel in the image group under
		// GROUPKEY_DEPTH and fixes the panel size to the image; later calls return the cached
		// panel, so the registration happens only once.
		if (imageChoicePanelDepth == null) {
			Image image = ResourceService.getImageFor("focusing_depth.png");
			imageChoicePanelDepth = new ImpactImageSelectionPanel(image);
			getImpactImageGroup().addImageForValue(imageChoicePanelDepth, BalayageCompoundNode.EnumFocusing.GROUPKEY_DEPTH);
			setImageChoiceSize(imageChoicePanelDepth);
		}
		return imageChoicePanelDepth;
	}

	/**
	 * Get label for depth image panel
	 */
	public JLabel getLabelSelectorDepth() {
		if (labelSelectorDepth == null) {
			// Plain-weight caption shown under the depth image; unlike the field labels it gets no
			// fixed width, so the glue in getLabelChoicePanel can position it.
			labelSelectorDepth = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
					LocalizedResources.Specific.Settings.FocalLaws.Interior.SectorScan.Options.LBL_DEPTH_FOCUSING));
		}
		return labelSelectorDepth;
	}

	/*-- Soundpath --*/
	/**
	 * Get image panel associate with key SOUNDPATH
	 */
	public ImpactImageSelectionPanel getImageChoicePanelSoundpath() {
		// Same pattern as the depth panel, registered under GROUPKEY_SOUNDPATH with its own
		// picture.
		if (imageChoicePanelSoundpath == null) {
			Image image = ResourceService.getImageFor("focusing_soundpath.png");
			imageChoicePanelSoundpath = new ImpactImageSelectionPanel(image);
			getImpactImageGroup().addImageForValue(imageChoicePanelSoundpath, BalayageCompoundNode.EnumFocusing.GROUPKEY_SOUNDPATH);
			setImageChoiceSize(imageChoicePanelSoundpath);
		}
		return imageChoicePanelSoundpath;
	}

	/**
	 * Get label for soundpath image panel
	 */
	public JLabel getLabelSelectorSoundpath() {
		if (labelSelectorSoundpath == null) {
			labelSelectorSoundpath = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
					LocalizedResources.Specific.Settings.FocalLaws.Interior.SectorScan.Options.LBL_SOUNDPATH_FOCUSING));
		}
		return labelSelectorSoundpath;
	}

	/*-- Distance --*/
	/**
	 * Get image panel associate with key DISTANCE
	 */
	public ImpactImageSelectionPanel getImageChoicePanelDistance() {
		// Same pattern again, registered under GROUPKEY_DISTANCE; together the three panels make
		// up every entry of the image group.
		if (imageChoicePanelDistance == null) {
			Image image = ResourceService.getImageFor("focusing_distance.png");
			imageChoicePanelDistance = new ImpactImageSelectionPanel(image);
			getImpactImageGroup().addImageForValue(imageChoicePanelDistance, BalayageCompoundNode.EnumFocusing.GROUPKEY_DISTANCE);
			setImageChoiceSize(imageChoicePanelDistance);
		}
		return imageChoicePanelDistance;
	}

	/**
	 * Get label for distance image panel
	 */
	public JLabel getLabelSelectorDistance() {
		if (labelSelectorDistance == null) {
			labelSelectorDistance = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
					LocalizedResources.Specific.Settings.FocalLaws.Interior.SectorScan.Options.LBL_DISTANCE_FOCUSING));
		}
		return labelSelectorDistance;
	}

	/**
	 * A one-row, three-column GridLayout gives each image an equal cell with 10-pixel horizontal
	 * gaps. The order depth, soundpath, distance must match the caption order in
	 * getLabelChoicePanel, or the captions will sit under the wrong pictures.
	 */
	private JPanel getImageChoicePanel() {
		JPanel result = UiPanelFactoryUtils.createNonOpaquePanel();
		result.setLayout(new GridLayout(1, 3, INTERSPACE, 0));
		result.add(getImageChoicePanelDepth());
		result.add(getImageChoicePanelSoundpath());
		result.add(getImageChoicePanelDistance());
		return result;
	}

	/**
	 * Six glues share the spare width equally, so each outer edge gets one share and each gap
	 * between captions gets two, which roughly centres every caption in one third of the row, like
	 * the image cells above. With 300 spare pixels each glue takes 50: 50 before depth, 100
	 * between each pair and 50 after distance.
	 */
	private JPanel getLabelChoicePanel() {
		JPanel result = UiPanelFactoryUtils.createNonOpaquePanel();
		result.setLayout(new BoxLayout(result, BoxLayout.X_AXIS));
		result.add(Box.createHorizontalGlue());
		result.add(getLabelSelectorDepth());
		result.add(Box.createHorizontalGlue());
		result.add(Box.createHorizontalGlue());
		result.add(getLabelSelectorSoundpath());
		result.add(Box.createHorizontalGlue());
		result.add(Box.createHorizontalGlue());
		result.add(getLabelSelectorDistance());
		result.add(Box.createHorizontalGlue());
		return result;
	}

	/**
	 * Puts the image row above the caption row with a 10-pixel gap, so each caption lines up under
	 * its picture.
	 */
	private JPanel getChoicePanel() {
		JPanel result = UiPanelFactoryUtils.createNonOpaquePanel();
		result.setLayout(new BoxLayout(result, BoxLayout.Y_AXIS));
		result.add(getImageChoicePanel());
		result.add(Box.createVerticalStrut(INTERSPACE));
		result.add(getLabelChoicePanel());
		return result;
	}

	/* Field and label related to initial depth adjustment */
	/**
	 * Get label of initial depth field
	 */
	public JLabel getLblFocalisationDebut() {
		if (lblFocalisationDebut == null) {
			lblFocalisationDebut = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
					LocalizedResources.Specific.Settings.FocalLaws.Interior.SectorScan.Options.LBL_FOCAL_START));
			setLabelSize(lblFocalisationDebut);
		}
		return lblFocalisationDebut;
	}

	/**
	 * Get initial depth field
	 */
	public NumberImpactTextField<Double> getFtfFocalisationDebut() {
		if (ftfFocalisationDebut == null) {
			// UiFactory supplies a Double field; setFtfSize pins it at 80 pixels wide so that
			// every field in the BoxLayout rows has the same width.
			ftfFocalisationDebut = UiFactory.createDoubleTextField();
			setFtfSize(ftfFocalisationDebut);
		}
		return ftfFocalisationDebut;
	}

	/**
	 * Get initial depth unit
	 */
	public JLabel getLblFocalisationDebutUnit() {
		if (lblFocalisationDebutUnit == null) {
			// Distance-type unit label, shared by the depth, soundpath and distance rows, while
			// the angle rows use the degree label from UnitStringUtilities.
			lblFocalisationDebutUnit = new ImpactDistanceUnitLabel();
		}
		return lblFocalisationDebutUnit;
	}
	/**
	 * Get initial depth panel
	 */
	private JPanel getInitialDepthPanel() {
		// Builds a new row on each call: label, 10-pixel strut, field, strut, unit. The fixed
		// label and field widths keep this row aligned with every other row built the same way.
		JPanel result = UiPanelFactoryUtils.createNonOpaquePanel();
		result.setLayout(new BoxLayout(result, BoxLayout.X_AXIS));
		result.add(getLblFocalisationDebut());
		result.add(Box.createHorizontalStrut(INTERSPACE));
		result.add(getFtfFocalisationDebut());
		result.add(Box.createHorizontalStrut(INTERSPACE));
		result.add(getLblFocalisationDebutUnit());		
		return result;
	}

	/* Field and unit related to end depth adjustment */
	/**
	 * Get label of final depth text field
	 */
	public JLabel getLblFocalisationFin() {
		if (lblFocalisationFin == null) {
			lblFocalisationFin = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
					LocalizedResources.Specific.Settings.FocalLaws.Interior.SectorScan.Options.LBL_FOCAL_END));
			setLabelSize(lblFocalisationFin);
		}
		return lblFocalisationFin;
	}

	/**
	 * Get final depth text field
	 */
	public NumberImpactTextField<Double> getFtfFocalisationFin() {
		if (ftfFocalisationFin == null) {
			ftfFocalisationFin = UiFactory.createDoubleTextField();
			setFtfSize(ftfFocalisationFin);
		}
		return ftfFocalisationFin;
	}

	/**
	 * Get final depth unit
	 */
	public JLabel getLblFocalisationFinUnit() {
		if (lblFocalisationFinUnit == null) {
			lblFocalisationFinUnit = new ImpactDistanceUnitLabel();
		}
		return lblFocalisationFinUnit;
	}

	/**
	 * Get final depth panel
	 */
	private JPanel getFinalDepthPanel() {
		// Same label, field and unit pattern as the start-depth row, this time for the end value.
		JPanel result = UiPanelFactoryUtils.createNonOpaquePanel();
		result.setLayout(new BoxLayout(result, BoxLayout.X_AXIS));
		result.add(getLblFocalisationFin());
		result.add(Box.createHorizontalStrut(INTERSPACE));
		result.add(getFtfFocalisationFin());
		result.add(Box.createHorizontalStrut(INTERSPACE));
		result.add(getLblFocalisationFinUnit());
		return result;
	}

	/**
	 * Get depth panel
	 */
	private JPanel getDepthPanel() {
		// One row of two equal columns with a 20-pixel gap, start depth on the left and end depth
		// on the right.
		JPanel result = UiPanelFactoryUtils.createNonOpaquePanel();
		result.setLayout(new GridLayout(1, 2, 20, 0));
		result.add(getInitialDepthPanel());
		result.add(getFinalDepthPanel());
		return result;
	}

	/* Field and label related to soundpath adjustment */
	/**
	 * Get label of soundpath field
	 */
	public JLabel getLblFocalisationTrajet() {
		if (lblFocalisationTrajet == null) {
			lblFocalisationTrajet = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
					LocalizedResources.Specific.Settings.FocalLaws.Interior.SectorScan.Options.LBL_FOCAL_SOUNDPATH));
			setLabelSize(lblFocalisationTrajet);
		}
		return lblFocalisationTrajet;
	}
	/**
	 * Get soundpath field
	 */
	public NumberImpactTextField<Double> getFtfFocalisationTrajet() {
		if (ftfFocalisationTrajet == null) {
			ftfFocalisationTrajet = UiFactory.createDoubleTextField();
			setFtfSize(ftfFocalisationTrajet);
		}
		return ftfFocalisationTrajet;
	}
	
	/**
	 * Get soundpath unit
	 */
	public JLabel getLblFocalisationTrajetUnit() {
		if (lblFocalisationTrajetUnit == null) {
			lblFocalisationTrajetUnit = new ImpactDistanceUnitLabel();
		}
		return lblFocalisationTrajetUnit;
	}
	/**
	 * Get soundpath panel
	 */
	private JPanel getSoundpathPanel() {
		// Builds the soundpath label, field and unit row, then wraps it in a GridLayout panel with
		// the same 20-pixel gap setting as the depth and projection rows.
		JPanel result = UiPanelFactoryUtils.createNonOpaquePanel();
		result.setLayout(new BoxLayout(result, BoxLayout.X_AXIS));
		result.add(getLblFocalisationTrajet());
		result.add(Box.createHorizontalStrut(INTERSPACE));
		result.add(getFtfFocalisationTrajet());
		result.add(Box.createHorizontalStrut(INTERSPACE));
		result.add(getLblFocalisationTrajetUnit());
		
		JPanel panel = UiPanelFactoryUtils.createNonOpaquePanel();
		panel.setLayout(new GridLayout(1, 2, 20, 0));
		panel.add(result);
		panel.add(result);
		
		return panel;
	}
	
	/* Field and label related to Distance adjustment */
	/**
	 * Get label of distance field
	 */
	public JLabel getLblFocalisationDistance() {
		if (lblFocalisationDistance == null) {
			lblFocalisationDistance = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
					LocalizedResources.Specific.Settings.FocalLaws.Interior.SectorScan.Options.LBL_FOCAL_DISTANCE));
			setLabelSize(lblFocalisationDistance);
		}
		return lblFocalisationDistance;
	}
	/**
	 * Get distance field
	 */
	public NumberImpactTextField<Double> getFtfFocalisationDistance() {
		if (ftfFocalisationDistance == null) {
			ftfFocalisationDistance = UiFactory.createDoubleTextField();
			setFtfSize(ftfFocalisationDistance);
		}
		return ftfFocalisationDistance;
	}
	
	/**
	 * Get Distance unit
	 */
	public JLabel getLblFocalisationDistanceUnit() {
		if (lblFocalisationDistanceUnit == null) {
			lblFocalisationDistanceUnit = new ImpactDistanceUnitLabel();
		}
		return lblFocalisationDistanceUnit;
	}
	/**
	 * Get Distance position panel
	 */
	private JPanel getProjectionPanel() {
		// Distance row; it shares a two-column grid with the tilt angle row in
		// getProjectionFocusingPanel.
		JPanel result = UiPanelFactoryUtils.createNonOpaquePanel();
		result.setLayout(new BoxLayout(result, BoxLayout.X_AXIS));
		result.add(getLblFocalisationDistance());
		result.add(Box.createHorizontalStrut(INTERSPACE));
		result.add(getFtfFocalisationDistance());
		result.add(Box.createHorizontalStrut(INTERSPACE));
		result.add(getLblFocalisationDistanceUnit());
		
		return result;
	}
	
	/* Field and label related to tilt angle adjustment */
	/**
	 * Get label of tilt angle field
	 */
	public JLabel getLblFocalisationAngleInclinaison() {
		if (lblFocalisationAngleInclinaison == null) {
			lblFocalisationAngleInclinaison = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
					LocalizedResources.Specific.Settings.FocalLaws.Interior.SectorScan.Options.LBL_FOCAL_ANGLEINCLINAISON));
			setLabelSize(lblFocalisationAngleInclinaison);
		}
		return lblFocalisationAngleInclinaison;
	}
	/**
	 * Get tilt angle field
	 */
	public NumberImpactTextField<Double> getFtfFocalisationAngleInclinaison() {
		if (ftfFocalisationAngleInclinaison == null) {
			ftfFocalisationAngleInclinaison = UiFactory.createDoubleTextField();
			setFtfSize(ftfFocalisationAngleInclinaison);
		}
		return ftfFocalisationAngleInclinaison;
	}
	
	/**
	 * Get tilt angle unit
	 */
	public JLabel getLblFocalisationAngleInclinaisonUnit() {
		if (lblFocalisationAngleInclinaisonUnit == null) {
			// Degree unit, because the tilt is an angle, unlike the distance units on the other
			// focusing rows.
			lblFocalisationAngleInclinaisonUnit = UnitStringUtilities.createLabelUniteDegreeUnit();
		}
		return lblFocalisationAngleInclinaisonUnit;
	}
	/**
	 * Get tilt angle panel
	 */
	private JPanel getTiltAnglePanel() {
		JPanel result = UiPanelFactoryUtils.createNonOpaquePanel();
		result.setLayout(new BoxLayout(result, BoxLayout.X_AXIS));
		result.add(getLblFocalisationAngleInclinaison());
		result.add(Box.createHorizontalStrut(INTERSPACE));
		result.add(getFtfFocalisationAngleInclinaison());
		result.add(Box.createHorizontalStrut(INTERSPACE));
		result.add(getLblFocalisationAngleInclinaisonUnit());
		return result;
	}

	/**
	 * get Projection Focusing Panel
	 */
	private JPanel getProjectionFocusingPanel() {
		// Distance on the left and tilt angle on the right; setDistanceFocusingParametersVisible
		// shows or hides both halves together.
		JPanel result = UiPanelFactoryUtils.createNonOpaquePanel();
		result.setLayout(new GridLayout(1, 2, 20, 0));
		result.add(getProjectionPanel());
		result.add(getTiltAnglePanel());
		
		return result;
	}
	/*----- Panel Skew -----*/
	/**
	 * Panel holding skew related parameters
	 */
	public JPanel getPnlDesorientation() {
		// Lazily created container for the skew section; initComponents sets its vertical
		// BoxLayout after adding it to the main grid.
		if (pnlDesorientation == null) {
			pnlDesorientation = UiPanelFactoryUtils.createNonOpaquePanel();
		}
		return pnlDesorientation;

	}
	/**
	 * Get label 'skew'
	 */
	public JLabel getLblDesorientation() {
		if (lblDesorientation == null) {
			// Bold caption sized like the focusing caption, so the two selector rows line up.
			lblDesorientation = UiLabelFactory.createLabelParametreBold(new LocalizedString(ResourceService.getDefault().getBundle(),
					LocalizedResources.Specific.Settings.FocalLaws.Interior.SectorScan.Options.LBL_SKEW));
			setLabelSize(lblDesorientation);
		}
		return lblDesorientation;
	}

	/**
	 * Get selector for skew parameter enabling (with/without)
	 */
	public CustomedBoolChoiceSelector getDesorientationSelector() {
		if (desorientationSelector == null) {
			// Second with/without selector, in the same mode and at the same height as the
			// focusing selector.
			desorientationSelector = new CustomedBoolChoiceSelector(CustomedBoolChoiceSelector.PredefinedMode.WITH_WITHOUT_MODE, CBC_HEIGHT);
		}
		return desorientationSelector;
	}

	/**
	 * Get panel for skew parameters enabling
	 */
	private JPanel getSkewSelectorPanel() {

		// Same GridBag arrangement, weights and insets as getFocalisationSelectorPanel, so the
		// skew caption and selector sit directly under the focusing ones.
		JPanel result = UiPanelFactoryUtils.createNonOpaquePanel();
		result.setLayout(new GridBagLayout());

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(INTERSPACE, INTERSPACE, INTERSPACE, INTERSPACE);
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.weightx = 0.16;

		result.add(getLblDesorientation(), gridBagConstraints);

		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.insets = new Insets(INTERSPACE, INTERSPACE, INTERSPACE, INTERSPACE);
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.weightx = 0.84;

		result.add(getDesorientationSelector(), gridBagConstraints1);

		return result;
	}

	/**
	 * Get label for skew initial angle text field
	 */
	public JLabel getLblDesorientationAngleDebut() {
		if (lblDesorientationAngleDebut == null) {
			lblDesorientationAngleDebut = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
					LocalizedResources.Specific.Settings.FocalLaws.Interior.SectorScan.Options.LBL_ANGLE_INIT));
			setLabelSize(lblDesorientationAngleDebut);
		}
		return lblDesorientationAngleDebut;
	}

	/**
	 * Get skew initial angle text field
	 */
	public NumberImpactTextField<Double> getFtfDesorientationAngleDebut() {
		if (ftfDesorientationAngleDebut == null) {
			ftfDesorientationAngleDebut = UiFactory.createDoubleTextField();
			setFtfSize(ftfDesorientationAngleDebut);
		}
		return ftfDesorientationAngleDebut;
	}

	/**
	 * Get skew initial angle unit
	 */
	public JLabel getLblDesorientationAngleDebutUnit() {
		if (lblDesorientationAngleDebutUnit == null) {
			// Degree unit; the skew start, end and step values are all angles.
			lblDesorientationAngleDebutUnit = UnitStringUtilities.createLabelUniteDegreeUnit();
		}
		return lblDesorientationAngleDebutUnit;
	}
	/**
	 * initial skew angle panel
	 */
	private JPanel getInitialAnglePanel() {
		JPanel result = UiPanelFactoryUtils.createNonOpaquePanel();
		result.setLayout(new BoxLayout(result, BoxLayout.X_AXIS));
		result.add(getLblDesorientationAngleDebut());
		result.add(Box.createHorizontalStrut(INTERSPACE));
		result.add(getFtfDesorientationAngleDebut());
		result.add(Box.createHorizontalStrut(INTERSPACE));
		result.add(getLblDesorientationAngleDebutUnit());
		return result;
	}

	/**
	 * skew final angle label
	 */
	public JLabel getLblDesorientationAngleFin() {
		if (lblDesorientationAngleFin == null) {
			lblDesorientationAngleFin = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
					LocalizedResources.Specific.Settings.FocalLaws.Interior.SectorScan.Options.LBL_ANGLE_FINAL));
			setLabelSize(lblDesorientationAngleFin);
		}
		return lblDesorientationAngleFin;
	}
	/**
	 * skew final angle text field
	 */
	public NumberImpactTextField<Double> getFtfDesorientationAngleFin() {
		if (ftfDesorientationAngleFin == null) {
			ftfDesorientationAngleFin = UiFactory.createDoubleTextField();
			setFtfSize(ftfDesorientationAngleFin);
		}
		return ftfDesorientationAngleFin;
	}

	/**
	 * skew final angle unit
	 */
	public JLabel getLblDesorientationAngleFinUnit() {
		if (lblDesorientationAngleFinUnit == null) {
			lblDesorientationAngleFinUnit = UnitStringUtilities.createLabelUniteDegreeUnit();
		}
		return lblDesorientationAngleFinUnit;
	}

	/**
	 * skew final angle panel
	 */
	private JPanel getFinalAnglePanel() {
		JPanel result = UiPanelFactoryUtils.createNonOpaquePanel();
		result.setLayout(new BoxLayout(result, BoxLayout.X_AXIS));
		result.add(getLblDesorientationAngleFin());
		result.add(Box.createHorizontalStrut(INTERSPACE));
		result.add(getFtfDesorientationAngleFin());
		result.add(Box.createHorizontalStrut(INTERSPACE));
		result.add(getLblDesorientationAngleFinUnit());
		return result;
	}

	/**
	 * angle step label
	 */
	public JLabel getLblDesorientationPasAngulaire() {
		if (lblDesorientationPasAngulaire == null) {
			lblDesorientationPasAngulaire = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
					LocalizedResources.Specific.Settings.FocalLaws.Interior.SectorScan.Options.LBL_ANGLE_STEP));
			setLabelSize(lblDesorientationPasAngulaire);
		}
		return lblDesorientationPasAngulaire;
	}

	/**
	 * angle step text field
	 */
	public NumberImpactTextField<Double> getFtfDesorientationPasAngulaire() {
		if (ftfDesorientationPasAngulaire == null) {
			ftfDesorientationPasAngulaire = UiFactory.createDoubleTextField();
			setFtfSize(ftfDesorientationPasAngulaire);
		}
		return ftfDesorientationPasAngulaire;
	}

	/**
	 * angle step unit
	 */
	public JLabel getLblDesorientationPasAngulaireUnit() {
		if (lblDesorientationPasAngulaireUnit == null) {
			lblDesorientationPasAngulaireUnit = UnitStringUtilities.createLabelUniteDegreeUnit();
		}
		return lblDesorientationPasAngulaireUnit;
	}

	/**
	 * angle step panel
	 */
	private JPanel getAngleStepPanel() {
		JPanel result = UiPanelFactoryUtils.createNonOpaquePanel();
		result.setLayout(new BoxLayout(result, BoxLayout.X_AXIS));
		result.add(getLblDesorientationPasAngulaire());
		result.add(Box.createHorizontalStrut(INTERSPACE));
		result.add(getFtfDesorientationPasAngulaire());
		result.add(Box.createHorizontalStrut(INTERSPACE));
		result.add(getLblDesorientationPasAngulaireUnit());
		return result;
	}

	/**
	 * get skew planes number Label
	 */
	public JLabel getLblDesorientationNbPlan() {
		if (lblDesorientationNbPlan == null) {
			lblDesorientationNbPlan = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
					LocalizedResources.Specific.Settings.FocalLaws.Interior.SectorScan.Options.LBL_PLANE_NUMBER));
			setLabelSize(lblDesorientationNbPlan);
		}
		return lblDesorientationNbPlan;
	}
	/**
	 * get skew planes text field
	 */
	public NumberImpactTextField<Integer> getFtfDesorientationNbPlan() {
		if (ftfDesorientationNbPlan == null) {
			// The plane count uses an Integer field that is both non-editable and disabled, so it
			// only displays a value; it still gets the same 80-pixel width as the editable fields
			// so that it lines up with them.
			ftfDesorientationNbPlan = UiFactory.createIntegerTextField();
			ftfDesorientationNbPlan.setEditable(false);
			ftfDesorientationNbPlan.setEnabled(false);
			setFtfSize(ftfDesorientationNbPlan);
		}
		return ftfDesorientationNbPlan;
	}

	/**
	 * get skew planes number panel
	 */
	private JPanel getPlaneNumberPanel() {
		// No unit label here, unlike the angle rows, since the value is a count.
		JPanel result = UiPanelFactoryUtils.createNonOpaquePanel();
		result.setLayout(new BoxLayout(result, BoxLayout.X_AXIS));
		result.add(getLblDesorientationNbPlan());
		result.add(Box.createHorizontalStrut(INTERSPACE));
		result.add(getFtfDesorientationNbPlan());
		return result;
	}

	/**
	 * get skew parameters panel
	 */
	private JPanel getSkewParameterPanel() {
		// Two rows by two columns with 20-pixel gaps, filled row by row: start angle top left, end
		// angle top right, step bottom left, plane count bottom right. Each explicit index equals
		// the number of children already present, so these inserts behave like plain appends;
		// changing an index would reorder the grid.
		JPanel result = UiPanelFactoryUtils.createNonOpaquePanel();
		result.setLayout(new GridLayout(2, 2, 20, 20));
		result.add(getInitialAnglePanel(), 0);
		result.add(getFinalAnglePanel(), 1);
		result.add(getAngleStepPanel(), 2);
		result.add(getPlaneNumberPanel(), 3);
		return result;
	}

	/**
	 * component to make a separation between focusing parameters and skew ones
	 */
	public JSeparator getSeparator() {
		if (separator == null) {
			// Light grey line (RGB 197, 197, 197), created once and reused on later calls.
			separator = new JSeparator();
			separator.setForeground(new Color(197, 197, 197));
		}
		return separator;
	}

	/*----- Panel Information -----*/
	/**
	 * Get label associated to information panel
	 */
	public ImpactLabelMulti<FocalisationStatus> getLblOptionsMsg() {
		if (lblOptionsMsg == null) {
			// Maps each FocalisationStatus to a localized text and a colour: INPROGRESS uses the
			// theme's to-do button gradient colour, FAIL uses red and VALID uses dark grey. Which
			// entry is shown depends on the value set on the label by its caller.
			lblOptionsMsg = UiLabelFactory.createLabelMulti(FocalisationStatus.class);
			lblOptionsMsg.addValue(FocalisationStatus.INPROGRESS, new LocalizedString(resourceBundle,
					LocalizedResources.Specific.Settings.FocalLaws.Interior.SectorScan.LBL_FOCALISATION_IN_PROGRESS), UiColorFactory.General.Button.State.ToDo.BACKGROUND_GRADIENT_1);
			lblOptionsMsg.addValue(FocalisationStatus.FAIL, new LocalizedString(resourceBundle,
					LocalizedResources.Specific.Settings.FocalLaws.Interior.SectorScan.LBL_FOCALISATION_FAILED), Color.RED);
			lblOptionsMsg.addValue(FocalisationStatus.VALID, new LocalizedString(resourceBundle,
					LocalizedResources.Specific.Settings.FocalLaws.Interior.SectorScan.LBL_FOCALISATION_SUCCESSFUL), Color.DARK_GRAY);
		}
		return lblOptionsMsg;
	}

	private JPanel getMessagePanel() {
		// The message label sits in a horizontal box, which is wrapped in a 1x1 GridLayout so that
		// the box stretches to fill the wrapper; with a single cell the 20-pixel gaps add no
		// space.
		JPanel result = UiPanelFactoryUtils.createNonOpaquePanel();
		result.setLayout(new BoxLayout(result, BoxLayout.X_AXIS));
		result.add(getLblOptionsMsg());
		JPanel panel = UiPanelFactoryUtils.createNonOpaquePanel();
		panel.setLayout(new GridLayout(1, 1, 20, 20));
		panel.add(result, 0);
		return panel;
	}

	public JPanel getPnlMessage() {
		// Lazily created container for the status row, placed in the bottom row of the main grid,
		// which is the only row with a weight.
		if (pnlMessage == null) {
			pnlMessage = UiPanelFactoryUtils.createNonOpaquePanel();
		}
		return pnlMessage;
	}


	/*----- Common for all UI -----*/
	// Force layout dimension of fields used
	private void setFtfSize(ImpactTextField ftf) {
		// Keeps the field's own preferred height but pins its width to TEXTFIELD_WIDTH by setting
		// the minimum, maximum and preferred sizes to the same value. BoxLayout honours the
		// maximum size, so without it a field would stretch across its row.
		Dimension d = new Dimension(TEXTFIELD_WIDTH, ftf.getPreferredSize().height);
		ftf.setMinimumSize(d);
		ftf.setMaximumSize(d);
		ftf.setPreferredSize(d);
	}

	// Force layout dimension of label used
	private void setLabelSize(JLabel label) {
		// Pins labels to LABEL_WIDTH in the same way and right-aligns their text so that it ends
		// next to the field. The height is read at call time, so a label whose text or font
		// changes later keeps the earlier height.
		Dimension d = new Dimension(LABEL_WIDTH, label.getPreferredSize().height);
		label.setMinimumSize(d);
		label.setMaximumSize(d);
		label.setPreferredSize(d);
		label.setHorizontalAlignment(SwingConstants.RIGHT);
	}

	private void setImageChoiceSize(ImpactImageSelectionPanel panel) {
		// Sizes the panel to its image's pixel dimensions, so each of the three image cells is
		// exactly as large as its picture.
		Dimension d = new Dimension(panel.getImage().getWidth(null), panel.getImage().getHeight(null));
		panel.setMinimumSize(d);
		panel.setMaximumSize(d);
		panel.setPreferredSize(d);
	}


	/*----- API-----*/
	/**
	 * Set depth parameters visibility on the screen
	 * 
	 * @param flag boolean for which if true the depth parameters must be visible else not
	 */
	public void setDepthFocusingParametersVisible(boolean flag) {
		// Hides or shows only the leaf widgets; the row containers stay in place, so a hidden row
		// still occupies its grid cell and keeps its struts.
		getLblFocalisationDebut().setVisible(flag);
		getFtfFocalisationDebut().setVisible(flag);
		getLblFocalisationDebutUnit().setVisible(flag);

		getLblFocalisationFin().setVisible(flag);
		getFtfFocalisationFin().setVisible(flag);
		getLblFocalisationFinUnit().setVisible(flag);
	}

	/**
	 * Depth parameters visibility on the screen
	 * 
	 * @return true if the initial depth field is visible
	 */
	public boolean isDepthFocusingParametersVisible(){
		// Reports only the start field's visibility, which matches the whole group as long as the
		// group is changed through setDepthFocusingParametersVisible.
		return getFtfFocalisationDebut().isVisible();
	}

	/**
	 * Set soundpath parameters visibility on the screen
	 * 
	 * @param flag boolean for which if true the soundpath parameters must be visible else not
	 */
	public void setSoundpathFocusingParametersVisible(boolean flag) {
		// Toggles the soundpath label, field and unit; unlike the depth and distance groups this
		// covers a single row.
		getLblFocalisationTrajet().setVisible(flag);
		getFtfFocalisationTrajet().setVisible(flag);
		getLblFocalisationTrajetUnit().setVisible(flag);
	}

	/**
	 * soundpath parameters visibility on the screen
	 * 
	 * @return true if the soundpath field is visible
	 */
	public boolean isSoundpathFocusingParametersVisible(){
		// Uses the soundpath field as the indicator for its group, following the same convention
		// as the depth check.
		return getFtfFocalisationTrajet().isVisible();
	}

	/**
	 * Set distance parameters visibility on the screen
	 * 
	 * @param flag boolean for which if true the distance parameters must be visible else not
	 */
	public void setDistanceFocusingParametersVisible(boolean flag) {
		
		// Covers both the distance and tilt angle rows, so this API cannot show them separately.
		getLblFocalisationDistance().setVisible(flag);
		getFtfFocalisationDistance().setVisible(flag);
		getLblFocalisationDistanceUnit().setVisible(flag);
		
		getLblFocalisationAngleInclinaison().setVisible(flag);
		getFtfFocalisationAngleInclinaison().setVisible(flag);
		getLblFocalisationAngleInclinaisonUnit().setVisible(flag);
	}

	/**
	 * distance parameters visibility on the screen
	 * 
	 * @return true if the distance field is visible
	 */
	public boolean isDistanceFocusingParametersVisible(){
		// Checks the distance field alone; the tilt field matches it only when both are changed
		// through the method above.
		return getFtfFocalisationDistance().isVisible();
	}
}
