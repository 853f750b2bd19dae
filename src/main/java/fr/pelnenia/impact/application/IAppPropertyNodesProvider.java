/*
 * Exposes application settings as nodes: eleven Boolean flags typed IRONode, and the DScan and TCG
 * maximum sample counts typed INode<Integer>.
 */
package fr.pelnenia.impact.application;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;

public interface IAppPropertyNodesProvider {
	
	public IRONode<Boolean> getDevModeEnabledNode();
	
	public IRONode<Boolean> getWindowDecoratedNode();
	
	public IRONode<Boolean> getShowMemoryInfoNode();
	
	public IRONode<Boolean> getShowFwFPSNode();
	
	public IRONode<Boolean> getEnableKeyboardShortCutsNode();
	
	public IRONode<Boolean> getShowDebugAppNode();
	
	public IRONode<Boolean> getShowUserManagementNode();
	
	public IRONode<Boolean> getServiceBatteryEnableNode();
	
	public IRONode<Boolean> getSDTServerEnableNode();
	
	public IRONode<Boolean> getRemoteServerEnableNode();
	
	/**
	 * This and the next getter are the only ones typed INode rather than IRONode.
	 */
	public INode<Integer> getMaxDScanSampleCountNode();
	
	public INode<Integer> getMaxTCGSampleCountNode();
	
	public IRONode<Boolean> getIsPCTargetNode();
	
}
