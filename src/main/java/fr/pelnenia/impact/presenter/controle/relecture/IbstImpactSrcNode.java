/*
 * Builds IBST source instances whose signal is recalibrated from a dynamic value and a software
 * gain. The constructor registers one shared listener on the dynamic node's "value" property and
 * the gain node's "DataNodeContent" property, and also listens to the wrapped source node.
 * newInstance takes the wrapped source instance, turns the dynamic value into a decibel offset,
 * builds the signal part from it and assembles an IbstSrc around that signal. close removes the
 * listeners.
 */
package fr.pelnenia.impact.presenter.controle.relecture;

import fr.pelnenia.civavisu.src.ibst.AIbstSrcNode;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.civavisu.src.ibst.IbstSrc;
import fr.pelnenia.civavisu.src.ibst.calib.IbstSrcCalibration;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;
import fr.pelnenia.xtools.dn.UnavailableValueException;
import fr.pelnenia.xtools.dn.dbl.IDoubleNode;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class IbstImpactSrcNode extends AIbstSrcNode {
	private final IIBSTSrcNode srcNode;
	private final IRONode<Double> dynamicNode;
	private final PropertyChangeListener signalListener;
	private final IDoubleNode gainSoftNode;
	private IbstImpactSignalDataPart signal;
	/**
	 * Turns a natural logarithm into decibels: 20/ln(10) is about 8.686, so -CST*ln(x) equals
	 * -20*log10(x).
	 */
	private final static double CST = 20./Math.log(10.);

	public IbstImpactSrcNode(IIBSTSrcNode srcNode,  IDoubleNode gainSoftNode, IRONode<Double> dynamicNode) {
		this.srcNode = srcNode;
		this.dynamicNode = dynamicNode;
		this.gainSoftNode = gainSoftNode;
		signalListener = new  PropertyChangeListener() {			
			@Override
			public void propertyChange(PropertyChangeEvent evt) {	
				handleOnlySignalDataChange();
			}
		};		
		// The same listener instance is registered on both nodes, so close can remove it with the
		// same property names.
		dynamicNode.addPropertyChangeListener("value", signalListener);
		gainSoftNode.addPropertyChangeListener("DataNodeContent", signalListener);
		listenTo(srcNode);
	}
	
	@Override
	public IIBSTSrc newInstance() throws UnavailableInstanceException {
		IIBSTSrc srcInstance = (IIBSTSrc) srcNode.getInstance();
		double dynValue ;
		if( null != dynamicNode.getValue() ){
			dynValue = dynamicNode.getValue();
		}
		else {
			// A missing dynamic value falls back to 1, and ln(1) = 0 gives a zero dB offset; a
			// value of 10 would give -20 dB.
			dynValue=1;
		}
		double offset = 0;
		try {
			signal = IbstImpactSignalDataPart.build(srcInstance,
					IbstSrcCalibration.build(srcInstance.getAmpReference(), 0, -CST*Math.log(dynValue), null),(Double) gainSoftNode.getValue(),offset);
		} catch (UnavailableValueException | InterruptedException | NullPointerException e) {
			// Checked failures from building the signal, and null pointer failures, are rethrown
			// wrapped in an unchecked RuntimeException.
			throw new  RuntimeException(e); 
		} 

		// The built signal is also kept in the signal field, which the next call overwrites.
		return new IbstSrc(srcInstance,srcInstance,srcInstance,signal,srcInstance,srcInstance.getIndexationTool()); 
	}
	
	@Override
	public void close(){
		// Listeners are removed with the names and instance used at registration.
		stopAllListening();
		dynamicNode.removePropertyChangeListener("value", signalListener);
		gainSoftNode.removePropertyChangeListener("DataNodeContent", signalListener);
	}
	
}
