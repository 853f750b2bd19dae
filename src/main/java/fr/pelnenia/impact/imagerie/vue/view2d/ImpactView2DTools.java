/*
 * Static helpers for the 2D views that turn a ViewType into facts about the view and build the
 * nodes those views read. A view type gives its curve, echodynamic or FFT grouping, a short title
 * code, and its X and Y dimensions. A dimension is then turned into a unit node and a scale colour
 * node through a CursorGrObjNodeManager, and a view index from 0 to 7 gives the title colours.
 * Other helpers find the palette-visibility node of the presenter for a ModelMode, and list the
 * gate ids a rafale offers to the palette. The create...TimeListNode builders wire small node
 * graphs: a local start or end time, that value taken relative to the synchro gate's soundpath
 * range, a SwitchedRONode picking between the two on isExternalRefNode, and an NCopyListRONode
 * built from the picked value and sizeNode.
 */
package fr.pelnenia.impact.imagerie.vue.view2d;

import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.context.BeamBalancingContext;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NCopyListRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.SwitchedRONode;
import fr.pelnenia.impact.core.node.model.BalayageNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.imagerie.ibst.unit.ConverterUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.depth.ITofdUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.depth.ITrueDepthUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.depth.SectionsConverterUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.node.IImpactUnitNode;
import fr.pelnenia.impact.imagerie.vue.common.ViewType;
import fr.pelnenia.impact.presenter.calibration.calibamp.UiCalibrationAmplitudePr;
import fr.pelnenia.impact.presenter.calibration.calibamp.avg.UiAvgPr;
import fr.pelnenia.impact.presenter.calibration.calibamp.beamBalancing.UiBeamBalancingPr;
import fr.pelnenia.impact.presenter.calibration.calibamp.manual.UiCalibrationAmplitudeManualPr;
import fr.pelnenia.impact.presenter.calibration.calibbal.ftp.gridVerification.UiGridVerificationPr;
import fr.pelnenia.impact.presenter.calibration.calibtofd.UiCalibrationTofdConvPr;
import fr.pelnenia.impact.presenter.calibration.portes.ATFMProfileStartNode;
import fr.pelnenia.impact.presenter.calibration.portes.ATFMStartNode;
import fr.pelnenia.impact.presenter.calibration.portes.TFMEndNode;
import fr.pelnenia.impact.presenter.calibration.portes.TFMStartNode;
import fr.pelnenia.impact.presenter.calibration.portes.UiPortesPr;
import fr.pelnenia.impact.presenter.controle.acquisition.UiAcquisitionDepartPr;
import fr.pelnenia.impact.presenter.controle.relecture.CursorGrObjNodeManager;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.presenter.controle.relecture.UiRelecturePr;
import fr.pelnenia.impact.presenter.prepverif.sabot.UiVerifAngleHeightPr;
import fr.pelnenia.impact.presenter.prepverif.sonde.UiEquilibragePr;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.presenter.tools.navigation.node.EndDoubleNode;
import fr.pelnenia.impact.uimodel.EnumFTPMode;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.GateNodeTools;
import fr.pelnenia.impact.util.ImpactTools;

import java.awt.Color;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.HashSet;
import java.util.Set;

/**
 * Holds no instance state; every member is static and the only field is a constant, so calls need
 * no order and share nothing between them.
 */
public final class ImpactView2DTools {

	/**
	 * Private and empty so the class cannot be instantiated.
	 */
	private ImpactView2DTools(){
		
	}
	
	/**
	 * True for exactly ten types: the two A-scans, the six echodynamic types, FFTScan and
	 * EchoProfil. Every other type returns false, OldEchoVTirs included. The isEchodyn and isFFT
	 * sets are both subsets of this one.
	 */
	public static boolean isCurveScan(ViewType type){
		switch (type) {
			case AScan :
			case AScanVoie :
			case EchoHTirs :
			case EchoVTirs :
			case EchoShot :
			case EchoPeak :
			case EchoVoies :
			case EchoScan :
			case FFTScan :
			case EchoProfil:
				return true;
			default :
				return false;
		} 
	}
	
	/**
	 * True for the six echodynamic types only. EchoProfil counts as a curve scan in isCurveScan
	 * but is left out here.
	 */
	public static boolean isEchodyn(ViewType type){
		switch (type) {
			case EchoHTirs :
			case EchoVTirs :
			case EchoShot :
			case EchoPeak :
			case EchoVoies :
			case EchoScan :
				return true;
			default :
				return false;
		} 
	}
	
	/**
	 * True only for FFTScan, the sole FFT member of isCurveScan.
	 */
	public static boolean isFFT(ViewType type){
		switch (type) {
		case FFTScan :
			return true;
		default :
			return false;
		} 
	}
	
	

	
		/**
		 * Maps a view type to its short title code. The rafale is read only for
		 * BScanVrai_BalElec_Temps, so it may be null for every other type. Any type without a case
		 * gets "N", EchoPeak included, even though it is a curve and echodynamic type.
		 */
		public static String getViewTitle(ViewType type, Rafale rafale){
		switch (type) {
			case AScan :
			case AScanVoie :
				return "A";
			case EchoHTirs :
			case EchoShot :
				return "Ei";
			case EchoVTirs :
			case OldEchoVTirs:
				return "Ed";
			case EchoVoies :
				return "Ec";
			case EchoScan :
				return "Es";
			case FFTScan :
				return "F";
			case EchoProfil:
				return "Ep";
			case BScan_BalElec_Temps :
			case BScan_Tir_Temps :
			case BScanBalMecTps :
			case BScanIncMecTps :
				return "B";
			case BScan_VoieElem_Temps :
				return "Bc";
			case DScanBalMecTps :
				return "D";
			case DScanBalMecTpsCumul:
				return "Sv";
			case BScanVrai_BalElec_Temps :
				// Asks ImpactTools whether the rafale's scan is compound: a compound scan gets
				// "S", like BScanVrai_Tir_Temps, and any other scan gets "E".
				if(ImpactTools.isBalayageCompound(rafale))
					return "S";
				else
					return "E";
			case BScanVrai_Tir_Temps :
				return "S";
			case FTPScan2D:
				return "T";
			case CScanBalMecBalElecRelecture :
			case CScanBalMecNumTir :
			case CScanBalMecNumTirProfile :
			case CScanIncMecBalMec :
			case CScanIncMecBalMecCumul :
			case CScanIncMecBalMecF :
			case CScanIncMecBalMecProfile :
				return "C";
			case TopView :
			case TopViewCyl :
				return "Tv";
			default :
				return "N";
		} 
	}

	/**
	 * Index 0 to 7 picks colour 1 to 8, so index 2 gives BACKGROUND_SELECTED_3. Any other index,
	 * such as 8 or -1, returns null, and callers must handle that.
	 */
	public static Color getViewTitleBackgroundSelectedColor(final int viewIndex) {
		switch (viewIndex) {
			case 0 :
				return UiColorFactory.General.View.Title.BACKGROUND_SELECTED_1;
			case 1 :
				return UiColorFactory.General.View.Title.BACKGROUND_SELECTED_2;
			case 2 :
				return UiColorFactory.General.View.Title.BACKGROUND_SELECTED_3;
			case 3 :
				return UiColorFactory.General.View.Title.BACKGROUND_SELECTED_4;
			case 4 :
				return UiColorFactory.General.View.Title.BACKGROUND_SELECTED_5;
			case 5 :
				return UiColorFactory.General.View.Title.BACKGROUND_SELECTED_6;
			case 6 :
				return UiColorFactory.General.View.Title.BACKGROUND_SELECTED_7;
			case 7 :
				return UiColorFactory.General.View.Title.BACKGROUND_SELECTED_8;
			default :
				return null;
		}
	}
	
	/**
	 * Same 0 to 7 mapping as the selected background, onto the unselected background colours; null
	 * outside that range.
	 */
	public static Color getViewTitleBackgroundUnselectedColor(final int viewIndex) {
		switch (viewIndex) {
			case 0 :
				return UiColorFactory.General.View.Title.BACKGROUND_UNSELECTED_1;
			case 1 :
				return UiColorFactory.General.View.Title.BACKGROUND_UNSELECTED_2;
			case 2 :
				return UiColorFactory.General.View.Title.BACKGROUND_UNSELECTED_3;
			case 3 :
				return UiColorFactory.General.View.Title.BACKGROUND_UNSELECTED_4;
			case 4 :
				return UiColorFactory.General.View.Title.BACKGROUND_UNSELECTED_5;
			case 5 :
				return UiColorFactory.General.View.Title.BACKGROUND_UNSELECTED_6;
			case 6 :
				return UiColorFactory.General.View.Title.BACKGROUND_UNSELECTED_7;
			case 7 :
				return UiColorFactory.General.View.Title.BACKGROUND_UNSELECTED_8;
			default :
				return null;
		}
	}
	
	/**
	 * Same 0 to 7 mapping onto the selected foreground colours; null outside that range.
	 */
	public static Color getViewTitleForegroundSelectedColor(final int viewIndex) {
		switch (viewIndex) {
			case 0 :
				return UiColorFactory.General.View.Title.FOREGROUND_SELECTED_1;
			case 1 :
				return UiColorFactory.General.View.Title.FOREGROUND_SELECTED_2;
			case 2 :
				return UiColorFactory.General.View.Title.FOREGROUND_SELECTED_3;
			case 3 :
				return UiColorFactory.General.View.Title.FOREGROUND_SELECTED_4;
			case 4 :
				return UiColorFactory.General.View.Title.FOREGROUND_SELECTED_5;
			case 5 :
				return UiColorFactory.General.View.Title.FOREGROUND_SELECTED_6;
			case 6 :
				return UiColorFactory.General.View.Title.FOREGROUND_SELECTED_7;
			case 7 :
				return UiColorFactory.General.View.Title.FOREGROUND_SELECTED_8;
			default :
				return null;
		}
	}
	
	/**
	 * Same 0 to 7 mapping onto the unselected foreground colours; null outside that range.
	 */
	public static Color getViewTitleForegroundUnselectedColor(final int viewIndex) {
		switch (viewIndex) {
			case 0 :
				return UiColorFactory.General.View.Title.FOREGROUND_UNSELECTED_1;
			case 1 :
				return UiColorFactory.General.View.Title.FOREGROUND_UNSELECTED_2;
			case 2 :
				return UiColorFactory.General.View.Title.FOREGROUND_UNSELECTED_3;
			case 3 :
				return UiColorFactory.General.View.Title.FOREGROUND_UNSELECTED_4;
			case 4 :
				return UiColorFactory.General.View.Title.FOREGROUND_UNSELECTED_5;
			case 5 :
				return UiColorFactory.General.View.Title.FOREGROUND_UNSELECTED_6;
			case 6 :
				return UiColorFactory.General.View.Title.FOREGROUND_UNSELECTED_7;
			case 7 :
				return UiColorFactory.General.View.Title.FOREGROUND_UNSELECTED_8;
			default :
				return null;
		}
	}
	
	/**
	 * Hands gateId and channelId, unchanged, to the manager getter for the dimension. ShotAngle
	 * has its own getter here, though buildColorNode colours it like Shot. A dimension without a
	 * case throws UnsupportedOperationException. A null xd throws NullPointerException at the enum
	 * switch, which is what happens when it receives getXDim's null for an unmapped view type.
	 */
	public static IRONode<IUnit> getUnitNode(int gateId, int channelId, EnumDimension xd, CursorGrObjNodeManager cursorNodeManager){
		switch (xd) {
		case Scan :
			return cursorNodeManager.getScanningUnitNode(gateId, channelId);
		case Increment :
			return cursorNodeManager.getIncrementUnitNode(gateId, channelId);
		case ShotAngle :
			return cursorNodeManager.getShotAngleUnitNode(gateId, channelId);
		case Shot :
			return cursorNodeManager.getShotUnitNode(gateId, channelId);
		case Channel :
			return cursorNodeManager.getChannelUnitNode(gateId, channelId);
		case Soundpath :
			return cursorNodeManager.getSoundpathUnitNode(gateId, channelId);
		case Amplitude :
			return cursorNodeManager.getAmpUnitNode(gateId, channelId);
		case Distance :
			return cursorNodeManager.getDistanceUnitNode(gateId, channelId);
		case Depth :
			return cursorNodeManager.getDepthUnitNode(gateId, channelId);
		case Frequency :
			return cursorNodeManager.getFrequencyUnitNode(gateId, channelId);
		default :
			throw new UnsupportedOperationException();
		}
	}
	
	/**
	 * Returns a scale colour node for the axis dimension. gateId, channelId and cursorNodeManager
	 * are only used for Soundpath, because that is the one case whose colour depends on a unit
	 * that can change.
	 */
	public static IRONode<Color> buildColorNode(int gateId, int channelId, EnumDimension xd, CursorGrObjNodeManager cursorNodeManager){
		// A null xd passes this test and then throws NullPointerException at the switch below.
		if(xd != EnumDimension.Soundpath){
			Color c = null;
			switch (xd) {
			case Scan :
				c = UiColorFactory.General.View.Scale.SCANNING;
				break;
			case Increment :
				c = UiColorFactory.General.View.Scale.INCREMENT;
				break;
			case ShotAngle :
			// ShotAngle has no colour of its own and shares the Shot colour.
			case Shot :
				c = UiColorFactory.General.View.Scale.SHOT;
				break;
			case Channel :
				c = UiColorFactory.General.View.Scale.CHANNEL;
				break;
			case Amplitude :
				c = UiColorFactory.General.View.Scale.AMPLITUDE;
				break;
			case Distance :
				c = UiColorFactory.General.View.Scale.U;
				break;
			case Depth :
				c = UiColorFactory.General.View.Scale.V;
				break;
			case Frequency :
				c = UiColorFactory.General.View.Scale.FREQUENCY;
				break;
			// Soundpath cannot reach here, since it is handled in the else branch. Any dimension
			// added without a case throws.
			default :
				throw new UnsupportedOperationException();
			}
			// Wraps the fixed colour in an external node, so non-soundpath axes get a colour node
			// that does not depend on any unit.
			return NodeFactory.getInstance().createExternalNode(c);
		} else {
			// The soundpath unit node for this gate and channel is the single input of the
			// computed colour below.
			final IImpactUnitNode xUnitNode = cursorNodeManager.getSoundpathUnitNode(gateId, channelId);
			// Computed node declared with xUnitNode as its input. The colour is worked out from
			// the unit the node currently holds, not fixed when the node is built.
			return new AComputeNode<Color>(Color.class,xUnitNode){

				@Override
				public Color computePropertyValue() {
					IUnit xUnit = xUnitNode.getValue();
					// Peels the wrappers in a set order: first every SectionsConverterUnit layer
					// through its target unit, then every ConverterUnit layer through its original
					// unit. The unit left at the end is the one classified below.
					while(xUnit instanceof SectionsConverterUnit){
						xUnit = ((SectionsConverterUnit)xUnit).getTargetUnit();
					}
					while(xUnit instanceof ConverterUnit){
						xUnit = ((ConverterUnit)xUnit).getOriginalUnit();
					}
					// A TOFD or true-depth base unit gives the DEPTH colour. Any other unit gives
					// TIME, and so does a null unit, because instanceof on null is false.
					if(xUnit instanceof ITofdUnit || xUnit instanceof ITrueDepthUnit){
						return UiColorFactory.General.View.Scale.DEPTH;
					} else {
						return UiColorFactory.General.View.Scale.TIME;
					}
				}
			};
		}
	}
	
	/**
	 * Gathers the gate ids the palette may offer for the rafale; a null rafale gives an empty set.
	 * FTP is tested before ATFM, so FTP alone yields {0} and ATFM yields {0, 30}, where 30 is the
	 * profile gate id also tested in createCalibrationStartTimeListNode. Any other rafale gets the
	 * ids from MathUtil.count over its gate count plus ImpactTools' delta ids for that count, and
	 * the set drops any id found in both.
	 */
	public static final Set<Integer> getGateIdAvailablePalette(Rafale rafale){
		Set<Integer> result = new HashSet<Integer>();
		if(rafale != null){
			if(ImpactTools.isBalayageFTP(rafale)){
				result.add(0);
			} else if(ImpactTools.isBalayageATFM(rafale)){
				result.add(0);
				result.add(30);
			} else {
				// The gate count comes from the rafale's list of portes, so that list must be
				// non-null here.
				int nbGates = rafale.getPortes().getPorte().size();
				for(Integer gateId : MathUtil.count(nbGates)){
					result.add(gateId);
				}
				Set<Integer> deltaGateId = ImpactTools.getDeltaGateIds(nbGates);
				result.addAll(deltaGateId);
			}
		}
		return result;
	}
	
	/**
	 * Dimension on the horizontal axis of each view type. Unlisted types, such as OldEchoVTirs,
	 * return null, and passing that null to getUnitNode or buildColorNode throws
	 * NullPointerException. For example, CScanIncMecBalMec gives Scan here and Increment in
	 * getYDim.
	 */
	public static EnumDimension getXDim(ViewType type){
		switch (type) {
		case AScan :
		case AScanVoie :
			return EnumDimension.Soundpath;
		case EchoHTirs :
		case EchoProfil:
			return EnumDimension.Distance;
		case EchoVTirs :
			return EnumDimension.Depth;
		case EchoShot :
			return EnumDimension.Shot;
		case EchoPeak :
			return EnumDimension.Shot;
		case EchoVoies :
			return EnumDimension.Channel;
		case EchoScan :
			return EnumDimension.Scan;
		case FFTScan :
			return EnumDimension.Frequency;
		case BScan_BalElec_Temps :
		case BScan_Tir_Temps :
			return EnumDimension.Shot;
		case BScanBalMecTps :
			return EnumDimension.Scan;
		case BScanIncMecTps :
			return EnumDimension.Increment;
		case BScan_VoieElem_Temps :
			return EnumDimension.Channel;
		case DScanBalMecTps :
			return EnumDimension.Scan;
		case DScanBalMecTpsCumul:
			return EnumDimension.Scan;
		case BScanVrai_BalElec_Temps :
		case BScanVrai_Tir_Temps:
			return EnumDimension.Distance;
		case FTPScan2D:
			return EnumDimension.Distance;
		case CScanBalMecBalElecRelecture:
			return EnumDimension.Scan;
		case CScanBalMecNumTir:
			return EnumDimension.Scan;
		case CScanBalMecNumTirProfile:
			return EnumDimension.Scan;
		case CScanIncMecBalMec :
			return EnumDimension.Scan;
		case CScanIncMecBalMecCumul :
			return EnumDimension.Scan;
		case CScanIncMecBalMecF :
			return EnumDimension.Scan;
		case CScanIncMecBalMecProfile :
			return EnumDimension.Scan;
		case TopView :
			return EnumDimension.Scan;
		case TopViewCyl :
			return EnumDimension.Scan;
		default :
			return null;
		}
	}
	
	/**
	 * Dimension on the vertical axis. Curve views use Amplitude, except EchoProfil, which uses
	 * Depth. Time-based B- and D-scans use Soundpath, while the cumulative D-scan, the true
	 * B-scans and FTPScan2D use Depth. C-scans use Shot or Increment, and top views use Distance.
	 * Unlisted types return null, as in getXDim.
	 */
	public static EnumDimension getYDim(ViewType type){
		switch (type) {
		case AScan :
		case AScanVoie :
			return EnumDimension.Amplitude;
		case EchoHTirs :
			return EnumDimension.Amplitude;
		case EchoVTirs :
			return EnumDimension.Amplitude;
		case EchoProfil:
			return EnumDimension.Depth;
		case EchoShot :
			return EnumDimension.Amplitude;
		case EchoPeak :
			return EnumDimension.Amplitude;
		case EchoVoies :
			return EnumDimension.Amplitude;
		case EchoScan :
			return EnumDimension.Amplitude;
		case FFTScan :
			return EnumDimension.Amplitude;
		case BScan_BalElec_Temps :
		case BScan_Tir_Temps :
		case BScanBalMecTps :
		case BScanIncMecTps :
		case BScan_VoieElem_Temps :
		case DScanBalMecTps:
			return EnumDimension.Soundpath;
		case DScanBalMecTpsCumul:
			return EnumDimension.Depth;
		case BScanVrai_BalElec_Temps :
		case BScanVrai_Tir_Temps :
			return EnumDimension.Depth;
		case FTPScan2D:
			return EnumDimension.Depth;
		case CScanBalMecBalElecRelecture :
			return EnumDimension.Shot;
		case CScanBalMecNumTir :
			return EnumDimension.Shot;
		case CScanBalMecNumTirProfile :
			return EnumDimension.Shot;
		case CScanIncMecBalMec :
			return EnumDimension.Increment;
		case CScanIncMecBalMecCumul :
			return EnumDimension.Increment;
		case CScanIncMecBalMecF :
			return EnumDimension.Increment;
		case CScanIncMecBalMecProfile :
			return EnumDimension.Increment;
		case TopView :
			return EnumDimension.Distance;
		case TopViewCyl :
			return EnumDimension.Distance;
		default :
			return null;
		}
	}
	
	/**
	 * Finds the palette-visibility node of the presenter that drives the given mode's screen.
	 * Every listed mode reads a node owned by that presenter, so the result reflects its state.
	 * Any other mode, and a null mode, gets a node built from false that no presenter owns.
	 */
	public static INode<Boolean> getSelectedViewPaletteShowedNode(ModelMode modelMode){
		INode<Boolean> result;
		if(modelMode == ModelMode.Acquisition_Enregistrement){
			UiAcquisitionDepartPr uiPr = getUiAcquisitionDepartPr();
			result = uiPr.getSelectedViewPaletteShowedNode();
		} else if(modelMode == ModelMode.Relecture){
			UiRelecturePr relecturePr = getUiRelecturePr();
			result = relecturePr.getSelectedViewPaletteShowedNode();
		} else if(modelMode == ModelMode.PrepVerif_Equilibrage){
			// Each cast assumes the screen's presenter has that class; if it does not, a
			// ClassCastException is thrown here.
			UiEquilibragePr uiPr = (UiEquilibragePr)GekkoUtil.getApplication().getFrame().getUiPrepVerif().getUiEquilibrage().getPresenter();
			result = uiPr.getPaletteShowedNode();
		} else if(modelMode == ModelMode.PrepVerif_VerificationSabotAngleHauteur){
			UiVerifAngleHeightPr uiPr = (UiVerifAngleHeightPr)GekkoUtil.getApplication().getFrame().getUiPrepVerif().getUiVerifAngleHeight().getPresenter();
			result = uiPr.getPaletteShowedNode();
		} else if(modelMode == ModelMode.Calibration_Porte){
			UiPortesPr uiPr = (UiPortesPr)GekkoUtil.getApplication().getFrame().getUiCalibration().getUiPortes().getPresenter();
			result = uiPr.getPaletteShowedNode();
		} else if(modelMode == ModelMode.Calibration_AmplitudeMultiTCG){
			UiCalibrationAmplitudePr uiPr = (UiCalibrationAmplitudePr)GekkoUtil.getFrame().getUiCalibration().getUiCalibAmpHome().getUiCalibrationAmplitude().getPresenter();
			result = uiPr.getPaletteShowedNode();
		} else if(modelMode == ModelMode.Calibration_AmplitudeManual){
			UiCalibrationAmplitudeManualPr uiPr = (UiCalibrationAmplitudeManualPr)GekkoUtil.getFrame().getUiCalibration().getUiCalibAmpHome().getUiCalibrationAmplitudeManual().getPresenter();
			result = uiPr.getPaletteShowedNode();
		} else if(modelMode == ModelMode.Calibration_AmplitudeMultiAVG){
			UiAvgPr uiPr = (UiAvgPr)GekkoUtil.getFrame().getUiCalibration().getUiCalibAmpHome().getUiAVG().getPresenter();
			result = uiPr.getPaletteShowedNode();
		} else if(modelMode == ModelMode.Calibration_BeamBalancing){
			UiBeamBalancingPr uiPr = (UiBeamBalancingPr)GekkoUtil.getFrame().getUiCalibration().getUiBeamBalancing().getPresenter();
			result = uiPr.getPaletteShowedNode();
		} else if(modelMode == ModelMode.Calibration_TofdConv){
			UiCalibrationTofdConvPr uiPr = (UiCalibrationTofdConvPr)GekkoUtil.getFrame().getUiCalibration().getUiCalibrationTofdConv().getPresenter();
			result = uiPr.getPaletteShowedNode();
		} else if(modelMode == ModelMode.Calibration_GridVerification){
			UiGridVerificationPr uiPr = (UiGridVerificationPr)GekkoUtil.getFrame().getUiCalibration().getUiGridVerification().getPresenter();
			result = uiPr.getPaletteShowedNode();
		} else {
			// Fallback for modes with no palette: a constant false node.
			result = NodeFactory.getInstance().createExternalNode(false);
		}
		return result;
	}
	
	/**
	 * Gets the playback presenter of the acquisition screen through APresenter.getUiPresenter,
	 * typed by the class argument.
	 */
	private static UiRelecturePr getUiRelecturePr() {
		return APresenter.getUiPresenter(
			GekkoUtil.getApplication().getFrame().getUiAcquisition().getUiRelecture(), UiRelecturePr.class);
	}
	
	/**
	 * Gets the presenter of the acquisition start screen the same way, for
	 * Acquisition_Enregistrement.
	 */
	private static UiAcquisitionDepartPr getUiAcquisitionDepartPr() {
		return APresenter.getUiPresenter(
			GekkoUtil.getApplication().getFrame().getUiAcquisition().getUiAcquisitionDepart(), UiAcquisitionDepartPr.class);
	}
	
	/**
	 * Start time of the gates, as the local depart value or as that value relative to the synchro
	 * gate's soundpath start. For example, depart 12.0 with synchro start 5.0 gives 7.0 when
	 * isExternalRefNode is true, and 12.0 when it is false. If the synchro start is null, the true
	 * branch falls back to 12.0 as well.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static IListRONode<Double> createGatesStartTimeListNode(RafaleNode rafaleNode, IRONode<Boolean> isExternalRefNode, IRONode<Integer> sizeNode){
		
		// Definition des nodes a linéariser
		final DoublePropertyNode localRefTimeNode = rafaleNode.getPortesNode().getDepartNode();
		// The global reference is the start of the synchro gate's soundpath range, read through a
		// chain of nodes that must all exist when this method runs.
		final DoublePropertyNode globalRefTimeNode = rafaleNode.getPortesNode().getPorteSynchroNode().getRangeNode().getSoundpathRangeNode().getStartNode();
		
		// référence locale linéarisée (reference par rapport à la porte Sync)
		final AComputeNode<Double> linearizedRefTimeNode = new AComputeNode<Double>(Double.class, localRefTimeNode, globalRefTimeNode){
			@Override
			public Double computePropertyValue() {
				Double result = null;
				if(globalRefTimeNode.getValue() != null){
					// Only the global value is checked for null. A null depart value throws
					// NullPointerException when it is unboxed for the subtraction here or returned
					// as is below.
					result = localRefTimeNode.getValue() - globalRefTimeNode.getValue();
				} else {
					result = localRefTimeNode.getValue();
				}
				return result;
			}
		}; 
		
		// Swicth en fonction du réglage Soundpath/Tof
		final SwitchedRONode<Boolean, Double> switchedRefTimeNode = new SwitchedRONode<>(Double.class, isExternalRefNode);
		// False picks the raw local depart node and true picks the linearized one; those are the
		// only two keys registered.
		switchedRefTimeNode.addRefNode(false, localRefTimeNode);
		switchedRefTimeNode.addRefNode(true, linearizedRefTimeNode);
		
		// Conversion en liste
		final NCopyListRONode<Double> result = new NCopyListRONode<Double>(switchedRefTimeNode, sizeNode){
			{
				// Passes the two intermediate nodes built here to addToInternal of the returned
				// list node.
				addToInternal(linearizedRefTimeNode);
				addToInternal(switchedRefTimeNode);
		}};
		
		return result;
	}
	
	/**
	 * End time of the gates, built from the depart and profondeur nodes: either the local end
	 * node, or depart plus profondeur minus the synchro gate's soundpath end. Example: depart 12,
	 * profondeur 30 and synchro end 10 give 32 on the true branch; with a null synchro end they
	 * give 42.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static IListRONode<Double> createGatesEndTimeListNode(RafaleNode rafaleNode, IRONode<Boolean> isExternalRefNode, IRONode<Integer> sizeNode){
		
		// Definition des nodes a linéariser
		final DoublePropertyNode localRefTimeNode = rafaleNode.getPortesNode().getDepartNode();
		// The profondeur node is read as the duration that is added to depart.
		final DoublePropertyNode durationNode = rafaleNode.getPortesNode().getProfondeurNode();
		// Here the global reference is the end of the synchro soundpath range, not its start as in
		// the start-time builder.
		final DoublePropertyNode globalRefTimeNode = rafaleNode.getPortesNode().getPorteSynchroNode().getRangeNode().getSoundpathRangeNode().getEndNode();
		
		// Calcul de la valeur absolue du temps de vol de la deniere porte (reference temporelle globale)
		final EndDoubleNode endLocalNode = new EndDoubleNode(localRefTimeNode, durationNode);
		
		// référence locale linéarisée (reference par rapport à la porte Sync) de la derniere porte 
		final AComputeNode<Double> linearizedRefTimeNode = new AComputeNode<Double>(Double.class, localRefTimeNode, durationNode, globalRefTimeNode){
			@Override
			public Double computePropertyValue() {
				Double result = null;
				if(globalRefTimeNode.getValue() != null){
					// The depart and profondeur values must be non-null, or the unboxing for this
					// sum throws NullPointerException.
					result = localRefTimeNode.getValue() + durationNode.getValue() - globalRefTimeNode.getValue();
				} else {
					result = localRefTimeNode.getValue() + durationNode.getValue();
				}
				return result;
			}
		}; 
		
		// Swicth en fonction du réglage Soundpath/Tof
		final SwitchedRONode<Boolean, Double> switchedEndNode = new SwitchedRONode<>(Double.class, isExternalRefNode);
		// False uses the EndDoubleNode built from depart and profondeur; true uses the
		// synchro-relative value.
		switchedEndNode.addRefNode(false, endLocalNode);
		switchedEndNode.addRefNode(true, linearizedRefTimeNode);
		
		// Conversion en liste
		final NCopyListRONode<Double> result = new NCopyListRONode<Double>(switchedEndNode, sizeNode){
			{
				// All three intermediate nodes are passed to addToInternal of the returned node.
				addToInternal(endLocalNode);
				addToInternal(linearizedRefTimeNode);
				addToInternal(switchedEndNode);
			}};
		
		return result;
	}
	
	/**
	 * Same graph as createGatesStartTimeListNode, but the local start comes from the beam
	 * balancing context's depart node; the synchro reference still comes from the rafale's gates.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static IListRONode<Double> createBeamBalancingStartTimeListNode(BeamBalancingContext beamBalancingContext, RafaleNode rafaleNode, IRONode<Boolean> isExternalRefNode, IRONode<Integer> sizeNode){
		
		// Definition des nodes a linéariser
		final INumberNode localRefTimeNode = beamBalancingContext.getDepartNode();
		// Start of the synchro gate's soundpath range, as in the gate start-time builder.
		final DoublePropertyNode globalRefTimeNode = rafaleNode.getPortesNode().getPorteSynchroNode().getRangeNode().getSoundpathRangeNode().getStartNode();
		
		// référence locale linéarisée (reference par rapport à la porte Sync)
		final AComputeNode<Double> linearizedRefTimeNode = new AComputeNode<Double>(Double.class, localRefTimeNode, globalRefTimeNode){
			@Override
			public Double computePropertyValue() {
				Double result = null;
				if(globalRefTimeNode.getValue() != null){
					// The context node is an INumberNode, so its value is cast to Double; a number
					// of any other class throws ClassCastException.
					result = (Double) localRefTimeNode.getValue() - globalRefTimeNode.getValue();
				} else {
					result = (Double) localRefTimeNode.getValue();
				}
				return result;
			}
		}; 
		
		// Swicth en fonction du réglage Soundpath/Tof
		final SwitchedRONode<Boolean, Double> switchedRefTimeNode = new SwitchedRONode<>(Double.class, isExternalRefNode);
		// The raw context node is registered under false, so the false branch yields its value
		// without the Double cast.
		switchedRefTimeNode.addRefNode(false, localRefTimeNode);
		switchedRefTimeNode.addRefNode(true, linearizedRefTimeNode);
		
		// Conversion en liste
		final NCopyListRONode<Double> result = new NCopyListRONode<Double>(switchedRefTimeNode, sizeNode){
			{
				// Both intermediate nodes are passed to addToInternal of the returned list node.
				addToInternal(linearizedRefTimeNode);
				addToInternal(switchedRefTimeNode);
		}};
		
		return result;
	}
	
	
	
	/**
	 * Beam balancing counterpart of createGatesEndTimeListNode: the context's depart plus its
	 * profondeur, either as they are through EndDoubleNode or minus the synchro gate's soundpath
	 * end.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static IListRONode<Double> createBeamBalancingEndTimeListNode(BeamBalancingContext beamBalancingContext, RafaleNode rafaleNode, IRONode<Boolean> isExternalRefNode, IRONode<Integer> sizeNode){
		
		// Definition des nodes a linéariser
		final INumberNode localRefTimeNode = beamBalancingContext.getDepartNode();
		final INumberNode durationNode = beamBalancingContext.getProfondeurNode();
		// End of the synchro soundpath range, matching the gate end-time builder.
		final DoublePropertyNode globalRefTimeNode = rafaleNode.getPortesNode().getPorteSynchroNode().getRangeNode().getSoundpathRangeNode().getEndNode();
		
		// Calcul de la valeur absolue du temps de vol de la deniere porte (reference temporelle globale)
		final EndDoubleNode endLocalNode = new EndDoubleNode(localRefTimeNode, durationNode);
		
		// référence locale linéarisée (reference par rapport à la porte Sync) de la derniere porte 
		final AComputeNode<Double> linearizedRefTimeNode = new AComputeNode<Double>(Double.class, localRefTimeNode, durationNode, globalRefTimeNode){
			@Override
			public Double computePropertyValue() {
				Double result = null;
				if(globalRefTimeNode.getValue() != null){
					// Both context values go through Double casts; a non-Double Number or a null
					// value fails here.
					result = (Double) localRefTimeNode.getValue() + (Double) durationNode.getValue() - globalRefTimeNode.getValue();
				} else {
					result = (Double) localRefTimeNode.getValue() + (Double) durationNode.getValue();
				}
				return result;
			}
		}; 
		
		// Swicth en fonction du réglage Soundpath/Tof
		final SwitchedRONode<Boolean, Double> switchedEndNode = new SwitchedRONode<>(Double.class, isExternalRefNode);
		// Key false gives the local end from the context values, and key true gives the
		// synchro-relative end.
		switchedEndNode.addRefNode(false, endLocalNode);
		switchedEndNode.addRefNode(true, linearizedRefTimeNode);
		
		// Conversion en liste
		final NCopyListRONode<Double> result = new NCopyListRONode<Double>(switchedEndNode, sizeNode){
			{
				// The three intermediate nodes are passed to addToInternal of the returned node.
				addToInternal(endLocalNode);
				addToInternal(linearizedRefTimeNode);
				addToInternal(switchedEndNode);
			}};
		
		return result;
		
	}
	
	/**
	 * Start time used in calibration, chosen by scan type when the method runs: FTP gets a
	 * TFMStartNode, ATFM gets a profile or standard start node depending on gateId, and every
	 * other scan uses the calibration amplitude depart directly, with no synchro linearization.
	 * gateId is only read in the ATFM branch.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static IListRONode<Double> createCalibrationStartTimeListNode(RafaleNode rafaleNode, PieceParametriqueNode pieceParametriqueNode, int gateId, IRONode<Integer> sizeNode){
		// Fetched up front, although the final, non-TFM branch does not use it.
		final BalayageNode balayageNode = rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode();

		// The scan type is read once from the rafale's current value, so the kind of node returned
		// stays fixed even if the rafale's scan type changes afterwards.
		boolean isFTP = ImpactTools.isBalayageFTP(rafaleNode.getValue());

		if (isFTP) {
			final TFMStartNode tfmStartNode = new TFMStartNode(balayageNode.getFTPNode(), pieceParametriqueNode.getMateriauNode());
			final NCopyListRONode<Double> result = new NCopyListRONode<Double>(tfmStartNode, sizeNode);
			return result;
		} else if(ImpactTools.isBalayageATFM(rafaleNode.getValue())){
			// 30 : identifiant de la porte profil
			if(gateId == 30) {
				// The TFM start node classes take the scan's FTP or ATFM node and the part's
				// material node as inputs.
				final ATFMProfileStartNode atfmProfileStartNode = new ATFMProfileStartNode(balayageNode.getATFMNode(), pieceParametriqueNode.getMateriauNode());
				final NCopyListRONode<Double> result = new NCopyListRONode<Double>(atfmProfileStartNode, sizeNode);
				return result;
			} else {
				final ATFMStartNode startNode = new ATFMStartNode(balayageNode.getATFMNode(), pieceParametriqueNode.getMateriauNode());
				final NCopyListRONode<Double> result = new NCopyListRONode<Double>(startNode, sizeNode);
				return result;
			}
		}
		
		// The non-TFM path wraps the amplitude calibration depart node with no intermediate node,
		// so nothing needs addToInternal.
		final DoublePropertyNode localRefTimeNode = rafaleNode.getCalibrationAmplitudeNode().getDepartNode();
		final NCopyListRONode<Double> result = new NCopyListRONode<Double>(localRefTimeNode, sizeNode);
		
		return result;
	}
	
	/**
	 * End time used in calibration. Only FTP gets a dedicated TFMEndNode here; every other scan
	 * type, ATFM included, uses the EndDoubleNode of the calibration amplitude depart and
	 * profondeur. gateId is not read.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static IListRONode<Double> createCalibrationEndTimeListNode(RafaleNode rafaleNode, PieceParametriqueNode pieceParametriqueNode, int gateId, IRONode<Integer> sizeNode){
		// Used only by the FTP branch below.
		final BalayageNode balayageNode = rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode();
		
		// Read once at build time, as in the start-time builder.
		boolean isFTP = ImpactTools.isBalayageFTP(rafaleNode.getValue());

		if (isFTP) {
			final TFMEndNode tfmEndNode = new TFMEndNode(balayageNode.getFTPNode(), pieceParametriqueNode.getMateriauNode());
			final NCopyListRONode<Double> result = new NCopyListRONode<Double>(tfmEndNode, sizeNode);
			return result;
		}
		
		// Calibration amplitude depart and profondeur are the inputs of the local end node.
		final DoublePropertyNode localRefTimeNode = rafaleNode.getCalibrationAmplitudeNode().getDepartNode();
		final DoublePropertyNode durationNode = rafaleNode.getCalibrationAmplitudeNode().getProfondeurNode();
		
		
		// Calcul de la valeur absolue du temps de vol maximal possible
		final EndDoubleNode endLocalNode = new EndDoubleNode(localRefTimeNode, durationNode);
		
		
		// Conversion en liste
		final NCopyListRONode<Double> result = new NCopyListRONode<Double>(endLocalNode, sizeNode);
		
		// The EndDoubleNode is the list's own source node and is not passed to addToInternal.
		return result;
	}
	
	/**
	 * Manual calibration start time: FTP gets a TFMStartNode. Otherwise it is the gate start-time
	 * graph, with the depart taken from the calibration amplitude node instead of the gates.
	 * pieceParametriqueNode is only used on the FTP branch, and isExternalRefNode only on the
	 * other branch.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static IListRONode<Double> createCalibrationManualStartTimeListNode(RafaleNode rafaleNode, PieceParametriqueNode pieceParametriqueNode, IRONode<Boolean> isExternalRefNode, IRONode<Integer> sizeNode) {

		// Needed only by the FTP branch, which reads the scan's FTP node from it.
		final BalayageNode balayageNode = rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode();
		
		boolean isFTP = ImpactTools.isBalayageFTP(rafaleNode.getValue());

		// FTP returns early, so no synchro linearization or switching applies to TFM scans.
		if (isFTP) {
			final TFMStartNode tfmStartNode = new TFMStartNode(balayageNode.getFTPNode(), pieceParametriqueNode.getMateriauNode());
			final NCopyListRONode<Double> result = new NCopyListRONode<Double>(tfmStartNode, sizeNode);
			return result;
		}
		
		// Definition des nodes a linéariser
		final DoublePropertyNode localRefTimeNode = rafaleNode.getCalibrationAmplitudeNode().getDepartNode();
		// Start of the synchro soundpath range, the same reference as in
		// createGatesStartTimeListNode.
		final DoublePropertyNode globalRefTimeNode = rafaleNode.getPortesNode().getPorteSynchroNode().getRangeNode().getSoundpathRangeNode().getStartNode();
		
		// référence locale linéarisée (reference par rapport à la porte Sync)
		final AComputeNode<Double> linearizedRefTimeNode = new AComputeNode<Double>(Double.class, localRefTimeNode, globalRefTimeNode){
			@Override
			public Double computePropertyValue() {
				Double result = null;
				if(globalRefTimeNode.getValue() != null){
					// With depart 20.0 and synchro start 4.0, this yields 16.0; the depart value
					// must not be null.
					result = localRefTimeNode.getValue() - globalRefTimeNode.getValue();
				} else {
					result = localRefTimeNode.getValue();
				}
				return result;
			}
		}; 
		
		// Swicth en fonction du réglage Soundpath/Tof
		final SwitchedRONode<Boolean, Double> switchedRefTimeNode = new SwitchedRONode<>(Double.class, isExternalRefNode);
		// False keeps the raw calibration depart and true uses the synchro-relative value.
		switchedRefTimeNode.addRefNode(false, localRefTimeNode);
		switchedRefTimeNode.addRefNode(true, linearizedRefTimeNode);
		
		// Conversion en liste
		final NCopyListRONode<Double> result = new NCopyListRONode<Double>(switchedRefTimeNode, sizeNode){
			{
				// Both intermediate nodes are passed to addToInternal of the returned list node.
				addToInternal(linearizedRefTimeNode);
				addToInternal(switchedRefTimeNode);
		}};
		
		return result;
	}
	
	/**
	 * Manual calibration end time: FTP gets a TFMEndNode. Otherwise the calibration amplitude
	 * depart plus profondeur is used either locally or minus the synchro gate's soundpath end,
	 * chosen by isExternalRefNode.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static IListRONode<Double> createCalibrationManualEndTimeListNode(RafaleNode rafaleNode, PieceParametriqueNode pieceParametriqueNode, IRONode<Boolean> isExternalRefNode, IRONode<Integer> sizeNode){
		
		final BalayageNode balayageNode = rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode();
		
		// Decided once from the rafale's value at build time.
		boolean isFTP = ImpactTools.isBalayageFTP(rafaleNode.getValue());

		if (isFTP) {
			final TFMEndNode tfmEndNode = new TFMEndNode(balayageNode.getFTPNode(), pieceParametriqueNode.getMateriauNode());
			final NCopyListRONode<Double> result = new NCopyListRONode<Double>(tfmEndNode, sizeNode);
			return result;
		}
		
		final DoublePropertyNode localRefTimeNode = rafaleNode.getCalibrationAmplitudeNode().getDepartNode();
		final DoublePropertyNode durationNode = rafaleNode.getCalibrationAmplitudeNode().getProfondeurNode();
		// End of the synchro soundpath range, the reference subtracted on the true branch.
		final DoublePropertyNode globalRefTimeNode = rafaleNode.getPortesNode().getPorteSynchroNode().getRangeNode().getSoundpathRangeNode().getEndNode();

		// Calcul de la valeur absolue du temps de vol de la dernière porte (référence temporelle globale)
		final EndDoubleNode endLocalNode = new EndDoubleNode(localRefTimeNode, durationNode);

		// référence locale linéarisée (reference par rapport à la porte Sync) de la derniere porte
		final AComputeNode<Double> linearizedRefTimeNode = new AComputeNode<Double>(Double.class, localRefTimeNode, durationNode, globalRefTimeNode){
			@Override
			public Double computePropertyValue() {
				Double result = null;
				if(globalRefTimeNode.getValue() != null){
					// Example: depart 20, profondeur 15 and synchro end 5 give 30; with a null
					// synchro end they give 35.
					result = (Double) localRefTimeNode.getValue() + durationNode.getValue() - globalRefTimeNode.getValue();
				} else {
					result = (Double) localRefTimeNode.getValue() + durationNode.getValue();
				}
				return result;
			}
		};

		// Switch en fonction du réglage Soundpath/Tof
		final SwitchedRONode<Boolean, Double> switchedEndNode = new SwitchedRONode<>(Double.class, isExternalRefNode);
		// False maps to the local end node and true to the synchro-relative end.
		switchedEndNode.addRefNode(false, endLocalNode);
		switchedEndNode.addRefNode(true, linearizedRefTimeNode);

		// Conversion en liste
		final NCopyListRONode<Double> result = new NCopyListRONode<Double>(switchedEndNode, sizeNode){
			{
				// The three intermediates are passed to addToInternal of the returned node.
				addToInternal(endLocalNode);
				addToInternal(linearizedRefTimeNode);
				addToInternal(switchedEndNode);
		}};

		return result;
	}

	/**
	 * True only when the rafale's scan is FTP and its FTP mode is LL. A non-FTP rafale returns
	 * false without reading any FTP settings.
	 */
	public static boolean isFTPModeLL(Rafale currentRf) {
		if (ImpactTools.isBalayageFTP(currentRf)) {
			final EnumFTPMode mode = ImpactTools.getBalayageFTP(currentRf).getMode();
			return mode == EnumFTPMode.LL;
		}
		return false;
	}

	/**
	 * Picks the true B-scan view for the assistant: electronic scanning gives
	 * BScanVrai_BalElec_Temps, titled "S" or "E" by getViewTitle, and any other scan gives
	 * BScanVrai_Tir_Temps, titled "S".
	 */
	public static ViewType getAssistantSscanViewType(Rafale rafale) {
		return ImpactTools.isBalayageElectronique(rafale) ?
				ViewType.BScanVrai_BalElec_Temps :
				ViewType.BScanVrai_Tir_Temps;
	}
	
	/**
	 * Linearization is offered only when the rafale's gates include a synchro gate. The L0 scan
	 * test runs first: such a scan shows it unless it has a single shot. Otherwise an L0 rafale
	 * shows it, and all remaining cases return false.
	 */
	public static boolean getShowLinearize(RafaleNode currenrRafaleNode) {
		
		if(GateNodeTools.hasSynchroGate(currenrRafaleNode.getPortesNode())) {
			if(ImpactTools.isBalayageL0(currenrRafaleNode.getValue())) {
				return !ImpactTools.hasOneShot(currenrRafaleNode.getValue());
			} else if (ImpactTools.isRafaleL0(currenrRafaleNode.getValue())){
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Builds a DecimalFormat whose rounding replaces the default HALF_EVEN. For example, pattern
	 * "0.0" with RoundingMode.HALF_UP formats 1.25 as "1.3", where HALF_EVEN gives "1.2". An
	 * invalid pattern throws IllegalArgumentException from the DecimalFormat constructor.
	 */
	public static DecimalFormat createDecimalFormatWithMode(String pattern, RoundingMode roundingMode) {
		DecimalFormat decimalFormat = new DecimalFormat(pattern);
		decimalFormat.setRoundingMode(roundingMode);
		return decimalFormat;
	}

	// minimum length of a slider if the view
	public static final double MIN_WIDTH_OF_SLIDER = 20;
}
