/*
 * Boolean node that is true when the rafale has a value and ImpactTools recognizes its balayage as
 * FTP or ATFM. It depends on the rafale node and on that rafale's balayage node.
 */
package fr.pelnenia.impact.presenter.tools.navigation;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.util.ImpactTools;

public class IsTFMFamilyNode extends AComputeNode<Boolean> {

    private final RafaleNode rafaleNode;

    public IsTFMFamilyNode(RafaleNode rafaleNode) {
        super(Boolean.class);
        this.rafaleNode = rafaleNode;
        this.addDependency(this.rafaleNode);
        this.addDependency(this.rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode());
    }

    @Override
    public Boolean computePropertyValue() {
        // A missing rafale gives false, not null.
        if(this.rafaleNode.getValue() == null) {
            return false;
        }

        return ImpactTools.isBalayageFTP(this.rafaleNode.getValue())
            || ImpactTools.isBalayageATFM(this.rafaleNode.getValue());
    }
}
