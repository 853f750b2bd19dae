// Replacement for the outside library fr.pelnenia.amtools (HTML tools): a node of a tree shown as HTML.
package fr.pelnenia.amtools.html;

/**
 * A node of a tree shown as HTML.
 */
public class HtmlTreeNode {
}
