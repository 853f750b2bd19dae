package fr.pelnenia.impact.presenter.controle.rapport;
import fr.pelnenia.civavisu.us.common.rapport.model.ARapportItemElement;
import fr.pelnenia.civavisu.us.common.rapport.model.RapportTabItemElement;
import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicDoubleEntry;
import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicDoubleTabColumn;
import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicStringEntry;
import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicStringTabColumn;
import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicTabColumn;
import fr.pelnenia.civavisu.us.common.rapport.model.values.EEntryValueUnit;
import fr.pelnenia.civavisu.us.common.rapport.model.values.ElementTab;
import fr.pelnenia.common.ui.fmt.IToStringConverter;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.imagerie.ibst.unit.MicrosecondUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.MilimeterUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.amp.AmpPercentUnit;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.DepthRange;
import fr.pelnenia.impact.uimodel.EnumAscanUnit;
import fr.pelnenia.impact.uimodel.EnumTypeSynchronisation;
import fr.pelnenia.impact.uimodel.JobRecording;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.SoftGate;
import fr.pelnenia.impact.uimodel.SoundpathRange;
import fr.pelnenia.impact.uimodel.Threshold;
import fr.pelnenia.impact.uimodel.Zone1D;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.resources.IResourceBundle;
import java.util.ArrayList;
import java.util.List;
import org.jdesktop.beansbinding.Converter;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class RapportItemBuilder
{

	// The bundle and converters are created once when the class loads and shared by every report
	// built.
	private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

	// Used for soundpath positions when the A-scan unit is not TOF and the burst is not TOFD.
	private static final IToStringConverter mmInchConverter = new ReportMmInchConverter();

	private static final IToStringConverter microsecondConveter = new RapportUnitConverter(MicrosecondUnit.get());

	private static final IToStringConverter milimeterConveter = new RapportUnitConverter(MilimeterUnit.get());

	// Builds the single-row table that describes a soft gate's settings: synchronisation,
	// detection, threshold type, recording mode and floating state.
	private static ARapportItemElement<?> buildGateTypeItem(SoftGate soft, JobRecording recording, Rafale rafale)
	{
		ElementTab tab = null;
		String synchro = soft.getSynchonization() == EnumTypeSynchronisation.SYNCHRONISEE 
				? ImpactRapportTextResourceProvider.getUltrasoundSetupSynchroOnLabel()
				: ImpactRapportTextResourceProvider.getUltrasoundSetupSynchroOffLabel();
		
		// Each enum value is turned into a bundle key and looked up, so every detection, threshold
		// type and recording mode needs an entry in the bundle.
		String detection = resourceBundle.getString(LangUtils.getBundleKey(soft.getDetection()));
		String threshold = resourceBundle.getString(LangUtils.getBundleKey(soft.getThreshold().getType()));
		String mode = resourceBundle.getString(LangUtils.getBundleKey(recording.getRecordingMode()));

		// Any range that is not a SoundpathRange, null included, is labelled as true depth.
		String type = soft.getRange() instanceof SoundpathRange
				? resourceBundle.getString(LocalizedResources.Specific.Settings.Gates.Interior.NewGate.RDB_TYPE_SOUNDPATH)
				: resourceBundle.getString(LocalizedResources.Specific.Settings.Gates.Interior.NewGate.RDB_TYPE_TRUEDEPTH);

		String flottante = soft.getFloatingGate().isActivation()	
				? resourceBundle.getString(LocalizedResources.Specific.Settings.Gates.Interior.NewGate.FLOATING_RDB_YES)
				: resourceBundle.getString(LocalizedResources.Specific.Settings.Gates.Interior.NewGate.FLOATING_RDB_NO)
				 ;
				
		BasicStringTabColumn synchroColumn = new BasicStringTabColumn( 
				ImpactRapportTextResourceProvider.getUltrasoundSetupSynchroLabel(), 
				new BasicStringEntry[] { new BasicStringEntry(synchro) });
		BasicStringTabColumn typeColumn = new BasicStringTabColumn( 
				ImpactRapportTextResourceProvider.getUltrasoundSetupGateTypeLabel(), 
				new BasicStringEntry[] { new BasicStringEntry(type)});
		BasicStringTabColumn detectionColumn = new BasicStringTabColumn( 
				ImpactRapportTextResourceProvider.getUltrasoundSetupDetectionLabel(), 
				new BasicStringEntry[] { new BasicStringEntry(detection)});
		BasicStringTabColumn thresholdColumn = new BasicStringTabColumn( 
				ImpactRapportTextResourceProvider.getUltrasoundSetupThresholdLabel(), 
				new BasicStringEntry[] { new BasicStringEntry(threshold)});
		BasicStringTabColumn modeColumn = new BasicStringTabColumn( 
				ImpactRapportTextResourceProvider.getUltrasoundSetupRecordingLabel(), 
				new BasicStringEntry[] { new BasicStringEntry(mode)});
		BasicStringTabColumn floatingGateColumn = new BasicStringTabColumn( 
				resourceBundle.getString(LocalizedResources.Specific.Settings.Gates.Interior.NewGate.FLOATING_LBL), 
				new BasicStringEntry[] { new BasicStringEntry(flottante)});
		// Column order is fixed per case; the gate type column appears only when the burst is
		// neither an L0 sweep nor mono.
		if(ImpactTools.isBalayageL0(rafale))
		{
			// L0 sweep and mono give the same five columns; only the remaining case adds the type
			// column at the front.
			tab = new ElementTab( new BasicTabColumn[] { synchroColumn, detectionColumn, thresholdColumn, modeColumn, floatingGateColumn } );
		}
		else if (!ImpactTools.isMono(rafale))
		{
			tab = new ElementTab( new BasicTabColumn[] { typeColumn, synchroColumn, detectionColumn, thresholdColumn, modeColumn, floatingGateColumn } );
		}
		else
		{
			tab = new ElementTab( new BasicTabColumn[] { synchroColumn, detectionColumn, thresholdColumn, modeColumn, floatingGateColumn } );
		}
		// The two false flags are passed here exactly as in the position items.
		return new RapportTabItemElement(ImpactRapportTextResourceProvider.getUltrasoundSetupTypeLabel(), tab, false, false);
	}

	// Builds the position table for a Porte: threshold, then start, end and width in the unit set
	// by the range type and the A-scan preference.
	private static ARapportItemElement<?> buildGatePositionItem(Converter<Double, Double> ascanConverter, Porte porte, Rafale rafale){
		List positionColumns = new ArrayList<>();
		// threshold
		double threshold = formatDouble(Threshold.class, "level", porte.getThreshold().getLevel());
		BasicDoubleTabColumn thresholdColumn = new BasicDoubleTabColumn( 
				ImpactRapportTextResourceProvider.getUltrasoundSetupThresholdLabel(), 
				new BasicDoubleEntry[] { new BasicDoubleEntry(threshold, new RapportUnitConverter(new AmpPercentUnit(1.)), EEntryValueUnit.NONE) });
		positionColumns.add(thresholdColumn);
		// unit (tof/soundpath)
		int unit = DefaultContext.getGlobalContext().getPreferencesNode().getEnumAScanUnitNode().getValue() == EnumAscanUnit.TOF ? 1 : 0;
		boolean isTofdMode = ImpactTools.isTOFDMode(rafale);
		if (porte.getRange() instanceof SoundpathRange ){
			// Soundpath bounds go through the A-scan converter before formatting, so the table
			// shows the converted values, not the stored ones.
			double valuePosStart = formatDouble(SoundpathRange.class, "start", ascanConverter.convertForward( ((SoundpathRange)porte.getRange()).getStart()));	
			double valuePosEnd = formatDouble(SoundpathRange.class, "end",  ascanConverter.convertForward(((SoundpathRange)porte.getRange()).getEnd())); 	
			BasicDoubleTabColumn posMin = new BasicDoubleTabColumn( ImpactRapportTextResourceProvider.getUltrasoundSetupPositionMinLabel(),
					new BasicDoubleEntry[] { new BasicDoubleEntry(valuePosStart, unit == 0 && !isTofdMode ? mmInchConverter : microsecondConveter, EEntryValueUnit.NONE) });
			BasicDoubleTabColumn posMax = new BasicDoubleTabColumn( ImpactRapportTextResourceProvider.getUltrasoundSetupPositionMaxLabel(),
					new BasicDoubleEntry[] { new BasicDoubleEntry(valuePosEnd, unit == 0 && !isTofdMode ? mmInchConverter : microsecondConveter, EEntryValueUnit.NONE) });
			BasicDoubleTabColumn posLength = new BasicDoubleTabColumn( ImpactRapportTextResourceProvider.getUltrasoundSetupWidthLabel(),
					new BasicDoubleEntry[] { new BasicDoubleEntry(valuePosEnd - valuePosStart, unit == 0 && !isTofdMode ? mmInchConverter : microsecondConveter, EEntryValueUnit.NONE) });
			positionColumns.add(posMin);
			positionColumns.add(posMax);
			positionColumns.add(posLength);
		}else if(porte.getRange() instanceof DepthRange){
			double valuePosStart = formatDouble(Zone1D.class, "start", ((DepthRange)porte.getRange()).getStart());	
			// The end value is formatted with the rules declared for Zone1D "start", so start and
			// end share one format and their difference stays consistent.
			double valuePosEnd = formatDouble(Zone1D.class, "start", ((DepthRange)porte.getRange()).getEnd()); 	
			BasicDoubleTabColumn posMin = new BasicDoubleTabColumn( ImpactRapportTextResourceProvider.getUltrasoundSetupPositionMinLabel(),
					new BasicDoubleEntry[] { new BasicDoubleEntry(valuePosStart, milimeterConveter, EEntryValueUnit.NONE) });
			BasicDoubleTabColumn posMax = new BasicDoubleTabColumn( ImpactRapportTextResourceProvider.getUltrasoundSetupPositionMaxLabel(),
					new BasicDoubleEntry[] { new BasicDoubleEntry(valuePosEnd, milimeterConveter, EEntryValueUnit.NONE) });
			BasicDoubleTabColumn posLength = new BasicDoubleTabColumn( ImpactRapportTextResourceProvider.getUltrasoundSetupWidthLabel(),
					new BasicDoubleEntry[] { new BasicDoubleEntry(valuePosEnd - valuePosStart, milimeterConveter, EEntryValueUnit.NONE) });
			positionColumns.add(posMin);
			positionColumns.add(posMax);
			positionColumns.add(posLength);
		}
		// If the range is neither SoundpathRange nor DepthRange the table holds only the threshold
		// column.
		ElementTab posTab = new ElementTab(positionColumns);
		return new RapportTabItemElement(ImpactRapportTextResourceProvider.getUltrasoundSetupPositionLabel(), posTab, false, false);
	}
	// Builds the position table for a soft gate: the same columns as for a Porte, plus the
	// floating gate levels when that gate is active.
	private static ARapportItemElement<?> buildGatePositionItem(Converter<Double, Double> ascanConverter, SoftGate soft, Rafale rafale){
		List positionColumns = new ArrayList<>();
		// threshold
		double threshold = formatDouble(Threshold.class, "level", soft.getThreshold().getLevel());
		BasicDoubleTabColumn thresholdColumn = new BasicDoubleTabColumn( 
				ImpactRapportTextResourceProvider.getUltrasoundSetupThresholdLabel(), 
				new BasicDoubleEntry[] { new BasicDoubleEntry(threshold, new RapportUnitConverter(new AmpPercentUnit(1.)), EEntryValueUnit.NONE) });
		positionColumns.add(thresholdColumn);
		// unit (tof/soundpath)
		int unit = DefaultContext.getGlobalContext().getPreferencesNode().getEnumAScanUnitNode().getValue() == EnumAscanUnit.TOF ? 1 : 0;
		boolean isTofdMode = ImpactTools.isTOFDMode(rafale);
		if (soft.getRange() instanceof SoundpathRange ){
			// Soundpath bounds are converted with the A-scan converter before formatting, as for a
			// Porte.
			double valuePosStart = formatDouble(SoundpathRange.class, "start", ascanConverter.convertForward( ((SoundpathRange)soft.getRange()).getStart()));	
			double valuePosEnd = formatDouble(SoundpathRange.class, "end",  ascanConverter.convertForward(((SoundpathRange)soft.getRange()).getEnd())); 	
			BasicDoubleTabColumn posMin = new BasicDoubleTabColumn( ImpactRapportTextResourceProvider.getUltrasoundSetupPositionMinLabel(),
					new BasicDoubleEntry[] { new BasicDoubleEntry(valuePosStart, unit == 0 && !isTofdMode ? mmInchConverter : microsecondConveter, EEntryValueUnit.NONE) });
			BasicDoubleTabColumn posMax = new BasicDoubleTabColumn( ImpactRapportTextResourceProvider.getUltrasoundSetupPositionMaxLabel(),
					new BasicDoubleEntry[] { new BasicDoubleEntry(valuePosEnd, unit == 0 && !isTofdMode ? mmInchConverter : microsecondConveter, EEntryValueUnit.NONE) });
			BasicDoubleTabColumn posLength = new BasicDoubleTabColumn( ImpactRapportTextResourceProvider.getUltrasoundSetupWidthLabel(),
					new BasicDoubleEntry[] { new BasicDoubleEntry(valuePosEnd - valuePosStart, unit == 0 && !isTofdMode ? mmInchConverter : microsecondConveter, EEntryValueUnit.NONE) });
			positionColumns.add(posMin);
			positionColumns.add(posMax);
			positionColumns.add(posLength);
		}else if(soft.getRange() instanceof DepthRange){
			double valuePosStart = formatDouble(Zone1D.class, "start", ((DepthRange)soft.getRange()).getStart());	
			// Same as the Porte variant: end uses the Zone1D "start" format so start, end and
			// width share one format.
			double valuePosEnd = formatDouble(Zone1D.class, "start", ((DepthRange)soft.getRange()).getEnd()); 	
			BasicDoubleTabColumn posMin = new BasicDoubleTabColumn( ImpactRapportTextResourceProvider.getUltrasoundSetupPositionMinLabel(),
					new BasicDoubleEntry[] { new BasicDoubleEntry(valuePosStart, milimeterConveter, EEntryValueUnit.NONE) });
			BasicDoubleTabColumn posMax = new BasicDoubleTabColumn( ImpactRapportTextResourceProvider.getUltrasoundSetupPositionMaxLabel(),
					new BasicDoubleEntry[] { new BasicDoubleEntry(valuePosEnd, milimeterConveter, EEntryValueUnit.NONE) });
			BasicDoubleTabColumn posLength = new BasicDoubleTabColumn( ImpactRapportTextResourceProvider.getUltrasoundSetupWidthLabel(),
					new BasicDoubleEntry[] { new BasicDoubleEntry(valuePosEnd - valuePosStart, milimeterConveter, EEntryValueUnit.NONE) });
			positionColumns.add(posMin);
			positionColumns.add(posMax);
			positionColumns.add(posLength);
		}
		// Floating level columns are added only when the floating gate is active, after the
		// position columns, and are shown in dB without formatting.
		if(soft.getFloatingGate().isActivation()) {
			BasicDoubleTabColumn posMinFloatingLevel = new BasicDoubleTabColumn( resourceBundle.getString(LocalizedResources.Specific.Settings.Gates.Interior.NewGate.FLOATING_LBL_MIN_LEVEL),
					new BasicDoubleEntry[] { new BasicDoubleEntry(soft.getFloatingGate().getLevelMinDB(), EEntryValueUnit.DB) });
			BasicDoubleTabColumn posMaxFloatingLevel = new BasicDoubleTabColumn( resourceBundle.getString(LocalizedResources.Specific.Settings.Gates.Interior.NewGate.FLOATING_LBL_MAX_LEVEL),
					new BasicDoubleEntry[] { new BasicDoubleEntry(soft.getFloatingGate().getLevelMaxDB(), EEntryValueUnit.DB) });
			positionColumns.add(posMinFloatingLevel);
			positionColumns.add(posMaxFloatingLevel);
		}
		ElementTab posTab = new ElementTab(positionColumns);
		return new RapportTabItemElement(ImpactRapportTextResourceProvider.getUltrasoundSetupPositionLabel(), posTab, false, false);
	}
}
