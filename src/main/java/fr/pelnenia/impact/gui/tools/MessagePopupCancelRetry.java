/*
 * Cancel/retry popup whose content panel shows a read-only HTML message pane. The pane is created
 * on first use, so setMessage works before or after initIHM. initIHM places the pane in the centre
 * of the content panel once the base initialisation has run.
 */
package fr.pelnenia.impact.gui.tools;

import fr.pelnenia.impact.core.swing.editor.ImpactEditorPane;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.IFontFactory;
import fr.m2m.resources.ILocalizedString;

import java.awt.BorderLayout;

public class MessagePopupCancelRetry extends EmptyImpactPopupCancelRetry
{
       // IHM
       private ImpactEditorPane messageEditorPane;
       
       public MessagePopupCancelRetry(final ILocalizedString title)
       {
              super(title);
       }

       /**
        * Hands the message, both button labels and their actions to the base class, with -1 passed
        * through unchanged.
        */
       public MessagePopupCancelRetry(final ILocalizedString message, final String cancel, final String retry,
                     final Runnable cancelAction, final Runnable retryAction)
       {
              super(message, -1, cancel, retry, cancelAction, retryAction);
       }

       @Override
       public void initIHM()
       {
              super.initIHM();
              // Runs after super.initIHM, so the message pane is added only once the base setup is
              // done.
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
                     // Makes the HTML rendering use the pane's own font and dark green foreground
                     // wherever the markup sets none.
                     this.messageEditorPane.putClientProperty("JEditorPane.honorDisplayProperties", true);
              }
              return this.messageEditorPane;
       }

       public void setMessage(final ILocalizedString message)
       {
              // Goes through the lazy getter, so the pane exists even if initIHM has not run yet.
              getMessageEditorPane().setLocalizedString(message);
       }

       @Override
       public boolean isSingleton()
       {
              // Returns false for every instance of this popup.
              return false;
       }
       
}
