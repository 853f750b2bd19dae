package fr.pelnenia.impact.presenter.controle.relecture;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.position.IAxisPositionAccessor;
import fr.pelnenia.impact.uimodel.EnumSignalForm;

import java.util.Set;

/**
 * Context used in the zoom.
 */
public interface IZoomNodeContext {
	/**
	 * Returns a set of all the salvo ids which can be accessed though the context.
	 * 
	 * @return A set of contained salvo ids.
	 */
	public Set<Integer> getSalvoIds();

	/**
	 * Returns a set of all the gate ids which can be accessed though the context, following a specific salvo.
	 * 
	 * @return A set of contained gate ids.
	 */
	public Set<Integer> getGateIds(int salvoId);

	/**
	 * Returns the used skew id.
	 * 
	 * @return Used skew id.
	 */
	public int getSkewId();

	/**
	 * Returns the node which stores the current scanning position.
	 * 
	 * @return Scanning position node.
	 */
	public IRONode<IAxisPositionAccessor> getScanningPositionAccessorNode();

	/**
	 * Returns the node which stores the current increment position.
	 * 
	 * @return Increment position node.
	 */
	public IRONode<IAxisPositionAccessor> getIncrementPositionAccessorNode();

	/**
	 * Returns a node which stores the number of shot for a specific salvo and gate ids.
	 * 
	 * @param salvoId
	 *            Id of the requested salvo.
	 * @param gateId
	 *            Id of the requested gate.
	 * @return Shot count node.
	 */
	public IRONode<Integer> getShotCountNode(int salvoId, int gateId);

	/**
	 * Returns a node which stores the ray path list following a specific salvo and gate ids.
	 * 
	 * @param salvoId
	 *            Id of the requested salvo.
	 * @param gateId
	 *            Id of the requested gate.
	 * @return Raypath list node.
	 */
	public IListRONode<RayPath3D> getRaypathListNode(int salvoId, int gateId);

	/**
	 * Returns a node which stores the direct ray path list following a specific salvo and gate ids.
	 * 
	 * @param salvoId
	 *            Id of the requested salvo.
	 * @param gateId
	 *            Id of the requested gate.
	 * @return Direct raypath list node.
	 */
	public IListRONode<RayPath3D> getDirectRaypathListNode(int salvoId, int gateId);

	/**
	 * Returns a node which stores the start time list following a specific salvo and gate ids.
	 * 
	 * @param salvoId
	 *            Id of the requested salvo.
	 * @param gateId
	 *            Id of the requested gate.
	 * @return Start time list node.
	 */
	public IListRONode<Double> getStartTimeListNode(int salvoId, int gateId);

	/**
	 * Returns a node which stores the end time list following a specific salvo and gate ids.
	 * 
	 * @param salvoId
	 *            Id of the requested salvo.
	 * @param gateId
	 *            Id of the requested gate.
	 * @return End time list node.
	 */
	public IListRONode<Double> getEndTimeListNode(int salvoId, int gateId);

	/**
	 * Returns a node which stores the signal form following a specific salvo id.
	 * 
	 * @param salvoId
	 *            Id of the requested salvo.
	 * @return Signal form node.
	 */
	public IRONode<EnumSignalForm> getSignalFormNode(int salvoId);

	/**
	 * Returns a node which stores the amp ref following a specific salvo id.
	 * 
	 * @param salvoId
	 *            Id of the requested salvo.
	 * @return Amp ref node.
	 */
	public IRONode<Double> getAmpRefNode(int salvoId);

	/**
	 * Returns a node which stores the dynamic following a specific salvo id.
	 * 
	 * @param salvoId
	 *            Id of the requested salvo.
	 * @return Dynamic node.
	 */
	public IRONode<Double> getDynamicNode(int salvoId);
}
