package fr.pelnenia.impact.scanServices;

import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.IPropertyManager;
import fr.pelnenia.impact.core.node.IRONode;

/**
 * Dynamic node which merge services activation and model.
 */
public class ScanServiceActivationNode extends ANode<Boolean> {
  
  /** Node of scan service */
  private final IRONode<Boolean> scanServiceEnableNode;
   
  /**
   * Create node.
   * @param value current activation
   * @param serviceEnable activation status of scan service (model)
   */
  public ScanServiceActivationNode(boolean value, IRONode<Boolean> serviceEnable) {
    super(Boolean.class, value);
    this.scanServiceEnableNode = serviceEnable;
    // The dependency lets a change in the service enable node invalidate this node too, so the
    // combined value is computed again.
    this.addDependency(this.scanServiceEnableNode);
  }

  @Override
  public final boolean isSettable() {
    return true;
  }

  @Override
  public IPropertyManager<Boolean> createPropertyManager() {
    return new IPropertyManager<Boolean>() {

      private Boolean value;

      @Override
      public Boolean getPropertyValue() {
        // The result is the logical AND of the local value and the service activation. If either
        // one is null, the result is null. Example: local true with service false gives false.
        if ((this.value != null) && (ScanServiceActivationNode.this.scanServiceEnableNode.getValue() != null)) {
          return this.value && ScanServiceActivationNode.this.scanServiceEnableNode.getValue();
        }
        return null;
      }

      @Override
      public void setPropertyValue(Boolean newValue) {
        // The new value is compared with the stored local one, not with the combined value. So
        // when the service is disabled, setting false still updates the stored local value.
        if (!ScanServiceActivationNode.this.isEqual(this.value, newValue)) {
          this.value = newValue;
          ScanServiceActivationNode.this.invalidate();
        }
      }

    };
  }

}
