/*
 * Gives typed access to the child nodes of an application step: its family, and the timestamp and
 * version pairs for inspection creation, inspection last modification and analysis last
 * modification. Each getter asks the inherited getChildNode for the child registered under a
 * property name and model class, then casts it to the matching node type. Each name string must
 * therefore match the property in Application.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.Application;
import fr.pelnenia.impact.uimodel.DateTimeInfo;
import fr.pelnenia.impact.uimodel.FamilleApp;
import fr.pelnenia.impact.uimodel.InfoVersion;

public class ApplicationNode extends EtapeNode<Application> {

    public ApplicationNode(IRONode<?> parentNode, IRONode<?> rootNode, Class<Application> valueType) {
        super(parentNode, rootNode, valueType);
    }

    public final FamilleAppNode getFamilleAppNode() {
        return (FamilleAppNode) getChildNode("familleApp", FamilleApp.class);
    }

    /**
     * The property name is needed as well as the class because three children share DateTimeInfo
     * and three share InfoVersion; only the name tells them apart.
     */
    public final DateTimeInfoNode getInspectionCreationDateNode() {
        return (DateTimeInfoNode) getChildNode("inspectionCreationDate", DateTimeInfo.class);
    }

    public final InfoVersionNode getInspectionCreationVersionNode() {
        return (InfoVersionNode) getChildNode("inspectionCreationVersion", InfoVersion.class);
    }

    public final DateTimeInfoNode getInspectionLastModifiedDateNode() {
        return (DateTimeInfoNode) getChildNode("inspectionLastModifiedDate", DateTimeInfo.class);
    }

    public final InfoVersionNode getInspectionLastModifiedVersionNode() {
        return (InfoVersionNode) getChildNode("inspectionLastModifiedVersion", InfoVersion.class);
    }

    public final DateTimeInfoNode getAnalysisLastModificationDateNode() {
        return (DateTimeInfoNode) getChildNode("analysisLastModificationDate", DateTimeInfo.class);
    }

    public final InfoVersionNode getAnalysisLastModificationVersionNode() {
        return (InfoVersionNode) getChildNode("analysisLastModificationVersion", InfoVersion.class);
    }
}
