/*
 * Parent-child grouping of indications. It offers parent and child lookups, the stored link map,
 * upkeep when indications are removed or the list is refreshed, and reset, plus a Boolean node
 * from getActivableNode.
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications;

import fr.pelnenia.impact.core.node.IRONode;
import java.util.HashMap;
import java.util.List;

/**
 * Groupes des indications : parents, enfants et liens enregistrés.
 */
public interface ICaptureIndicationGroup {

    IRONode<Boolean> getActivableNode();

    List<ICaptureIndication> getChilds(ICaptureIndication captureIndication);

    ICaptureIndication getParent(ICaptureIndication captureIndication);

    boolean hasParent(ICaptureIndication indication);

    boolean hasChild(ICaptureIndication indication);

    HashMap<String, List<String>> getLink();

    void removeIndication(ICaptureIndication captureIndication);

    void refresh(List<ICaptureIndication> indications);

    void removeIndications(List<ICaptureIndication> to);

    /**
     * Takes the same HashMap<String, List<String>> shape that getLink returns, so a link map read
     * out can be fed back in.
     */
    void createLink(HashMap<String, List<String>> link);

    void reset();
}
