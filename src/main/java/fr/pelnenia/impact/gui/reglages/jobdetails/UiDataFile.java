/*
 * Builds the recording-settings panel of a job. It holds lazily created labels, text fields, combo
 * boxes and buttons for the inspection file name, auto-naming, destination folder, recording mode
 * and data compression, and initComponents lays them out on one grid. Each getter creates its
 * widget on its first call and returns that same instance afterwards, so initIHM and outside
 * callers share the widgets. Three flags decide which compression-related widgets are shown, and
 * their setters update visibility and fire bound property changes. Pressing the editable file-name
 * field publishes a proxy field on the event bus so a keyboard overlay can edit it.
 */
package fr.pelnenia.impact.gui.reglages.jobdetails;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.combobox.ImpactComboBox;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.textField.ImpactTextField;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.core.utils.IActivable;
import fr.pelnenia.impact.core.utils.ILicenseInfo;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.combobox.EnumImpactComboBox;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanelEx;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.pelnenia.impact.swing.renderer.EnumListCellRenderer;
import fr.pelnenia.impact.uimodel.EnumCompressionMode;
import fr.pelnenia.impact.uimodel.EnumIncrementType;
import fr.pelnenia.impact.uimodel.EnumRecordingMode;
import fr.m2m.capture.license.LICFeature;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.IResourceBundleKey;
import fr.m2m.resources.LocalizedString;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.bushe.swing.event.EventBus;

public class UiDataFile extends APanelEx
{
	/**
	 * Shared by all instances; the localized labels and both enum combo boxes resolve their text
	 * through this one bundle.
	 */
	private final static IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

	private ImpactMatrixPanel panel;
	
	private ImpactLabel lblInspection;
	private ImpactTextField ftfInspectionFileName;
	
	private ImpactLabel lblAutoNaming;
	private EnumImpactComboBox<EnumIncrementType> cbbAutoNaming;
		
	private ImpactLabel lblDestination;
	private JFormattedTextField ftfDestination;
	private JShapedButton btnFolder;
	
	/**
	 * Pairs each EnumRecordingMode with the bundle key for its label. Enum constants are single
	 * JVM-wide instances, so an active flag changed through setActive is seen by every panel that
	 * lists these modes.
	 */
	public enum ERecordingMode implements IActivable, IResourceBundleKey, ILicenseInfo
	{
		NUM_SIGNALS(EnumRecordingMode.NUM_SIGNALS, LocalizedResources.Specific.Configuration.JobDetails.LBL_RECORDING_ALL),
		GATE_PEAKS(EnumRecordingMode.GATE_PEAKS, LocalizedResources.Specific.Configuration.JobDetails.LBL_RECORDING_PEAK),
		TFM(EnumRecordingMode.TFM, LocalizedResources.Specific.Configuration.JobDetails.LBL_RECORDING_TFM),
		TFM_FMC(EnumRecordingMode.TFM_FMC, LocalizedResources.Specific.Configuration.JobDetails.LBL_RECORDING_TFM_FMC);
		
		private EnumRecordingMode mode;
		
		/**
		 * Starts true for every constant; only setActive changes it.
		 */
		private boolean active = true;
		
		private IResourceBundleKey key;
		
		ERecordingMode(EnumRecordingMode mode, IResourceBundleKey key)
		{
			this.mode = mode;
			this.key = key;
		}
		
		@Override
		public boolean isActive()
		{
			return active;
		}
		
		public void setActive(boolean active)
		{
			this.active = active;
		}
		
		@Override
		public String getKey()
		{
			return key.getKey();
		}
		
		public EnumRecordingMode getMode()
		{
			return mode;
		}
		
		@Override
		public boolean isLicenseAvailable()
		{
			// Only TFM_FMC depends on a license. Its answer is the value of the FMC acquisition
			// feature's validator node, read again on each call, so a license change shows up
			// without rebuilding anything. Every other mode reports true.
			if(mode == EnumRecordingMode.TFM_FMC)
			{
				return (Boolean)GekkoUtil.getApplication().getLicenseManager().getLicenseFeatureNode().getFeatureNode(LICFeature.LICF_Acquisition_FMC).getValidatorNode().getValue();
			}
			return true;
		}
	}
	private ImpactLabel lblRecordingMode;
	private EnumImpactComboBox<ERecordingMode> cbbRecordingMode;
	
	private ImpactLabel lblDataCompression;
	private ImpactLabel lblDataCompressionInfo;
	private ImpactComboBox<EnumCompressionMode> cbxDataCompression;
	private JShapedButton btnCompressionBulb;
	
	private ImpactLabel lblCompressionFactor;
	private NumberImpactTextField<Double> ftfCompressionFactor;
	
	private ImpactLabel lblLWResolution;
	private ImpactLabel lblSWResolution;
	
	private ImpactLabel lblDataSize;
	
	private ImpactLabel lblMaxAScan;
	
	/**
	 * The three flags start true, which matches Swing components being visible when created. The
	 * setters compare against these flags, so the flags must stay in step with the widgets' real
	 * visibility.
	 */
	private boolean dataCompressionVisible = true;
	
	private boolean lwVisible = true;
	
	private boolean swVisible = true;
	
	/**
	 * Property names sent by the matching setters through firePropertyChange; listeners must
	 * register under these exact strings.
	 */
	private static final String PN_DATACOMPRESSIONVISIBLE = "dataCompressionVisible";
	
	private static final String PN_LWVISIBLE = "lwVisible";
	
	private static final String PN_SWVISIBLE = "swVisible";
	
	private JobRecordingDirectoryBrowsePopup destinationPopup;
	
	/**
	 * Must run before the panel is shown, because initComponents is what adds the grid to this
	 * panel.
	 */
	public void initIHM()
	{
		initComponents();
	}

	public JLabel getLblInspection()
	{
		// The label is created on the first call; later calls return the same instance, so
		// initComponents and outside callers always work on one component.
		if(lblInspection == null)
		{
			lblInspection = UiLabelFactory.createLabelParametreBold(new LocalizedString(resourceBundle, LocalizedResources.Specific.Configuration.JobDetails.LBL_INSPECTION_FILE_NAME));
			lblInspection.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return lblInspection;
	}

	
	/**
	 * Initializes the components
	 */
	private void initComponents()
	{
		// Six column widths and twelve row heights. Column 0 (width 0) and row 0 (height 10) stay
		// empty as margins, so content starts at cell (1,1). The last row index used below, 11,
		// needs the twelfth entry, so adding a row means growing both row arrays by one.
		int[] colWidths = new int[]{0, 70, 45, 170, 55, 50};
		int[] rowHeights = new int[]{10, 55, 55, 55, 25, 40, 40, 40, 55, 25, 25, 25};
		double[] colWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		double[] rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
		
		panel = new ImpactMatrixPanel();
		
		panel.setTopView(true);
		
		panel.setLayout(colWidths, rowHeights, colWeights, rowWeights);
		
		panel.setDefaultInsets(new Insets(5, 5, 5, 5));
		// Inspection
		panel.addComponent(getLblInspection(), 1, 1);
		// After the component, the arguments read as column, row, column span, row span and
		// anchor. The file-name field spans columns 2 to 4. On row 3, the destination field spans
		// only columns 2 to 3, so the folder button fits in column 4.
		panel.addComponent(getFtfInspectionFileName(), 2, 1, 3, 1, GridBagConstraints.WEST);
		// Auto naming
		panel.addComponent(getLblAutoNaming(), 1, 2);
		panel.addComponent(getCbbAutoNaming(), 2, 2, 2, 1, GridBagConstraints.WEST);
		// Destination
		panel.addComponent(getLblDestination(), 1, 3);
		panel.addComponent(getFtfDestination(), 2, 3, 2, 1, GridBagConstraints.WEST);
		panel.addComponent(getBtnFolder(), 4, 3);
		// Separator
		panel.addHSeparator(1, 4, 5);
		// Recording mode
		panel.addComponent(getLblRecordingMode(), 1, 5);
		panel.addComponent(getCbbRecordingMode(), 2, 5, 2, 1, GridBagConstraints.WEST);

		// DataCompression
		JPanel pnlDataCompressionLabels = new JPanel();
		pnlDataCompressionLabels.setOpaque(false);
		pnlDataCompressionLabels.setLayout(new GridLayout(2, 1));
		pnlDataCompressionLabels.add(getLblDataCompression());
		pnlDataCompressionLabels.add(getLblDataCompressionInfo());
		panel.addComponent(pnlDataCompressionLabels, 1, 6);
		// The bulb button and the mode combo sit in adjacent cells, and their facing insets are
		// cut to 0 and 1 pixels so the two sit almost touching.
		panel.addComponent(getBtnCompressionBulb(), 2, 6, 1, 1, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 0));
		panel.addComponent(getCbxCompressionMode(), 3, 6, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 1, 5, 5));
		// Compression factor
		panel.addComponent(getLblCompressionFactor(), 1, 7);
		panel.addComponent(getFtfCompressionFactor(), 2, 7, 2, 1, GridBagConstraints.WEST);
		// AScans
		panel.addComponent(getLblMaxAScan(), 1, 8, 4, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH);
		panel.addComponent(getLblLWResolution(), 1, 9, 4, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH);
		panel.addComponent(getLblSWResolution(), 1, 10, 4, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH);
		panel.addComponent(getLblDataSize(), 1, 11, 4, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH);

		add(panel);
	}

	public ImpactTextField getFtfInspectionFileName()
	{
		if(ftfInspectionFileName == null)
		{
			ftfInspectionFileName = new ImpactTextField();
			
			ftfInspectionFileName.setFont(new Font("Arial", Font.BOLD, 13));
			
			ftfInspectionFileName.setMargin(new Insets(7, 7, 7, 7));
			
			ftfInspectionFileName.addMouseListener(new MouseAdapter(){
				@Override
				public void mousePressed(MouseEvent e) {
					// Reacts only to presses inside the field while it is enabled and editable, so
					// a disabled or read-only field never triggers the keyboard.
					if (ftfInspectionFileName.contains(e.getPoint()) && ftfInspectionFileName.isEnabled() && ftfInspectionFileName.isEditable())
					{
						initStringTextField(ftfInspectionFileName);
					}
				}
			});
		}
		return ftfInspectionFileName;
	}
	
	/** 
	 * Initialize a textfield that display a keyboard
	 * @param result the text field to initialize
	 */
	public void initStringTextField(final ImpactTextField result)
	{
		// Publishes on the "KeyboardGlassPaneEnter" topic a proxy field that forwards to result. A
		// subscriber that calls setValue on the proxy writes straight into the real field.
		EventBus.publish("KeyboardGlassPaneEnter", new ImpactTextField()
		{
			{
				// The instance initializer gives the proxy the same UI name as result.
				setUiName(result.getUiName());
			}
			
			@Override
			public void setValue(Object value)
			{
				result.setValue(value);
			}
			
			@Override
			public Object getValue()
			{
				// String values are cut at the first "_#": "Scan_#003" yields "Scan", while "Scan"
				// with no marker is returned whole. Null and non-string values pass through
				// unchanged.
				if (result.getValue() != null && result.getValue() instanceof String)
				{
					String value = (String) result.getValue();
					if (value.contains("_#"))
						value = value.substring(0, value.indexOf("_#"));
					return value;
				}
				else
				{
					return result.getValue();
				}
			}
		});
	}
	
	public JShapedButton getBtnFolder()
	{
		if(btnFolder == null)
		{
			btnFolder = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("optionsButtonSmall.png");
			// Height and preferred size are both 42, which keeps the button square and inside the
			// 55-pixel row once the 5-pixel insets are added.
			btnFolder.setHauteur(42);
			btnFolder.setPreferredSize(new Dimension(42, 42));
		}
		return btnFolder;
	}

	public JLabel getLblDestination()
	{
		if(lblDestination == null)
		{
			lblDestination = UiLabelFactory.createLabelParametreBold(new LocalizedString(resourceBundle, LocalizedResources.Specific.Configuration.JobDetails.LBL_DESTINATION_FOLDER));
			lblDestination.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return lblDestination;
	}

	public JFormattedTextField getFtfDestination()
	{
		if(ftfDestination == null)
		{
			ftfDestination = UiFactory.createStringTextField();
			// Typing is blocked, so the value can only be set from code.
			ftfDestination.setEditable(false);
		}
		return ftfDestination;
	}
	
	public JobRecordingDirectoryBrowsePopup getDestinationPopup()
	{
		if(destinationPopup == null)
		{
			// Built only on the first request; the popup's title reuses the destination-folder
			// label text.
			destinationPopup = new JobRecordingDirectoryBrowsePopup(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Configuration.JobDetails.LBL_DESTINATION_FOLDER));
		}
		return destinationPopup;
	}
	
	public EnumImpactComboBox<EnumIncrementType> getCbbAutoNaming()
	{
		if(cbbAutoNaming == null)
		{
			// Items come from the EnumIncrementType constants and are labelled through the shared
			// bundle.
			cbbAutoNaming = new EnumImpactComboBox<EnumIncrementType>(EnumIncrementType.class, resourceBundle);
		}
		return cbbAutoNaming;
	}
	
	public JLabel getLblAutoNaming()
	{
		if(lblAutoNaming == null)
		{
			lblAutoNaming = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Configuration.JobDetails.Interior.Recording.LBL_ENABLE_NUMBERING));
			lblAutoNaming.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return lblAutoNaming;
	}
	
	public EnumImpactComboBox<ERecordingMode> getCbbRecordingMode()
	{
		if(cbbRecordingMode == null)
		{
			cbbRecordingMode = new EnumImpactComboBox<ERecordingMode>(ERecordingMode.class, resourceBundle);
		}
		return cbbRecordingMode;
	}

	public JLabel getLblRecordingMode()
	{
		if(lblRecordingMode == null)
		{
			lblRecordingMode = UiLabelFactory.createLabelParametreBold(new LocalizedString(resourceBundle, LocalizedResources.Specific.Configuration.JobDetails.LBL_RECORDING));
			lblRecordingMode.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return lblRecordingMode;
	}
	
	public ImpactLabel getLblDataCompression() 
	{
		if(lblDataCompression == null) {
			lblDataCompression = UiLabelFactory.createLabelParametreBold(new LocalizedString(resourceBundle, LocalizedResources.Specific.Configuration.JobDetails.LBL_DATA_COMPRESSION));
			lblDataCompression.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return lblDataCompression;
	}
	
	public ImpactLabel getLblCompressionFactor() 
	{
		if(lblCompressionFactor == null){
			lblCompressionFactor = UiLabelFactory.createLabelParametreBold(new LocalizedString(resourceBundle, LocalizedResources.Specific.Configuration.JobDetails.LBL_DATA_FACTOR_COMPRESSION));
			lblCompressionFactor.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return lblCompressionFactor;
	}
	
	private ImpactLabel getLblDataCompressionInfo() 
	{
		if(lblDataCompressionInfo == null){
			lblDataCompressionInfo = UiLabelFactory.createLabelParametreBold(new LocalizedString(resourceBundle, LocalizedResources.Specific.Configuration.JobDetails.LBL_DATA_COMPRESSION_INFO));
			lblDataCompressionInfo.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return lblDataCompressionInfo;
	}
	
	public ImpactComboBox<EnumCompressionMode> getCbxCompressionMode()
	{
		if(cbxDataCompression == null) {
			cbxDataCompression = UiFactory.createComboBox();
			// The model holds every EnumCompressionMode value in declaration order. The renderer
			// turns each value into text from the shared bundle.
			cbxDataCompression.setModel(new DefaultComboBoxModel<EnumCompressionMode>(EnumCompressionMode.values()));
			EnumListCellRenderer<EnumCompressionMode> renderer = new EnumListCellRenderer<EnumCompressionMode>(resourceBundle);
			renderer.setParent(renderer);
			cbxDataCompression.setRenderer(renderer);
		}
		return cbxDataCompression;
	}
	
	public JShapedButton getBtnCompressionBulb() {
		if(btnCompressionBulb == null) {
			btnCompressionBulb = UiButtonFactory.createImpactAmpouleButton();
		}
		return btnCompressionBulb;
	}
	
	public NumberImpactTextField<Double> getFtfCompressionFactor() 
	{
		if(ftfCompressionFactor == null)
		{
			// Created by UiFactory as a Double field. It is hidden together with its label
			// whenever compression is hidden.
			ftfCompressionFactor = UiFactory.createDoubleTextField();
		}
		return ftfCompressionFactor;
	}
	
	public ImpactLabel getLblMaxAScan() 
	{
		if(lblMaxAScan == null) {
			lblMaxAScan = UiLabelFactory.createLabelParametreBold( new LocalizedString(resourceBundle, LocalizedResources.Specific.Configuration.JobDetails.LBL_MAX_ASCAN_SAMPLES));
			lblMaxAScan.setHorizontalAlignment(SwingConstants.CENTER);
			lblMaxAScan.setVerticalAlignment(SwingConstants.CENTER);
			// Grey text sets the four read-only summary labels apart from the editable settings
			// above them.
			lblMaxAScan.setForeground(Color.GRAY);
		}
		return lblMaxAScan;
	}
	
	public ImpactLabel getLblLWResolution() 
	{
		if(lblLWResolution == null) {
			lblLWResolution = UiLabelFactory.createLabelParametreBold( new LocalizedString(resourceBundle, LocalizedResources.Specific.Configuration.JobDetails.LBL_LW_RESOLUTION));
			lblLWResolution.setHorizontalAlignment(SwingConstants.CENTER);
			lblLWResolution.setVerticalAlignment(SwingConstants.CENTER);
			lblLWResolution.setForeground(Color.GRAY);
		}
		return lblLWResolution;
	}
	
	public ImpactLabel getLblSWResolution() 
	{
		if(lblSWResolution == null) {
			lblSWResolution = UiLabelFactory.createLabelParametreBold( new LocalizedString(resourceBundle, LocalizedResources.Specific.Configuration.JobDetails.LBL_SW_RESOLUTION));
			lblSWResolution.setHorizontalAlignment(SwingConstants.CENTER);
			lblSWResolution.setVerticalAlignment(SwingConstants.CENTER);
			lblSWResolution.setForeground(Color.GRAY);
		}
		return lblSWResolution;
	}
	
	public ImpactLabel getLblDataSize() 
	{
		if(lblDataSize == null) {
			lblDataSize = UiLabelFactory.createLabelParametreBold( new LocalizedString(resourceBundle, LocalizedResources.Specific.Configuration.JobDetails.LBL_DATA_SIZE));
			lblDataSize.setHorizontalAlignment(SwingConstants.CENTER);
			lblDataSize.setVerticalAlignment(SwingConstants.CENTER);
			lblDataSize.setForeground(Color.GRAY);
		}
		return lblDataSize;
	}

	public boolean isDataCompressionVisible() 
	{
		return this.dataCompressionVisible;
	}
	
	public void setDataCompressionVisible(boolean dataCompressionVisible)
	{
		// Acts only on a real change, so repeated calls neither touch the widgets nor fire events.
		// The LW and SW labels also depend on their own flags: with lwVisible false, turning
		// compression on still leaves the LW label hidden. The old value sent with the event is
		// the negation of the new one, which holds because the two values differ.
		if(dataCompressionVisible != this.dataCompressionVisible)
		{
			this.dataCompressionVisible = dataCompressionVisible;
			getLblDataCompression().setVisible(dataCompressionVisible);
			getLblDataCompressionInfo().setVisible(dataCompressionVisible);
			getCbxCompressionMode().setVisible(dataCompressionVisible);
			getBtnCompressionBulb().setVisible(dataCompressionVisible);
			getLblMaxAScan().setVisible(dataCompressionVisible);
			getLblLWResolution().setVisible(lwVisible && dataCompressionVisible);
			getLblSWResolution().setVisible(swVisible && dataCompressionVisible);
			getLblCompressionFactor().setVisible(dataCompressionVisible);
			getFtfCompressionFactor().setVisible(dataCompressionVisible);
			firePropertyChange(PN_DATACOMPRESSIONVISIBLE, !dataCompressionVisible, dataCompressionVisible);
		}
	}
	
	public boolean isLwVisible()
	{
		return lwVisible;
	}

	public void setLwVisible(boolean lwVisible)
	{
		if(lwVisible != this.lwVisible)
		{
			this.lwVisible = lwVisible;
			// Compression must also be visible. For example, setLwVisible(true) while compression
			// is hidden updates the flag but keeps the label hidden until
			// setDataCompressionVisible(true) shows it.
			getLblLWResolution().setVisible(lwVisible && dataCompressionVisible);
			firePropertyChange(PN_LWVISIBLE, !lwVisible, lwVisible);
		}		
	}

	public boolean isSwVisible()
	{
		return swVisible;
	}

	public void setSwVisible(boolean swVisible)
	{
		if(swVisible != this.swVisible)
		{
			this.swVisible = swVisible;
			// Same rule as the LW label: this label is shown only when both swVisible and
			// dataCompressionVisible are true.
			getLblSWResolution().setVisible(swVisible && dataCompressionVisible);
			firePropertyChange(PN_SWVISIBLE, !swVisible, swVisible);
		}
	}
	
}
