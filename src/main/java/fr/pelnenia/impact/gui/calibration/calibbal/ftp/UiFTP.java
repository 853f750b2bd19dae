/*
 * Builds a panel where the user picks a transmission type and edits mode, zone and transducer
 * settings held by three sub-panels. initIHM lays out a grid with the transmission label and combo
 * box on the first row, then the mode, zone and transducer sub-panels each on its own full-width
 * row. Sub-panels and widgets are created lazily and cached. The public getters forward to the
 * zone, transducer or mode sub-panel, so callers reach nested fields without knowing which
 * sub-panel owns them.
 */
package fr.pelnenia.impact.gui.calibration.calibbal.ftp;

import fr.pelnenia.impact.core.swing.combobox.ImpactComboBox;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.core.utils.IActivable;
import fr.pelnenia.impact.core.utils.ILicenseInfo;
import fr.pelnenia.impact.gui.calibration.calibbal.ftp.sub.UiFTPPanelMode;
import fr.pelnenia.impact.gui.calibration.calibbal.ftp.sub.UiFTPPanelTransducer;
import fr.pelnenia.impact.gui.calibration.calibbal.ftp.sub.UiFTPPanelZone;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanel;
import fr.pelnenia.impact.swing.panel.CardPanel;
import fr.pelnenia.impact.swing.panel.ILazyPanel;
import fr.pelnenia.impact.swing.panel.ImpactImageGroup;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.pelnenia.impact.swing.renderer.DefaultComboBoxModelRenderer;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.BalayageSectoriel;
import fr.pelnenia.impact.uimodel.EnumFTPMode;
import fr.pelnenia.impact.uimodel.EnumFTPOrigin;
import fr.pelnenia.impact.uimodel.FTP;
import fr.m2m.resources.IResourceBundleKey;
import fr.m2m.resources.LocalizedString;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

/**
 * UI to select FTP zone, mode and transducer
 */
public class UiFTP extends APanel {

	private ImpactLabel lblTransmissionType;
	private ImpactComboBox<EnumPWITransmission> cbxTransmissionType;
	private UiFTPPanelMode uiFTPPanelMode;
	private UiFTPPanelZone uiFTPPanelZone;
	private UiFTPPanelTransducer uiFTPPanelTransducer;
	private JSeparator separator;

	/**
	 * Different possible transmission modes 
	 *
	 */
	public enum EnumPWITransmission implements IActivable, ILicenseInfo, IResourceBundleKey {

		/**
		 * Sectorial scan
		 */
		SECTORIAL(BalayageSectoriel.class, LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.SECTORIAL),
		/**
		 * Elementary scan
		 */
		FMC(FTP.class, LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.ELEMENTARY);

		private Class<? extends Balayage> balayageType;

		private IResourceBundleKey bundleKey;
		/**
		 * Starts true for both constants. Because enum constants are single shared instances, a
		 * setActive call changes the flag for every user of that constant in the program.
		 */
		private boolean active = true;

		/**
		 * Enum constructor
		 * @param balayageType
		 * @param bundleKey
		 */
		private EnumPWITransmission(Class<? extends Balayage> balayageType, IResourceBundleKey bundleKey) {
			this.bundleKey = bundleKey;
			this.balayageType = balayageType;
		}

		/**
		 * Returns the key of the wrapped resource entry, so the constant can be used wherever a
		 * resource key is expected and resolves to the same text.
		 */
		@Override
		public String getKey() {
			return bundleKey.getKey();
		}

		@Override
		public boolean isActive() {
			return active;
		}

		public void setActive(boolean isActive) {
			this.active = isActive;
		}

		@Override
		public boolean isLicenseAvailable() {
			return true;
		}

		public Class<? extends Balayage> getBalayageType() {
			return balayageType;
		}

	}
	
	@Override
	public void initIHM() {
		initComponents();
	}
	
	/**
	 * Only the mode sub-panel is listed; the zone and transducer sub-panels are not reported
	 * through this method.
	 */
	@Override
	public ILazyPanel[] getRegisteredLazyComponents() {
		return new ILazyPanel[] {getUiFTPPanelMode()};
	}

	private void initComponents() {

		// Nine column widths define the grid; each sub-panel row below spans all nine columns so
		// it covers the full panel width.
		final int[] columnWidths = new int[] { 145, 25, 60, 60, 50, 80, 60, 30, 7 };
		final int[] columnWeights = new int[] { 0, 0, 0, 0, 0, 0, 0 };
		
		ImpactMatrixPanel panel = new ImpactMatrixPanel(columnWidths, columnWeights);
		panel.setDefaultInsets(new Insets(2, 0, 5, 5));
		
		int y = 0;
		// The combo box starts at column 2 and spans three columns, leaving column 1 empty between
		// it and the right-aligned label.
		panel.addComponent(getLblTransmissionType(), 0, y,GridBagConstraints.EAST);
		panel.addComponent(getCbxTranmissionType(),2,y, 3,1, GridBagConstraints.WEST);

		// Pre-increment puts the mode, zone and transducer sub-panels on rows 1, 2 and 3; BOTH
		// fill lets each one grow to fill its cell.
		panel.addComponent(getUiFTPPanelMode(), 0, ++y, 9, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH);
		panel.addComponent(getUiFTPPanelZone(), 0, ++y, 9, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH);
		panel.addComponent(getUiFTPPanelTransducer(), 0, ++y, 9, 1, GridBagConstraints.WEST,
				GridBagConstraints.BOTH);
		
		add(panel);
	}

	/**
	 * Get cbxTransmission : ImpactComboBox of EnumPWITransmission, used to select transmission mode
	 * @return
	 */
	public ImpactComboBox<EnumPWITransmission> getCbxTranmissionType() {
		// The model lists SECTORIAL then FMC. DefaultComboBoxModel selects the first element added
		// to an empty model, so SECTORIAL stays selected until something changes it.
		if (cbxTransmissionType == null) {
			cbxTransmissionType = UiFactory.createComboBox(new DefaultComboBoxModelRenderer());
			DefaultComboBoxModel<EnumPWITransmission> model = new DefaultComboBoxModel<>();
			model.addElement(EnumPWITransmission.SECTORIAL);
			model.addElement(EnumPWITransmission.FMC);
			cbxTransmissionType.setModel(model);
		}
		return cbxTransmissionType;
	}

	/**
	 * Get lblTranmission : JLabel of cbxTransmission
	 * @return
	 */
	private JLabel getLblTransmissionType() {
		if (lblTransmissionType == null){
			lblTransmissionType = UiLabelFactory.createLabelParametreBold(new LocalizedString(
					ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.PWI.LBL_TRANSMISSION)
			);
    		lblTransmissionType.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return lblTransmissionType;
	}
	
	/**
	 * Cached, so the instance placed in the grid, the one returned by getRegisteredLazyComponents
	 * and the one behind getIgMode are the same object.
	 */
	public UiFTPPanelMode getUiFTPPanelMode() {
    	if(uiFTPPanelMode == null) {
    		uiFTPPanelMode = new UiFTPPanelMode();
    	}
    	return uiFTPPanelMode;
    }
	
	public UiFTPPanelZone getUiFTPPanelZone() {
    	if(uiFTPPanelZone == null) {
    		uiFTPPanelZone = new UiFTPPanelZone();
    	}
    	return uiFTPPanelZone;
    }
	
	public UiFTPPanelTransducer getUiFTPPanelTransducer() {
    	if(uiFTPPanelTransducer == null) {
    		uiFTPPanelTransducer = new UiFTPPanelTransducer();
    	}
		return uiFTPPanelTransducer;
    }
	
	/**
	 * This and the following getters delegate to a sub-panel. Calling one before initIHM creates
	 * that sub-panel early, and the layout later reuses the same instance.
	 */
	public ImpactComboBox<EnumFTPOrigin> getCbxOrigin() {
		return getUiFTPPanelZone().getCbxOrigin();
	}

	public NumberImpactTextField<Double> getFtfLargeur() {
		return getUiFTPPanelZone().getFtfLargeur();
	}

	public NumberImpactTextField<Double> getFtfHauteur() {
		return getUiFTPPanelZone().getFtfHauteur();
	}

	public NumberImpactTextField<Double> getFtfProfondeur() {
		return getUiFTPPanelZone().getFtfProfondeur();
	}

	public NumberImpactTextField<Double> getFtfStep() {
		return getUiFTPPanelZone().getFtfStep();
	}

	public NumberImpactTextField<Double> getFtfZoneOffsetX() {
    	return getUiFTPPanelZone().getFtfOffsetX();
	}

	public NumberImpactTextField<Double> getFtfTransducerOffset() {
		return getUiFTPPanelTransducer().getFtfTransducerOffset();
	}

	public NumberImpactTextField<Double> getFtfPFS() {
    	return getUiFTPPanelTransducer().getFtfPFS();
	}

	public CardPanel<UiFTPPanelTransducer.EnumEditionMode> getCplTransducerOrientation() {
    	return getUiFTPPanelTransducer().getCplTransducerOrientation();
	}

	public JLabel getLblTransducerOrientation() {
		return getUiFTPPanelTransducer().getLblTransducerOrientation();
	}

	public JLabel getLblTransducerOrientationUnit() {
		return getUiFTPPanelTransducer().getLblTransducerOrientationUnit();

	}

	public NumberImpactTextField<Double> getFtfTransducerOrientation() {
    	return getUiFTPPanelTransducer().getFtfTransducerOrientation();
	}

	public ImpactComboBox<Double> getCbxTransducerOrientation() {
    	return getUiFTPPanelTransducer().getCbxTransducerOrientation();
	}
	
	public ImpactImageGroup<EnumFTPMode> getIgMode() {
		return getUiFTPPanelMode().getIgMode();
	}
	
	/**
	 * Created on first request with a light grey foreground of RGB 197, 197, 197 and cached for
	 * later calls.
	 */
	public JSeparator getSeparator() {
		if(this.separator == null) {
			this.separator = new JSeparator();
			this.separator.setForeground(new Color(197,197,197));
			
		}
		return separator;
	}
}
