package fr.pelnenia.impact.presenter.controle.rapport;

import fr.pelnenia.civavisu.us.common.rapport.model.ARapportItemElement;
import fr.pelnenia.civavisu.us.common.rapport.model.MultipleElement;
import fr.pelnenia.civavisu.us.common.rapport.model.RapportItemElement;
import fr.pelnenia.civavisu.us.common.rapport.model.RapportItemElementProperty;
import fr.pelnenia.civavisu.us.common.rapport.model.RapportTabItemElement;
import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicDoubleEntry;
import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicDoubleTabColumn;
import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicIntegerEntry;
import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicIntegerTabColumn;
import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicStringEntry;
import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicStringTabColumn;
import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicTabColumn;
import fr.pelnenia.civavisu.us.common.rapport.model.values.EEntryValueUnit;
import fr.pelnenia.civavisu.us.common.rapport.model.values.ElementTab;
import fr.pelnenia.common.ui.fmt.IToStringConverter;
import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.core.node.model.EnumConfigSonde;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.imagerie.ibst.unit.DegreeUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.MegaherzUnit;
import fr.pelnenia.impact.presenter.controle.rapport.calibration.CalibratedBasicDoubleEntry;
import fr.pelnenia.impact.presenter.controle.rapport.calibration.CalibratedBasicStringEntry;
import fr.pelnenia.impact.presenter.infos.InfoTransducer;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.CalibrationTofdConv;
import fr.pelnenia.impact.uimodel.ConfigSondeTOFD;
import fr.pelnenia.impact.uimodel.DecMono;
import fr.pelnenia.impact.uimodel.DecMonoCirculaire;
import fr.pelnenia.impact.uimodel.DecMultiLineaire;
import fr.pelnenia.impact.uimodel.DecMultiMatriciel;
import fr.pelnenia.impact.uimodel.Decoupage;
import fr.pelnenia.impact.uimodel.EnumRepereConvention;
import fr.pelnenia.impact.uimodel.Equilibrage;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.JobDetails;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.ReglageHardTransducer;
import fr.pelnenia.impact.uimodel.SabotIncline;
import fr.pelnenia.impact.uimodel.Sonde;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.WedgeTRL;
import fr.pelnenia.impact.util.ImpactCalibrationTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class RapportItemBuilder {

	private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();	
	private static final IToStringConverter mmInchConverter = new ReportMmInchConverter();
	private static final IToStringConverter speedMmInchConverter = new ReportSpeedMeterInchConverter();
	private static final IToStringConverter megahertzConverter = new RapportUnitConverter(MegaherzUnit.get());
	private static final IToStringConverter degreeConverter = new RapportUnitConverter(DegreeUnit.get());

	// use for element number in multiplexed probe
	private static final IToStringConverter elementsConverter = new IToStringConverter() {
		// The element count is followed by the localized elements unit.
		@Override
		public String valueToString(Object object) {
			return object + " " + UnitStringUtilities.createLocalizedElmtsUnit().getValue();
		}
	};
	
	// Builds the probe section: name, configuration, geometry, a parameter table, and, for
	// single-element probes, connector and channel rows. It appends exactly one property element
	// to elements.
	private static void buildProbeSubElement(Impact impact, Transducer transducer, List<ARapportItemElement<?>> elements) 
	{
		final String label = ImpactRapportTextResourceProvider.getTransducersProbeLabel();
		
		// first data, name
		final RapportItemElement nameElement = new RapportItemElement(
				ImpactRapportTextResourceProvider.getTransducersNameLabel(),
				new BasicStringEntry(transducer.getIdNom()),
				false, false);
		
		// second data, configuration
		final RapportItemElement configurationElement = new RapportItemElement(
				ImpactRapportTextResourceProvider.getTransducersConfigurationLabel(),
				new BasicStringEntry(resourceBundle.getString(EnumConfigSonde.getEnumConfigSonde(transducer.getSonde().getConfigurationSonde()))),
				false, false);
		
		// third data, geometry
		final RapportItemElement geometryElement = new RapportItemElement(
				ImpactRapportTextResourceProvider.getTransducersGeometryLabel(),
				new BasicStringEntry(resourceBundle.getString(LangUtils.getBundleKey(transducer.getSonde().getDecoupage()))),
				false, false);		
		
		// parameters table
		final List<BasicTabColumn<?, ?>> probeParametersTableColumns = new ArrayList<BasicTabColumn<?, ?>>();

		// parameter frequency
		double frequency = formatDouble(Sonde.class, "freqCentrale", transducer.getSonde().getFreqCentrale()); //$NON-NLS-1$
		probeParametersTableColumns.add(new BasicDoubleTabColumn(
				ImpactRapportTextResourceProvider.getTransducersFrequencyLabel(), 
				new BasicDoubleEntry[] { new BasicDoubleEntry(frequency, megahertzConverter, EEntryValueUnit.NONE)}));

		// element number
		probeParametersTableColumns.add(new BasicIntegerTabColumn(
				ImpactRapportTextResourceProvider.getTransducersEltNumberLabel(), 
				new BasicIntegerEntry[] { new BasicIntegerEntry(ImpactTools.computeNbElements(transducer), elementsConverter, EEntryValueUnit.NONE) }));

		// pitch row only if not null
		final double[] pitches = ImpactTools.computePitches(transducer.getSonde().getDecoupage());
		// A null result means no pitch row is added. An array of length 1 is shown as a single
		// pitch. Any other length is read as a matrix, where index 0 is the length pitch and index
		// 1 is the width pitch, so it needs at least two values.
		if (pitches != null) {
			if (pitches.length == 1) {

				double pitchLength = formatDouble(DecMultiLineaire.class, "pitch", pitches[0]);
				probeParametersTableColumns.add(new BasicDoubleTabColumn(
						ImpactRapportTextResourceProvider.getTransducersPitchLabel(), 
						new BasicDoubleEntry[] { new BasicDoubleEntry(pitchLength, mmInchConverter, EEntryValueUnit.NONE) }));
			} else {

				double pitchLength = formatDouble(DecMultiMatriciel.class, "pitchLongueur", pitches[0]);
				probeParametersTableColumns.add(new BasicDoubleTabColumn(
						ImpactRapportTextResourceProvider.getTransducersPitchLengthLabel(), 
						new BasicDoubleEntry[] { new BasicDoubleEntry(pitchLength, mmInchConverter, EEntryValueUnit.NONE) }));

				double pitchWidth = formatDouble(DecMultiMatriciel.class, "pitchLargeur", pitches[1]);
				probeParametersTableColumns.add(new BasicDoubleTabColumn(
						ImpactRapportTextResourceProvider.getTransducersPitchWidthLabel(), 
						new BasicDoubleEntry[] { new BasicDoubleEntry(pitchWidth, mmInchConverter, EEntryValueUnit.NONE) }));
			}
		}

		Decoupage decoupage = transducer.getSonde().getDecoupage();
		// A single circular element reports only a diameter, taken from the decoupage length.
		// Every other geometry reports both a length and a width.
		if (decoupage instanceof DecMonoCirculaire) {
			// diameter row only if single circular
			final double length = ImpactTools.computeDecoupageLength(decoupage);
			probeParametersTableColumns.add(new BasicDoubleTabColumn(
					ImpactRapportTextResourceProvider.getTransducersDiameterLabel(), 
					new BasicDoubleEntry[] { new BasicDoubleEntry(length, mmInchConverter, EEntryValueUnit.NONE) }));
		} else {
			// length and width
			final double length = ImpactTools.computeDecoupageLength(decoupage);
			probeParametersTableColumns.add(new BasicDoubleTabColumn(
					ImpactRapportTextResourceProvider.getTransducersLengthLabel(), 
					new BasicDoubleEntry[] { new BasicDoubleEntry(length, mmInchConverter, EEntryValueUnit.NONE) }));
					
			final double width = ImpactTools.computeDecoupageWidth(decoupage);
			probeParametersTableColumns.add(new BasicDoubleTabColumn(
					ImpactRapportTextResourceProvider.getTransducersWidthLabel(), 
					new BasicDoubleEntry[] { new BasicDoubleEntry(width, mmInchConverter, EEntryValueUnit.NONE) }));
		}

		//Add PCS for TOFD
		if (transducer.getSonde().getConfigurationSonde() instanceof ConfigSondeTOFD) {

			// The PCS comes from the positioning that the calibration stores for this transducer.
			// It is read only for TOFD probes.
			double tofdPCS = ImpactTools.findTransducerPositionning(impact.getCalibration(), transducer).getPcs();
			tofdPCS = formatDouble(CalibrationTofdConv.class, "computedPCS", tofdPCS);
			probeParametersTableColumns.add(new BasicDoubleTabColumn(
					ImpactRapportTextResourceProviderEx.getTransducersPCSLabel(),
					new BasicDoubleEntry[] { new BasicDoubleEntry(tofdPCS, mmInchConverter, EEntryValueUnit.NONE) }));
		}

		// The sampling period is converted to a frequency as 1000 / period. For example, a period
		// of 40 gives 25. A period of 0 gives Infinity, since this is double division and does not
		// throw.
		double freqEch = formatDouble(ReglageHardTransducer.class, "freqEch", 1000d/transducer.getReglageHardTransducer().getSamplingPeriod()); 
		probeParametersTableColumns.add(new BasicDoubleTabColumn(
				ImpactRapportTextResourceProvider.getUltrasoundSetupFrequencyLabel(), 
				new BasicDoubleEntry[] { new BasicDoubleEntry(freqEch, megahertzConverter, EEntryValueUnit.NONE) }));

		String firStr;
		if (transducer.getSonde().isFilterOn())
			firStr = InfoTransducer.getFirInfoTransducer(transducer.getSonde()).getValue(); 
		else
			firStr = ImpactRapportTextResourceProvider.getUltrasoundSetupFIROffLabel();

		probeParametersTableColumns.add(new BasicStringTabColumn(ImpactRapportTextResourceProvider.getUltrasoundSetupFIRLabel(), 
				new BasicStringEntry[] { new BasicStringEntry(firStr) }
				));

		
		// create table column
		final RapportTabItemElement parametersElement = new RapportTabItemElement(
				"", new ElementTab(probeParametersTableColumns), false, false);
						
		// sub elements containers
		final List<ARapportItemElement<?>> subElements = new ArrayList<ARapportItemElement<?>>();
		
		// add sub elements to container
		subElements.addAll(Arrays.asList(
				new ARapportItemElement<?>[] { nameElement, configurationElement, geometryElement, parametersElement}));

		
		// for transducer mono, add connector specification if needed
		if (decoupage instanceof DecMono) {
			final DecMono dec1et1 = (DecMono) decoupage;
			final RapportItemElement connectorElement = new RapportItemElement(
					ImpactRapportTextResourceProvider.getTransducersConnectorLabel(),
					new BasicStringEntry(resourceBundle.getString(LangUtils.getBundleKey(dec1et1.getConnector()))),
					false, false);
			subElements.add(connectorElement);

			// add emission channel property
			final RapportItemElement emissionChannelElement = new RapportItemElement(
					ImpactRapportTextResourceProvider.getTransducersEmissionChannelLabel(),
					new BasicIntegerEntry(dec1et1.getEmissionChannel() + 1, EEntryValueUnit.NONE),
					false, false);
			subElements.add(emissionChannelElement);

			// add reception channel property if needed
			if (ImpactTools.isTRL(transducer) || ImpactTools.isTOFD(transducer)) {
				final RapportItemElement receptionChannelElement = new RapportItemElement(
						ImpactRapportTextResourceProvider.getTransducersReceptionChannelLabel(),
						new BasicIntegerEntry(dec1et1.getReceptionChannel() + 1, EEntryValueUnit.NONE),
						false, false);
				subElements.add(receptionChannelElement);
			}
		}
		

		
		// add transducer property from sub elements
		final RapportItemElementProperty transducerElement = new RapportItemElementProperty(
				label,
				new MultipleElement(subElements), false, false);
		elements.add(transducerElement);
				
	}

	// Builds the wedge section with its name and a parameter table.
	private static void buildWedgeSubElement(Transducer transducer, List<ARapportItemElement<?>> elements) 
	{
		// A transducer without a wedge adds no wedge section to elements.
		if (transducer.getSabot() != null) {
			// label
			final String label = ImpactRapportTextResourceProvider.getTransducersWedgeLabel();

			// first data, name
			final RapportItemElement nameElement = new RapportItemElement(
					ImpactRapportTextResourceProvider.getTransducersNameLabel(),
					new BasicStringEntry(transducer.getSabot().getIdNom()),
					false, false);
			
			// second data, table
			final List<BasicTabColumn<?, ?>> wedgeParametersTableColumns = new ArrayList<BasicTabColumn<?, ?>>();

			// The wedge angle calibration flag stays false when the wedge is not inclined. It also
			// feeds the height column's calibrated mark below.
			boolean angleCalibrationOK = false; 

			// parameter angle if needed
			if (SabotIncline.class.isAssignableFrom(((Object) transducer.getSabot().getGeometrieSabot()).getClass())) 
			{
				angleCalibrationOK = ((SabotIncline) transducer.getSabot().getGeometrieSabot()).isAngleHeightCalibrated();
				double angle = formatDouble(SabotIncline.class, "angle", ((SabotIncline) transducer.getSabot().getGeometrieSabot()).getAngle()); //$NON-NLS-1$
				wedgeParametersTableColumns.add(new BasicDoubleTabColumn(
						ImpactRapportTextResourceProvider.getTransducersAngleLabel(), 
						new BasicDoubleEntry[] { new CalibratedBasicDoubleEntry(angle, degreeConverter, EEntryValueUnit.NONE, angleCalibrationOK) }));

			}

			// height (depending on convention)
			EnumRepereConvention repereConvention = ImpactTools.getRepereConventionSabotIncline(transducer.getSabot());
			// The convention suffix is appended to the height label, for example " (X)", only when
			// the wedge reports a convention. Otherwise the label is left as is.
			String heightSuffix = ""; 
			if (repereConvention != null)
				heightSuffix = " (" + repereConvention.toString() + ")";
				
			// The height is shown as calibrated if either zero calibration or angle/height
			// calibration is done.
			double haSabotPlat = formatDouble(SabotIncline.class, "ha", ImpactTools.computeHauteurSabot(transducer.getSabot())); 
			wedgeParametersTableColumns.add(new BasicDoubleTabColumn(
					ImpactRapportTextResourceProvider.getTransducersHeightLabel() + heightSuffix,
					new BasicDoubleEntry[] { new CalibratedBasicDoubleEntry(haSabotPlat, mmInchConverter, EEntryValueUnit.NONE, transducer.getSabot().getGeometrieSabot().isZeroCalibrated() || angleCalibrationOK) }));

			// length
			double length = formatDouble(SabotIncline.class, "longueur", transducer.getSabot().getGeometrieSabot().getLongueur()); //$NON-NLS-1$
			wedgeParametersTableColumns.add(new BasicDoubleTabColumn(
					ImpactRapportTextResourceProvider.getTransducersLengthLabel(), 
					new BasicDoubleEntry[] { new BasicDoubleEntry(length, mmInchConverter, EEntryValueUnit.NONE) }));

			// width
			double width = formatDouble(SabotIncline.class, "largeur", transducer.getSabot().getGeometrieSabot().getLargeur()); //$NON-NLS-1$
			wedgeParametersTableColumns.add(new BasicDoubleTabColumn(
					ImpactRapportTextResourceProvider.getTransducersWidthLabel(), 
					new BasicDoubleEntry[] { new BasicDoubleEntry(width, mmInchConverter, EEntryValueUnit.NONE) }));

			// speed
			double speed = transducer.getSabot().getGeometrieSabot().getVitesse();
			String speedLabel = resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.LBL_VELOCITY);
			wedgeParametersTableColumns.add(new BasicDoubleTabColumn(speedLabel, 
					new BasicDoubleEntry[]{new CalibratedBasicDoubleEntry(speed, speedMmInchConverter, EEntryValueUnit.NONE, transducer.getSabot().getGeometrieSabot().isVitesseCalibrated())}));

			// amplitude balancing
			Equilibrage equilibrage = transducer.getEquilibrage();
			// The balancing column is shown only when balancing exists and is calibrated. Its
			// entry has an empty value and always carries the "OK" calibrated label.
			if (equilibrage != null && equilibrage.isCalibrated())
				wedgeParametersTableColumns.add(new BasicStringTabColumn(
						new LocalizedString(resourceBundle, LocalizedResources.Specific.Equipment.Probe.Interior.AmplitudeBalancing.LBL_AMPLITUDE_BALANCING).getValue(),
						new BasicStringEntry[] { new CalibratedBasicStringEntry("", true) {
							@Override
							public String getCalibratedLabel() {
								return resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.Interior.AmplitudeBalancing.LBL_OK);
							}} }));				
			
			// The roof angle, gap and squint columns are appended only when the wedge has TRL
			// geometry.
			if (transducer.getSabot().getGeometrieSabot().getTrl() != null)
				buildTRLWedge(transducer.getSabot().getGeometrieSabot().getTrl(), wedgeParametersTableColumns);
			
			// create table column
			final RapportTabItemElement parametersElement = new RapportTabItemElement(
					"", new ElementTab(wedgeParametersTableColumns), false, false);

			// add wedge property from sub elements
			final RapportItemElementProperty wedgeElement = new RapportItemElementProperty(
					label,
					new MultipleElement(new ARapportItemElement<?>[] { nameElement, parametersElement}), false, false);
			elements.add(wedgeElement);
		}
	}

	// Appends the per-channel amplitude balancing table for this transducer when the conditions
	// below are met.
	private static void buildCalibrationSubElement(Impact impact, Transducer transducer, JobDetails jobDetails, List<ARapportItemElement<?>> elements) 
	{
		// display TCG and Balanced beam only if defined for at least one shot
		boolean insertTCG = getVisibleInsertTCGTable(impact);

		// insert calib table if needed
		final boolean insertTCGTable = jobDetails.getJobRecording().isInsertCalibTable();
		
		// insert amplitude balancing table if needed (TCG is OK and calibration table is enabled) 
		final Equilibrage amplitudeBalancing = transducer.getEquilibrage();
		// The table is added only when all four conditions hold: balancing exists, it is
		// calibrated, at least one shot has TCG or balanced beam, and the job asks for the
		// calibration table. If any one fails, nothing is added to elements.
		if (amplitudeBalancing != null && amplitudeBalancing.isCalibrated() && insertTCG && insertTCGTable) {

			// -- calibration parameters subelement --
			
			List<Double> probeGain = transducer.getEquilibrage().getAmplicationParVoie();
			List<Integer> disabledChannels = transducer.getEquilibrage().getDisabledChannels();
						

			// first data, table name
			final String label = ImpactRapportTextResourceProvider.getTransducersCalibrationLabel();
			// All three column arrays are sized from the gain list, so every channel gets one row
			// in each column and the rows stay aligned.
			final BasicIntegerEntry[] probeCalibrationList = new BasicIntegerEntry[probeGain.size()];
			final BasicStringEntry[] probeCalibrationGainList = new BasicStringEntry[probeGain.size()];
			final BasicStringEntry[] probeCalibrationActiveList= new BasicStringEntry[probeGain.size()];
			
			// second data channel
			DecimalFormat df = new DecimalFormat("#.##");    // 2 digit max after the comma 
			for (int i=0; i < probeGain.size(); i++) {
				// Channels are shown 1-based, so list index 0 appears as channel 1.
				probeCalibrationList[i] = new BasicIntegerEntry(i+1, EEntryValueUnit.NONE);
				// Converts a linear gain factor to decibels: 20·log10(x). For example, 2.0 gives
				// about 6.02 dB and 0.5 gives about -6.02 dB. A gain of 0 gives negative infinity,
				// which is shown as "NA" below instead of a formatted infinity. A negative factor
				// gives NaN, which is not caught here.
				double gain = 20 * Math.log10(probeGain.get(i));
				String gainLabel = df.format(gain);
				// This check runs after formatting so that an infinite gain replaces whatever the
				// DecimalFormat produced for it. The check is on the raw double, not on the
				// string.
				if (Double.isInfinite(gain)) 
					gainLabel = "NA";
				probeCalibrationGainList[i] = new BasicStringEntry(gainLabel);
				// Channel indexes are 0-based here, while the displayed channel number is i+1.
				// disabledChannels holds Integer values, so contains(i) autoboxes i and compares
				// by value, not as a list position.
				if (disabledChannels.contains(i))
					probeCalibrationActiveList[i] = new BasicStringEntry("No");
				else 
					probeCalibrationActiveList[i] = new BasicStringEntry("Yes");
			}

			
			ElementTab amplitudeBalancingTable = new ElementTab(
					new BasicTabColumn[] {
							new BasicIntegerTabColumn(ImpactRapportTextResourceProvider.getTransducersCalibrationChannelLabel(), 
									probeCalibrationList),
							new BasicStringTabColumn(ImpactRapportTextResourceProvider.getTransducersCalibrationGainLabel(),
									probeCalibrationGainList),
							new BasicStringTabColumn(ImpactRapportTextResourceProvider.getTransducersCalibrationActivatedLabel(),
									probeCalibrationActiveList)
					}
					);

			// create table column
			final RapportTabItemElement amplitudeBalancingElement = new RapportTabItemElement(
					"", amplitudeBalancingTable, false, false);

			// add amplitude balancing property from sub elements
			final RapportItemElementProperty amplitubeBalancingRootElement = new RapportItemElementProperty(
					label,
					new MultipleElement(new ARapportItemElement<?>[] { amplitudeBalancingElement }), false, false);		
			elements.add(amplitubeBalancingRootElement); 

		}
	}

	// Returns true if any shot in the calibration has TCG or balanced beam.
	private static boolean getVisibleInsertTCGTable(Impact impact) 
	{
		List<Rafale> rafales = impact.getCalibration().getRafales().getRafale();

		boolean insertTCG = false;
		// The loop stops at the first shot with TCG or balanced beam, because one match is enough.
		// An empty shot list returns false.
		for (int i=0, len=rafales.size(); i < len && !insertTCG; i++) {
			Rafale r = rafales.get(i);
			if (ImpactCalibrationTools.hasTCG(r.getCalibAmplitude()) || ImpactCalibrationTools.hasBalancedBeam(r))
				insertTCG = true;
		}

		return insertTCG;
	}
	
	// Appends the roof angle and squint, in degrees, and the gap, converted between mm and inch,
	// to the given wedge column list. The list is modified in place.
	public static void buildTRLWedge(WedgeTRL trl, List<BasicTabColumn<?, ?>> wedgeParametersTableColumns){ 
		
		double angleRoof = trl.getRoofAngle();
		wedgeParametersTableColumns.add(new BasicDoubleTabColumn(
	            resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.TRL.LBL_ROOF_ANGLE),
	            new BasicDoubleEntry[] { new BasicDoubleEntry(angleRoof, degreeConverter, EEntryValueUnit.NONE) }));
		
		double gap = trl.getGap();
		wedgeParametersTableColumns.add(new BasicDoubleTabColumn(
	            resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.TRL.LBL_GAP),
	            new BasicDoubleEntry[] { new BasicDoubleEntry(gap, mmInchConverter, EEntryValueUnit.NONE) }));
		
		double squint = trl.getSquint();
		wedgeParametersTableColumns.add(new BasicDoubleTabColumn(
	            resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.TRL.LBL_SQUINT),
	            new BasicDoubleEntry[] { new BasicDoubleEntry(squint, degreeConverter, EEntryValueUnit.NONE) }));
	}

}
