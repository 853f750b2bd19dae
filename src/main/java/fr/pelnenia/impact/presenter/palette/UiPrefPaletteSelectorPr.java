/*
 * Provides the shared base for preference palette presenters. Construction switches to preference
 * mode and hides the apply-to control. install binds the minimum and maximum fields to the min and
 * max nodes. Each presenter gets its own palette-shown node, which starts as false. The colour map
 * is read from the context, so every subclass's createContext must return a ColorMapContext.
 * validate and cancel go straight to onValidate and onCancel.
 */
package fr.pelnenia.impact.presenter.palette;

import fr.pelnenia.impact.context.ColorMapContext;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.ColorMapNode;
import fr.pelnenia.impact.gui.palette.base.UiPaletteSelectorBase;
import fr.pelnenia.impact.presenter.palette.base.UiPaletteSelectorBasePr;

public abstract class UiPrefPaletteSelectorPr<C extends UiPaletteSelectorBase> extends UiPaletteSelectorBasePr<C> {
    /**
     * Created on the first getPaletteShowedNode call and kept for the life of this presenter
     * instance.
     */
    private INode<Boolean> prefPaletteShowedNode;

    public UiPrefPaletteSelectorPr(C component) {
        super(component);
        setMode(EnumPaletteMode.PREFERENCE_MODE);
        getComponent().setVisibleApplyTo(false);
    }

    @Override
    public void install() {
        super.install();
        addSynchro(getMinNode().createSynchro(getComponent().getFtfMin(), "value"));
        addSynchro(getMaxNode().createSynchro(getComponent().getFtfMax(), "value"));
    }

    @Override
    public INode<Boolean> getPaletteShowedNode() {
        if (prefPaletteShowedNode == null) {
            // Starts at Boolean.FALSE, independent of the view presenters' palette-shown node.
            prefPaletteShowedNode = (INode<Boolean>) NodeFactory.getInstance().createExternalNode(Boolean.FALSE);
        }
        return prefPaletteShowedNode;
    }

    @Override
    public ColorMapNode getColorMapNode() {
        // Throws ClassCastException if createContext returned anything other than a
        // ColorMapContext.
        return ((ColorMapContext)getContext()).getColorMapNode();
    }

    @Override
    public void validate() {
        onValidate();
    }

    @Override
    public void cancel() {
        onCancel();
    }

}
