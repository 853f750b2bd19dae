/*
 * Holds the current IAcquisitionInformation as a node and offers lazily created compute nodes for
 * each of its figures and for a list of per-salvo nodes. Every derived node depends on this node,
 * so setting a new value here makes each of them compute again from the new object. When no value
 * is set, each derived node returns its own fallback: null, NaN or 0, depending on the figure. The
 * optimum PRF is also clamped into the platform's PRF range.
 */
package fr.pelnenia.impact.presenter.controle.acquisition.information;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.ANodeListNode;
import fr.pelnenia.impact.core.node.INodeListNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.m2m.hal.IAcquisitionInformation;
import fr.m2m.hal.ISalvoAcquisitionInformation;
import fr.m2m.hal.platform.IPlatformProperties;

public class AcquisitionInformationNode extends ANode<IAcquisitionInformation> {
	
	/**
	 * Supplies the PRF bounds used to clamp the optimum and is passed to each salvo node.
	 */
	private final IPlatformProperties platformProperties;
	
	private AComputeNode<Integer> frameSizeNode;
	
	private AComputeNode<Double> prfShotUTMaxNode;
	
	private AComputeNode<Double> prfOptimumNode;
	
	private AComputeNode<Double> prfMinNode;
	
	private AComputeNode<Double> mechanicalSpeedMaxNode;
	
	private AComputeNode<Double> processTriggerDurationNode;
	
	private AComputeNode<Double> processTriggerDurationFromPRFNode;
	
	private AComputeNode<Integer> salvoCountNode;
	
	private AComputeNode<Integer> shotCountNode;
	
	private INodeListNode<SalvoInformationNode, ISalvoAcquisitionInformation> salvoInformationListNode;
	
	public AcquisitionInformationNode(IPlatformProperties platformProperties) {
		super(IAcquisitionInformation.class);
		this.platformProperties = platformProperties;
	}
	
	public IRONode<Integer> getFrameSizeNode() {
		
		// Each getter builds its node on first call and returns the same instance afterwards; the
		// field is not guarded, so concurrent first calls could each build one.
		if (this.frameSizeNode == null) {
			
			this.frameSizeNode = new AComputeNode<Integer>(Integer.class, this) {
				
				@Override
				public Integer computePropertyValue() {
					// Frame size and PRF minimum fall back to null when no information is set,
					// whereas the other Double figures fall back to NaN.
					return (AcquisitionInformationNode.this.getValue() != null) ? AcquisitionInformationNode.this.getValue().getFrameSize() : null;
				}			
			};
		}
		
		return this.frameSizeNode;
	}
	
	public IRONode<Double> getPrfShotUTMaxNode() {
		
		if (this.prfShotUTMaxNode == null) {
			
			this.prfShotUTMaxNode = new AComputeNode<Double>(Double.class, this) {
				
				@Override
				public Double computePropertyValue() {
					return (AcquisitionInformationNode.this.getValue() != null) ? AcquisitionInformationNode.this.getValue().getPRFShotUTMax() : Double.NaN;
				}			
			};
		}
		
		return this.prfShotUTMaxNode;
	}
	
	public IRONode<Double> getPrfOptimumNode() {
		
		if (this.prfOptimumNode == null) {
			
			this.prfOptimumNode = new AComputeNode<Double>(Double.class, this) {
				
				@Override
				public Double computePropertyValue() {
					// With no information the value is NaN; both comparisons below are false for
					// NaN, so NaN is returned unclamped.
					Double prf = (AcquisitionInformationNode.this.getValue() != null) ? AcquisitionInformationNode.this.getValue().getPRFOptimum() : Double.NaN;
					
					if (prf != null) {
						// Example: with a platform range of 100 to 20000, an optimum of 25000
						// becomes 20000, 50 becomes 100, and 800 is kept.
						if (prf > platformProperties.getPrfMax()){
							prf = platformProperties.getPrfMax();
						} else if (prf < platformProperties.getPrfMin()){
							prf = platformProperties.getPrfMin();
						}
					}
					
					return prf;
				}			
			};
		}
		
		return this.prfOptimumNode;
	}
	
	public IRONode<Double> getPrfMinNode() {
		
		if (this.prfMinNode == null) {
			
			this.prfMinNode = new AComputeNode<Double>(Double.class, this) {
				
				@Override
				public Double computePropertyValue() {
					return (AcquisitionInformationNode.this.getValue() != null) ? AcquisitionInformationNode.this.getValue().getPRFMin() : null;
				}			
			};
		}
		
		return this.prfMinNode;
	}
	
	public IRONode<Double> getMechanicalSpeedMaxNode() {
		
		if (this.mechanicalSpeedMaxNode == null) {
			
			this.mechanicalSpeedMaxNode = new AComputeNode<Double>(Double.class, this) {
				
				@Override
				public Double computePropertyValue() {
					return (AcquisitionInformationNode.this.getValue() != null) ? AcquisitionInformationNode.this.getValue().getMechanicalSpeedMax() : Double.NaN;
				}			
			};
		}
		
		return this.mechanicalSpeedMaxNode;
	}
	
	public IRONode<Double> getProcessTriggerDurationNode() {
		
		if (this.processTriggerDurationNode == null) {
			
			this.processTriggerDurationNode = new AComputeNode<Double>(Double.class, this) {
				
				@Override
				public Double computePropertyValue() {
					// Both trigger durations fall back to 0 rather than NaN, so consumers see a
					// zero duration when no information is set.
					return (AcquisitionInformationNode.this.getValue() != null) ? AcquisitionInformationNode.this.getValue().getProcessTriggerDuration() : 0d;
				}			
			};
		}
		
		return this.processTriggerDurationNode;
	}
	
	public IRONode<Double> getProcessTriggerDurationFromPRFNode() {
		
		if (this.processTriggerDurationFromPRFNode == null) {
			
			this.processTriggerDurationFromPRFNode = new AComputeNode<Double>(Double.class, this) {
				
				@Override
				public Double computePropertyValue() {
					return (AcquisitionInformationNode.this.getValue() != null) ? AcquisitionInformationNode.this.getValue().getProcessTriggerDurationFromPRF() : 0d;
				}			
			};
		}
		
		return this.processTriggerDurationFromPRFNode;
	}

	public IRONode<Integer> getShotCountNode() {
		
		if (this.shotCountNode == null) {
			
			this.shotCountNode = new AComputeNode<Integer>(Integer.class, this) {
				
				@Override
				public Integer computePropertyValue() {
					// Shot and salvo counts fall back to 0, which leaves the salvo list below
					// empty when no information is set.
					return (AcquisitionInformationNode.this.getValue() != null) ? AcquisitionInformationNode.this.getValue().getShotCount() : 0;
				}			
			};
		}
		
		return this.shotCountNode;
	}
	
	public IRONode<Integer> getSalvoCountNode() {
		
		if (this.salvoCountNode == null) {
			
			this.salvoCountNode = new AComputeNode<Integer>(Integer.class, this) {
				
				@Override
				public Integer computePropertyValue() {
					return (AcquisitionInformationNode.this.getValue() != null) ? AcquisitionInformationNode.this.getValue().getSalvoCount() : 0;
				}			
			};
		}
		
		return this.salvoCountNode;
	}
	
	public INodeListNode<SalvoInformationNode, ISalvoAcquisitionInformation> getSalvoInformationListNode() {
		
		if (this.salvoInformationListNode == null) {
			
			// The list is sized by the salvo count node, so building it also creates that node if
			// it did not exist yet.
			this.salvoInformationListNode = new ANodeListNode<SalvoInformationNode, ISalvoAcquisitionInformation>(ISalvoAcquisitionInformation.class, getSalvoCountNode()) {
				
				{
					// Depending on this node as well as on the count means the list is refreshed
					// when the information changes even if the salvo count stays the same.
					addDependency(AcquisitionInformationNode.this);
				}
				
				@Override
				public SalvoInformationNode createNodeAt(Class<ISalvoAcquisitionInformation> valueType, int index) {
					// Each entry gets this node and its index, and reads its salvo's data from the
					// current value rather than holding a copy.
					return new SalvoInformationNode(AcquisitionInformationNode.this, index, AcquisitionInformationNode.this.platformProperties);
				}
			};
		}
		
		return this.salvoInformationListNode;
	}
}
