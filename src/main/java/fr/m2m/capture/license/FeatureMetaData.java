package fr.m2m.capture.license;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The feature list that the licence gives as metadata (an XML text of feature elements, each
 * with its id, type and status), filtered on one type and one status.
 */
public class FeatureMetaData {

    private final List<FeatureData> listFeature = new ArrayList<>();

    private FeatureMetaData() {
    }

    public List<FeatureData> getListFeature() {
        // The list itself is returned, not a copy.
        return listFeature;
    }

    /**
     * Reads the features of the given type and status from the XML text. A missing or
     * unreadable text throws, so that the caller falls back to asking feature by feature.
     */
    public static FeatureMetaData readResponseXML(String responseXML, FeatureData.EFeaturetype type,
            FeatureData.EFeatureStatus status) throws Exception {
        if (responseXML == null || responseXML.isEmpty())
            throw new IllegalArgumentException("No feature list");

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Set before newDocumentBuilder, which takes the factory settings as they are at that
        // point.
        factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document document = builder.parse(new InputSource(new StringReader(responseXML)));

        FeatureMetaData metaData = new FeatureMetaData();
        // Finds feature elements at any depth, in document order.
        NodeList features = document.getElementsByTagName("feature");
        for (int i = 0; i < features.getLength(); i++) {
            Element feature = (Element) features.item(i);
            String featureType = read(feature, "type");
            String featureStatus = read(feature, "status");
            // Case is ignored, so "feattype_feat" matches. A feature without a type or status
            // reads null and is skipped. Its id may still be null.
            if (type.name().equalsIgnoreCase(featureType) && status.name().equalsIgnoreCase(featureStatus))
                metaData.listFeature.add(new FeatureData(read(feature, "id"), featureType, featureStatus));
        }
        return metaData;
    }

    /**
     * A field of a feature element, given as an attribute or as a child element.
     */
    private static String read(Element feature, String name) {
        // An attribute wins over a child element of the same name.
        if (feature.hasAttribute(name))
            return feature.getAttribute(name).trim();
        // Searches all descendants and takes the first in document order, trimmed.
        NodeList children = feature.getElementsByTagName(name);
        if (children.getLength() > 0)
            return children.item(0).getTextContent().trim();
        return null;
    }
}
