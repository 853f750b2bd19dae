/*
 * Builds the A-scan preferences panel. A bold title row sits above two rows, each pairing a label
 * with a one-choice button selector: one selector picks the representation unit (true depth, sound
 * path, time of flight), the other the signal form (rectified, RF wave, envelope). initIHM places
 * everything on a GridBagLayout. It fetches each widget through a getter that creates it on first
 * call and caches it in a field. The two selector getters are public and share that cache, so code
 * that reads or sets the chosen values works on the same instances the layout puts on screen,
 * whether it calls them before or after initIHM.
 */
package fr.pelnenia.impact.gui.accueil.preferences.parameters.ut;

import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanelEx;
import fr.pelnenia.impact.swing.panel.OneChoiceSelector;
import fr.pelnenia.impact.uimodel.EnumAscanUnit;
import fr.pelnenia.impact.uimodel.EnumSignalForm;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

public class UiPrefAScan extends APanelEx {

	/**
	 * One bundle is fetched once, when the class loads, and supplies every caption in this panel;
	 * each LocalizedString pairs it with a per-widget key.
	 */
	private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();
	
	/**
	 * Each widget field stays null until its getter first runs, and the getters rely on that null
	 * check to build each widget only once.
	 */
	private ImpactLabel ascanLabel 									= null;
	private ImpactLabel representationLabel							= null;
	private OneChoiceSelector<EnumAscanUnit> representationSelector = null;
	private OneChoiceSelector<EnumSignalForm> signalSelector		= null;
	private ImpactLabel signalLabel									= null;
	
	@Override
	public void initIHM() {
		
		initComponent();
		
	}

	/**
	 * @return the resourceBundle
	 */
	public static IResourceBundle getResourcebundle() {
		return resourceBundle;
	}

	private void initComponent() {
		
		setOpaque(false);
		
		GridBagLayout gbl_this = new GridBagLayout();
		// Column 0 gets a minimum width of 120 pixels so the row labels share one column edge; the
		// third column exists only to take up spare width.
		gbl_this.columnWidths = new int[]{120, 0, 0};
		// Only the last column has a non-zero weight, so GridBagLayout gives all extra horizontal
		// space to it. Columns 0 and 1 keep their preferred widths, and the grid stays packed to
		// the left instead of centered.
		gbl_this.columnWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		setLayout(gbl_this);

		GridBagConstraints gbcAScanLabel = new GridBagConstraints();
		gbcAScanLabel.anchor = GridBagConstraints.WEST;
		gbcAScanLabel.insets = new Insets(10, 2, 10,0);
		gbcAScanLabel.gridx = 0;
		gbcAScanLabel.gridy = 0;
		// The title spans all three columns, so its width does not widen the label column.
		gbcAScanLabel.gridwidth = 3;
		add(getAScanLabel(), gbcAScanLabel);
		
		GridBagConstraints gbcRepresentationLabel = new GridBagConstraints();
		// Row labels are anchored east so they sit right against their selector in column 1.
		gbcRepresentationLabel.anchor = GridBagConstraints.EAST;
		gbcRepresentationLabel.insets = new Insets(0, 0, 5, 10);
		gbcRepresentationLabel.gridx = 0;
		gbcRepresentationLabel.gridy = 1;
		add(getRepresentationLabel(), gbcRepresentationLabel);
		
		GridBagConstraints gbcRepresentationSelector = new GridBagConstraints();
		gbcRepresentationSelector.fill = GridBagConstraints.BOTH;
		gbcRepresentationSelector.insets = new Insets(0, 0, 5, 5);
		gbcRepresentationSelector.gridx = 1;
		gbcRepresentationSelector.gridy = 1;
		add(getRepresentationSelector(), gbcRepresentationSelector);
		
		GridBagConstraints gbcSignalLabel = new GridBagConstraints();
		gbcSignalLabel.anchor= GridBagConstraints.EAST;
		gbcSignalLabel.insets = new Insets(0, 0, 0, 10);
		gbcSignalLabel.gridx = 0;
		gbcSignalLabel.gridy = 2;
		add(getSignalLabel(), gbcSignalLabel);
		
		GridBagConstraints gbcSignalSelector = new GridBagConstraints();
		gbcSignalSelector.fill = GridBagConstraints.BOTH;
		gbcSignalSelector.insets = new Insets(0, 0, 5, 5);
		gbcSignalSelector.gridx = 1;
		gbcSignalSelector.gridy = 2;
		add(getSignalSelector(), gbcSignalSelector);
		
	}
		
	private ImpactLabel getAScanLabel() {
		if (ascanLabel == null) {
			ascanLabel = UiLabelFactory.createLabelParametreBoldBigger(new LocalizedString(resourceBundle, LocalizedResources.Specific.Home.Preferences.UTParameters.LBL_ASCAN));
		}
		return ascanLabel;
	}

	private ImpactLabel getRepresentationLabel() {
		if (representationLabel == null) {
			representationLabel = UiLabelFactory.createLabelParametre(new LocalizedString(resourceBundle, LocalizedResources.Specific.Home.Preferences.UTParameters.ASCAN.LBL_REPRESENTATION));
		}
		return representationLabel;
	}

	public OneChoiceSelector<EnumAscanUnit> getRepresentationSelector() {
		if (representationSelector == null) {
			// One button is added per EnumAscanUnit constant. Each caption comes from the bundle
			// key that LangUtils derives from the constant itself, while the signal selector below
			// names its keys explicitly.
			representationSelector = new OneChoiceSelector<EnumAscanUnit>(48, true, new Insets(5, 5, 5, 5), true);
			representationSelector.addButtonForKey(EnumAscanUnit.TRUEDEPTH, new LocalizedString(resourceBundle, LangUtils.getBundleKey(EnumAscanUnit.TRUEDEPTH)));
			representationSelector.addButtonForKey(EnumAscanUnit.SOUNDPATH, new LocalizedString(resourceBundle, LangUtils.getBundleKey(EnumAscanUnit.SOUNDPATH)));
			representationSelector.addButtonForKey(EnumAscanUnit.TOF, new LocalizedString(resourceBundle, LangUtils.getBundleKey(EnumAscanUnit.TOF)));
		}
		return representationSelector;
	}

	private ImpactLabel getSignalLabel() {
		if (signalLabel == null) {
			signalLabel = UiLabelFactory.createLabelParametre(new LocalizedString(resourceBundle, LocalizedResources.Specific.Home.Preferences.UTParameters.ASCAN.LBL_SIGNAL));
		}
		return signalLabel;
	}

	public OneChoiceSelector<EnumSignalForm> getSignalSelector() {
		if (signalSelector == null) {
			// Uses the two-boolean constructor, so it does not receive the size and insets that
			// the representation selector passes.
			signalSelector = new OneChoiceSelector<EnumSignalForm>(true, true);
			signalSelector.addButtonForKey(EnumSignalForm.RECTIFIED, new LocalizedString(resourceBundle, LocalizedResources.Specific.Home.Preferences.UTParameters.ASCAN.TGLBTN_SIGNAL_RECTIFIED));
			// The WAVE constant is captioned with the RF key, not a key named after WAVE.
			signalSelector.addButtonForKey(EnumSignalForm.WAVE, new LocalizedString(resourceBundle, LocalizedResources.Specific.Home.Preferences.UTParameters.ASCAN.TGLBTN_SIGNAL_RF));
			signalSelector.addButtonForKey(EnumSignalForm.ENVELOPE, new LocalizedString(resourceBundle, LocalizedResources.Specific.Home.Preferences.UTParameters.ASCAN.TGLBTN_SIGNAL_ENVELOPE));
		}
		return signalSelector;
	}
}
