/*
 * Exposes monitoring values as IRONode objects: five memory figures as Long, maximum, minimum and
 * current FPS as Double, and two Boolean monitoring switches.
 */
package fr.pelnenia.impact.application;

import fr.pelnenia.impact.core.node.IRONode;

public interface ICaptureMonitoring {
	
	public IRONode<Long> getFreeMemMaxNode();
	
	public IRONode<Long> getFreeMemMinNode();
	
	public IRONode<Long> getUsedMemNode();
	
	public IRONode<Long> getTotalMemNode();
	
	public IRONode<Long> getFreeMemNode();
	
	public IRONode<Double> getFPSStatMaxNode();
	
	public IRONode<Double> getFPSStatMinNode();
	
	public IRONode<Double> getFPSStatCurrentNode();
	
	public IRONode<Boolean> getFPSMonitoredNode();
	
	public IRONode<Boolean> getMemInfoMonitoredNode();
	
}
