/*
 * OK popup showing a read-only HTML message pane in the centre of its content panel. The pane is
 * built lazily, so the message can be set or read at any time. initIHM adds the pane after the
 * base class initialisation.
 */
package fr.pelnenia.impact.gui.tools;

import fr.pelnenia.impact.core.swing.editor.ImpactEditorPane;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.IFontFactory;
import fr.m2m.resources.ILocalizedString;

import java.awt.BorderLayout;

public class MessagePopupOK extends EmptyImpactPopupOK
{

       // IHM
       private ImpactEditorPane messageEditorPane;
       
       public MessagePopupOK(final ILocalizedString message)
       {
              super(message);
       }

       /**
        * Passes the OK button label and the message to the base class in that order.
        */
       public MessagePopupOK(final String ok, final ILocalizedString message)
       {
              super(ok, message);
       }
       
       @Override
       public void initIHM()
       {
              super.initIHM();
              // Added after super.initIHM, so the pane joins the content panel only once the base
              // setup has run.
              initComponents();
       }
       
       private void initComponents()
       {
              getContentPanel().add(getMessageEditorPane(), BorderLayout.CENTER);
       }
       
       public void setMessage(final ILocalizedString message)
       {
              getMessageEditorPane().setLocalizedString(message);
       }

       public ILocalizedString getMessage()
       {
              // Returns the localized string currently held by the pane, creating the pane if
              // needed.
              return getMessageEditorPane().getLocalizedString();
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
                     // Lets the HTML text take the pane's font and dark green colour when the
                     // markup does not set its own.
                     this.messageEditorPane.putClientProperty("JEditorPane.honorDisplayProperties", true);
              }
              return this.messageEditorPane;
       }

       @Override
       public boolean isSingleton()
       {
              // Returns false for every instance of this popup.
              return false;
       }
       
}
