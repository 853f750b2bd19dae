/*
 * Processing popup with a fixed 425 px width whose label can show plain text, HTML or a localized
 * message in a chosen font. Its loading animation is built from 22 numbered frame images, each
 * scaled down to half size.
 */
package fr.pelnenia.impact.gui.tools;

import fr.pelnenia.impact.core.imaging.ImageProviderManager;
import fr.pelnenia.impact.core.utils.IFontFactory;
import fr.pelnenia.impact.core.utils.imaging.AnimationView;
import fr.pelnenia.impact.resources.ResourceService;
import fr.m2m.resources.ILocalizedString;

import java.awt.Image;
import java.util.ArrayList;
import java.util.List;

public class MessageWaitingPopup extends ProcessingWaitingPopup
{
       @Override
       public void initIHM()
       {
              super.initIHM();
              initComponents();
       }
       
       /**
        * These setters all forward to the processing label: plain text, raw HTML, or a localized
        * string.
        */
       public void setMessage(final String message)
       {
              getLblProcessing().setText(message);
       }
       
       public void setMessageHtml(final String message)
       {
              getLblProcessing().setHtml(message);
       }
       
       public void setMessage(final ILocalizedString message)
       {
              getLblProcessing().setLocalizedString(message);
       }
       
       public void setFontType(final IFontFactory.FontType fontType)
       {
              getLblProcessing().setFontType(fontType);
       }
       
       private void initComponents()
       {
              // Width and default font are applied each time initIHM runs, after the base setup,
              // so a later setFontType call overrides the font.
              setFixedWidth(425);
              getLblProcessing().setFontType(IFontFactory.FontType.FONT_PARAMETRE);
       }

       @Override
       public AnimationView createAnimationView()
       {
              final List<Image> frameList = new ArrayList<>();
              // i runs from 1 to 22, loading ProcessingLoad1.png through ProcessingLoad22.png in
              // order.
              for (int i = 1; i < 23; i++) {
                     final Image frame = ResourceService.getImageFor("ProcessingLoad" + i + ".png");
                     final int width = frame.getWidth(ImageProviderManager.getImageObserverFor(frame));
                     // Both target sizes come from the width, so each frame becomes a square of
                     // half its width; a 64 px wide frame becomes 32 x 32.
                     frameList.add(ImageProviderManager.getScaledImage(frame, width / 2, width / 2, Image.SCALE_SMOOTH));
              }
              return new AnimationView(frameList);
       }

}
