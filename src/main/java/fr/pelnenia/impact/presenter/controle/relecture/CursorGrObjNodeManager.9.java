package fr.pelnenia.impact.presenter.controle.relecture;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.MapKey4;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.GroupReferenceNode;
import fr.pelnenia.impact.core.node.model.MotionNode;
import fr.pelnenia.impact.core.node.model.MotionTrajectoryNode;
import fr.pelnenia.impact.core.node.model.ScanTransformNode;
import fr.pelnenia.impact.core.node.model.SpecimenReferenceNode;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.imagerie.vue.common.ViewType;
import fr.pelnenia.impact.presenter.controle.tools.LocalCoordSystemNode;
import fr.pelnenia.impact.presenter.tools.graphic.node.CoordSystemRaypathProjectorNode;
import fr.pelnenia.impact.presenter.tools.graphic.specific.cursor.CursorDeltaBoxGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.specific.cursor.CursorGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.specific.cursor.RaypathCursorGrObj2;
import fr.pelnenia.impact.presenter.tools.graphic.specific.cursor.SpecimenCursorGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.specific.cursor.TofdCursorGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.specific.cursor.provider.ICursorGrObjNodeProvider;
import fr.pelnenia.impact.presenter.tools.graphic.specific.cursor.provider.IRaypathCursorGrObjNodeProvider;
import fr.pelnenia.impact.presenter.tools.graphic.specific.cursor.provider.ITofdCursorGrObjNodeProvider;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.utils.raypath.ProjectedRaypathListNode;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.parameters.CursorState;
import java.util.Map;

//To handle map of cursors specimen node providers and cscan/raypath/sscan node providers
public class CursorGrObjNodeManager {

	private final INode<ModelMode> modelModeNode;

	private final IRONode<Integer> firstCursorPriorityNode;
	private final IRONode<Integer> firstRaypathCursorPriorityNode;
	private final IRONode<Integer> secondCursorPriorityNode;
	private final IRONode<Integer> thirdCursorPriorityNode;

	private final Map<MapKey4<Integer, Integer, Integer, Integer>, CursorBehaviourUtil.ICursorBehaviour> mapCursorBehaviour;
	
	
	public void setCursorGrObj(IView view, fr.pelnenia.impact.imagerie.vue.common.ViewType type, int iSpe, int iTrans, int iSensor, int iSoundPath, IRONode<Boolean> isCursorsDisplayedNode, IRONode<Boolean> cursorDeltaBoxModeNode, ScanTransformNode scanTransformNode, IRONode<Boolean> cursorsSynchroNode) {
		
		// The impact model and the view context are read once and shared by every branch below.
		Impact impact = DefaultContext.getGlobalContext().getImpactNode().getValue();
		IIbstViewContext viewContext = (IIbstViewContext) view.getViewEssentials().getViewContext();

		// Specimen views always get three scan-based cursors, each with its own raypath projector,
		// and skip the dimension switch.
		if (isSpecimen(type, impact, iSpe)) {
			IRaypathCursorGrObjNodeProvider firstCursorScanNode = getFirstRaypathCursorNodeProvider(iSpe, iTrans, iSensor, EnumDimension.Scan);
			ICursorGrObjNodeProvider firstCursorAmpNode = getFirstCursorNodeProvider(iSpe, iTrans, iSensor, EnumDimension.Scan);
			ICursorGrObjNodeProvider firstCursorSoundPathNode = getFirstCursorNodeProvider(iSpe, iTrans, iSensor, EnumDimension.Soundpath);
			IRaypathCursorGrObjNodeProvider secondCursorScanNode = getSecondRaypathCursorNodeProvider(iSpe, iTrans, iSensor, EnumDimension.Scan);
			ICursorGrObjNodeProvider secondCursorAmpNode = getSecondCursorNodeProvider(iSpe, iTrans, iSensor, EnumDimension.Scan);
			ICursorGrObjNodeProvider secondCursorSoundPathNode = getSecondCursorNodeProvider(iSpe, iTrans, iSensor, EnumDimension.Soundpath);
			IRaypathCursorGrObjNodeProvider thirdCursorScanNode = getThirdRaypathCursorNodeProvider(iSpe, iTrans, iSensor, EnumDimension.Scan);
			ICursorGrObjNodeProvider thirdCursorAmpNode = getThirdCursorNodeProvider(iSpe, iTrans, iSensor, EnumDimension.Scan);
			ICursorGrObjNodeProvider thirdCursorSoundPathNode = getThirdCursorNodeProvider(iSpe, iTrans, iSensor, EnumDimension.Soundpath);

			view.addGrObj(new SpecimenCursorGrObj(firstCursorScanNode, firstCursorAmpNode, firstCursorSoundPathNode, buildRaypathProjectorNode(type, iSpe, getContext()), isCursorsDisplayedNode));
			view.addGrObj(new SpecimenCursorGrObj(secondCursorScanNode, secondCursorAmpNode, secondCursorSoundPathNode, buildRaypathProjectorNode(type, iSpe, getContext()), isCursorsDisplayedNode));
			view.addGrObj(new SpecimenCursorGrObj(thirdCursorScanNode, thirdCursorAmpNode, thirdCursorSoundPathNode, buildRaypathProjectorNode(type, iSpe, getContext()), isCursorsDisplayedNode));		
			
		}
		else
		{
			EnumDimension cursorNode1Dim = null;
			EnumDimension cursorNode2Dim = null;
			// The rafale is looked up by iSpe, so iSpe must be a valid index into the calibration
			// rafale list.
			Rafale rafale = impact.getCalibration().getRafales().getRafale().get(iSpe);
			boolean isTOFDMode = ImpactTools.isTOFDMode(rafale);
			boolean isBalayageFPT = ImpactTools.isBalayageFTP(rafale) || ImpactTools.isBalayageATFM(rafale);
			boolean isBalayageSectoriel = ImpactTools.isBalayageSectoriel(rafale) || ImpactTools.isBalayageCompound(rafale);
			// Each view type maps to a pair of dimensions: cursorNode1Dim feeds the first provider
			// of every cursor and cursorNode2Dim the second. A type with no case leaves the method
			// early, so nothing is added and the cursor state is left unchanged.
			switch(type) {
			case AScan:
			case AScanVoie:
				cursorNode1Dim = EnumDimension.Amplitude;
				cursorNode2Dim = EnumDimension.Soundpath;
				break;
			case FFTScan:
				cursorNode1Dim = EnumDimension.Amplitude;
				// Cursor 1 tracks the amplitude axis and cursor 2 the frequency axis, so the pair
				// sets a point on the spectrum.
				cursorNode2Dim = EnumDimension.Frequency;
				break;			
			case EchoHTirs:
				cursorNode1Dim = EnumDimension.Amplitude;
				cursorNode2Dim = EnumDimension.Distance;
				break;
			case EchoVoies:
				cursorNode1Dim = EnumDimension.Amplitude;
				cursorNode2Dim = EnumDimension.Channel;
				break;
			case EchoShot:
				cursorNode1Dim = EnumDimension.Amplitude;
				cursorNode2Dim = EnumDimension.Shot;
				break;
			case EchoProfil:
				cursorNode1Dim = EnumDimension.Depth;
				cursorNode2Dim = EnumDimension.Distance;
				break;			
			case EchoVTirs:
				cursorNode1Dim = EnumDimension.Amplitude;
				cursorNode2Dim = EnumDimension.Depth;
				break;
			case EchoScan:
				cursorNode1Dim = EnumDimension.Amplitude;
				cursorNode2Dim = EnumDimension.Scan;
				break;
			case BScanVrai_Tir_Temps:
			case BScan3DShader:
			case BScanVrai_BalElec_Temps:
				// The same B-scan types are measured in soundpath and channel in equipment mode,
				// but in depth and distance otherwise.
				if (isEquipment()) {
					cursorNode1Dim = EnumDimension.Soundpath;
					cursorNode2Dim = EnumDimension.Channel;
				}
				else
				{
					cursorNode1Dim = EnumDimension.Depth;
					cursorNode2Dim = EnumDimension.Distance;					
				}
				break;
			case FTPScan2D:
				cursorNode1Dim = EnumDimension.Depth;
				cursorNode2Dim = EnumDimension.Distance;
				break;
			case BScan_Tir_Temps:
			case BScan_BalElec_Temps:
				cursorNode1Dim = EnumDimension.Soundpath;
				cursorNode2Dim = EnumDimension.Shot;
				break;
			case CScanBalMecNumTir:
			case CScanBalMecBalElecRelecture:	
				// Sectorial and compound scans index the shot axis by angle, so cursor 1 uses
				// ShotAngle there and Shot for every other scan.
				cursorNode1Dim = isBalayageSectoriel ? EnumDimension.ShotAngle : EnumDimension.Shot;	
				cursorNode2Dim = EnumDimension.Scan;
				break;
			case CScanIncMecBalMec:
			case CScanIncMecBalMecF:
			case CScanIncMecBalMecCumul:
				cursorNode1Dim = EnumDimension.Increment;
				cursorNode2Dim = EnumDimension.Scan;
				break;
			case BScanIncMecTps:
				cursorNode1Dim = EnumDimension.Soundpath;
				cursorNode2Dim = EnumDimension.Increment;
				break;
			case BScanBalMecTps:
				cursorNode1Dim = EnumDimension.Soundpath;
				cursorNode2Dim = EnumDimension.Scan;
				break;
			case DScanBalMecTps:
				cursorNode1Dim = EnumDimension.Soundpath;	
				cursorNode2Dim = EnumDimension.Scan;
				break;
			case DScanBalMecTpsCumul:
				cursorNode1Dim = EnumDimension.Depth;	
				cursorNode2Dim = EnumDimension.Scan;
				break;
			case TopView:
			case TopViewCyl:
				cursorNode1Dim = EnumDimension.Distance;
				cursorNode2Dim = EnumDimension.Scan;
				break;
			default:
				return;
			}
			// The set is read per view, so the two dimensions are recorded before any provider is
			// fetched. A type that switches dimensions only adds to the set and never removes the
			// old entries.
			getContext().getCurrentCursorTypeSet(view).add(cursorNode1Dim);
			getContext().getCurrentCursorTypeSet(view).add(cursorNode2Dim);
			
			ICursorGrObjNodeProvider firstCursorNode1Provider = getFirstCursorNodeProvider(iSpe, iTrans, iSensor, cursorNode1Dim);
			ICursorGrObjNodeProvider firstCursorNode2Provider = getFirstCursorNodeProvider(iSpe, iTrans, iSensor, cursorNode2Dim);
			ICursorGrObjNodeProvider secondCursorNode1Provider = getSecondCursorNodeProvider(iSpe, iTrans, iSensor, cursorNode1Dim);
			ICursorGrObjNodeProvider secondCursorNode2Provider = getSecondCursorNodeProvider(iSpe, iTrans, iSensor, cursorNode2Dim);
			ICursorGrObjNodeProvider thirdCursorNode1Provider = getThirdCursorNodeProvider(iSpe, iTrans, iSensor, cursorNode1Dim);
			ICursorGrObjNodeProvider thirdCursorNode2Provider = getThirdCursorNodeProvider(iSpe, iTrans, iSensor, cursorNode2Dim);
			
			// The TOFD layout applies only in relecture mode, with a TOFD rafale and the
			// BScanBalMecTps view. Any other combination falls through to the raypath or plain
			// branches.
			if (modelModeNode.getValue()==ModelMode.Relecture && isTOFDMode && type == ViewType.BScanBalMecTps) {
				// All three TOFD providers take cursorNode1Dim and differ only by the last index,
				// 0, 1 or 2, one for each cursor.
				ITofdCursorGrObjNodeProvider tofdCursorNodeProvider1 = getTofdCursorNodeProvider(iSpe, iTrans, iSensor, cursorNode1Dim, 0);
				ITofdCursorGrObjNodeProvider tofdCursorNodeProvider2 = getTofdCursorNodeProvider(iSpe, iTrans, iSensor, cursorNode1Dim, 1);
				ITofdCursorGrObjNodeProvider tofdCursorNodeProvider3 = getTofdCursorNodeProvider(iSpe, iTrans, iSensor, cursorNode1Dim, 2);
				// add to regular cursor layer
				view.addGrObj(new TofdCursorGrObj(firstCursorNode1Provider, firstCursorNode2Provider, tofdCursorNodeProvider1, isCursorsDisplayedNode, scanTransformNode, 1, cursorsSynchroNode), firstCursorPriorityNode);
				view.addGrObj(new TofdCursorGrObj(secondCursorNode1Provider, secondCursorNode2Provider, tofdCursorNodeProvider2, isCursorsDisplayedNode, scanTransformNode, 2, cursorsSynchroNode), secondCursorPriorityNode);
				view.addGrObj(new TofdCursorGrObj(thirdCursorNode1Provider, thirdCursorNode2Provider, tofdCursorNodeProvider3, isCursorsDisplayedNode, scanTransformNode, 3, cursorsSynchroNode), thirdCursorPriorityNode);
				// add to tofd cursor layer
				IRONode<Boolean> isTofdCursorDisplayedNode = tofdCursorNodeProvider1.getCurveDisplayedNode();
				// Each TOFD cursor is added twice. The copies in this second layer get a fixed
				// priority of 1 rather than the shared priority nodes, so they do not follow
				// changes to those nodes.
				view.addGrObj(new TofdCursorGrObj(firstCursorNode1Provider, firstCursorNode2Provider, tofdCursorNodeProvider1, isTofdCursorDisplayedNode, scanTransformNode, 1, cursorsSynchroNode), NodeFactory.getInstance().createExternalNode(1));
				view.addGrObj(new TofdCursorGrObj(secondCursorNode1Provider, secondCursorNode2Provider, tofdCursorNodeProvider2, isTofdCursorDisplayedNode, scanTransformNode, 2, cursorsSynchroNode), NodeFactory.getInstance().createExternalNode(1));
				view.addGrObj(new TofdCursorGrObj(thirdCursorNode1Provider, thirdCursorNode2Provider, tofdCursorNodeProvider3, isTofdCursorDisplayedNode, scanTransformNode, 3, cursorsSynchroNode), NodeFactory.getInstance().createExternalNode(1));
				// The final flag is false here and in the plain branch, and true only in the
				// raypath branch.
				view.addGrObj(new CursorDeltaBoxGrObj(firstCursorNode1Provider, secondCursorNode1Provider, thirdCursorNode1Provider, firstCursorNode2Provider,secondCursorNode2Provider, thirdCursorNode2Provider, cursorDeltaBoxModeNode, isBalayageFPT, false));
			}
			else if (!isEquipment() && hasRaypath(type)) {
				// The fourth key part is the cursor index, 0 to 2. In this branch the result is
				// dereferenced with no null check, so a missing entry throws NullPointerException;
				// the plain branch below checks for null.
				MapKey4<Integer, Integer, Integer, Integer> behaviourKey = new MapKey4<Integer, Integer, Integer, Integer>(iSpe, iTrans, iSensor, 0);
				CursorBehaviourUtil.ICursorBehaviour cursorBehaviour = mapCursorBehaviour.get(behaviourKey);
				// Fixed-value nodes hold the sensor and soundpath indices so the cursor objects
				// can read them the same way as live nodes.
				ANode channelNode = NodeFactory.getInstance().createExternalNode(iSensor);
				ANode seqNode = NodeFactory.getInstance().createExternalNode(iSoundPath);

				MotionNode motionNode = getContext().getMotionNode();
				SpecimenReferenceNode specimenRefNode = motionNode.getReferencesNode().getSpecimenReferenceNode();
			    MotionTrajectoryNode motionTrajectoryNode = motionNode.getTrajectoryNode();
			    
				// Use offset on analysis or not ?
			    GroupReferenceNode groupRefNode = null;
				// Relecture takes the group reference from the analysis offset node, while other
				// modes take it from the motion references.
				if (isRelecture()) {
					groupRefNode = getContext().getAnalysisOffsetNode().getGroupReferenceNode();
				} else {
					groupRefNode = getContext().getMotionNode().getReferencesNode().getGroupReferenceNode();
				}
			    LocalCoordSystemNode localCoordSystemNode = null;
			    // The last argument is 3 for BScanVrai_Tir_Temps and FTPScan2D and 2 for every
			    // other raypath view.
			    if (type == ViewType.BScanVrai_Tir_Temps || type == ViewType.FTPScan2D) {
			    	localCoordSystemNode = new LocalCoordSystemNode(viewContext, getTransducerReferenceNode(iSpe), specimenRefNode, groupRefNode, motionTrajectoryNode, 3);
			    }
			    else {
			    	localCoordSystemNode = new LocalCoordSystemNode(viewContext, getTransducerReferenceNode(iSpe), specimenRefNode, groupRefNode, motionTrajectoryNode, 2);
			    }
			    
			    CoordSystemRaypathProjectorNode coordSystemRaypathProjectorNode = new CoordSystemRaypathProjectorNode(localCoordSystemNode);
			    // The raypath provider is always fetched with EnumDimension.Shot here, whatever
			    // pair the switch chose.
			    ProjectedRaypathListNode projectedRaypathListNode = new ProjectedRaypathListNode(getFirstRaypathCursorNodeProvider(iSpe, iTrans, iSensor, EnumDimension.Shot).getLimitedRaypathListNode(), coordSystemRaypathProjectorNode);

				
				// Only the first cursor gets the projected raypaths and the channel and sequence
				// nodes; the second and third cursors are built without them.
				view.addGrObj(new CursorGrObj(firstCursorNode1Provider, firstCursorNode2Provider, isCursorsDisplayedNode,
						cursorBehaviour.getCursorCallBack(), scanTransformNode, 1, projectedRaypathListNode,  channelNode, seqNode, cursorsSynchroNode), firstCursorPriorityNode);
				// create a grobj to change Sequence or Transmitter based on virtual raypath
				if (!isBalayageFPT && (isBalayageSectoriel || ImpactTools.isBalayageLinearAngled(rafale))) {
					// The angle provider follows the same ShotAngle or Shot choice as the CScan
					// cases in the switch above.
					ICursorGrObjNodeProvider firstCursorAngleProvider = isBalayageSectoriel ? getFirstCursorNodeProvider(iSpe, iTrans, iSensor, EnumDimension.ShotAngle) 
																					: getFirstCursorNodeProvider(iSpe, iTrans, iSensor, EnumDimension.Shot); 
					view.addGrObj(new RaypathCursorGrObj2(getFirstRaypathCursorNodeProvider(iSpe, iTrans, iSensor, EnumDimension.Shot), 
							secondCursorNode1Provider, secondCursorNode2Provider, firstCursorAngleProvider, isCursorsDisplayedNode,
							localCoordSystemNode, channelNode, seqNode, cursorBehaviour.getCursorCallBack(), isBalayageFPT, cursorsSynchroNode),
							firstRaypathCursorPriorityNode );
				}
				
				MapKey4<Integer, Integer, Integer, Integer> secondBehaviourKey = new MapKey4<Integer, Integer, Integer, Integer>(iSpe, iTrans, iSensor, 1);
				CursorBehaviourUtil.ICursorBehaviour secondCursorBehaviour = mapCursorBehaviour.get(secondBehaviourKey);
				view.addGrObj(new CursorGrObj(secondCursorNode1Provider, secondCursorNode2Provider, isCursorsDisplayedNode,
						secondCursorBehaviour.getCursorCallBack(), scanTransformNode, 2, cursorsSynchroNode), secondCursorPriorityNode);
			
				MapKey4<Integer, Integer, Integer, Integer> thirdBehaviourKey = new MapKey4<Integer, Integer, Integer, Integer>(iSpe, iTrans, iSensor, 2);
				CursorBehaviourUtil.ICursorBehaviour thirdCursorBehaviour = mapCursorBehaviour.get(thirdBehaviourKey);
				view.addGrObj(new CursorGrObj(thirdCursorNode1Provider, thirdCursorNode2Provider, isCursorsDisplayedNode,
						thirdCursorBehaviour.getCursorCallBack(), scanTransformNode, 3, cursorsSynchroNode), thirdCursorPriorityNode);
				
				view.addGrObj(new CursorDeltaBoxGrObj(firstCursorNode1Provider, secondCursorNode1Provider, thirdCursorNode1Provider, firstCursorNode2Provider,secondCursorNode2Provider, thirdCursorNode2Provider, cursorDeltaBoxModeNode, isBalayageFPT, true));
			}
			
			else {
				
				MapKey4<Integer, Integer, Integer, Integer> behaviourKey = new MapKey4<Integer, Integer, Integer, Integer>(iSpe, iTrans, iSensor, 0);
				CursorBehaviourUtil.ICursorBehaviour cursorBehaviour = mapCursorBehaviour.get(behaviourKey);
				// A behaviour callback is attached only when one exists for this index and accepts
				// the current cursor types of both providers. Otherwise the cursor is built
				// without a callback.
				if (cursorBehaviour != null && cursorBehaviour.isValidFor(firstCursorNode1Provider.getCursorTypeNode().getValue(), firstCursorNode2Provider.getCursorTypeNode().getValue()))
					view.addGrObj(new CursorGrObj(firstCursorNode1Provider, firstCursorNode2Provider, isCursorsDisplayedNode,
						cursorBehaviour.getCursorCallBack(), scanTransformNode, 1, cursorsSynchroNode), firstCursorPriorityNode);
				else			
					view.addGrObj(new CursorGrObj(firstCursorNode1Provider, firstCursorNode2Provider, isCursorsDisplayedNode,
							scanTransformNode, 1,cursorsSynchroNode), firstCursorPriorityNode);
			
				MapKey4<Integer, Integer, Integer, Integer> secondBehaviourKey = new MapKey4<Integer, Integer, Integer, Integer>(iSpe, iTrans, iSensor, 1);
				CursorBehaviourUtil.ICursorBehaviour secondCursorBehaviour = mapCursorBehaviour.get(secondBehaviourKey);
				if (secondCursorBehaviour != null && secondCursorBehaviour.isValidFor(secondCursorNode1Provider.getCursorTypeNode().getValue(), secondCursorNode2Provider.getCursorTypeNode().getValue()))
					view.addGrObj(new CursorGrObj(secondCursorNode1Provider, secondCursorNode2Provider, isCursorsDisplayedNode,
						secondCursorBehaviour.getCursorCallBack(), scanTransformNode, 2, cursorsSynchroNode), secondCursorPriorityNode);
				else			
					view.addGrObj(new CursorGrObj(secondCursorNode1Provider, secondCursorNode2Provider, isCursorsDisplayedNode,
							scanTransformNode, 2,cursorsSynchroNode), secondCursorPriorityNode);
				MapKey4<Integer, Integer, Integer, Integer> thirdBehaviourKey = new MapKey4<Integer, Integer, Integer, Integer>(iSpe, iTrans, iSensor, 2);
				CursorBehaviourUtil.ICursorBehaviour thirdCursorBehaviour = mapCursorBehaviour.get(thirdBehaviourKey);
				if (thirdCursorBehaviour != null && thirdCursorBehaviour.isValidFor(thirdCursorNode1Provider.getCursorTypeNode().getValue(), thirdCursorNode2Provider.getCursorTypeNode().getValue()))
					view.addGrObj(new CursorGrObj(thirdCursorNode1Provider, thirdCursorNode2Provider, isCursorsDisplayedNode,
						thirdCursorBehaviour.getCursorCallBack(), scanTransformNode, 3, cursorsSynchroNode), thirdCursorPriorityNode);
				else			
					view.addGrObj(new CursorGrObj(thirdCursorNode1Provider, thirdCursorNode2Provider, isCursorsDisplayedNode,
							scanTransformNode, 3,cursorsSynchroNode), thirdCursorPriorityNode);
				
				view.addGrObj(new CursorDeltaBoxGrObj(firstCursorNode1Provider, secondCursorNode1Provider, thirdCursorNode1Provider, firstCursorNode2Provider,secondCursorNode2Provider, thirdCursorNode2Provider, cursorDeltaBoxModeNode, isBalayageFPT, false));
			}
		}
		// Remove request for cursor information
		viewContext.getCursorStateNode().setValue(CursorState.NONE);
		// The view context is registered last, after all graphic objects have been added.
		addViewContext(viewContext, iSpe, iTrans, iSensor);
	}

}
