/*
 * Delegates each ICaptureIndication method, getIdentifiant included, to one wrapped indication
 * held in a final field, and keeps no state of its own. Setters therefore change the wrapped
 * indication and getters read it, so several proxies over one indication see the same values. The
 * class does not override equals or hashCode, so under Object's identity rules a proxy is not
 * equal to the indication it wraps. getIndication hands back the wrapped object when the real one
 * is needed.
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeStatus;
import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.impact.presenter.controle.relecture.operators.ICaptureOperatorService;
import fr.pelnenia.impact.uimodel.SegmentConsign;
import fr.pelnenia.impact.uimodel.Sizing;
import java.util.List;
import java.util.Optional;

/**
 * Indication that forwards every call to another indication; subclasses change what differs.
 */
public class CaptureIndicationProxy implements ICaptureIndication {

    /**
     * This is the only field. It is set once in the constructor and read by every method.
     */
    private final ICaptureIndication indication;

    /**
     * There is no null check. A null indication is accepted here, and each forwarded call then
     * throws NullPointerException.
     */
    public CaptureIndicationProxy(ICaptureIndication indication) {
        this.indication = indication;
    }

    /**
     * @return the indication behind this proxy
     */
    public ICaptureIndication getIndication() {
        // This is the same reference passed to the constructor. If that reference is itself a
        // proxy, only one layer is removed.
        return indication;
    }

    /**
     * Declared by ICaptureIndicationGetterAndSetter and forwarded like the other members.
     */
    @Override
    public String getIdentifiant() {
        return indication.getIdentifiant();
    }

    @Override
    public ICaptureIndicationManager getIndicationManager() {
        return indication.getIndicationManager();
    }

    @Override
    public ICaptureUnitNodeProvider getProviderUnitNode() {
        return indication.getProviderUnitNode();
    }

    @Override
    public int getGateId() {
        return indication.getGateId();
    }

    @Override
    public int getSalvoId() {
        return indication.getSalvoId();
    }

    @Override
    public String getSourceNameId() {
        return indication.getSourceNameId();
    }

    @Override
    public ICaptureOperatorService getOperatorService() {
        return indication.getOperatorService();
    }

    @Override
    public INode<NodeStatus> getIndicationStatusNode() {
        return indication.getIndicationStatusNode();
    }

    @Override
    public ICaptureIndicationCtrlGrObj getIndicationCtrlGrObj() {
        return indication.getIndicationCtrlGrObj();
    }

    @Override
    public CaptureIndicationTools.StateIndication getStateIndication() {
        return indication.getStateIndication();
    }

    /**
     * Writes the wrapped indication's state. There is no local copy to keep in step.
     */
    @Override
    public void setStateIndication(CaptureIndicationTools.StateIndication stateIndication) {
        indication.setStateIndication(stateIndication);
    }

    @Override
    public void setNotes(String notes) {
        indication.setNotes(notes);
    }

    @Override
    public String getNotes() {
        return indication.getNotes();
    }

    @Override
    public void setTag(String tag) {
        indication.setTag(tag);
    }

    @Override
    public IRONode<String> getTagNode() {
        return indication.getTagNode();
    }

    @Override
    public String getTag() {
        return indication.getTag();
    }

    @Override
    public void setImages(List<String> images) {
        indication.setImages(images);
    }

    @Override
    public List<String> getImages() {
        return indication.getImages();
    }

    @Override
    public IIbstViewContextImpact getIbstViewContext() {
        return indication.getIbstViewContext();
    }

    /**
     * The selection, lock and visibility flags all live in the wrapped indication, so setting them
     * here is seen through that indication and through any other proxy of it.
     */
    @Override
    public void setSelected(boolean selected) {
        indication.setSelected(selected);
    }

    @Override
    public boolean isSelected() {
        return indication.isSelected();
    }

    @Override
    public void setLocked(boolean locked) {
        indication.setLocked(locked);
    }

    @Override
    public boolean isLocked() {
        return indication.isLocked();
    }

    /**
     * Changes the wrapped indication's id. For example, setId(3) here is the same call as setId(3)
     * on the wrapped indication.
     */
    @Override
    public void setId(int id) {
        indication.setId(id);
    }

    @Override
    public int getId() {
        return indication.getId();
    }

    @Override
    public boolean isVisible() {
        return indication.isVisible();
    }

    @Override
    public void setVisible(boolean visible) {
        indication.setVisible(visible);
    }

    /**
     * Closes the wrapped indication itself. The proxy has nothing else to release, and it keeps
     * pointing at the closed indication afterwards.
     */
    @Override
    public void close() {
        indication.close();
    }

    @Override
    public CaptureIndicationTools.SizingType getSizingType() {
        return indication.getSizingType();
    }

    @Override
    public void setSizingType(CaptureIndicationTools.SizingType sizingType) {
        indication.setSizingType(sizingType);
    }

    @Override
    public IRONode<CaptureIndicationTools.SizingType> getAutoSizingNode() {
        return indication.getAutoSizingNode();
    }

    @Override
    public String getAutoSizingCriteria() {
        return indication.getAutoSizingCriteria();
    }

    @Override
    public void setSizingCriteria(String autoSizingCriteria) {
        indication.setSizingCriteria(autoSizingCriteria);
    }

    @Override
    public void setAutoSizingConsign(Sizing autoSizingConsign) {
        indication.setAutoSizingConsign(autoSizingConsign);
    }

    /**
     * The Optional is returned exactly as the wrapped indication gives it, whether empty or not.
     */
    @Override
    public Optional<Sizing> getAutoSizingConsign() {
        return indication.getAutoSizingConsign();
    }

    @Override
    public void setSegmentationConsign(SegmentConsign segmentConsign) {
        indication.setSegmentationConsign(segmentConsign);
    }

    @Override
    public Optional<SegmentConsign> getSegmentationConsign() {
        return indication.getSegmentationConsign();
    }
}
