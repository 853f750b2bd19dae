/*
 * Full contract of a review indication; it extends ICaptureIndicationGetterAndSetter for the
 * identifier. The members form groups: owners (manager, unit node provider, operator service),
 * location (gate id, salvo id, source name, view context), the graphical ROI object, annotation
 * (state, notes, tag, images), display flags (selected, locked, visible), the id, and sizing
 * (type, criteria, consigns). CaptureIndicationProxy implements every member by forwarding it.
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
 * Indication posée en relecture : ROI, identifiants, état, notes, dimensionnement.
 */
public interface ICaptureIndication extends ICaptureIndicationGetterAndSetter {

    ICaptureIndicationManager getIndicationManager();

    ICaptureUnitNodeProvider getProviderUnitNode();

    int getGateId();

    int getSalvoId();

    String getSourceNameId();

    ICaptureOperatorService getOperatorService();

    INode<NodeStatus> getIndicationStatusNode();

    ICaptureIndicationCtrlGrObj getIndicationCtrlGrObj();

    CaptureIndicationTools.StateIndication getStateIndication();

    void setStateIndication(CaptureIndicationTools.StateIndication stateIndication);

    void setNotes(String notes);

    String getNotes();

    void setTag(String tag);

    /**
     * The tag is written with setTag and read either directly or through this node. The node is
     * typed IRONode, while getIndicationStatusNode returns an INode.
     */
    IRONode<String> getTagNode();

    String getTag();

    void setImages(List<String> images);

    List<String> getImages();

    IIbstViewContextImpact getIbstViewContext();

    void setSelected(boolean selected);

    boolean isSelected();

    void setLocked(boolean locked);

    boolean isLocked();

    void setId(int id);

    int getId();

    boolean isVisible();

    void setVisible(boolean visible);

    void close();

    CaptureIndicationTools.SizingType getSizingType();

    void setSizingType(CaptureIndicationTools.SizingType sizingType);

    IRONode<CaptureIndicationTools.SizingType> getAutoSizingNode();

    String getAutoSizingCriteria();

    void setSizingCriteria(String autoSizingCriteria);

    void setAutoSizingConsign(Sizing autoSizingConsign);

    /**
     * The auto-sizing and segmentation consigns are set as plain objects but read back as
     * Optional.
     */
    Optional<Sizing> getAutoSizingConsign();

    void setSegmentationConsign(SegmentConsign segmentConsign);

    Optional<SegmentConsign> getSegmentationConsign();
}
