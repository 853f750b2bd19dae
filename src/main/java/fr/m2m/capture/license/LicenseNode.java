/*
 * A node whose value is the set of licensed features; it hands out one boolean node per feature,
 * cached in an EnumMap. A feature node is true when the set contains that feature, or when the
 * running application reports bart mode.
 */
package fr.m2m.capture.license;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.IRONode;

import java.util.EnumMap;
import java.util.Set;

public class LicenseNode extends ANode<Set<LICFeature>> {
    public LicenseNode() {
        super(null);
    }

    /**
     * Filled lazily by getFeatureNode, with at most one entry per feature, so repeated requests
     * return the same node.
     */
    public EnumMap<LICFeature, IRONode<Boolean>> featureNodeMap = new EnumMap<>(LICFeature.class);

    public IRONode<Boolean> getFeatureNode(final LICFeature lF) {
        IRONode<Boolean> n = featureNodeMap.get(lF);
        if (n == null) {
            // Passes this node to ALicenseFeatureNode, and the value check below reads this node's
            // current set.
            n = new ALicenseFeatureNode(LicenseNode.this) {
                @Override
                public Boolean computePropertyValue() {

                    // If we are in bart mode, Always return yes!
                    //
                    if (GekkoUtil.getApplication() != null) {
                        // Checked only when an application exists; without one, only the feature
                        // set decides the result.
                        if (GekkoUtil.getApplication().getLicenseManager().getLicenseBartMode().getValue()) {
                            return true;
                        }
                    }

                    // A null set gives false for every feature.
                    return LicenseNode.this.getValue() != null && LicenseNode.this.getValue().contains(lF);
                }
            };
            featureNodeMap.put(lF, n);
        }
        return n;
    }
}
