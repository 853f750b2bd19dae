/*
 * Exposes the property nodes of an ATFM model object through BalayageNode lookups. These cover
 * dimensions, X offset and FTP settings for a profile zone and an inspection zone, plus the
 * profile zone's display flag, signal form and ray paths. Options, a profile gain and a resolution
 * complete the set. Each accessor looks the child up by its property key.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.BooleanPropertyNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.ATFM;
import fr.pelnenia.impact.uimodel.EnumSignalForm;
import fr.pelnenia.impact.uimodel.FtpInfo;
import fr.pelnenia.impact.uimodel.OptionsATFM;
import fr.pelnenia.impact.util.INativeTrajet;

public class ATFMNode extends BalayageNode<ATFM>
{
	public ATFMNode(IRONode<?> parentNode, IRONode<?> nextNode, Class<ATFM> dataClass)
	{
		super(parentNode, nextNode, dataClass);
	}

    /**
     * Profile zone width, height, depth and X offset are plain double properties read by key.
     */
    public DoublePropertyNode getZoneProfileWidthNode() {
        return getDoubleNode("zoneProfileWidth");
    }

    public DoublePropertyNode getZoneProfileHeightNode() {
        return getDoubleNode("zoneProfileHeight");
    }

    public DoublePropertyNode getZoneProfileDepthNode() {
        return getDoubleNode("zoneProfileDepth");
    }

    public DoublePropertyNode getZoneProfileXOffsetNode() {
        return getDoubleNode("zoneProfileXOffset");
    }

    public BooleanPropertyNode getDisplayImageZoneProfileNode() {
        return getBooleanNode("displayImageZoneProfile");
    }

    public EnumSignalFormNode getZoneProfileEnumSignalFormNode() {
        return getChildNode("zoneProfileEnumSignalForm", EnumSignalForm.class);
    }

    public FtpInfoNode getZoneProfileFtpInfoNode() {
        return getChildNode("zoneProfileFtpInfo", FtpInfo.class);
    }

    /**
     * The inspection zone mirrors the profile zone's size and offset properties, without its
     * display flag, signal form or ray paths.
     */
    public DoublePropertyNode getZoneInspectionWidthNode() {
        return getDoubleNode("zoneInspectionWidth");
    }

    public DoublePropertyNode getZoneInspectionHeightNode() {
        return getDoubleNode("zoneInspectionHeight");
    }

    public DoublePropertyNode getZoneInspectionDepthNode() {
        return getDoubleNode("zoneInspectionDepth");
    }

    public DoublePropertyNode getZoneInspectionXOffsetNode() {
        return getDoubleNode("zoneInspectionXOffset");
    }

    public FtpInfoNode getZoneInspectionFtpInfoNode() {
        return getChildNode("zoneInspectionFtpInfo", FtpInfo.class);
    }

    public OptionsATFMNode getOptionsATFMNode() {
        // Unlike the other child lookups here, this one names the node class explicitly alongside
        // the data class.
        return getChildNode("options", OptionsATFMNode.class, OptionsATFM.class);
    }

    public INativeTrajetNode getZoneProfileNativeTrajetNode() {
        // The property key is zoneProfileRayPaths, which differs from the getter's wording, so
        // renaming one must keep the other in step.
        return getChildNode("zoneProfileRayPaths", INativeTrajet.class);
    }

    public DoublePropertyNode getGainNumZoneProfileNode() {
        return getDoubleNode("gainNumZoneProfile");
    }

    public DoublePropertyNode getResolutionNode() {
        return getDoubleNode("resolution");
    }
}
