/*
 * Yes/no message popup extended with a third, cancel button. After the inherited setup, initIHM
 * wraps the button in a transparent panel and adds it on the west side of the button panel.
 */
package fr.pelnenia.impact.gui.tools;

import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class MessagePopupYesNoCancel extends MessagePopupYesNo
{
       
       private JShapedButton btnCancel;
       
       public MessagePopupYesNoCancel(ILocalizedString message) {
              super(message);
       }
       
       private void initComponents()
       {
              final JPanel panelForCancel = new JPanel();
              // Transparent so the popup background shows around the cancel button.
              panelForCancel.setOpaque(false);
              panelForCancel.add(getBtnCancel(), BorderLayout.CENTER);
              getButtonPanel().add(panelForCancel, BorderLayout.WEST);
       }

       public JShapedButton getBtnCancel() {
              // Created once with a localized cancel label; every call returns the same button
              // instance.
              if (this.btnCancel == null) {
                     this.btnCancel = UiButtonFactory.createBackUpImpactButton(
                            new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Configuration.Motion.Interior.BTN_CANCEL)
                            );
              }
              return this.btnCancel;
       }
       
       @Override
       public void initIHM()
       {
              super.initIHM();
              // The cancel button is added only after the inherited yes/no setup, including the
              // message pane, has run.
              initComponents();
       }
       
}
