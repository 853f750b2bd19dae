/*
 * Builds a two-column chooser in which each column shows a chamfer image above a radio button: the
 * left pair means symmetric and the right pair means not symmetric. Each child is created lazily
 * by its getter and cached in a field, and initComponents places the children on a GridBagLayout.
 * The two radio buttons register in one button group under the keys true and false. The group is
 * public and created on first access, but it only holds buttons once the layout has been built
 * through initIHM.
 */
package fr.pelnenia.impact.gui.prepverif.piece.weld.symmetry;

import fr.pelnenia.impact.core.swing.button.ImpactButtonGroup;
import fr.pelnenia.impact.core.swing.panel.ImpactImagePanel;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.panel.APanelEx;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;

/**
 * Panel to select wether a chamfer is symmetric or not.
 * 
 */
public class UiSymmetry extends APanelEx {

	/**
	 * Links both radio buttons by key: true for the yes button and false for the no button.
	 */
	private ImpactButtonGroup bgSymmetry;
	private ImpactImagePanel imgSymmetryNo;
	private ImpactImagePanel imgSymmetryYes;
	private JPanel pnlNo;
	private JPanel pnlYes;
	private JRadioButton rdoNo;
	private JRadioButton rdoYes;

	private void initComponents() {
		this.setBorder(new EmptyBorder(5, 5, 5, 5));
		this.setOpaque(false);

		// Two equal-weight columns split spare width evenly. Row 0 takes all spare height, so the
		// images grow while the radio row keeps its preferred height. The third entry in each
		// array has a near-zero weight and holds no component.
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[] { 0, 0, 0 };
		gridBagLayout.rowHeights = new int[] { 0, 0, 0 };
		gridBagLayout.columnWeights = new double[] { 1.0, 1.0, Double.MIN_VALUE };
		gridBagLayout.rowWeights = new double[] { 1.0, 0.0, Double.MIN_VALUE };
		this.setLayout(gridBagLayout);

		GridBagConstraints gbcPnlNormalSymmetry = new GridBagConstraints();
		// Right and bottom gaps of 5 separate the left image from the right image and from the
		// radio button below it.
		gbcPnlNormalSymmetry.insets = new Insets(0, 0, 5, 5);
		gbcPnlNormalSymmetry.fill = GridBagConstraints.BOTH;
		gbcPnlNormalSymmetry.gridx = 0;
		gbcPnlNormalSymmetry.gridy = 0;
		this.add(this.getPnlYes(), gbcPnlNormalSymmetry);

		GridBagConstraints gbcPnlNotSymmetry = new GridBagConstraints();
		gbcPnlNotSymmetry.insets = new Insets(0, 0, 5, 0);
		gbcPnlNotSymmetry.fill = GridBagConstraints.BOTH;
		gbcPnlNotSymmetry.gridx = 1;
		gbcPnlNotSymmetry.gridy = 0;
		this.add(this.getPnlNo(), gbcPnlNotSymmetry);

		GridBagConstraints gbcRdoNormalSymmetry = new GridBagConstraints();
		// Only a right gap is set here, to keep the two radio buttons apart, since row 1 is the
		// last row.
		gbcRdoNormalSymmetry.insets = new Insets(0, 0, 0, 5);
		gbcRdoNormalSymmetry.gridx = 0;
		gbcRdoNormalSymmetry.gridy = 1;
		this.add(this.getRdoYes(), gbcRdoNormalSymmetry);

		GridBagConstraints gbcRdoNotSymmetry = new GridBagConstraints();
		gbcRdoNotSymmetry.gridx = 1;
		gbcRdoNotSymmetry.gridy = 1;
		this.add(this.getRdoNo(), gbcRdoNotSymmetry);
	}

	@Override
	public void initIHM() {
		// Building the layout also creates every lazy child, including the group's buttons,
		// through the getters it calls.
		this.initComponents();
	}

	private JPanel getPnlYes() {
		if (this.pnlYes == null) {
			this.pnlYes = UiPanelFactoryUtils.createNonOpaquePanel();
			this.pnlYes.setLayout(new BorderLayout(0, 0));
			this.pnlYes.add(this.getImgSymmetryYes(), BorderLayout.CENTER);
		}
		return this.pnlYes;
	}

	private JPanel getPnlNo() {
		if (this.pnlNo == null) {
			this.pnlNo = UiPanelFactoryUtils.createNonOpaquePanel();
			this.pnlNo.setLayout(new BorderLayout(0, 0));
			this.pnlNo.add(this.getImgSymmetryNo(), BorderLayout.CENTER);
		}
		return this.pnlNo;
	}

	public ImpactButtonGroup getBgSymmetry() {
		if (this.bgSymmetry == null) {
			this.bgSymmetry = UiFactory.createImpactButtonGroup();
		}
		return this.bgSymmetry;
	}

	private JRadioButton getRdoYes() {
		if (this.rdoYes == null) {
			this.rdoYes = UiButtonFactory.createRadioButton(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Symmetry.RDO_YES));
			// The button is linked to key true only here, when it is first created; until this
			// getter runs, the group has no yes button.
			this.getBgSymmetry().addButtonForKey(true, this.rdoYes);
		}
		return this.rdoYes;
	}

	private JRadioButton getRdoNo() {
		if (this.rdoNo == null) {
			this.rdoNo = UiButtonFactory.createRadioButton(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Symmetry.RDO_NO));
			this.getBgSymmetry().addButtonForKey(false, this.rdoNo);
		}
		return this.rdoNo;
	}

	public ImpactImagePanel getImgSymmetryYes() {
		if (this.imgSymmetryYes == null) {
			// The image is loaded by file name, and the panel is made transparent and borderless
			// so only the picture shows over the parent's background.
			this.imgSymmetryYes = new ImpactImagePanel(ResourceService.getImageFor("ChamferSymmetryYes.png"));
			this.imgSymmetryYes.setOpaque(false);
			this.imgSymmetryYes.setBorder(null);
		}
		return this.imgSymmetryYes;
	}

	public ImpactImagePanel getImgSymmetryNo() {
		if (this.imgSymmetryNo == null) {
			this.imgSymmetryNo = new ImpactImagePanel(ResourceService.getImageFor("ChamferSymmetryNo.png"));
			this.imgSymmetryNo.setOpaque(false);
			this.imgSymmetryNo.setBorder(null);
		}
		return this.imgSymmetryNo;
	}
}
