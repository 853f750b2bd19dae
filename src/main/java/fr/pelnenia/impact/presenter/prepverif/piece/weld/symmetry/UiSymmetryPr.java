/*
 * Binds a symmetric/asymmetric choice in the view to the chamfer held by the weld context. When
 * the user flips the choice, a chamfer of the matching class goes into the node, and a chamfer set
 * elsewhere updates the choice. The context is taken from the modify-weld presenter, so both
 * presenters work on the same chamfer node.
 */
package fr.pelnenia.impact.presenter.prepverif.piece.weld.symmetry;

import fr.pelnenia.impact.context.WeldContext;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.gui.prepverif.piece.weld.symmetry.UiSymmetry;
import fr.pelnenia.impact.presenter.prepverif.piece.weld.TempChamferManager;
import fr.pelnenia.impact.presenter.prepverif.piece.weld.UiModifyWeldPr;
import fr.pelnenia.impact.presenter.tools.AContextPresenter;
import fr.pelnenia.impact.uimodel.AsymmetricChamfer;
import fr.pelnenia.impact.uimodel.Chamfer;
import fr.pelnenia.impact.uimodel.SymmetricChamfer;

import org.jdesktop.beansbinding.Converter;

public class UiSymmetryPr extends AContextPresenter<UiSymmetry, WeldContext> {

    /**
     * Each call builds a new multi-validator from the factory, and this method adds no validators
     * to it.
     */
    public static IMultiValidatorNode buildValidatorNode() {
        IMultiValidatorNode multiValidationNode = NodeFactory.getInstance().createMultiValidatorNode();
        return multiValidationNode;
    }

    public UiSymmetryPr(UiSymmetry model) {
        super(model);
    }

    /**
     * Maps the node's chamfer to the control's value: true for a symmetric chamfer, false for an
     * asymmetric one. In reverse, it produces a chamfer of the class that matches the value.
     */
    private class ChamferSymmetryConverter extends Converter<Chamfer, Boolean> {

        /**
         * Holds the last chamfer of each kind that passed through this converter, in either
         * direction.
         */
        private SymmetricChamfer lastSymmetricChamfer;
        private AsymmetricChamfer lastAsymmetricChamfer;

        @Override
        public Boolean convertForward(Chamfer chamfer) {
            // Any other chamfer type, or null, maps to false, the same as an asymmetric chamfer,
            // and leaves both remembered chamfers unchanged.
            boolean result = false;
            if (chamfer instanceof SymmetricChamfer) {
                result = true;
                lastSymmetricChamfer = (SymmetricChamfer) chamfer;
            } else if (chamfer instanceof AsymmetricChamfer) {
                result = false;
                lastAsymmetricChamfer = (AsymmetricChamfer) chamfer;
            }
            return result;
        }

        @Override
        public Chamfer convertReverse(Boolean value) {
            Chamfer result = null;
            // The Boolean is unboxed here, so a null value throws NullPointerException.
            if (value) {
                lastSymmetricChamfer = null;
                if (lastSymmetricChamfer == null) {
                    // The chamfer manager builds the replacement from the node's current chamfer
                    // and the requested class. The cast relies on it returning an instance of that
                    // class.
                    lastSymmetricChamfer = (SymmetricChamfer) TempChamferManager.getAllChamferManager().getNextPrototype(getContext().getChamferNode().getValue(), SymmetricChamfer.class);
                }
                result = lastSymmetricChamfer;
            } else {
                lastAsymmetricChamfer = null;
                if (lastAsymmetricChamfer == null) {
                    lastAsymmetricChamfer = (AsymmetricChamfer) TempChamferManager.getAllChamferManager().getNextPrototype(getContext().getChamferNode().getValue(), AsymmetricChamfer.class);
                }
                result = lastAsymmetricChamfer;
            }
            return result;
        }
    }

    @Override
    public void install() {
        super.install();

        // Each install creates its own converter, so the remembered chamfers belong to this
        // binding only.
        ChamferSymmetryConverter chamferSymmetryConverter = new ChamferSymmetryConverter();
        // Binds the chamfer node to the symmetry control's selectedItem property through the
        // converter, and registers the binding with this presenter.
        addSynchro(getContext().getChamferNode().createSynchro(getComponent().getBgSymmetry(), "selectedItem", chamferSymmetryConverter));
    }

    @Override
    public void preInitModel() {
    }

    @Override
    public WeldContext createContext() {
        // Reuses the modify-weld presenter's context, found through the frame's view hierarchy,
        // instead of creating a new one. Edits made here therefore change the same weld context.
        return getPresenter(getFrameImpact().getUiPrepVerif().getUiPiece().getUiWeld().getUiModifyWeld(), UiModifyWeldPr.class).getContext();
    }
}
