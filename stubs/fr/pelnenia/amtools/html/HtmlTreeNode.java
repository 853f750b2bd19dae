// Replacement for the outside library fr.pelnenia.amtools: HtmlTreeNode.
package fr.pelnenia.amtools.html;

public class HtmlTreeNode {
}
