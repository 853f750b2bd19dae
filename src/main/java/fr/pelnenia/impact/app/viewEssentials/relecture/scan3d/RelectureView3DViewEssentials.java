/*
 * Gathers everything a 3D review view needs at construction and hands it unchanged to a new
 * RelectureView3D each time createView is called. The constructor only stores references: the
 * salvo id set, the id maps, the index and count nodes, the scan node and the camera are shared
 * with the caller, not copied. Changes the caller later makes to them therefore reach every view
 * built afterwards. The superclass receives the context plus a single salvo id derived from
 * salvoIds, and the reported view type is always BScan3DShader.
 */
package fr.pelnenia.impact.app.viewEssentials.relecture.scan3d;

import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.impact.access.CaptureIbstApplication;
import fr.pelnenia.impact.access.EmbeddedControlUS;
import fr.pelnenia.impact.app.viewEssentials.relecture.CommonRelectureViewEssentialsBase;
import fr.pelnenia.impact.app.viewEssentials.relecture.IRelectureViewEssentials3D;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.Scan3DNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.geom.Camera3D;
import fr.pelnenia.impact.imagerie.vue.common.IImpactViewVTK3D;
import fr.pelnenia.impact.imagerie.vue.common.IViewType;
import fr.pelnenia.impact.imagerie.vue.common.ViewType;
import fr.pelnenia.impact.imagerie.vue.view3d.RelectureView3D;
import fr.pelnenia.impact.presenter.controle.relecture.CursorGrObjNodeManager;

import java.util.Map;
import java.util.Set;

public class RelectureView3DViewEssentials extends CommonRelectureViewEssentialsBase implements IRelectureViewEssentials3D {

	private final CursorGrObjNodeManager cursorNodeManager;
	private final Set<Integer> salvoIds;
	private final Map<Integer, Integer> gateIds;
	private final Map<Integer, IRONode<Integer>> frameIdNodeMap;
	private final Map<Integer, CaptureIbstApplication> applicationMap;
	private final Map<Integer, EmbeddedControlUS.ResetDataNode> resetNodeMap;
	private final IRONode<Integer> skewIndexNode;
	private final IRONode<Integer> skewCountNode;
	private final IRONode<Integer> shotIndexNode;
	private final Scan3DNode scan3DNode;
	private final Camera3D camera;
	private final boolean snapshot;
	private final IActivity activity;
	private final boolean hardwareAxisInversion;

	public RelectureView3DViewEssentials(final IIbstViewContext context, final CursorGrObjNodeManager cursorNodeManager, final IRONode<Integer> skewIndexNode, final IRONode<Integer> skewCountNode,
			final IRONode<Integer> shotIndexNode, final Set<Integer> salvoIds, final Map<Integer, Integer> gateIds, final Map<Integer, IRONode<Integer>> frameIdMap,
			Map<Integer, CaptureIbstApplication> applicationMap, Map<Integer, EmbeddedControlUS.ResetDataNode> resetNodeMap, final Scan3DNode scan3DNode, final Camera3D camera, boolean snapshot,
			final IActivity activity, final boolean hardwareAxisInversion) {

		// The superclass gets the lone salvo id only when exactly one is present, otherwise -1:
		// {7} gives 7, while {3, 5} or an empty set give -1. salvoIds must not be null, because
		// size() is called on it before anything else.
		super(context, (salvoIds.size() == 1) ? salvoIds.iterator().next() : -1);
		this.salvoIds = salvoIds;
		this.gateIds = gateIds;
		this.frameIdNodeMap = frameIdMap;
		this.applicationMap = applicationMap;
		this.resetNodeMap = resetNodeMap;
		this.scan3DNode = scan3DNode;
		this.camera = camera;
		this.snapshot = snapshot;
		this.cursorNodeManager = cursorNodeManager;
		this.activity = activity;
		this.skewIndexNode = skewIndexNode;
		this.skewCountNode = skewCountNode;
		this.shotIndexNode = shotIndexNode;
		this.hardwareAxisInversion = hardwareAxisInversion;
	}

	@Override
	public IImpactViewVTK3D createView() {
		// Builds a fresh view on every call and passes this object in as its essentials. The
		// activity is read through getActivity() rather than the field, so a subclass that
		// overrides that getter changes what the view receives.
		return new RelectureView3D(getIdName(), this, cursorNodeManager, 	skewIndexNode, skewCountNode, shotIndexNode,
				salvoIds, gateIds, frameIdNodeMap, applicationMap, resetNodeMap, scan3DNode, camera, snapshot, getActivity(), hardwareAxisInversion);
	}

	public IActivity getActivity() {
		return activity;
	}

	@Override
	public IViewType getViewType() {
		return ViewType.BScan3DShader;
	}

}
