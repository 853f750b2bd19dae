/*
 * Static helpers over the inspection model: salvoes (Rafale), transducers, gates and scan views.
 * Some edit salvo lists in place to keep them consistent. Others decide which scan view types and
 * gate ids a salvo offers, from the kind of scan in its calibration, the recording mode and the
 * number of axes. A third group builds localized names for gates, transducers, salvoes, views and
 * layout tabs from one shared resource bundle, chaining getTitleView to getSalvoName to
 * getTransducerName to getTransducerPrefix and the transducer counting helpers. The rest derive
 * numbers such as shot angles, skew per plan, coder positions and cursor readings.
 */
package fr.pelnenia.impact.core;

import com.google.common.collect.Sets;

import fr.pelnenia.champsons.champsonsextend.ChampSonsEx;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.impact.access.CaptureSoftGateUtil;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.model.LayoutNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.imagerie.algo.pic.CursorInfo;
import fr.pelnenia.impact.imagerie.algo.pic.ICursorInfo;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.presenter.controle.relecture.ColorMapViewContext;
import fr.pelnenia.impact.presenter.controle.relecture.RelectureViewProvider;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.panel.tabbedCardPanel.SimpleTabbedCardPanel;
import fr.pelnenia.impact.uimodel.ATFM;
import fr.pelnenia.impact.uimodel.AxeCodeur;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.BalayageCompound;
import fr.pelnenia.impact.uimodel.BalayageElectronique;
import fr.pelnenia.impact.uimodel.BalayageImportCivaLaws;
import fr.pelnenia.impact.uimodel.BalayageSectoriel;
import fr.pelnenia.impact.uimodel.CalibrationBalayage;
import fr.pelnenia.impact.uimodel.CalibrationTirs;
import fr.pelnenia.impact.uimodel.ConfigSondePitchCatch;
import fr.pelnenia.impact.uimodel.ConfigSondeTOFD;
import fr.pelnenia.impact.uimodel.ConfigSondeTRL;
import fr.pelnenia.impact.uimodel.DecMulti;
import fr.pelnenia.impact.uimodel.DecMultiLineaire;
import fr.pelnenia.impact.uimodel.Desorientation;
import fr.pelnenia.impact.uimodel.EnumFTPMode;
import fr.pelnenia.impact.uimodel.EnumLayoutConfigurableType;
import fr.pelnenia.impact.uimodel.EnumRecordingMode;
import fr.pelnenia.impact.uimodel.EnumScanType;
import fr.pelnenia.impact.uimodel.EnumSignalForm;
import fr.pelnenia.impact.uimodel.EnumTypeEnregistrement;
import fr.pelnenia.impact.uimodel.FTP;
import fr.pelnenia.impact.uimodel.Gain;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.Layout;
import fr.pelnenia.impact.uimodel.LayoutAcquisition;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.Scan;
import fr.pelnenia.impact.uimodel.SoftGate;
import fr.pelnenia.impact.uimodel.SoftGateMap;
import fr.pelnenia.impact.uimodel.SoundpathRange;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.util.GateTools;
import fr.pelnenia.impact.util.INativeTrajet;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.ModelConstants;
import fr.pelnenia.math.geom3d.Point3D;
import fr.pelnenia.math.geom3d.Vecteur3D;
import fr.m2m.resources.AcquisitionInfoProperties;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringConcat;
import fr.m2m.resources.LocalizedStringConstant;
import fr.m2m.resources.LocalizedStringEmpty;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Holds no instance state; every member is static and reads or edits the model objects handed to
 * it, or the application and view contexts it looks up itself.
 */
public class ImpactModelUtilities {

	/**
	 * Resolved once, when the class loads, from the default resource service; every
	 * LocalizedString built here shares this bundle, so the service must be ready before the first
	 * call into this class.
	 */
	private static IResourceBundle resourceBundleApp = ResourceService.getDefault().getBundle();

	
	/**
	 * Clears the skew (desorientation) of every sectoral scan whose salvo emits from a linear
	 * multi-element transducer. Salvoes calibrated another way, or using another scan kind, are
	 * left as they are. A null or empty list does nothing.
	 */
	public static void checkCoherenceBalayageTransducer(List<Rafale> rafales) {
		if ((rafales != null) && (rafales.size() > 0)) {
			for (Rafale rafale : rafales) {
				// Only linear multi-element emitters are handled; for any other transducer the
				// salvo keeps its skew untouched.
				if(ImpactTools.isDecoupageMultiLineaire(rafale.getTransducerEmission())) {
					CalibrationTirs calibTirs = rafale.getCalibTirs();
					if (calibTirs != null && calibTirs instanceof CalibrationBalayage) {
						CalibrationBalayage calibBalayage = (CalibrationBalayage) calibTirs;
						Balayage balayage = calibBalayage.getBalayage();
						if (balayage instanceof BalayageSectoriel) {
							BalayageSectoriel balayageSectoriel = (BalayageSectoriel) balayage;
							balayageSectoriel.setDesorientation(null);
						}
					}
				}
			}
		}
	}// end checkCoherenceBalayageTransducer
	

	/**
	 * Keeps only the first mono salvo per emitting transducer id and removes later ones from the
	 * list in place. Example: mono salvoes on T1, T2, T1 in that order leave T1 and T2, and the
	 * third is removed; non-mono salvoes are never removed.
	 */
	public static void checkCoherenceMonoSalvoes(List<Rafale> listRafale) {
		
		boolean foundMono 						= false;
		List<Rafale> listRafaleToDelete 		= new ArrayList<Rafale>();
		Set<String> listRafaleTransducerEmiss 	= new HashSet<String>();

		
		if ((listRafale != null) && (listRafale.size() > 0)) {
			for (Rafale rafale : listRafale) {
				
			
				// This test runs before the id is recorded below, so a salvo is never compared
				// with its own id and the first mono salvo for each transducer survives.
				if(foundMono!=false && ImpactTools.isMono(rafale)){
					
					if(listRafaleTransducerEmiss.contains(rafale.getTransducerEmission().getTransducerID())){
						listRafaleToDelete.add(rafale);
					}
				}
				if(ImpactTools.isMono(rafale)){
					foundMono = true;
					listRafaleTransducerEmiss.add(rafale.getTransducerEmission().getTransducerID());
				}								
			}
			
			// Removal waits until the scan is over, because removing from the list while the
			// for-each loop walks it would throw a ConcurrentModificationException.
			for (Rafale itRafaleToDelete : listRafaleToDelete) {
				listRafale.remove(itRafaleToDelete);
			}
		}
	}
	
	/**
	 * Get the name of the gate
	 * 
	 * @param gateId
	 *            : the id of the gate.
	 * @return the string
	 */
	public static ILocalizedString getGateName(int gateId) {
		
		// Special ids are matched before any gate list is read, so they need no salvo and never
		// get the numeric suffix built below.
		if (gateId == 100) // current gate
			return new LocalizedString(resourceBundleApp,
					LocalizedResources.General.LBL_PREFIX_CURRENT_GATE);
		else if (gateId == 101) // all gates
			return new LocalizedString(resourceBundleApp,
					LocalizedResources.General.LBL_PREFIX_ALL_GATES);
		else if (gateId == 32) // numeric gate
			return new LocalizedString(resourceBundleApp,
					LocalizedResources.General.LBL_PREFIX_NUM_GATE);
		else if (gateId == 30) // ATFM profile gate
			return new LocalizedString(resourceBundleApp,
					LocalizedResources.General.LBL_ATFM_PROFILE_GATE);
		else if (gateId == 29) // ATFM specimen gate
			return new LocalizedString(resourceBundleApp,
					LocalizedResources.General.LBL_ATFM_SPECIMEN_GATE);
		else if (gateId == 200) // TFM raw data
			return new LocalizedString(resourceBundleApp,
					LocalizedResources.General.LBL_TFM_RAW_DATA);

		
		// gate label prefix
		LocalizedString gStyle_labelName = new LocalizedString(resourceBundleApp, LocalizedResources.General.LBL_PREFIX_GATE);
		
		// synchronized gate name
        if(gateId == ModelConstants.SYNCHRO_GATE_ID)
        {
			// The synchronized gate reads as the gate prefix followed by the synchro suffix, with
			// no number.
			LocalizedString lblSuffixGateSynchro = new LocalizedString(resourceBundleApp, LocalizedResources.General.LBL_SUFFIX_GATE_SYNCHRO);
			return new LocalizedStringConcat(gStyle_labelName, lblSuffixGateSynchro);
        }
        
        
		// delta gate ?
		if(ImpactTools.isDeltaGateId(gateId)){
			// A delta id packs two gate ids; ImpactTools recovers them, and both are shown 1-based
			// with the second gate first. Example: first gate 0 and second gate 2 give prefix "3",
			// "-", prefix "1".
			int firstGateId = ImpactTools.getDeltaFirstGateId(gateId);
			int secondGateId = ImpactTools.getDeltaSecondGateId(gateId);
			
			
			LocalizedStringConstant gName_labelName_first	= new LocalizedStringConstant(Integer.toString(firstGateId + 1));
			LocalizedStringConstant gName_labelName_second	= new LocalizedStringConstant(Integer.toString(secondGateId + 1));
			LocalizedStringConstant separator = new LocalizedStringConstant("-");
			return new LocalizedStringConcat(gStyle_labelName, gName_labelName_second, separator, gStyle_labelName, gName_labelName_first);
		}

		// Ordinary gates are shown 1-based: gate id 0 gives the prefix followed by "1".
		LocalizedStringConstant gName_labelName = new LocalizedStringConstant(Integer.toString(gateId + 1));
		return new LocalizedStringConcat(ImpactModelUtilities.getGatePrefix(), gName_labelName);
	}
	
	/**
	 * Get the name of the synchronized gate
	 * 
	 * @param gateId
	 *            : the id of the gate (0 based).
	 * @return the string
	 */
	public static final ILocalizedString getSynchronisedGateName(int gateId)
	{
		// side label → "Gate"
		LocalizedString gStyle_labelName = new LocalizedString(resourceBundleApp, LocalizedResources.General.LBL_PREFIX_GATE);
		// name label of the gate
		LocalizedStringConstant gName_labelName = new LocalizedStringConstant(Integer.toString(gateId+1));
		// name label of the followed gate → "synchro"
		LocalizedString gStyleSync_labelName = new LocalizedString(resourceBundleApp, LocalizedResources.General.LBL_SUFFIX_GATE_SYNCHRO);
		// hyphen
		LocalizedStringConstant separator = new LocalizedStringConstant("-");
		// build the string
		return new LocalizedStringConcat(gStyle_labelName, gName_labelName, separator, gStyle_labelName, gStyleSync_labelName);
	}
	
	
	
	/**
	 * Get the prefix name of the rafale
	 * 
	 * @param rafale
	 *            : the rafale.
	 * @return the string
	 */
	public static final ILocalizedString getRafalePrefix(Rafale rafale)
	{
		
		// Full matrix capture salvoes get the TFM transducer prefix instead of the salvo prefix.
		if(ImpactTools.isBalayageFTP(rafale)){
			return new LocalizedString(resourceBundleApp, LocalizedResources.General.LBL_PREFIX_TRANSDUCER_TFM);
		}
		
		return new LocalizedString(resourceBundleApp, LocalizedResources.General.LBL_PREFIX_SALVO);
		
	}
	
	/**
	 * Get the prefix name of the gate
	 * 
	 * @return the string
	 */
	public static final ILocalizedString getGatePrefix()
	{
		// A new LocalizedString is returned on each call, resolved through the shared bundle.
		return new LocalizedString(resourceBundleApp, LocalizedResources.General.LBL_PREFIX_GATE);
	}

	/**
	 * True when the piece of the current application context has a weld value set; the node path
	 * is read from the live global context at call time, so the answer follows later edits.
	 */
	public static final boolean isCurrentPieceWelded()
	{
		return GekkoUtil.getApplication().getImpactModelFacade().getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getWeldNode().getValue()!=null;
	}
	
	
	/**
	 * True for the numeric gate; otherwise gateId must be a valid index into the salvo's gate
	 * list, and the gate counts as a signal gate when its recording type is SIGNAL. Other special
	 * ids such as 100 or 200 are not handled here.
	 */
	public static final boolean isGateSignal(Rafale rafale, int gateId)
	{
		if (gateId == 32) // numeric gate
			return true;
		
		Porte porte = rafale.getPortes().getPorte().get(gateId);
		return (porte.getEnregistrement() == EnumTypeEnregistrement.SIGNAL);
	}
	
	
	/**
	 * Every gate except the numeric one is treated as a peak gate; the salvo is not read.
	 */
	public static final boolean isGatePeak(Rafale rafale, int gateId)
	{
		if (gateId == 32) // numeric gate
			return false;
		
		return true;
	}
	
	
	
	
	/**
	 * Uses the acquisition layout of the application family held by the Impact, then defers to the
	 * full version below.
	 */
	public static final List<EnumScanType> getScanTypeAvailable(Impact impact, int RafaleId, boolean signalMode)
	{
		return getScanTypeAvailable(impact, impact.getApplication().getFamilleApp().getLayoutAcquisition(), RafaleId, signalMode);
	}
	
		
	/**
	 * Returns the scan view types a salvo offers, in insertion order. The first matching scan kind
	 * wins: mono, FTP, ATFM, sectoral, compound, electronic, then imported CIVA laws. An id
	 * outside the salvo list or the layout's signal forms, or a salvo of no listed kind, gives an
	 * empty list.
	 */
	public static final List<EnumScanType> getScanTypeAvailable(Impact impact, LayoutAcquisition layout, int RafaleId, boolean signalMode)
	{
		EnumRecordingMode recordMode = impact.getReglage().getJobDetails().getJobRecording().getRecordingMode();

		// no salvo selected
		if(RafaleId==-1)
		{
			// With no salvo selected, only the 3D view is offered, and only when whole signals or
			// TFM data are recorded.
			if ((recordMode == EnumRecordingMode.NUM_SIGNALS) || (recordMode == EnumRecordingMode.TFM))
				return Collections.singletonList(EnumScanType.VIEW_3_D);
			
			return Collections.emptyList();
		}
		
		List<EnumScanType> ret = new ArrayList<EnumScanType>();
		boolean isReadingMode = false;
		// Reading mode is on when the acquisition shown is a snapshot; with no acquisition info it
		// stays off, which lets two-axis views choose the incremental B-scan below.
		AcquisitionInfoProperties acq = RelectureViewProvider.getSingleton().getUtilities().getAcquisitionInfoProperties();
		if(acq != null)
			isReadingMode = acq.isSnapshot();
		
		if(RafaleId<impact.getCalibration().getRafales().getRafale().size())
		{
			Rafale rafale = impact.getCalibration().getRafales().getRafale().get(RafaleId);
			// The layout holds one signal form per salvo index; a salvo beyond that list offers no
			// view at all.
			if(RafaleId<layout.getSignalForm().size())
			{

				EnumSignalForm signalForm = layout.getSignalForm().get(RafaleId);
				// Mono salvoes: A-scan and mechanical B-scan always, FFT unless signal mode
				// records an envelope, C-scan on two axes, echo scan except in TOFD mode, then 3D.
				if(ImpactTools.isMono(rafale))
				{
					ret.add(EnumScanType.A_SCAN);
					if(signalMode)
					{
						if(signalForm != EnumSignalForm.ENVELOPE)
							ret.add(EnumScanType.FFT_SCAN);
					}
					else
					{
						ret.add(EnumScanType.FFT_SCAN);
					}
					ret.add(EnumScanType.B_SCAN_MECA);
					if(ImpactTools.isTwoAxes(impact))
					{
						ret.add(EnumScanType.C_SCAN);
					}
					if(!ImpactTools.isTOFDMode(rafale))
						ret.add(EnumScanType.ECHO_SCAN);
					
					ret.add(EnumScanType.VIEW_3_D);
				}
								
				else if(ImpactTools.isBalayageFTP(rafale))
				{					
					ret.add(EnumScanType.A_SCAN);

					// For FTP salvoes the FFT view depends on the FTP mode: only LL and TT modes
					// offer it, and in signal mode only when the signal form is not an envelope.
					FTP balayageFTP = ImpactTools.getBalayageFTP(rafale);
					
					if(signalMode)
					{
						if(balayageFTP.getMode() == EnumFTPMode.LL ||
								balayageFTP.getMode() == EnumFTPMode.TT)
						{
							if(signalForm != EnumSignalForm.ENVELOPE)
								ret.add(EnumScanType.FFT_SCAN);
						}
					}
					else
					{
						if(balayageFTP.getMode() == EnumFTPMode.LL ||
								balayageFTP.getMode() == EnumFTPMode.TT)
						{
							ret.add(EnumScanType.FFT_SCAN);
						}
					}
					
					// The incremental B-scan replaces the FTP and dynamic echo views only when all
					// three hold: signal mode, two axes, and not reading a snapshot.
					if(!signalMode || !ImpactTools.isTwoAxes(impact) || isReadingMode){
						ret.add(EnumScanType.FTP_SCAN);
						ret.add(EnumScanType.ECHO_H);
						ret.add(EnumScanType.ECHO_V);
					}else{
						ret.add(EnumScanType.B_SCAN_INC);						
					}
					
					if(ImpactTools.isTwoAxes(impact))
					{
						ret.add(EnumScanType.C_SCAN);
						ret.add(EnumScanType.D_SCAN);
					}
					
					else{
						// On a single axis the piece is cast to PieceParametrique, so this path
						// expects a parametric piece.
						PieceParametrique pieceParam = (PieceParametrique) impact.getPrepVerif().getPiece();
						// Longitudinal cylinders swap top view and cumulative side view for a
						// C-scan; other pieces get echo scan, top view, cumulative D-scan and
						// D-scan.
						if(!ImpactTools.isCylinderLongi(pieceParam))
						{
							ret.add(EnumScanType.ECHO_SCAN);
							ret.add(EnumScanType.TOP_VIEW);
							ret.add(EnumScanType.D_SCAN_CUMUL);
							ret.add(EnumScanType.D_SCAN);
						}
						else
						{
							ret.add(EnumScanType.ECHO_SCAN);
							ret.add(EnumScanType.C_SCAN);
							ret.add(EnumScanType.D_SCAN);
							// no cumulative views for cylinder
						}
					}
					ret.add(EnumScanType.VIEW_3_D);
				} // FTP
				else if(ImpactTools.isBalayageATFM(rafale))
				{
					ret.add(EnumScanType.A_SCAN);
					// ATFM uses the same switch as FTP between the FTP-style views and the
					// incremental B-scan, and also offers the echo profile view.
					if(!signalMode || !ImpactTools.isTwoAxes(impact) || isReadingMode){
						ret.add(EnumScanType.FTP_SCAN);
						ret.add(EnumScanType.ECHO_PROFILE);
						ret.add(EnumScanType.ECHO_H);
						ret.add(EnumScanType.ECHO_V);
					}else{
						ret.add(EnumScanType.B_SCAN_INC);							
					}
					if(!ImpactTools.isTwoAxes(impact)){
						ret.add(EnumScanType.ECHO_SCAN);
						ret.add(EnumScanType.TOP_VIEW);
					}else{
						ret.add(EnumScanType.C_SCAN);						
					}
					
					ret.add(EnumScanType.D_SCAN);
					// The cumulative D-scan needs a single axis, or two axes with an increment.
					if(!ImpactTools.isTwoAxes(impact) || ImpactTools.isWithIncrement(impact))
						ret.add(EnumScanType.D_SCAN_CUMUL);
					ret.add(EnumScanType.VIEW_3_D);

				}
				else if(ImpactTools.isBalayageSectoriel(rafale))
				{
					// A sectoral scan with exactly one shot and one sequence behaves like a single
					// beam: mechanical B-scan and fixed-shot C-scan instead of S-scan and
					// cumulative maps.
					if (ImpactTools.getShotCount(rafale) == 1 && ImpactTools.getSequenceCount(rafale) == 1)
					{
						// When only gate peaks are recorded, no waveform views (A, FFT, B, S or D
						// scans) are offered; map and 3D views remain.
						if (recordMode != EnumRecordingMode.GATE_PEAKS)
						{
							ret.add(EnumScanType.A_SCAN);
							if(signalMode)
							{
								if(signalForm != EnumSignalForm.ENVELOPE)
									ret.add(EnumScanType.FFT_SCAN);
							}
							else
							{
								ret.add(EnumScanType.FFT_SCAN);
							}
							ret.add(EnumScanType.B_SCAN_MECA);
						}
						if(ImpactTools.isTwoAxes(impact))
						{
							ret.add(EnumScanType.C_SCAN_TIR_FIXE);
						}
						ret.add(EnumScanType.VIEW_3_D);
					}
					else
					{
						if (recordMode != EnumRecordingMode.GATE_PEAKS)
						{
							ret.add(EnumScanType.A_SCAN);
							if(signalMode)
							{
								if(signalForm != EnumSignalForm.ENVELOPE)
									ret.add(EnumScanType.FFT_SCAN);
							}
							else
							{
								ret.add(EnumScanType.FFT_SCAN);
							}
							ret.add(EnumScanType.S_SCAN);
						}
						if(ImpactTools.isTwoAxes(impact))
						{
							ret.add(EnumScanType.C_SCAN_TIR_FIXE);
							ret.add(EnumScanType.C_SCAN_CUMUL);
						}
						else
						{
							ret.add(EnumScanType.C_SCAN);
							ret.add(EnumScanType.ECHO_SCAN);
						}
	
						if (recordMode != EnumRecordingMode.GATE_PEAKS)
						{
							ret.add(EnumScanType.D_SCAN);
							
							// Top view and cumulative D-scan need a mechanical coder, and the
							// cumulative view is withheld for nozzle main cylinder specimens.
							if(ImpactTools.isCodeurMeca(impact))
							{
								ret.add(EnumScanType.TOP_VIEW);
								
								if(!ImpactTools.isSpecimenNozzleMainCylinder(impact))
									ret.add(EnumScanType.D_SCAN_CUMUL);// not for nozzle main cylinder specimens
							}
						}
						ret.add(EnumScanType.VIEW_3_D);
					}
				}
				
				else if(ImpactTools.isBalayageCompound(rafale))
				{
					// Compound scans follow the multi-shot sectoral rules exactly.
					if (recordMode != EnumRecordingMode.GATE_PEAKS)
					{
						ret.add(EnumScanType.A_SCAN);
						if(signalMode)
						{
							if(signalForm != EnumSignalForm.ENVELOPE)
								ret.add(EnumScanType.FFT_SCAN);
						}
						else
						{
							ret.add(EnumScanType.FFT_SCAN);
						}
						ret.add(EnumScanType.S_SCAN);
					}
					if(ImpactTools.isTwoAxes(impact))
					{
						ret.add(EnumScanType.C_SCAN_TIR_FIXE);
						ret.add(EnumScanType.C_SCAN_CUMUL);
					}
					else
					{
						ret.add(EnumScanType.C_SCAN);
						ret.add(EnumScanType.ECHO_SCAN);
					}

					if (recordMode != EnumRecordingMode.GATE_PEAKS)
					{
						ret.add(EnumScanType.D_SCAN);
						
						if(ImpactTools.isCodeurMeca(impact))
						{
							ret.add(EnumScanType.TOP_VIEW);
							
							if(!ImpactTools.isSpecimenNozzleMainCylinder(impact))
								ret.add(EnumScanType.D_SCAN_CUMUL);// not for nozzle main cylinder specimens

						}
					}
					ret.add(EnumScanType.VIEW_3_D);
				}
				else if(ImpactTools.isBalayageElectronique(rafale))
				{
					// Like sectoral scans, a single-shot, single-sequence electronic scan falls
					// back to single-beam views.
					if (ImpactTools.getShotCount(rafale) == 1 && ImpactTools.getSequenceCount(rafale) == 1)
					{
						if (recordMode != EnumRecordingMode.GATE_PEAKS)
						{
							ret.add(EnumScanType.A_SCAN);
							if(signalMode)
							{
								if(signalForm != EnumSignalForm.ENVELOPE)
									ret.add(EnumScanType.FFT_SCAN);
							}
							else
							{
								ret.add(EnumScanType.FFT_SCAN);
							}
							
							ret.add(EnumScanType.B_SCAN_MECA);
						}
						if(ImpactTools.isTwoAxes(impact))
						{
							ret.add(EnumScanType.C_SCAN);
						}
						
						ret.add(EnumScanType.VIEW_3_D);
					}
					else
					{
						if (recordMode != EnumRecordingMode.GATE_PEAKS)
						{
							ret.add(EnumScanType.A_SCAN);
							if(signalMode)
							{
								if(signalForm != EnumSignalForm.ENVELOPE)
									ret.add(EnumScanType.FFT_SCAN);
							}
							else
							{
								ret.add(EnumScanType.FFT_SCAN);
							}
						}
						
						// Fixed-shot and cumulative C-scans need two axes and a non-L0 scan; an L0
						// scan or a single axis gets C-scan and echo scan instead.
						if(!ImpactTools.isBalayageL0(rafale) && ImpactTools.isTwoAxes(impact))
						{
							ret.add(EnumScanType.C_SCAN_TIR_FIXE);
							ret.add(EnumScanType.C_SCAN_CUMUL);
						}
						else
						{
							ret.add(EnumScanType.C_SCAN);
							ret.add(EnumScanType.ECHO_SCAN);
						}

						if (recordMode != EnumRecordingMode.GATE_PEAKS)
						{
							// The incremental B-scan replaces the E-scan only for an L0 scan on
							// two axes in signal mode outside snapshot reading.
							if(!signalMode || !ImpactTools.isBalayageL0(rafale) || !ImpactTools.isTwoAxes(impact)|| isReadingMode){
								ret.add(EnumScanType.E_SCAN);
							}else{
								ret.add(EnumScanType.B_SCAN_INC);
							}
							ret.add(EnumScanType.D_SCAN);
							if(ImpactTools.isCodeurMeca(impact))
							{
								ret.add(EnumScanType.D_SCAN_CUMUL);
								
								if(!ImpactTools.isBalayageL0(rafale))
									ret.add(EnumScanType.TOP_VIEW);
							}
						}
						ret.add(EnumScanType.VIEW_3_D);
					}
				
				}else if(ImpactTools.isBalayageImportCivaLaws(rafale)){
					// Imported laws reduced to a single shot are shown like a single beam; any
					// other law set gets a B-scan and, on two axes, the fixed-shot C-scan.
					if(ImpactTools.getCivaLawsType(ImpactTools.getBalayageImportCivaLaws(rafale)) == ImpactTools.EnumCivaLawsType.TirUnique){// case single shot
						if (recordMode != EnumRecordingMode.GATE_PEAKS)
						{
							ret.add(EnumScanType.A_SCAN);
							if(signalMode)
							{
								if(signalForm != EnumSignalForm.ENVELOPE)
									ret.add(EnumScanType.FFT_SCAN);
							}
							else
							{
								ret.add(EnumScanType.FFT_SCAN);
							}
							
							ret.add(EnumScanType.B_SCAN_MECA);
						}
						if(ImpactTools.isTwoAxes(impact))
						{
							ret.add(EnumScanType.C_SCAN);
						}
						
						ret.add(EnumScanType.VIEW_3_D);
						
					}else{
						if (recordMode != EnumRecordingMode.GATE_PEAKS)
						{
							ret.add(EnumScanType.A_SCAN);
							if(signalMode)
							{
								if(signalForm != EnumSignalForm.ENVELOPE)
									ret.add(EnumScanType.FFT_SCAN);
							}
							else
							{
								ret.add(EnumScanType.FFT_SCAN);
							}
							
							ret.add(EnumScanType.B_SCAN);
						}
						if(ImpactTools.isTwoAxes(impact))
						{
							ret.add(EnumScanType.C_SCAN_TIR_FIXE);
						}
						else
						{
							ret.add(EnumScanType.C_SCAN);
						}
						
						// In the multi-shot imported case, gate-peak recording also removes the 3D
						// view, unlike the other scan kinds.
						if (recordMode != EnumRecordingMode.GATE_PEAKS)
						{
							ret.add(EnumScanType.D_SCAN);
							ret.add(EnumScanType.VIEW_3_D);
						}
					}
				}

			}
		}
		return ret;
	}
	
	
	/** Gate ids available for the given salvo; they depend on scan type in case of combination gate.
	 * 32 is the numeric gate, 29/30 the ATFM specimen/profile gates, 200 the TFM raw data.
	 */
	public static final Set<Integer> getGateIdAvailable(Impact impact, int RafaleId, EnumScanType scanType, ModelMode modelMode)
	{
		// With no salvo selected the first salvo decides, so the salvo list must not be empty. FTP
		// gives the numeric gate, plus gate 0 in review (Relecture) mode; others give gate 0, plus
		// the numeric gate when it is recorded.
		if (RafaleId == -1)
		{
			Set<Integer> ret = new HashSet<Integer>();
			Rafale rafale = impact.getCalibration().getRafales().getRafale().get(0);
			
			if(ImpactTools.isBalayageFTP(rafale))
			{
				if (modelMode != null && modelMode == ModelMode.Relecture)
					ret.add(0);
				
				ret.add(32);
			}
			else
			{
				if(rafale.getPortes().isEnregistrementPorteNum())
					ret.add(32);
				ret.add(0);
			}
			return ret;
		}
				
		Set<Integer> ret = new HashSet<Integer>();
		if(RafaleId<impact.getCalibration().getRafales().getRafale().size())
		{
			Rafale rafale = impact.getCalibration().getRafales().getRafale().get(RafaleId);
			// The mono and generic paths return a HashSet filled here; the FTP and ATFM paths
			// return fixed sets built in place.
			if(scanType == null || rafale == null)
				return Collections.emptySet();
			
			
			if(ImpactTools.isMono(rafale))
			{
                // For mono salvoes the numeric gate is offered for every view except C-scan and
                // echo scan, and only when numeric gate recording is on.
                if(rafale.getPortes().isEnregistrementPorteNum()    &&
                   scanType != EnumScanType.C_SCAN                  &&
                   scanType != EnumScanType.ECHO_SCAN)
                {
                    ret.add(32);
                }
                
                int gateCount = rafale.getPortes().getPorte().size();
                for (int n : MathUtil.count(gateCount))
                {
                    Porte porte = rafale.getPortes().getPorte().get(n);
                    // Only gates whose range is measured along the sound path are offered for mono
                    // salvoes.
                    if (porte.getRange() instanceof SoundpathRange)
                    {
                        if (ImpactTools.isTOFDMode(rafale))
                        {
                            // In TOFD mode with numeric gate recording, sound path gates are left
                            // out of A-scan, mechanical B-scan and 3D, which then show only the
                            // numeric gate.
                            if (!rafale.getPortes().isEnregistrementPorteNum())
                            {
                                ret.add(n);
                            }
                            else
                            {
                                if (    scanType != EnumScanType.A_SCAN      &&
                                        scanType != EnumScanType.B_SCAN_MECA &&
                                        scanType != EnumScanType.VIEW_3_D)
                                {
                                    ret.add(n);
                                }
                            }
                        }
                        else
                        {
                            ret.add(n);
                        }
                    }
                }
                
                if(scanType == EnumScanType.C_SCAN)
                {
                	// Delta gate ids for this gate count are added only for the mono C-scan.
                	for(int gId : ImpactTools.getDeltaGateIds(gateCount))
                	{
                		ret.add(gId);
                	}
                }
			}
			else if(ImpactTools.isBalayageFTP(rafale))
			{
				switch (scanType)
				{
				case C_SCAN:
				case C_SCAN_CUMUL:
				case C_SCAN_TIR_FIXE:
					return Collections.singleton(0);
				
				case VIEW_3_D:
				case TOP_VIEW:
				case D_SCAN_CUMUL:
				case ECHO_SCAN:
				case ECHO_H:
				case ECHO_V:
				case A_SCAN:
				case FFT_SCAN:
					return Sets.newHashSet(32, 0);
					
				default:
					// Views outside the lists above offer the numeric gate, plus the TFM raw data
					// id when the application keeps firmware TFM raw data.
					if(GekkoUtil.getApplication().getAppProperties().keepFwTFMRawData())	{
						return Sets.newHashSet(32, 200);
					}
					return Collections.singleton(32);
				}
			}
			else if(ImpactTools.isBalayageATFM(rafale))
			{
				// ATFM gate sets mix gate 0 with the specimen (29) and profile (30) gates per
				// view; views not listed get an empty set.
				switch (scanType)
				{
				case TOP_VIEW: return Sets.newHashSet(0, 29, 30);
				case VIEW_3_D: return Sets.newHashSet(32, 29);
				case C_SCAN: 	return Sets.newHashSet(0, 30);
				case D_SCAN_CUMUL:
				case ECHO_V: 	return Sets.newHashSet(0, 29);
				case ECHO_PROFILE:	return Collections.singleton(30);
				case ECHO_H: 	return Collections.singleton(0);
				case FFT_SCAN:
				case A_SCAN: 
				case FTP_SCAN:
				case D_SCAN: 
				case B_SCAN_INC:
					return Sets.newHashSet(0, 29, 30);
				default: return Collections.emptySet();
				}
			}
			else {
                // Remaining scan kinds: waveform-type views list every gate plus the numeric gate
                // when recorded, C-scans list gates without the second gate of each synchronized
                // pair plus the delta ids, and echo scan lists plain gates. Any other view type
                // leaves the set empty.
                int gateCount = rafale.getPortes().getPorte().size();
    			switch (scanType)
                {
                case A_SCAN:
                case FFT_SCAN:
                case B_SCAN_INC:
                case B_SCAN_MECA:
                case VIEW_3_D:
                case TOP_VIEW:
                case D_SCAN_CUMUL:
                case D_SCAN:
                case S_SCAN:
                case E_SCAN:
                case B_SCAN:
                    if (rafale.getPortes().isEnregistrementPorteNum())
                        ret.add(32);
                    for (int n : MathUtil.count(gateCount))
                        ret.add(n);
                    break;

                case C_SCAN:
                case C_SCAN_CUMUL:
                case C_SCAN_TIR_FIXE:
                {
                    // for C-Scan we may have a linked first and second gate
                    for (int n : MathUtil.count(gateCount))
                        ret.add(n);

                    // Remove 2nd synchronized gates from C-scan selection lists
                    Set<Integer> duplicates = new HashSet<Integer>();
                    // Second synchronized gates are collected first and removed together, so a
                    // C-scan lists each linked pair once.
                    for (int n : MathUtil.count(gateCount))
                        if (GateTools.isSecondSynchronized(rafale, n))
                        	duplicates.add(n);

                    ret.removeAll(duplicates);

                       
                    // Delta ids are added after the removal, so a delta id cannot be dropped by
                    // the synchronized-gate filter.
                    for(int gId : ImpactTools.getDeltaGateIds(gateCount))
                    {
                    	ret.add(gId);
                    }
                    
                    break;
                }

                case ECHO_SCAN:
                	for (int n : MathUtil.count(gateCount))
                		ret.add(n);
                	break;

                }
            }
		}
		
		return ret;
	}
	
	/**
	 * Allow overscaning : same as getGateIdAvailable() but SoftGates version
	 */
	public static final Set<Integer> getSoftGateIdAvailable(Impact impact, int RafaleId, EnumScanType scanType, SoftGateMap softGateMap, ModelMode modelMode)
	{
		// With no salvo selected the first salvo decides, as in getGateIdAvailable, but FTP may
		// also add the TFM raw data id 200, and ATFM offers the profile (30) and specimen (29)
		// gates.
		if (RafaleId == -1)
		{		
			Set<Integer> ret = new HashSet<Integer>();
			Rafale rafale = impact.getCalibration().getRafales().getRafale().get(0);
			
			if(ImpactTools.isBalayageFTP(rafale))
			{
				if (modelMode != null && modelMode == ModelMode.Relecture)
					ret.add(0);
				ret.add(32);

				if(GekkoUtil.getApplication().getAppProperties().keepFwTFMRawData())
				{
					ret.add(200);
				}
			}
			else if(ImpactTools.isBalayageATFM(rafale))
			{
				ret.add(30);
				ret.add(29);
			}
			else
			{
				if(rafale.getPortes().isEnregistrementPorteNum())
					ret.add(32);
				ret.add(0);
			}
			return ret;
		}
				
        // A TreeSet keeps the returned ids in ascending order.
        Set<Integer> ret = new TreeSet<Integer>();
        Set<EnumScanType> typesFTPOrATFM = Sets.newHashSet();
	
		// The salvo is fetched without a bounds check, so RafaleId must be a valid index here.
		Rafale rafale = impact.getCalibration().getRafales().getRafale().get(RafaleId);
		if(scanType != null && rafale != null)
		{
			if(typesFTPOrATFM.contains(scanType) && !ImpactTools.isBalayageFTP(rafale) && !ImpactTools.isBalayageATFM(rafale)){
                if(ImpactTools.isMono(rafale) && rafale.getPortes().isEnregistrementPorteNum()    && scanType != EnumScanType.C_SCAN	){
                    return Collections.singleton(32);
                }
            
                if(rafale.getPortes().isEnregistrementPorteNum()){
                    ret.add(32);
                }
            
                // With no soft gates in the map, the soft gate for gate 0 is looked up and kept if
                // it is sound-path based; if none exists, every sound-path gate of the salvo is
                // listed.
                if(softGateMap.getSoftGate().size() == 0){
					SoftGate softGate = CaptureSoftGateUtil.findSoftGate(impact, RafaleId, 0);

                	if (softGate != null)
                	{
						if(softGate.getRange() instanceof SoundpathRange)
							ret.add(softGate.getGateId());
                	}
                	else {
						// all gates in sound path range
						for (int n : MathUtil.count(rafale.getPortes().getPorte().size()))
						{
							Porte porte = rafale.getPortes().getPorte().get(n);
							if (porte.getRange() instanceof SoundpathRange)
								ret.add(n);
						}
					}
            	}
            	else {
					// Otherwise each soft gate in the map that is sound-path based contributes its
					// gate id.
					for(SoftGate softGate : softGateMap.getSoftGate()){
						if(softGate.getRange() instanceof SoundpathRange)
							ret.add(softGate.getGateId());
					}
				}
            	return ret;
			}
			// Delegates to the plain gate list with the same salvo, view type and model mode.
			return getGateIdAvailable(impact, RafaleId, scanType, modelMode);
		}	
		// A null scan type or a null salvo gives an empty set.
		return Collections.emptySet();
	}
	


	/**
	 * Number of view cells a layout type holds, read from the digit after VIEW_: VIEW_4_T_3 gives
	 * 4. A type not listed throws a RuntimeException, and a null type fails in the switch itself.
	 */
	public static int countOfScan(EnumLayoutConfigurableType type) {

		switch (type) {

		case VIEW_1: return 1;

		case VIEW_2_V : return 2;
		case VIEW_2_H : return 2;
		case VIEW_2_V_T_1 : return 2;
		case VIEW_2_H_T_1 : return 2;

		case VIEW_3_V: return 3;

		case VIEW_3_T_1: return 3;
		case VIEW_3_T_2: return 3;
		case VIEW_3_T_3: return 3;
		case VIEW_3_T_4: return 3;
		case VIEW_3_T_5: return 3;
		case VIEW_3_T_6: return 3;


		case VIEW_4_T_1: return 4;
		case VIEW_4_T_2: return 4;
		case VIEW_4_T_3: return 4;
		case VIEW_4_T_4: return 4;
		case VIEW_4_T_5: return 4;
		case VIEW_4_T_6: return 4;
		case VIEW_4_T_7: return 4;
		case VIEW_4_T_8: return 4;

		case VIEW_5_T_1: return 5;
		case VIEW_5_T_2: return 5;
		case VIEW_5_T_3: return 5;
		case VIEW_5_T_4: return 5;
		case VIEW_5_T_5: return 5;
		case VIEW_5_T_6: return 5;
		case VIEW_5_T_7: return 5;
		case VIEW_5_T_8: return 5;
		case VIEW_5_T_9: return 5;

		case VIEW_4: return 4;
		case VIEW_6: return 6;
		case VIEW_6_T_1: return 6;
		case VIEW_6_T_2: return 6;
		case VIEW_6_T_3: return 6; 
		case VIEW_6_T_4: return 6; 
		case VIEW_6_T_5: return 6; 

		case VIEW_7: return 7;
		case VIEW_8: return 8;
		case VIEW_9: return 9;

		default: throw new RuntimeException();

		}

	}


	/**
	 * Mandatory constraint on rotation of some type of scan
	 * @param scan
	 */
	public static Scan getScanCoherency(Scan scan) {
		// The scan is edited in place before being rebuilt, so the caller's object has its
		// rotation changed even though a result is returned.
		if(scan == null)
			return scan;
		
		// An A-scan is rotated exactly when its bounds are taller than wide: 200 wide by 400 high
		// turns rotation on. All other types are set unrotated.
		if(scan.getScanType() == EnumScanType.A_SCAN) {
			scan.setRotation(scan.getBounds().getHeight() 
					>scan.getBounds().getWidth() ) ;
		}
		else {
			scan.setRotation(false) ;
		}
		
		// Rebuilds the scan through the factory for its type, passing the adjusted scan along.
		return ImpactTools.createScanFromType(scan.getScanType(), scan);
		
	}




	/**
	 * Picks the transducer label prefix; the order of tests matters. ATFM salvoes win first, then
	 * dual element setups (TRL), pitch-catch, linear arrays, matrix arrays, and mono elements
	 * split into TOFD and plain mono.
	 */
	public static ILocalizedString getTransducerPrefix(Transducer transducer, Rafale rafale) {
		ILocalizedString tmpTransNameLocalized = null;

		if(ImpactTools.isBalayageATFM(rafale)){
			tmpTransNameLocalized = new LocalizedString(resourceBundleApp, LocalizedResources.General.LBL_PREFIX_TRANSDUCER_ATFM);
		} else	if(transducer.getSonde().getConfigurationSonde() instanceof ConfigSondeTRL){
			// Dual element transducers: multi-element linear cuts give "DLA", other multi-element
			// cuts "DMA", and any other cut "DUAL".
			if(transducer.getSonde().getDecoupage() instanceof DecMulti){
				if(transducer.getSonde().getDecoupage() instanceof DecMultiLineaire){
					tmpTransNameLocalized= new LocalizedStringConstant("DLA");
				}else{
					tmpTransNameLocalized= new LocalizedStringConstant("DMA");							
				}					
			}else{
				tmpTransNameLocalized= new LocalizedStringConstant("DUAL");						
			}						
		}else	if(transducer.getSonde().getConfigurationSonde() instanceof ConfigSondePitchCatch){
			// Pitch-catch needs a multi-element cut: linear gives "TLA", other multi "TMA",
			// anything else throws UnsupportedOperationException.
			if(transducer.getSonde().getDecoupage() instanceof DecMulti){
				if(transducer.getSonde().getDecoupage() instanceof DecMultiLineaire){
					tmpTransNameLocalized= new LocalizedStringConstant("TLA");
				}else{
					tmpTransNameLocalized= new LocalizedStringConstant("TMA");						
				}					
			}else throw new UnsupportedOperationException();
		}else	if (ImpactTools.isDecoupageMultiLineaire(transducer)){
			tmpTransNameLocalized = new LocalizedString(resourceBundleApp, LocalizedResources.General.LBL_PREFIX_TRANSDUCER_LA);
		}else	if(ImpactTools.isDecoupageMatriciel(transducer)){
			tmpTransNameLocalized = new LocalizedString(resourceBundleApp, LocalizedResources.General.LBL_PREFIX_TRANSDUCER_MA);
		}else if(ImpactTools.isDecoupageMonoElem(transducer.getSonde().getDecoupage())){
			if(transducer.getSonde().getConfigurationSonde() instanceof ConfigSondeTOFD){
				tmpTransNameLocalized = new LocalizedString(resourceBundleApp, LocalizedResources.General.LBL_PREFIX_TRANSDUCER_TOFD);
			}else{
				tmpTransNameLocalized = new LocalizedString(resourceBundleApp, LocalizedResources.General.LBL_PREFIX_TRANSDUCER_MONO);					
			}
		}

		// A transducer that matches none of the families above raises a RuntimeException instead
		// of returning null.
		if(tmpTransNameLocalized== null) throw new RuntimeException();
		return tmpTransNameLocalized;
	}






	/**
	 * Zero-based position of the first element equal to transToFind; when no element matches, 0 is
	 * returned, the same value as a match in first position.
	 */
	public static int getIndexTransducer(Transducer transToFind, List<Transducer> listTransducers) {		
		int i = -1;
		for (Transducer itTransducer : listTransducers) {
			i++;
			if(itTransducer.equals(transToFind)){
				return i;
			}
		}
		return 0;
	}



	/**
	 * One-based rank of the transducer among transducers of the same family: arrays (linear and
	 * matrix counted together), TOFD, and plain mono. Matching is by transducer id. Example: mono,
	 * TOFD, mono gives rank 2 for the second mono. Returns -1 if not found or if the family is
	 * none of these.
	 */
	public static int getIndexNumberTransducer(Transducer transToFind, List<Transducer> listTransducers) {
		
		int rIndex = 0;

		// linear and matrix arrays
		if(ImpactTools.isDecoupageMultiLineaire(transToFind) || ImpactTools.isDecoupageMatriciel(transToFind)){ 
			for (Transducer itTransducer : listTransducers) {
				if (ImpactTools.isDecoupageMultiLineaire(itTransducer) || ImpactTools.isDecoupageMatriciel(itTransducer)){ 
					rIndex++;
					if(itTransducer.getTransducerID().equals(transToFind.getTransducerID())){
						return rIndex;
					}
				}					
			}
		}else if(ImpactTools.isDecoupageMonoElem(transToFind.getSonde().getDecoupage())){
			if(transToFind.getSonde().getConfigurationSonde() instanceof ConfigSondeTOFD){
				for (Transducer itTransducer : listTransducers) {
					if(itTransducer.getSonde().getConfigurationSonde() instanceof ConfigSondeTOFD){
						rIndex++;
						if(itTransducer.getTransducerID().equals(transToFind.getTransducerID())){
							return rIndex;
						}
					}					
				}
			}else if(ImpactTools.isDecoupageMonoElem(transToFind.getSonde().getDecoupage())){
				for (Transducer itTransducer : listTransducers) {
					if(ImpactTools.isDecoupageMonoElem(itTransducer.getSonde().getDecoupage()) && !(itTransducer.getSonde().getConfigurationSonde() instanceof ConfigSondeTOFD)){
						rIndex++;
						if(itTransducer.getTransducerID().equals(transToFind.getTransducerID())){
							return rIndex;
						}
					}					
				}
			}
		}		
		return -1;
	}



	/**
	 * Raw count at the axis input index divided by the resolution, negated when the axis is
	 * inverted: a count of 500 with resolution 10 gives 50, or -50 inverted. getInput() must be a
	 * valid index of recordTable.
	 */
	public static double getCoderPosition(AxeCodeur axe, int[] recordTable) {

		if(axe.isInverted())
			return recordTable[axe.getInput()] / (-axe.getResolution());
		else
			return recordTable[axe.getInput()] / axe.getResolution();
	}



	/**
	 * Counts the transducers in the same family as the given one, using the same families as
	 * getIndexNumberTransducer; a transducer outside these families counts 0.
	 */
	public static int getNbTransSameType(Transducer transducer, List<Transducer> listTransducers) {
		int rIndex = 0;

		// linear and matrix arrays
		if(ImpactTools.isDecoupageMultiLineaire(transducer) || ImpactTools.isDecoupageMatriciel(transducer)){ 
			for (Transducer itTransducer : listTransducers) {
				if (ImpactTools.isDecoupageMultiLineaire(itTransducer) || ImpactTools.isDecoupageMatriciel(itTransducer)){ 
					rIndex++;
				}					
			}
		}else if(ImpactTools.isDecoupageMonoElem(transducer.getSonde().getDecoupage())){
			if(transducer.getSonde().getConfigurationSonde() instanceof ConfigSondeTOFD){
				for (Transducer itTransducer : listTransducers) {
					if(itTransducer.getSonde().getConfigurationSonde() instanceof ConfigSondeTOFD){
						rIndex++;
					}					
				}
			}else if(ImpactTools.isDecoupageMonoElem(transducer.getSonde().getDecoupage())){
				for (Transducer itTransducer : listTransducers) {
					if(ImpactTools.isDecoupageMonoElem(itTransducer.getSonde().getDecoupage()) && !(itTransducer.getSonde().getConfigurationSonde() instanceof ConfigSondeTOFD)){
						rIndex++;
					}					
				}
			}
		}		

		return rIndex;
	}

	/**
	 * Zero-based index of the first salvo equal to rafaleChoice, or -1 if none.
	 */
	public static int getIndexRafale(Rafale rafaleChoice, List<Rafale> listRafale) {
		for(int i=0;i<listRafale.size();i++){
			if(rafaleChoice.equals(listRafale.get(i))){
				return i;
			}
		}
		return -1;
	}

	/**
	 * Get Corresponding view name for specified EnumScanType
	 * @param type
	 * @return
	 */
	public static LocalizedStringConstant getViewNameFromScanType(EnumScanType type) {
		
		// A null type skips the switch, so the initial value is what gets wrapped.
		String tempStr = "";
		
		if(type != null){
		
			// A few view types get fixed short labels, with fixed-shot and cumulative C-scans
			// sharing one; every other type goes through LangUtils.translate.
			switch (type) {
			case B_SCAN_MECA : tempStr = "B-Scan";break;
			case ECHO_H : tempStr = "E-Dyn I";break;
			case ECHO_V : tempStr = "E-Dyn D";break;
			case ECHO_PROFILE : tempStr = "Echo";break;
			case D_SCAN_CUMUL : tempStr = "Side";break;
			case ECHO_SCAN : tempStr = "E-Dyn S";break;
			case C_SCAN_TIR_FIXE:
			case C_SCAN_CUMUL : tempStr = "Map2D";break;
			case TOP_VIEW : tempStr = "Top";break;
			
			default:tempStr = LangUtils.translate(type);break;
			
			}
		}
		return new LocalizedStringConstant(tempStr);
	}



	public static ILocalizedString getTitleView(IGlobalContext globCtx) {
		// The all-PA-3D flag, the current gate and the selected view are read from the default
		// global context, while the salvo list and salvo index come from globCtx; both must
		// describe the same state.
		if(DefaultContext.getGlobalContext().get3DAllPASelectedNode().getValue()) {
			return new LocalizedStringConstant("All PA 3D") ;
		}
		
		List<Rafale> listRafale = globCtx.getImpactNode().getValue().getCalibration().getRafales().getRafale();
		// The salvo is fetched before the view check below, so the current salvo index must be
		// valid even when the view turns out to be missing.
		Rafale rafaleToDisplay = listRafale.get(globCtx.getCurrentRafaleIndexProperty().getValue());
		// The emission transducer is passed on as the reception transducer to getSalvoName, which
		// counts salvoes by their reception transducer.
		Transducer transReception=rafaleToDisplay.getTransducerEmission();//define the transducer to display with the current rafale
		List<Transducer> listTransducers = globCtx.getImpactNode().getValue().getPrepVerif().getTransducers().getTransducer();
	
		int portToDisplay = DefaultContext.getGlobalContext().getCurrentPorteIndexProperty().getValue();
		LocalizedStringConstant shotName = new LocalizedStringConstant(" ");
		IView view =	DefaultContext.getGlobalContext().getSelectedViewNode().getValue();
		LocalizedStringConstant nameView;

		if((view==null) || (view.getViewEssentials()==null)) {
			return LocalizedStringEmpty.INSTANCE;
		}

		nameView = getViewNameFromScanType(view.getViewEssentials().getScanType());


		// The title is the salvo name, a space and the view name; for any gate other than the
		// numeric one, a space and the gate name are appended.
		if(portToDisplay==32){ // numeric gate
			return new LocalizedStringConcat(getSalvoName(rafaleToDisplay, transReception, listRafale, listTransducers), shotName, nameView);
		}else{
			return new LocalizedStringConcat(getSalvoName(rafaleToDisplay, transReception, listRafale, listTransducers), shotName, nameView, shotName, getGateName(portToDisplay));
		}
	}





	/**
	 * Shortens each layout tab title to fit the window width and writes it onto the tab button.
	 * Layout nodes and tab buttons are matched by the same index, and a missing button is skipped.
	 */
	public static void updateLayoutsName(IGlobalContext context,SimpleTabbedCardPanel tabsPanel, Dimension size) {

		ListPropertyNode listLayoutAcqui =context.getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getLayoutsNode();
		String fullName = "";
		int smallMaxSize;
		int largeMaxSize;

		// Windows at least 1700 wide allow 20 characters on every tab; narrower ones allow 10 on
		// the selected tab and 6 on the others.
		boolean largeSize= (size.getWidth()>=1700)?true:false;

		if(largeSize){
			largeMaxSize = smallMaxSize = 20;
		}else{
			smallMaxSize = 10;
			largeMaxSize = 6;
		}

		
		for(int i=0;i<listLayoutAcqui.size();i++){
			fullName = ((LayoutNode) listLayoutAcqui.getNodeAt(Layout.class, i)).getNomNode().getValue();

			String tmpName = fullName;
			if(tabsPanel.getSelectedIndex()==i){				
				if(fullName.length()>smallMaxSize){
					// A cut title gets ".." appended: "Weld inspection" on an unselected narrow
					// tab becomes "Weld i..".
					tmpName = fullName.substring(0,smallMaxSize)+"..";
				}
			}else{
				if(fullName.length()>largeMaxSize){
					tmpName = fullName.substring(0,largeMaxSize)+"..";
				}
			}
			
			if(tabsPanel.getButtonForKey(i)!=null)
				tabsPanel.getButtonForKey(i).setLocalizedString(new LocalizedStringConstant(tmpName));
		}
	}


	/**
	 * Builds the salvo label: transducer name, then for non-mono salvoes a running count. The
	 * count includes the salvo itself when it matches, so the third salvo received by that
	 * transducer gets 3. ATFM salvoes get a fixed label; a salvo not in the list gives an empty
	 * string.
	 */
	public static ILocalizedString getSalvoName(Rafale rafaleToDisplay, Transducer transReception, List<Rafale> listRafale, List<Transducer> listTransducers) {
		int count=0;
		ILocalizedString tempNameTranslator = getTransducerName(transReception, listTransducers, listRafale);
		for (Rafale rafale : listRafale) {
			// The count is taken before the equality test, so salvoes after the target are never
			// counted.
			if(rafale.getTransducerReception().getTransducerID().equals(transReception.getTransducerID()))
				count++;

			if(rafale.equals(rafaleToDisplay)){
				if(ImpactTools.isBalayageATFM(rafaleToDisplay)){
					return new LocalizedString(resourceBundleApp, LocalizedResources.Specific.Settings.FocalLaws.Summary.LBL_ATFM);	
				}else if(!ImpactTools.isMono(rafaleToDisplay)){
					LocalizedStringConcat tempIndexTranslator;
					// When the same transducer emits and receives, the suffix is "-", the salvo
					// prefix and the count; otherwise it is "-PC" and the count.
					if(rafaleToDisplay.getTransducerEmission().equals(rafaleToDisplay.getTransducerReception())){
						tempIndexTranslator = new LocalizedStringConcat(new LocalizedStringConstant("-"), getRafalePrefix(rafaleToDisplay), new LocalizedStringConstant(Integer.toString(count)));
					}else{
						tempIndexTranslator = new LocalizedStringConcat(new LocalizedStringConstant("-PC"), new LocalizedStringConstant(Integer.toString(count)));
					}
					tempNameTranslator =  new LocalizedStringConcat(tempNameTranslator, tempIndexTranslator);
					return tempNameTranslator;
				}else{
					return tempNameTranslator;
				}				
			}
		}
		return LocalizedStringEmpty.INSTANCE;
	}

	/**
	 * The prefix comes from the first salvo emitting with this transducer's id; with no such salvo
	 * it stays null. A 1-based number is appended only when more than one transducer shares the
	 * family, so a single mono transducer gets no number.
	 */
	public static ILocalizedString getTransducerName(Transducer transducer, List<Transducer> listTransducer, List<Rafale> listRafale) {
		ILocalizedString tmpTransNameLocalized= null;
				
		for (Rafale tempRafale : listRafale) {
			if(tempRafale.getTransducerEmission().getTransducerID().equals(transducer.getTransducerID())){
				tmpTransNameLocalized = getTransducerPrefix(transducer, tempRafale);				
				break;
			}
		}

		
		if(getNbTransSameType(transducer, listTransducer)>1){	
			tmpTransNameLocalized = new LocalizedStringConcat(tmpTransNameLocalized, new LocalizedStringConstant(Integer.toString(getIndexNumberTransducer(transducer, listTransducer))));
		}
		
		return tmpTransNameLocalized;
	}	

	
	/**
	 * Counts salvoes whose emitting transducer equals the given one, using equals on Transducer
	 * rather than the id.
	 */
	public static int getNbRafales(Transducer transducer, List<Rafale> listRafale){
		int count=0;
		for (Rafale itRafale : listRafale) {
			if(itRafale.getTransducerEmission().equals(transducer)){
				count++;
			}
		}
		return count;
	}


	/**
	 * Returns the beam angle of a shot, in the scan's angle unit for sectoral, compound and
	 * electronic scans, and in degrees from the Z axis for imported laws. FTP, ATFM and unknown
	 * kinds give 0.
	 */
	public static double getAngle(Balayage balayage, int shotId)
	{      
		if (balayage instanceof BalayageSectoriel)
		{ 
			BalayageSectoriel balayageSectoriel = ((BalayageSectoriel) balayage);
			double minAngle = balayageSectoriel.getAngleDebut();
			double maxAngle = balayageSectoriel.getAngleFin();
			int nbShots = ImpactTools.computeNbTirs(balayageSectoriel);
			
			if(balayageSectoriel.getDesorientation()!=null){ // case multi plan
				// Multi-plan scans spread their shots evenly over the plans, so the per-plan shot
				// count is the total divided by the number of plans.
				nbShots/=ImpactTools.getNbPlan(balayageSectoriel.getDesorientation());
			}				
			
			// Shots are spread evenly from start to end angle, and shotId is wrapped per plan:
			// from 30 to 70 degrees over 5 shots the step is 10, so shotId 7 gives 30 + 10 * 2 =
			// 50. A single shot gives the start angle.
			if (nbShots == 1)
				return minAngle;
			// The modulo maps a shot id from any plan onto the same angle sequence.
			return minAngle + ((maxAngle - minAngle) / (nbShots - 1)) * (shotId % nbShots);
	
		}else if (balayage instanceof BalayageCompound)
		{
			BalayageCompound balayageCompound = ((BalayageCompound) balayage);
			double minAngle = balayageCompound.getAngleDebut();
			double maxAngle = balayageCompound.getAngleFin();
			int nbShots = ImpactTools.computeNbTirs(balayageCompound);
			if (nbShots == 1)
				return minAngle;
			// Same interpolation as the sectoral case without plans: from 0 to 60 over 7 shots the
			// step is 10, so shotId 4 gives 40.
			return minAngle + ((maxAngle - minAngle) / (nbShots - 1)) * (shotId % nbShots);
			
		}else if (balayage instanceof BalayageElectronique)
		{
			BalayageElectronique balayageElectronique = ((BalayageElectronique) balayage);
			return balayageElectronique.getAngle();
			
		}else if (balayage instanceof BalayageImportCivaLaws)
		{
			BalayageImportCivaLaws balayageImportCivaLaws = ((BalayageImportCivaLaws) balayage);
			
			// vector between the specimen entry point and the next trajectory point
			INativeTrajet trajets = (INativeTrajet) ((BalayageImportCivaLaws) balayage).getTrajets();			
			if(trajets!=null){
				// The shot id is split into a row and column using getNt(): with Nt 8, shot 19
				// reads row 2, column 3.
				double[] xyz12 = trajets.getTrajet3D(0, (shotId/balayageImportCivaLaws.getNt()) , (shotId%balayageImportCivaLaws.getNt()), null);
				
				int enryIndex = trajets.getSpecimenInputIndex();				
				
				// Each trajectory point takes four slots in the array; the first three are read as
				// x, y, z, so point k starts at index 4k.
				Point3D entryPoint = new Point3D(xyz12[(enryIndex*4)], xyz12[(enryIndex*4)+1], xyz12[(enryIndex*4)+2]);
				Point3D nextPoint = new Point3D(xyz12[((enryIndex+1)*4)], xyz12[((enryIndex+1)*4)+1], xyz12[((enryIndex+1)*4)+2]);

				Vecteur3D entryToFirstCalcPoint = new Vecteur3D(entryPoint, nextPoint);
				
				// The angle of the segment from the specimen entry point to the next point,
				// measured from the Z axis, is converted from radians to degrees.
				return entryToFirstCalcPoint.angle(Vecteur3D.VZ) * 180. / Math.PI;
			}else return 0;	
		}else if (balayage instanceof FTP)
		{
			return 0;
		}else if (balayage instanceof ATFM)
		{
			return 0;
		}

		return 0.;
	}
	
	
	public static double getSkew(Rafale rafale, int planIndex)
	{
		// Skew of a plan for a salvo; salvoes without sectoral skew give 0.
		return getSkew(getDesorientation(rafale), planIndex);
	}
	public static double getSkew(RafaleNode rafaleNode, int planIndex)
	{
		// Reads the skew through the node tree, following the sectoral scan node's path whatever
		// scan kind the salvo holds.
		return getSkew(rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getBalayageSectorielNode().getDesorientationNode().getValue(), planIndex);
	}
	public static double getSkew(Desorientation desorientation, int planIndex)
	{
		if(desorientation!=null){
			// Skew grows linearly with the plan: start -10 and step 5 give 5 for plan 3. No skew
			// gives 0.
			return desorientation.getAngleDebut() + planIndex*desorientation.getPasAngulaire();
		}else{
			return 0;
		}		
	}
	
	
	/**
	 * Returns the skew only for a sectoral scan held by a CalibrationBalayage; a null salvo, any
	 * other calibration, a missing scan or another scan kind gives null.
	 */
	public static Desorientation getDesorientation(Rafale rafale){
		
		if(rafale== null){
			return null;
		}
		
		CalibrationTirs calibTirs = rafale.getCalibTirs();
		if (calibTirs != null && calibTirs instanceof CalibrationBalayage)
		{
			CalibrationBalayage calibBalayage = (CalibrationBalayage) calibTirs;
			if(calibBalayage.getBalayage()==null){
				return null;
			}
			
			if(calibBalayage.getBalayage() instanceof BalayageSectoriel){
				return ((BalayageSectoriel)calibBalayage.getBalayage()).getDesorientation();
			}else{
				return null;
			}			
		}else{
			return null;
		}
	}
	/**
	 * True when the scan value under the salvo's calibration node is an FTP.
	 */
	public static boolean isFTP(RafaleNode rafaleNode){
		return rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getValue() instanceof FTP;
	}
	
	/**
	 * True when the scan value under the salvo's calibration node is an ATFM.
	 */
	public static boolean isATFM(RafaleNode rafaleNode){
		return rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getValue() instanceof ATFM;
	}
	
	/**
	 * True for a cylinder with no weld, or with a butt weld whose configuration has a longitudinal
	 * geometry; anything that is not a cylinder gives false.
	 */
	public static boolean isCylinderWithWeldLongi(ChampSonsEx champsons_p){
		
		if(isCylinder(champsons_p)){
			if(champsons_p.getPiece().getSoudure() == null){
				return true;
			}else if(champsons_p.getPiece().getSoudure().getSoudureBAB()!=null && 
					champsons_p.getPiece().getSoudure().getSoudureBAB().getConfigurationSoudure().getGeometrieLongitudinal()!=null){
				return true;
			}
		}		
		return false;
	}
	
	/**
	 * A piece is a cylinder when its cylinder part is set.
	 */
	public static boolean isCylinder(ChampSonsEx champsons_p){
		
		if(champsons_p.getPiece().getCylindre()!=null){
			return true;
		}else{
			return false;
		}
	}
	
	
	/**
	 * Two gains match when the elementary analog, adjustment and sum digital parts all compare
	 * equal; a null on either side gives false, even when both are null.
	 */
	public static boolean equalsGain(Gain gain1, Gain gain2) {
		if(gain1==null) return false;
		if(gain2==null) return false;
		
		if(gain1.getGainAnaElementaire() != gain2.getGainAnaElementaire()) return false;
		if(gain1.getGainNumAjustement() != gain2.getGainNumAjustement()) return false;
		if(gain1.getGainNumSomme() != gain2.getGainNumSomme()) return false;
		
		return true;
	}

	
	
	public static ICursorInfo getCursorInfo(IIbstViewContext ctx, RafaleNode rafaleNode)
	{		
		// A new object is returned on each call, and its fields are filled in below.
		CursorInfo ret = new CursorInfo(false, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Short.MIN_VALUE, Short.MIN_VALUE);
		
		// cursor quantities: 12 = amplitude, 10 = time of flight
		ret.amp = ((Double) ctx.getQteCurseur(12).getValue()).doubleValue();
		ret.tof = ((Double) ctx.getQteCurseur(10).getValue()).doubleValue();
		// Electronic and compound scans outside a color map view store shot and sequence cursors
		// in the opposite slots from other views.
		boolean elcBscan = ImpactTools.isBalayageElectronique(rafaleNode.getValue()) || ImpactTools.isBalayageCompound(rafaleNode.getValue());
		boolean colorMapView =  elcBscan && !(ctx instanceof ColorMapViewContext);
		
		
		if (colorMapView)
		{
			// In that case cursor slot 3 holds the sequence and slot 2 the shot; everywhere else
			// it is the reverse.
			ret.seq = ((Integer) ctx.getCurseurs()[3].getValue()).intValue();
			ret.shot = ((Integer) ctx.getCurseurs()[2].getValue()).intValue();
		}
		else
		{
			ret.shot = ((Integer) ctx.getCurseurs()[3].getValue()).intValue();
			ret.seq = ((Integer) ctx.getCurseurs()[2].getValue()).intValue();
		}
		
		
		// The plan count comes from the sectoral scan node's skew, and the shots per plan from the
		// total shot count divided by it.
		int nPlans = ImpactTools.getNbPlan(rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getBalayageSectorielNode().getDesorientationNode().getValue());
		int shotPerPlan = ImpactTools.computeNbTirs(rafaleNode.getValue())/nPlans;
		if (nPlans > 1)
		{
			// With several plans, shot and sequence are folded into one shot index across plans:
			// 30 shots on 3 plans give 10 per plan, so sequence 2, shot 4 becomes shot 24 with
			// sequence 0.
			ret.shot = ret.seq*shotPerPlan+ret.shot;
			ret.seq = 0;			
		}
	
		
		// The cursor is valid only when amplitude and time of flight are both finite and non-zero,
		// so the infinite start values mark a reading never filled.
		ret.valid = !Double.isInfinite(ret.amp) && ret.amp!=0.0 && !Double.isInfinite(ret.tof) && ret.tof!=0.0;

		return ret;
	}
	
}
