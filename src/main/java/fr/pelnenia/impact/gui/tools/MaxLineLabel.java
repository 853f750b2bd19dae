/*
 * A read-only, non-focusable text area styled as a label that wraps at word boundaries and cuts
 * its text with "..." once it would exceed a set number of lines. The full text is kept separately
 * so that every resize reruns the cut against the new width.
 */
package fr.pelnenia.impact.gui.tools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Rectangle;

import javax.swing.JTextArea;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.UIResource;
import javax.swing.text.DefaultCaret;

public class MaxLineLabel extends JTextArea
{

       /**
        * Number of widths of text allowed; the cut budget is this times the current width.
        */
       private final int     maxLineCount;

       /**
        * Untruncated text; only setFullText updates it, so text passed straight to setText is
        * replaced by this value on the next setBounds.
        */
       private String        fullText;
       
       private final static String   ClipString = "...";
       
       private final static int      ClipStringLength = ClipString.length();
       
       public MaxLineLabel(final int maxLineCount)
       {
              super();
              this.maxLineCount = maxLineCount;
              adjustUI();
       }

       public void setFullText(final String fullText)
       {
              this.fullText = fullText;
              setText(this.fullText);
       }

       public String getFullText()
       {
              return this.fullText;
       }
       
       @Override
       public void updateUI()
       {
              // Reapplies the label styling after the look and feel installs its text area
              // defaults.
              super.updateUI();
              adjustUI();
       }

       @Override
       public void setText(final String text)
       {
              String displayedText = text;
              if (text != null)
              {
                     // The budget assumes lines are filled end to end, adding character widths
                     // without word-wrap breaks. Before layout the width is 0, so the first
                     // character already reaches the budget and the shown text is empty until
                     // setBounds reruns this.
                     final int maxWidth = Math.abs(this.maxLineCount * this.getWidth());
                     int textWidth = 0;
                     final FontMetrics fontMetrics = this.getFontMetrics(this.getFont());
                     for (int i = 0 ; i < text.length(); i++)
                     {
                            final char character = text.charAt(i);
                            textWidth += fontMetrics.charWidth(character); 
                            // Example: 2 lines, width 100, 10 px characters: the total reaches 200
                            // at i = 19, so 19 characters are kept, the last 3 dropped, trailing
                            // spaces trimmed and "..." appended. Text cut to fewer than 3
                            // characters gets no ellipsis.
                            if (textWidth >= maxWidth)
                            {
                                   displayedText = text.substring(0, i);
                                   final int displayedTextLength = displayedText.length();
                                   if (displayedTextLength >= ClipStringLength)
                                   {
                                          displayedText = displayedText.substring(0, displayedTextLength - ClipStringLength).trim() + ClipString;
                                   }
                                   break;
                            }
                     }
              }
              super.setText(displayedText);
       }
       
       @Override
       public void setBounds(final int x, final int y, final int width, final int height)
       {
              super.setBounds(x, y, width, height);
              // A width change alters the budget, so the stored full text is cut again.
              setText(this.fullText);
       }
       
       public void adjustUI()
       {
              setLineWrap(true);
              setWrapStyleWord(true);
              setEditable(false);
              setRequestFocusEnabled(false);
              setFocusable(false);
              setOpaque(false);
              // A caret that ignores visibility requests, so caret moves never scroll an enclosing
              // viewport.
              setCaret(new DefaultCaret()
              {
                     @Override
                     public void adjustVisibility(final Rectangle rect)
                     {
                     }
              });
              LookAndFeel.installBorder(this, "Label.border");
              final Color color1 = getForeground();
              // Only a missing or look-and-feel supplied colour is replaced, so a foreground set
              // by code survives updateUI.
              if (color1 == null || color1 instanceof UIResource)
              {
                     final Color color2 = UIManager.getColor("Label.foreground");
                     setForeground(color2);
              }
              setBackground(null);
       }
       
       @Override
       public Dimension getMinimumSize()
       {
              // Returning the preferred size stops layouts from shrinking the label below it.
              return getPreferredSize();
       }
       
}
