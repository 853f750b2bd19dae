/*
 * Maps an integer axis code to what a view needs for that axis: a localized name key, whether the
 * source has more than one position along it, the unit node used for its values, and the matching
 * value read from amplitude-max and limit measures. Each method switches on the same set of codes,
 * handles 0 with 6 and 1 with 7 alike, and throws UnsupportedOperationException for codes outside
 * its own set. The limit getters split the codes: 17 to 19 go to the XYZ limits overloads, the
 * others to the IBST ones. For code 10, the name and unit follow the global A-scan unit
 * preference, and getDepthUnitNode builds a fresh depth unit node, either TOFD-based or
 * raypath-based.
 */
package fr.pelnenia.impact.imagerie;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.civavisu.indicationsstatement.model.accessors.minusxdb.data.IIBSTLimitsForXDbMaxAmpMeasure;
import fr.pelnenia.civavisu.indicationsstatement.model.accessors.minusxdb.data.IXYZLimitsForXDbMaxAmpMeasure;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.us.ibst.data.axis.EIbstAxis;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.common.util.units.IUnitNode;
import fr.pelnenia.impact.access.raypath.IRaypathProvider;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ImpactRaypathTools;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.BalayageNode;
import fr.pelnenia.impact.core.node.model.EnumUnitNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.TofdToolsNode;
import fr.pelnenia.impact.imagerie.ibst.unit.depth.node.DepthImpactUnitNode;
import fr.pelnenia.impact.imagerie.ibst.unit.depth.node.TofdSpecimenSpeedNode;
import fr.pelnenia.impact.imagerie.ibst.unit.depth.node.TofdToolsDepthImpactUnitNode;
import fr.pelnenia.impact.imagerie.ibst.unit.node.IImpactUnitNode;
import fr.pelnenia.impact.presenter.controle.RaypathInputNode;
import fr.pelnenia.impact.presenter.controle.relecture.RelectureViewProvider;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureUnitNodeProvider;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.uimodel.EnumAscanUnit;
import fr.pelnenia.impact.uimodel.EnumTypeSynchronisation;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.NativeRaypathTools;
import fr.pelnenia.visudck.us.ibst.oper.roi.max.data.IAmpMaxMeasure;
import fr.pelnenia.visudck.us.ibst.ui.support.NodesSupport;
import fr.pelnenia.visudck.us.ibst.ui.support.UnitNodeAccessor;
import fr.m2m.resources.IResourceBundleKey;

//TODO this class should benefit from some refactoring
public class QtyAxisTools
{

	/**
	 * Codes 2 and 3 both give the Shot key. For code 10 the key is chosen from the preference read
	 * at call time, so two calls can return different keys if the preference changes in between.
	 */
	public static IResourceBundleKey getNameKey(int axis)
	{
		IResourceBundleKey result = null;
		switch (axis)
		{
		case 17:
			result = LocalizedResources.General.Cursors.Long.Specimen_X;
			break;
		case 18:
			result = LocalizedResources.General.Cursors.Long.Specimen_Y;
			break;
		case 19:
			result = LocalizedResources.General.Cursors.Long.Specimen_Z;
			break;
		case 0:
		case 6:
			result = LocalizedResources.General.Cursors.Long.Increment;
			break;
		case 1:
		case 7:
			result = LocalizedResources.General.Cursors.Long.Scan;
			break;
		case 2:
			result = LocalizedResources.General.Cursors.Long.Shot;
			break;
		case 3:
			result = LocalizedResources.General.Cursors.Long.Shot;
			break;
		case 10:
			// Dans quelle unité est exprimée la coordonnée des échos ?
			EnumAscanUnit aScanUnit = DefaultContext.getGlobalContext().getPreferencesNode().getEnumAScanUnitNode().getValue();
			// Switching on a null enum reference throws NullPointerException, so an unset A-scan
			// unit preference fails here rather than reaching the default branch.
			switch (aScanUnit)
			{
			case TOF:
				result = LocalizedResources.Specific.Home.Preferences.UTParameters.ASCAN.TGLBTN_REPRESENTATION_TOF;
				break;
			case TRUEDEPTH:
				result = LocalizedResources.General.Cursors.Long.Depth;
				break;
			case SOUNDPATH:
				result = LocalizedResources.Specific.Home.Preferences.UTParameters.ASCAN.TGLBTN_REPRESENTATION_SOUNDPATH;
				break;
			default:
				throw new UnsupportedOperationException();
			}
			break;
		default:
			throw new UnsupportedOperationException();
		}
		return result;
	}

	/**
	 * Returns true when the source offers more than one position along the axis. For example,
	 * getNbLigne() of 1 makes codes 0 and 6 unavailable. For 17 to 19, availability means that the
	 * matching user-bounds range is not empty.
	 */
	public static boolean isAxisAvailable(IIbstViewContext context, int axis)
	{
		boolean result = true;
		try
		{
			IIBSTSrc src = (IIBSTSrc) context.getSourceNode().getInstance();
			switch (axis)
			{
			case 17:
				result = !src.getUserBounds().getDx().isEmpty();
				break;
			case 18:
				result = !src.getUserBounds().getDy().isEmpty();
				break;
			case 19:
				result = !src.getUserBounds().getDz().isEmpty();
				break;
			case 0:
			case 6:
				result = src.getNbLigne() > 1;
				break;
			case 1:
			case 7:
				// Counts the salvos of index 0 only.
				result = src.getNbRafale(0) > 1;
				break;
			case 2:
				result = src.getNbSequence() > 1;
				break;
			case 3:
				result = src.getNbTir() > 1;
				break;
			case 10:
				result = src.getNbEch() > 1;
				break;
			default:
				throw new UnsupportedOperationException();
			}

		}
		catch (InterruptedException exception)
		{
			// Rethrown unchecked so that callers need no throws clause.
			throw new RuntimeException(exception);
		}
		return result;
	}

	/**
	 * The rafale, salvo, shot and gate arguments matter only for code 10; the other codes return
	 * the unit nodes the view context already holds. NodesSupport is built on every call, even for
	 * codes that do not use it.
	 */
	public static IUnitNode getUnitNode(final RafaleNode rafaleNode, final int salvoId, final int shotId, IIbstViewContext context, int axis, IRONode<EnumTypeSynchronisation> synchronisationGateNode, int gateId, ICaptureUnitNodeProvider captureUnitNodeProvider)
	{
		final NodesSupport nodesSupport = NodesSupport.build(context);
		IUnitNode result = null;
		switch (axis)
		{
		case 17:
			result = UnitNodeAccessor.getUnitNode(nodesSupport, EIbstAxis.convert(17));
			break;
		case 18:
			result = UnitNodeAccessor.getUnitNode(nodesSupport, EIbstAxis.convert(18));
			break;
		case 19:
			result = UnitNodeAccessor.getUnitNode(nodesSupport, EIbstAxis.convert(19));
			break;
		case 0:
		case 6:
			result = context.getIncrementUnitNode();
			break;
		case 1:
		case 7:
			result = context.getBalayageUnitNode();
			break;
		case 2:
			result = context.getNumSequenceUnitNode();
			break;
		case 3:
			result = context.getNumTirUnitNode();
			break;
		case 10:
			INode<EnumAscanUnit> preferredUnitNode = DefaultContext.getGlobalContext().getPreferencesNode().getEnumAScanUnitNode();
			result = getDepthUnitNode(rafaleNode, salvoId, shotId, preferredUnitNode, synchronisationGateNode, gateId);
			// Only the code-10 node is handed to the provider. The cast holds because
			// getDepthUnitNode is declared to return IImpactUnitNode.
			captureUnitNodeProvider.storeUnitNode((IImpactUnitNode) result);
			break;
		default:
			throw new UnsupportedOperationException();
		}
		return result;
	}

	public static IImpactUnitNode getDepthUnitNode(final RafaleNode rafaleNode, final int salvoId, final int shotId, INode<EnumAscanUnit> aScanUnitNode, IRONode<EnumTypeSynchronisation> synchronisationGateNode, int gateId)
	{
		IImpactUnitNode result = null;
		PieceParametriqueNode pieceParametriqueNode = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode();
		final BalayageNode balayageNode = rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode();
		EnumUnitNode enumUnitNode = DefaultContext.getGlobalContext().getPreferencesNode().getDistanceUnitNode();
		// The branch depends on the rafale's value at build time; a later change of mode is not
		// reflected in the node returned.
		if (ImpactTools.isTOFDMode(rafaleNode.getValue()))
		{
			TofdSpecimenSpeedNode tofdSpecimenSpeedNode = new TofdSpecimenSpeedNode(pieceParametriqueNode, rafaleNode.getTransducerEmissionNode());
			// Unboxing a null property index here throws NullPointerException. The index and
			// gateId pick the TOFD tools element; aScanUnitNode and synchronisationGateNode are
			// not used in this branch.
			Integer propertyId = (Integer) rafaleNode.getPropertyIndexNode().getValue();
			TofdToolsNode tofdToolsNode = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getTofdToolsMapNode().getElementNodeAt(propertyId.intValue(), gateId);
			result = new TofdToolsDepthImpactUnitNode(DefaultContext.getGlobalContext().getPreferencesNode(), tofdToolsNode, tofdSpecimenSpeedNode);
		}
		else
		{
			// Built with the gate synchronisation node and the geometry's getEpaisseurNode as its
			// inputs. The computed path stays null when there is no balayage value and the rafale
			// is not mono.
			AComputeNode<RayPath3D> rayPath3DNode = new AComputeNode<RayPath3D>(RayPath3D.class, synchronisationGateNode, pieceParametriqueNode.getGeometrieNode().getEpaisseurNode())
			{
				@Override
				public RayPath3D computePropertyValue()
				{
					RayPath3D result = null;
					if ((balayageNode.getValue() != null) || ImpactTools.isMono((Rafale) rafaleNode.getValue()))
					{
						int nbSkipped = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode()
								.getLayoutAcquisitionNode().getNbSkipsNode().getValue().intValue();
						IRaypathProvider raypathProvider = RelectureViewProvider.getSingleton().getUtilities().getControl(salvoId).getRaypathProvider();
						// The local raypath of shotId, taken from the salvo's control, is
						// converted with the configured number of skips and then turned into a
						// RayPath3D.
						result = ImpactRaypathTools.convertTrajetToRayPath3D(NativeRaypathTools.convertRaypath(raypathProvider.getRaypathLocal(shotId, null), nbSkipped, true));
						// A synchronised gate and a delta gate get the same treatment, the path
						// restricted by the provider's input segment; any other gate keeps the
						// full path.
						if (synchronisationGateNode.getValue() == EnumTypeSynchronisation.SYNCHRONISEE)
						{
							result = ImpactRaypathTools.getRayPathforSynchronizedGate(result, raypathProvider.getInputSegment());
						}
						else
						{
							if (ImpactTools.isDeltaGateId(gateId))
							{
								result = ImpactRaypathTools.getRayPathforSynchronizedGate(result, raypathProvider.getInputSegment());
							}
						}
					}
					return result;
				}
			};
			RaypathInputNode raypathInputNode = new RaypathInputNode(rafaleNode);
			result = new DepthImpactUnitNode(pieceParametriqueNode, aScanUnitNode, enumUnitNode, rayPath3DNode, raypathInputNode)
			{
				{
					this.addToInternal(rayPath3DNode);
					this.addToInternal(raypathInputNode);
				}
			};
		}
		return result;
	}

	/**
	 * For code 10 the value is getTps() whatever the A-scan unit preference, so converting it to
	 * the displayed unit is left to the unit node.
	 */
	public static double getMeasure(int axis, IAmpMaxMeasure measure)
	{
		double result = 0.;
		switch (axis)
		{
		case 17:
			result = measure.getAmpMaxX();
			break;
		case 18:
			result = measure.getAmpMaxY();
			break;
		case 19:
			result = measure.getAmpMaxZ();
			break;
		case 0:
		case 6:
			result = measure.getIncrement();
			break;
		case 1:
		case 7:
			result = measure.getBalayage();
			break;
		case 2:
			result = measure.getNumSequence();
			break;
		case 3:
			result = measure.getNumTir();
			break;
		case 10:
			result = measure.getTps();
			break;
		default:
			throw new UnsupportedOperationException();
		}
		return result;
	}

	/**
	 * Covers only the codes outside 17 to 19, which throw here. The overload is chosen by the
	 * static type of the measure argument, not by the axis.
	 */
	public static double getMinMeasure(int axis, IIBSTLimitsForXDbMaxAmpMeasure measure)
	{
		double result = 0.;
		switch (axis)
		{
		case 0:
		case 6:
			result = measure.getMinIncr();
			break;
		case 1:
		case 7:
			result = measure.getMinBal();
			break;
		case 2:
			result = measure.getMinSeqNum();
			break;
		case 3:
			result = measure.getMinTirNum();
			break;
		case 10:
			result = measure.getMinTps();
			break;
		default:
			throw new UnsupportedOperationException();
		}
		return result;
	}

	/**
	 * Accepts only codes 17, 18 and 19; pairs with the IBST-limits overload, which handles the
	 * rest.
	 */
	public static double getMinMeasure(int axis, IXYZLimitsForXDbMaxAmpMeasure measure)
	{
		double result = 0.;
		switch (axis)
		{
		case 17:
			result = measure.getMinX();
			break;
		case 18:
			result = measure.getMinY();
			break;
		case 19:
			result = measure.getMinZ();
			break;
		default:
			throw new UnsupportedOperationException();
		}
		return result;
	}

	/**
	 * Same split of codes as the XYZ getMinMeasure; any other code throws.
	 */
	public static double getMaxMeasure(int axis, IXYZLimitsForXDbMaxAmpMeasure measure)
	{
		double result = 0.;
		switch (axis)
		{
		case 17:
			result = measure.getMaxX();
			break;
		case 18:
			result = measure.getMaxY();
			break;
		case 19:
			result = measure.getMaxZ();
			break;
		default:
			throw new UnsupportedOperationException();
		}
		return result;
	}

	/**
	 * Mirror of the IBST getMinMeasure, with the same codes and the same exception for 17 to 19.
	 */
	public static double getMaxMeasure(int axis, IIBSTLimitsForXDbMaxAmpMeasure measure)
	{
		double result = 0.;
		switch (axis)
		{
		case 0:
		case 6:
			result = measure.getMaxIncr();
			break;
		case 1:
		case 7:
			result = measure.getMaxBal();
			break;
		case 2:
			result = measure.getMaxSeqNum();
			break;
		case 3:
			result = measure.getMaxTirNum();
			break;
		case 10:
			result = measure.getMaxTps();
			break;
		default:
			throw new UnsupportedOperationException();
		}
		return result;
	}

	/**
	 * True only for 17, 18 and 19. An unknown code throws rather than returning false, so the
	 * initial false is never returned through the default branch.
	 */
	public static boolean isSpecimenView(int axis)
	{
		boolean result = false;
		switch (axis)
		{
		case 0:
		case 1:
		case 2:
		case 3:
		case 6:
		case 7:
		case 10:
			result = false;
			break;
		case 17:
		case 18:
		case 19:
			result = true;
			break;
		default:
			throw new UnsupportedOperationException();
		}
		return result;
	}
}
