/*
 * Declares what cursor graphics objects need from their surroundings: nodes for the model mode,
 * the selection (salvo, gate, skew, cursor type and index), visible cursor counts and edition
 * mode, plus model nodes looked up by salvo id or by salvo and gate ids. Ids are nested, so gate
 * ids are listed per salvo and skew ids per salvo and gate, and the ids passed to the lookup
 * methods are expected to come from these sets. A cursor type set node and a list of displayed
 * view types are also exposed, together with release and snapshot queries.
 */
package fr.pelnenia.impact.presenter.controle.relecture;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.core.EditionMode;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.AnalysisOffsetNode;
import fr.pelnenia.impact.core.node.model.BalayageNode;
import fr.pelnenia.impact.core.node.model.CodeurNode;
import fr.pelnenia.impact.core.node.model.MotionNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.PorteNode;
import fr.pelnenia.impact.core.node.model.PreferencesNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.TofdToolsNode;
import fr.pelnenia.impact.core.node.model.TransducerPositionningNode;
import fr.pelnenia.impact.core.position.IAxisPositionAccessor;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.imagerie.vue.common.ViewType;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.EnumSignalForm;
import fr.m2m.resources.AcquisitionInfoProperties;

import java.util.List;
import java.util.Set;

/**
 * Context used in cursor graphics objects.
 */
public interface ICursorGrObjNodeContext {
	void setModelMode(ModelMode modelMode);

	IRONode<ModelMode> getModelModeNode();

	public void install(AcquisitionInfoProperties acqInfoProperties);

	/**
	 * Top level of the id hierarchy whose members are valid salvoId arguments for the methods
	 * below.
	 */
	public Set<Integer> getSalvoIdSet();

	/**
	 * Gate ids only make sense together with the salvo they were listed for.
	 */
	public Set<Integer> getGateIdSet(int salvoId);

	/**
	 * Skew ids are scoped to one salvo and gate pair.
	 */
	public Set<Integer> getSkewsIdSet(int salvoId, int gateId);

	/**
	 * Selection nodes are writable INode instances, unlike the read-only IRONode accessors.
	 */
	INode<Integer> getSelectedSalvoIdNode();

	INode<Integer> getSelectedGateIdNode();

	INode<Integer> getSelectedSkewIdNode();

	public INode<EnumDimension> getSelectedCursorTypeNode();

	public INode<Integer> getSelectedCursorIndexNode();

	public INode<Integer> getVisibleCursorCountNode();

	public INode<Integer> getVisibleCursorCountTOFDNode();

	public INode<EditionMode> getEditionModeNode();

	public MotionNode getMotionNode();

	public AnalysisOffsetNode getAnalysisOffsetNode();

	public PieceParametriqueNode getPieceNode();

	/**
	 * Lookups taking only salvoId return per-salvo model data, while those also taking gateId are
	 * per gate.
	 */
	public BalayageNode<Balayage> getBalayageNode(int salvoId);

	public CodeurNode getCodeurNode();

	public PreferencesNode getPreferencesNode();

	public RafaleNode getRafaleNode(int salvoId);

	public PorteNode getPorteNode(int salvoId, int gateId);

	public TransducerPositionningNode getPositionningNode(int salvoId);

	public IRONode<IAxisPositionAccessor> getScanningPositionAccessorNode(int salvoId, int gateId);

	public IRONode<IAxisPositionAccessor> getIncrementPositionAccessorNode(int salvoId, int gateId);

	public IRONode<Double> getAmpRefNode(int salvoId);

	public IRONode<Double> getDynamicNode(int salvoId);

	public IRONode<EnumSignalForm> getEnumSignalFormNode(int salvoId);

	public TofdToolsNode getTofdToolsNode(int salvoId, int gateId);

	IRONode<Integer> getRaypathInputNode(int salvoId, int gateId);

	/**
	 * withInput and hasInputNode are passed through for the implementation to choose whether the
	 * input segment is part of each shot raypath.
	 */
	public IListRONode<RayPath3D> getShotRaypathListNode(int salvoId, int gateId, boolean withInput, IRONode<Boolean> hasInputNode);

	/**
	 * isPeak selects between two variants of the start time list, and the same flag appears on the
	 * end time list below.
	 */
	public IListRONode<Double> createShotStartTimeListNode(int salvoId, int gateId, boolean isPeak, IRONode<Boolean> hasInputNode);

	public IListRONode<Double> createShotEndTimeListNode(int salvoId, int gateId, boolean isPeak, IRONode<Boolean> hasInputNode);

	public IRONode<Double> createPeriodNode(int salvoId, int gateId);

	/**
	 * Unlike the node getters, this returns a plain set computed for the given view.
	 */
	public Set<EnumDimension> getCurrentCursorTypeSet(IView view);

	public AComputeNode<Set<EnumDimension>> getSelectedSalvoCursorTypeSetNode();

	public AComputeNode<Set<EnumDimension>> getSelectedSalvoCursorTypeAvailableSetNode();

	/**
	 * Lets the implementation drop whatever it set up, with install being the matching setup entry
	 * point.
	 */
	public void release();

	public boolean isSnapshot();
	
	/**
	 * @return current displayed ViewType node
	 */
	public INode<List<ViewType>> getCurrentDisplayedTypeViewNode();
}
