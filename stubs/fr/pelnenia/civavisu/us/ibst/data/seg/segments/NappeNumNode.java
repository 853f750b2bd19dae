// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): NappeNumNode.
package fr.pelnenia.civavisu.us.ibst.data.seg.segments;

public class NappeNumNode {
}
