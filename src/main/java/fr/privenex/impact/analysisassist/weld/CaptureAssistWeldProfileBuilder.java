/*
 * Chooses and builds the weld profile for the assisted analysis from the specimen held in the
 * global context. It reads the specimen thickness and the V, double-V and generic chamfer nodes
 * from one parametric piece, then computes the spacing between consecutive analyses from the first
 * encoded axis. It hands these, with the examination volume, to the factory of the first chamfer
 * kind found.
 */
package fr.privenex.impact.analysisassist.weld;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.model.ChamferVNode;
import fr.pelnenia.impact.core.node.model.ChamferXVVNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.uimodel.Chamfer;
import fr.pelnenia.impact.uimodel.TrajectoryEncodedAxis;
import fr.pelnenia.impact.util.ImpactReferenceTools;
import fr.pelnenia.impact.util.ImpactTools;

public final class CaptureAssistWeldProfileBuilder
{

	/**
	 * Private constructor: the class only offers the static factory.
	 */
	private CaptureAssistWeldProfileBuilder()
	{
		super();
	}

	/**
	 * Picks a V profile first, then a double-V profile; with neither chamfer present it returns a
	 * plain adapter with the dimensions of the weld's chamfer.
	 */
	public static ICaptureAssistWeldProfile buildWeldProfile(double examinationVolume) 
	{
		double thinkness = 0;
		ChamferVNode chamferV = null;
		ChamferXVVNode chamferDoubleV = null;
		Chamfer chamfer = null;
		
		PieceParametriqueNode pi = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getSoftSpecimenNode().getPieceNode().getPieceParametriqueNode();
		// The acquisition layout's piece is used when it has a value; otherwise every value comes
		// from the prep-verif piece, whose node chain is read without null checks.
		if(pi != null && pi.getValue() != null ){
			thinkness = ImpactTools.getSpecimenThickness(pi.getValue());

			chamferV = pi.getPieceParametriqueNode().getWeldNode().getWeldSTSNode().getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferVNode();
			chamferDoubleV = pi.getPieceParametriqueNode().getWeldNode().getWeldSTSNode().getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferXNode().getChamferXVVNode();
			chamfer = pi.getPieceParametriqueNode().getWeldNode().getWeldSTSNode().getChamferNode().getValue();
	
		}
		else{
			thinkness = ImpactTools.getSpecimenThickness(DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getValue());
			
			chamferV = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getWeldNode().getWeldSTSNode().getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferVNode();
			chamferDoubleV = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getWeldNode().getWeldSTSNode().getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferXNode().getChamferXVVNode();
			chamfer = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getWeldNode().getWeldSTSNode().getChamferNode().getValue();
		}
		
		// Stays 1.0 when the first encoded axis holds no trajectory value.
		double distanceBetweenTwoConsecAnalysis = 1.0;
		TrajectoryEncodedAxis traj = (TrajectoryEncodedAxis)DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getOffsetNode().getTrajectoryNode().getFirstAxisNode().getEncodedAxisNode().getValue();
		if(traj != null)
			distanceBetweenTwoConsecAnalysis = ImpactReferenceTools.computeDistance(traj);
		
		// The V chamfer is tested first, so when both V and double-V nodes hold values the V
		// profile is built.
		if(chamferV!=null && chamferV.getValue() != null)
		{
			return CaptureAssistWeldProfileV.build(thinkness
					, distanceBetweenTwoConsecAnalysis
					, examinationVolume
					, chamferV.getValue());
		}
		else if(chamferDoubleV!=null && chamferDoubleV.getValue() != null)
		{
			return CaptureAssistWeldProfileDoubleV.build(thinkness
					, distanceBetweenTwoConsecAnalysis
					, examinationVolume
					, chamferDoubleV.getValue());
		}
		else
		{
			// The examination volume is not passed here, unlike the two chamfer-specific profiles.
			return new  CaptureAssistWeldProfileAdapter(thinkness, distanceBetweenTwoConsecAnalysis, chamfer);
		}
	}
}
