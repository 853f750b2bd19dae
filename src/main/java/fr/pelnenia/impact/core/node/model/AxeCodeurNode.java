/*
 * Encoder axis node giving access to its button-encoder child. It also defines an InputType enum
 * whose three constants each carry an activation flag and a resource-bundle key derived from their
 * ordinal.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.utils.IActivable;
import fr.pelnenia.impact.core.utils.ILicenseInfo;
import fr.pelnenia.impact.uimodel.AxeBoutonCodeur;
import fr.pelnenia.impact.uimodel.AxeCodeur;
import fr.m2m.resources.IResourceBundleKey;

public class AxeCodeurNode extends AAxeCodeurNode<AxeCodeur> {

    public AxeCodeurNode(IRONode<?> parentNode, IRONode<?> rootNode, Class<AxeCodeur> valueType) {
        super(parentNode, rootNode, valueType);
    }

    public AxeBoutonCodeurNode getAxeBoutonCodeurNode() {
        return (AxeBoutonCodeurNode) getChildNode(AxeBoutonCodeur.class);
    }

    /**
     * Constant _N stands for input number N: its ordinal, 0, 1 or 2, is both what getInput returns
     * and what selects the bundle key.
     */
    public enum InputType implements IActivable, ILicenseInfo, IResourceBundleKey {
        _0,
        _1,
        _2;

        /**
         * Mutable on an enum constant, so setActive changes the flag for every user of that
         * constant in the JVM; each constant starts out true.
         */
        private boolean active;

        private final IResourceBundleKey bundleKey;

        private InputType() {
            this.active = true;
            this.bundleKey = LangUtils.getBundleKeyScannerInputValue(ordinal());
        }

        @Override
        public boolean isActive() {
            return active;
        }

        public void setActive(boolean active) {
            this.active = active;
        }

        @Override
        public boolean isLicenseAvailable() {
            // XXX !!!! a voir avec le core de la licence
            return true;
        }

        @Override
        public String getKey() {
            return bundleKey.getKey();
        }

        public Integer getInput() {
            return ordinal();
        }

    };

}
