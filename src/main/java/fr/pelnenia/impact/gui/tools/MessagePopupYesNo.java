/*
 * Yes/no popup with a read-only HTML message pane in the centre of its content panel. The pane is
 * created on first access, so setMessage may be called before initIHM. initIHM inserts the pane
 * after the inherited setup.
 */
package fr.pelnenia.impact.gui.tools;

import fr.pelnenia.impact.core.swing.editor.ImpactEditorPane;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.IFontFactory;
import fr.m2m.resources.ILocalizedString;

import java.awt.BorderLayout;

public class MessagePopupYesNo extends EmptyImpactPopupYesNo
{

       // IHM
       private ImpactEditorPane messageEditorPane;
       
       public MessagePopupYesNo(final ILocalizedString message) {
              super(message);
       }

       /**
        * Forwards the message, the yes and no labels and both actions to the base class, with -1
        * passed unchanged.
        */
       public MessagePopupYesNo(final ILocalizedString message, final String yesButtonLabel, final String noButtonLabel, final Runnable yesAction, final Runnable noAction) {
              super(message, -1, yesButtonLabel, noButtonLabel, yesAction, noAction);
       }
       
       @Override
       public void initIHM()
       {
              super.initIHM();
              // Called after super.initIHM, so the pane is added only once the base setup has run.
              initComponents();
       }
       
       private void initComponents()
       {
              getContentPanel().add(getMessageEditorPane(), BorderLayout.CENTER);
       }
       
       public ImpactEditorPane getMessageEditorPane()
       {
              if (this.messageEditorPane == null)
              {
                     this.messageEditorPane = new ImpactEditorPane(IFontFactory.FontType.FONT_PARAMETRE_TITRE);
                     this.messageEditorPane.setOpaque(false);
                     this.messageEditorPane.setEditable(false);
                     this.messageEditorPane.setForeground(UiColorFactory.COLOR_IMPACT_DARK_GREEN);
                     this.messageEditorPane.setText("No text");
                     this.messageEditorPane.setContentType("text/html");
                     // Applies the pane's own font and foreground to HTML text that does not
                     // specify them.
                     this.messageEditorPane.putClientProperty("JEditorPane.honorDisplayProperties", true);
              }
              return this.messageEditorPane;
       }
       
       public void setMessage(final ILocalizedString message)
       {
              // Uses the lazy getter, so calling this before initIHM still creates and fills the
              // pane.
              getMessageEditorPane().setLocalizedString(message);
       }

       @Override
       public boolean isSingleton()
       {
              // Returns false for every instance of this popup.
              return false;
       }
       
}
