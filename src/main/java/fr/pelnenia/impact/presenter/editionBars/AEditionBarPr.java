/*
 * Abstract presenter base for edition bars that keeps the bar's function selector in step with the
 * global edition mode and offers a mode list that depends on the current salvo and model mode.
 * During install, the selector's selectedItem is bound to the global edition mode node, and its
 * listModel is bound to a lazily built compute node that rebuilds the list whenever the current
 * rafale or model mode changes. On entry, the component's own edition mode is pushed into the
 * global node. Saving re-runs the context's entry step.
 */
package fr.pelnenia.impact.presenter.editionBars;

import fr.pelnenia.impact.context.IManageContext;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.EditionMode;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ModificationNode;
import fr.pelnenia.impact.gui.editionBars.AEditionBar;
import fr.pelnenia.impact.presenter.tools.AContextPresenter;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.ImpactTools;

import javax.swing.DefaultListModel;

import org.jdesktop.beansbinding.Converter;

public abstract class AEditionBarPr<C extends AEditionBar, K extends IManageContext> extends AContextPresenter<C, K> {

    /**
     * Null until getAvailableEditionModeListNode first builds it, which install triggers.
     */
    private IRONode<DefaultListModel<EditionMode>> availableEditionModeListNode;
    /**
     * Public, but created lazily, so it can be null unless read through getModificationNode.
     */
    public ModificationNode modificationNode;

    /**
     * Constructor.
     *
     * @param aComponent
     */
    public AEditionBarPr(final C aComponent) {

        super(aComponent);
    }


    @Override
    public void install() {

        super.install();
        // Forward conversion maps the node's mode through convertedUT before it reaches the
        // selector. Reverse conversion passes the selector's choice back unchanged.
        this.addSynchro(DefaultContext.getGlobalContext().getEditionModeNode().createSynchro(this.getComponent().getFunctionSelector(), "selectedItem",
                new Converter<EditionMode, EditionMode>() {
                        @Override
                        public EditionMode convertForward(final EditionMode source) {

                            return source.convertedUT();
                        }
                        @Override
                        public EditionMode convertReverse(final EditionMode target) {

                            return target;
                        }
                }));
        // Calling the getter here builds the compute node, so its dependencies and activity
        // registration are in place as soon as the bar is installed.
        this.addSynchro(this.getAvailableEditionModeListNode().createUniSynchro(this.getComponent().getFunctionSelector(), "listModel"));

    }

    @Override
    public void entryRoutine() {

        super.entryRoutine();

        // The component's own mode wins on entry and overwrites the global mode, which the synchro
        // in install then shows in the selector.
        final EditionMode editionMode = getComponent().getEditionMode();
        DefaultContext.getGlobalContext().getEditionModeNode().setValue(editionMode);
    }

    @Override
    public void onSave() {

        this.getContext().entry();
    }

    /**
     * Edition modes offered for the current salvo, depending on review or acquisition mode.
     */
    private IRONode<DefaultListModel<EditionMode>> getAvailableEditionModeListNode() {

        if (this.availableEditionModeListNode == null) {
            // The instance initializer registers the current rafale and model mode nodes as
            // dependencies, then hands the node to the enclosing presenter through
            // addActivityUpdate.
            this.availableEditionModeListNode = new AComputeNode<DefaultListModel<EditionMode>>(null, this) {
                {
                    this.addDependency(DefaultContext.getGlobalContext().getCurrentRafaleNode());
                    this.addDependency(DefaultContext.getGlobalContext().getModelModeNode());
                    AEditionBarPr.this.addActivityUpdate(this);
                }

                @Override
                public DefaultListModel<EditionMode> computePropertyValue() {

                    // The model mode is a declared dependency, so a change of model mode alone
                    // also triggers a recompute here.
                    Rafale rafale = DefaultContext.getGlobalContext().getCurrentRafaleNode().getValue();
                    // A new model is built on each compute, never a mutated one. In review mode
                    // with a TOFD rafale the list is Cursor, Indication, Analysis, AnalysisArea,
                    // AnalysisOffsets, SoftGate, TofdTools, which is 7 entries. In acquisition
                    // mode with an FTP sweep it is Cursor, Scan, AcquisitionArea,
                    // AcquisitionOffsets, which is 4.
                    DefaultListModel<EditionMode> listModel = new DefaultListModel<>();
                    listModel.addElement(EditionMode.Cursor);
                    if (((ModelMode) DefaultContext.getGlobalContext().getModelModeNode().getValue()).isRelecture()) {
                        listModel.addElement(EditionMode.Indication);
                        listModel.addElement(EditionMode.Analysis);
                        listModel.addElement(EditionMode.AnalysisArea);
                        listModel.addElement(EditionMode.AnalysisOffsets);
                        listModel.addElement(EditionMode.SoftGate);
                        if (ImpactTools.isTOFDMode(rafale)) {
                            listModel.addElement(EditionMode.TofdTools);
                        }
                    } else {
                        listModel.addElement(EditionMode.Scan);
                        listModel.addElement(EditionMode.AcquisitionArea);
                        listModel.addElement(EditionMode.AcquisitionOffsets);
                        // Gate is left out if either sweep test holds, so it is offered only when
                        // the rafale is neither FTP nor ATFM.
                        if (!ImpactTools.isBalayageFTP(rafale) && !ImpactTools.isBalayageATFM(rafale)) {
                            listModel.addElement(EditionMode.Gate);
                        }
                    }
                    return listModel;
                }
            };
        }
        return this.availableEditionModeListNode;

    }


    public ModificationNode getModificationNode() {

        if (this.modificationNode == null) {
            this.modificationNode = new ModificationNode(this);
        }
        return this.modificationNode;
    }

    public UiMenuModePopupPr getUiMenuModePopupPr() {

        return APresenter.getUiPresenter(this.getFrameImpact().getUiImpact().getUiMenuModePopup(), UiMenuModePopupPr.class);
    }

}
