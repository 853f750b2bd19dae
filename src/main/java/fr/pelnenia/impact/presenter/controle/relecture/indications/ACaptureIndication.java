/*
 * Holds one capture indication: its identity (source, salvo, gate, identifier), tag, images,
 * sizing type and consigns, while selection, lock, notes and id live in the graphical control
 * object. Most data setters wrap the change between notifyPreDataChanged and
 * notifyPostDataChanged, so the status node turns PreCompute at once and PostCompute later on the
 * Swing event thread. A RoiChanged listener, fed by ROI resizing and by the time-interval node,
 * resets sizing to Manual unless data is locked. For AA_Weld or Manual_Merged sizing it first
 * pulls the indication and orphaned duplicates out of the group. close detaches and releases these
 * resources.
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications;

import fr.pelnenia.civa.prefs.IIndicationType;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.NodeStatus;
import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.impact.presenter.controle.relecture.operators.CaptureOperatorService;
import fr.pelnenia.impact.presenter.controle.relecture.operators.ICaptureOperatorService;
import fr.pelnenia.impact.presenter.controle.relecture.operators.iter.ICaptureInterval;
import fr.pelnenia.impact.uimodel.SegmentConsign;
import fr.pelnenia.impact.uimodel.Sizing;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.swing.SwingUtilities;

public abstract class ACaptureIndication implements ICaptureIndication {

    public final IIbstViewContextImpact viewContext;
    public final ICaptureIndicationCtrlGrObj ctrlGrObj;
    public final String source;
    public final int salvoId;
    public final int gateId;

    public final ICaptureUnitNodeProvider unitNodeProvider;
    /**
     * Moves from Idle to PreCompute and then PostCompute around each data change, so observers can
     * watch it to learn when the indication's data was modified.
     */
    public final INode<NodeStatus> statusNode;
    public final ICaptureOperatorService captureOperatorService;
    public final INode<List<String>> imagesNode;
    public final INode<String> tagNode;
    /**
     * While true, ROI resizing and interval changes no longer reset the sizing to Manual; it
     * starts false.
     */
    public final INode<Boolean> lockedDataNode;
    public final INode<CaptureIndicationTools.SizingType> autoSizingNode;

    public final ICaptureIndicationManager indicationManager;
    /**
     * Starts Pending; unlike the tag or sizing type it is a plain field, not a node, so only the
     * status node signals its changes.
     */
    private CaptureIndicationTools.StateIndication stateIndication = CaptureIndicationTools.StateIndication.Pending;
    /**
     * notifyAuto puts this value back whenever the ROI is resized or the interval changes.
     */
    public static final String EMPTY_CRITERIA = ""; // Pas encore de critere
    private String autoSizingCriteria = EMPTY_CRITERIA;
    private Sizing sizingConsign = null;
    private SegmentConsign segmentConsign = null;

    private final RoiChanged roiChanged;

    /**
     * Built from this indication by CaptureIndicationTools; its value changes are routed to
     * roiChanged.
     */
    private final IRONode<ICaptureInterval> intervalNode;

    private final String identifiant;

    public ACaptureIndication(ICaptureIndicationManager indicationManager, IIbstViewContextImpact viewContext, String source,
                             int salvoId, int gateId, ICaptureIndicationCtrlGrObj ctrlGrObj, String type, String identifiant) {
        this.identifiant = identifiant;
        this.indicationManager = indicationManager;
        this.unitNodeProvider = indicationManager.getUnitNodeProvider();
        this.ctrlGrObj = ctrlGrObj;
        this.source = source;
        this.salvoId = salvoId;
        this.gateId = gateId;
        this.viewContext = viewContext;
        // Each node starts at a default: Idle status, an empty image list, the given type as tag,
        // Manual sizing and unlocked data.
        this.statusNode = NodeFactory.getInstance().createExternalNode(NodeStatus.Idle);
        this.imagesNode = NodeFactory.getInstance().createExternalNode(new ArrayList<>());
        this.tagNode = NodeFactory.getInstance().createExternalNode(type);
        this.autoSizingNode = NodeFactory.getInstance().createExternalNode(CaptureIndicationTools.SizingType.Manual);
        this.lockedDataNode = NodeFactory.getInstance().createExternalNode(false);
        this.captureOperatorService = new CaptureOperatorService();
        this.roiChanged = new RoiChanged();
        // The same RoiChanged instance serves both callbacks, so resizing the ROI and changing the
        // time interval have the same effect.
        this.ctrlGrObj.notifyOnRoiResizing(this.roiChanged);

        this.intervalNode = CaptureIndicationTools.buildIndicationIntervalTimeNode(this);
        this.intervalNode.addPropertyChangeListener("value", this.roiChanged);
    }

    private class RoiChanged implements PropertyChangeListener, ICaptureIndicationCtrlGrObj.IRoiResizingCB {

        @Override
        public void notifyResizing() {
            this.notifyAuto();
        }

        @Override
        public void propertyChange(PropertyChangeEvent event) {
            this.notifyAuto();
        }

        /**
         * Does nothing while data is locked. Otherwise, for AA_Weld or Manual_Merged sizing, it
         * removes this indication from the group and refreshes the group against all the manager's
         * indications. It then removes from the manager each CaptureIndicationDuplicate that no
         * longer has a parent in the group. In every unlocked case it ends by switching to Manual
         * sizing and clearing the criteria and both consigns.
         */
        private void notifyAuto() {
            // Verify if node is locked.
            if(ACaptureIndication.this.lockedDataNode.getValue()) {
                return;
            }
            // Remove los gemelos si sufieron de recorte en tiempo.
            if(ACaptureIndication.this.getSizingType() == CaptureIndicationTools.SizingType.AA_Weld
                    || ACaptureIndication.this.getSizingType() == CaptureIndicationTools.SizingType.Manual_Merged) {

                // Elimina de los gemelos
                ACaptureIndication.this.getIndicationManager().getIndicationGroup().removeIndication(ACaptureIndication.this);
                // Refreshing after the removal lets the hasParent checks below see the updated
                // group.
                ACaptureIndication.this.getIndicationManager().getIndicationGroup().refresh( ACaptureIndication.this.getIndicationManager().getIndications() );

                // Duplicates are collected first and removed in one call once the loop over the
                // manager's indications has finished.
                final List<ICaptureIndication> toRemove = new ArrayList<>();
                // Look for los gemelos que no esten en el grupo.
                for(final ICaptureIndication ind : ACaptureIndication.this.getIndicationManager().getIndications()) {
                    if( ind instanceof CaptureIndicationDuplicate ) {
                        // Verificar que no este en los grupos
                        if(!ACaptureIndication.this.getIndicationManager().getIndicationGroup().hasParent(ind)) {
                            toRemove.add(ind);
                        }
                    }
                }

                ACaptureIndication.this.getIndicationManager().removeIndications(toRemove);
            }
            // Indiquet manual des que on recorte.
            ACaptureIndication.this.setSizingType(CaptureIndicationTools.SizingType.Manual);
            ACaptureIndication.this.setSizingCriteria(EMPTY_CRITERIA);
            ACaptureIndication.this.setAutoSizingConsign(null);
            ACaptureIndication.this.setSegmentationConsign(null);
        }
    }

    @Override
    public final String getIdentifiant() {
        return identifiant;
    }

    @Override
    public ICaptureIndicationManager getIndicationManager() {
        return indicationManager;
    }

    @Override
    public ICaptureUnitNodeProvider getProviderUnitNode() {
        return unitNodeProvider;
    }

    @Override
    public final int getGateId() {
        return gateId;
    }

    @Override
    public final int getSalvoId() {
        return salvoId;
    }

    @Override
    public String getSourceNameId() {
        return source;
    }

    @Override
    public final ICaptureOperatorService getOperatorService() {
        return captureOperatorService;
    }

    @Override
    public final INode<NodeStatus> getIndicationStatusNode() {
        return statusNode;
    }

    @Override
    public ICaptureIndicationCtrlGrObj getIndicationCtrlGrObj() {
        return ctrlGrObj;
    }

    @Override
    public CaptureIndicationTools.StateIndication getStateIndication() {
        return stateIndication;
    }

    @Override
    public void setStateIndication(CaptureIndicationTools.StateIndication stateIndication) {
        // Calling pre before the assignment and post after it brackets the change for status
        // observers; setNotes, setTag, setImages, setId and setSizingType follow the same pattern.
        this.notifyPreDataChanged();
        this.stateIndication = stateIndication;
        this.notifyPostDataChanged();
    }

    @Override
    public final void setNotes(String notes) {
        this.notifyPreDataChanged();
        this.ctrlGrObj.setComment(notes);
        this.notifyPostDataChanged();
    }

    @Override
    public String getNotes() {
        return ctrlGrObj.getComment();
    }

    @Override
    public final void setTag(String tag) {
        this.notifyPreDataChanged();
        // The tag is translated into an indication type. Its name and its foreground and
        // background colours go to the ROI rendering nodes before the raw tag is stored in
        // tagNode.
        final IIndicationType indicationType = CaptureIndicationTypeUtil.buildCaptureIndicationTypeTranslated( tag );
        ctrlGrObj.getRoiViewContext().getRoiRenderingContext().getTagNode().setValue( indicationType.getTypeName()  );
        ctrlGrObj.getRoiViewContext().getRoiRenderingContext().getForegroundColorNode().setValue( indicationType.getTypeForegroundColor() );
        ctrlGrObj.getRoiViewContext().getRoiRenderingContext().getBackgroundColorNode().setValue( indicationType.getTypeBackgroundColor() );
        this.tagNode.setValue( tag );
        this.notifyPostDataChanged();
    }

    @Override
    public IRONode<String> getTagNode() {
        return this.tagNode;
    }

    @Override
    public String getTag() {
        return this.tagNode.getValue();
    }

    @Override
    public final void setImages(List<String> images) {
        this.notifyPreDataChanged();
        // Stores a copy, so later changes to the caller's list do not reach the node.
        final List<String> copy = new ArrayList<>();
        copy.addAll(images);
        this.imagesNode.setValue(copy);
        this.notifyPostDataChanged();
    }

    @Override
    public List<String> getImages() {
        // Returns a copy, so callers cannot alter the stored image list.
        final List<String> copy = new ArrayList<>();
        copy.addAll(imagesNode.getValue());
        return copy;
    }

    @Override
    public IIbstViewContextImpact getIbstViewContext() {
        return viewContext;
    }

    @Override
    public void setSelected(boolean selected) {
        ctrlGrObj.setSelected( selected );
    }

    @Override
    public boolean isSelected() {
        return ctrlGrObj.isSelected();
    }

    @Override
    public final void setLocked(boolean locked) {
        // G-segment indications and indications with a parent in the group are always locked,
        // whatever value is passed.
        if( CaptureIndicationTools.isGSegmentIndication(this) || indicationManager.getIndicationGroup().hasParent(this)) {
            ctrlGrObj.setLocked(true);
        } else {
            this.ctrlGrObj.setLocked(locked);
        }
    }

    @Override
    public boolean isLocked() {
        return ctrlGrObj.isLocked();
    }

    @Override
    public final void setId(int id) {
        notifyPreDataChanged();
        ctrlGrObj.setId( id );
        notifyPostDataChanged();
    }

    @Override
    public int getId() {
        return ctrlGrObj.getId();
    }

    @Override
    public boolean isVisible() {
        return ctrlGrObj.isVisible();
    }

    @Override
    public void setVisible(boolean visible) {
        ctrlGrObj.setVisible(visible);
    }

    @Override
    public void close() {
        // Only the interval listener is removed here; the ROI resizing callback was handed to
        // ctrlGrObj, which is released next.
        intervalNode.removePropertyChangeListener("value", roiChanged);

        // Remove Execution of Imagerie.
        captureOperatorService.releaseService();
        // ask the region series to delete their context
        ctrlGrObj.release();
    }

    private void notifyPreDataChanged() {
        this.statusNode.setValue( NodeStatus.PreCompute );
    }

    private void notifyPostDataChanged() {
        // PostCompute is deferred with invokeLater, so it is set after the events already queued
        // on the Swing thread. PreCompute, by contrast, is set at once on the calling thread.
        SwingUtilities.invokeLater( new Runnable() {
            @Override
            public void run() {
                ACaptureIndication.this.statusNode.setValue( NodeStatus.PostCompute );
            }
        });
    }

    @Override
    public CaptureIndicationTools.SizingType getSizingType() {
        return autoSizingNode.getValue();
    }

    @Override
    public void setSizingType(CaptureIndicationTools.SizingType sizingType) {
        this.notifyPreDataChanged();
        autoSizingNode.setValue( sizingType );
        this.notifyPostDataChanged();
    }

    @Override
    public IRONode<CaptureIndicationTools.SizingType> getAutoSizingNode() {
        return autoSizingNode;
    }

    @Override
    public String getAutoSizingCriteria() {
        return this.autoSizingCriteria;
    }

    @Override
    public void setSizingCriteria(String autoSizingCriteria) {
        // Plain assignment with no status notification, as in the two consign setters below.
        this.autoSizingCriteria = autoSizingCriteria;
    }

    @Override
    public void setAutoSizingConsign(Sizing autoSizingConsign) {
        this.sizingConsign = autoSizingConsign;
    }

    @Override
    public Optional<Sizing> getAutoSizingConsign() {
        // A consign that was never set or was cleared, for example by notifyAuto, gives an empty
        // Optional.
        return this.sizingConsign == null ? Optional.empty() : Optional.of(this.sizingConsign);
    }

    @Override
    public void setSegmentationConsign(SegmentConsign segmentConsign) {
        this.segmentConsign = segmentConsign;
    }

    @Override
    public Optional<SegmentConsign> getSegmentationConsign() {
        return this.segmentConsign == null ? Optional.empty() : Optional.of(this.segmentConsign);
    }
}
