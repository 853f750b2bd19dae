// Replacement for the outside library fr.pelnenia.civavisu (geometry and ray paths): V3DManagerNode.
package fr.pelnenia.civavisu.core.util.contrib.v3d;

public class V3DManagerNode {
}
