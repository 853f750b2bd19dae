/*
 * Draws a movable popup: a rounded, hatched gradient background, a two-tone frame, a headband
 * holding a sign image, the title and a close icon, and below it a container with the content in
 * the centre, buttons at the bottom and an optional right panel. initIHM builds the background
 * image and then the layout, and the panels are created lazily by their getters. Painting uses
 * cached images: the border image and the clip shapes are rebuilt by resetForDrawing, and the
 * headband image is rebuilt whenever its size changes or the title is set. Dragging the headband
 * moves the popup's centre point and, on release, may pull the popup back inside the main frame's
 * content pane. The title comes from a localized string and is read again on updateI18n, which the
 * "LocalizationChanged" topic triggers.
 */
package fr.pelnenia.impact.gui.tools;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.effect.IEffectStandAlone;
import fr.pelnenia.impact.core.imaging.ImageProviderManager;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.IFontFactory;
import fr.pelnenia.impact.core.utils.tools.I18nSupport;
import fr.pelnenia.impact.gui.main.FrameImpact;
import fr.pelnenia.impact.imagerie.algo.common.ImageFactory;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.presenter.tools.ImageReactiveContainer;
import fr.pelnenia.impact.resources.FontManager;
import fr.pelnenia.impact.resources.ResourceService;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedStringEmpty;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.LinearGradientPaint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.Transparency;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import org.bushe.swing.event.annotation.AnnotationProcessor;
import org.bushe.swing.event.annotation.EventTopicSubscriber;

/**
 * Le composant repr&eacute;sentant un popup BIU.
 * <p/>
 * Il prend en charge les composantes liées à la partie graphique définie par le BIU
 * tell que le dessin des bordures, bandeau de titre, panneau de boutons et de contenu.
 */
public abstract class ModelImpactPopup extends AModelImpactPopup implements I18nSupport {
    /**
     * Fills the inner rounded rectangle of the border image; markingColor fills the outer one, so
     * the frame is a translucent white rim around a dark band.
     */
    private final Color thinBorderColor = new Color(96, 109, 112);
    private JPanel rightExportDataTypePanel;
    private JPanel buttonPanel;
    /**
     * Le conteneur principal.
     */
    private JPanel containerPanel;
    private static final Color contentBackground = new Color(238, 237, 234);
    /**
     * Used by the container border: 10 px on the left and right, 5 px (half) at the bottom, none
     * at the top.
     */
    private final int contentMargin = 10;
    /**
     * Le panneau contenant la partie centrale du popup.
     */
    private JPanel contentPanel;
    /**
     * way to give this popup a default size.
     */
    private final int fixedWidth = 450;
    /**
     * The headband, together with the 50 px height below and fixedWidth, gives a 450x50 preferred
     * size when the title is on one line.
     */
    private HeadbandPanel headbandPanel;
    private final int headbandPanelHeight = 50;
    /**
     * The 1024x768 background built once by initPanelGUI and drawn clipped by paintComponent,
     * whatever the popup's size.
     */
    private Image impactImage;
    /**
     * Color to make a treatment on the border.
     */
    private final Color markingColor = new Color(255, 255, 255, 80);
    /**
     * Le titre du popup.
     */
    private String strTitle;
    /**
     * Border image sized to the popup; it is created on the first paintBorder and rebuilt by
     * resetForDrawing.
     */
    private BufferedImage globalBorderImage;
    private Color gradientColor1;
    private Color gradientColor2;
    /**
     * Both clip shapes are computed from the size at first use and kept until resetForDrawing
     * clears them, so they follow a resize only through that method.
     */
    private Shape borderClipArea;
    private Shape componentClipArea;
    private MouseAdapter popupMoveListener;
    /**
     * Snapshot of the whole popup, taken when the mouse is pressed on the headband, and painted
     * instead of the real content while movePopup is true.
     */
    private BufferedImage copyImageForMove;
    private boolean movePopup;
    /**
     * Le titre du popup localisable.
     */
    private ILocalizedString lsTitle;
    /**
     * Whether a title wider than the headband is wrapped on several lines (the headband then
     * grows by one line height for each line).
     */
    private final boolean multilineTitle;

    /**
     * Create a new instance.
     */
    public ModelImpactPopup() {
        // Every constructor ends in the four-argument one, so the title, the multiline flag and
        // the event subscription are always set up.
        this(LocalizedStringEmpty.INSTANCE, -1);
    }

    public ModelImpactPopup(ILocalizedString string) {
        this(string, -1);
    }

    public ModelImpactPopup(ILocalizedString lsTitle, int style) {
        this(lsTitle, style, false);
    }

    /**
     * @param multilineTitle true to wrap a long title on several lines
     */
    public ModelImpactPopup(ILocalizedString lsTitle, int style, boolean multilineTitle) {
        super(style);
        this.multilineTitle = multilineTitle;
        this.lsTitle = lsTitle;
        // strTitle is a copy of the localized value at this moment; it changes only through
        // updateI18n or setPopupTitle.
        strTitle = this.lsTitle.getValue();
        // Registers the @EventTopicSubscriber method with the event bus, so onLocalizationChanged
        // receives the "LocalizationChanged" topic.
        AnnotationProcessor.process(this);
    }

    @Override
    public void resizePopup() {
        // Drops the cached clips and rebuilds the border image at the current size.
        resetForDrawing();
    }

    @Override
    public void paint(Graphics g) {
        // While a headband drag is in progress, the snapshot is drawn in place of the normal
        // painting of the border, background and children.
        if (!movePopup) {
            super.paint(g);
        } else {
            // mousePressed normally builds the snapshot already; this covers a paint that happens
            // while it is still null.
            if (copyImageForMove == null) {
                initCopyImageForMove();
            }
            g.drawImage(copyImageForMove, 0, 0, null);
        }
    }

    private void initCopyImageForMove() {
        // The snapshot uses the current size; a width or height of zero makes the BufferedImage
        // constructor throw IllegalArgumentException.
        copyImageForMove = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics g2 = copyImageForMove.createGraphics();
        super.paint(g2);
        g2.dispose();
    }

    /**
     * R&eacute;cup&egrave;re le panneau contenant les boutons.
     *
     * @return le panneau contenant les composants de boutons.
     */
    public JPanel getButtonPanel() {
        // Created once; initComponents places this same instance south of the content.
        if (buttonPanel == null) {
            buttonPanel = UiPanelFactoryUtils.createNonOpaquePanel();
            buttonPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
        }
        return buttonPanel;
    }

    /**
     * R&eacute;cup&egrave;re le panneau de droite, qui porte le choix du type de donn&eacute;es
     * export&eacute;es. Il est plac&eacute; &agrave; droite du contenu lors de sa premi&egrave;re
     * demande; les fen&ecirc;tres qui ne le demandent pas n'en ont pas.
     *
     * @return le panneau de droite.
     */
    public JPanel getRightExportDataTypePanel() {
        // On the first call the panel is added east of the container, so popups that never ask for
        // it have no right column; later calls return the same panel without adding it again.
        if (rightExportDataTypePanel == null) {
            rightExportDataTypePanel = UiPanelFactoryUtils.createNonOpaquePanel();
            rightExportDataTypePanel.setLayout(new BoxLayout(rightExportDataTypePanel, BoxLayout.X_AXIS));
            getContainerPanel().add(rightExportDataTypePanel, BorderLayout.EAST);
        }
        return rightExportDataTypePanel;
    }

    /**
     * R&eacute;cup&egrave;re le panneau de contenu.
     *
     * @return le panneau de contenu.
     */
    public JPanel getContentPanel() {
        // Created once and placed in the centre of the container by initComponents, with the fixed
        // light content background.
        if (contentPanel == null) {
            contentPanel = UiPanelFactoryUtils.createBasicPanel();
            contentPanel.setBackground(contentBackground);
        }

        return contentPanel;
    }

    private Shape getBorderClipArea() {
        if (borderClipArea == null) {
            borderClipArea = ImpactBorderPanelUtilities.getRoundedBorderClipArea(this);
        }
        return borderClipArea;
    }

    private Shape getComponentClipArea() {
        if (componentClipArea == null) {
            componentClipArea = ImpactBorderPanelUtilities.getRoundedComponentClipArea(this);
        }
        return componentClipArea;
    }

    public void resetForDrawing() {
        // The clips must be cleared before the border image is rebuilt, because
        // initGlobalBorderImage clips with getBorderClipArea and would otherwise reuse the shape
        // of the old size.
        componentClipArea = null;
        borderClipArea = null;
        initGlobalBorderImage();
    }

    public void setPopupTitle(ILocalizedString lsTitle) {
        // Stores the new localized title and then goes through updateI18n, so the text shown is
        // the value for the current language.
        this.lsTitle = lsTitle;
        updateI18n();
    }

    /**
     * Assigne le titre du popup.
     *
     * @param strTitle le titre  assigner.
     */
    private void internalSetPopupTitle(String strTitle) {
        this.strTitle = strTitle;
        // Clearing the image makes mustInitImage true, so the next paint redraws the headband with
        // the new title and, for a multiline title, with its new line count.
        getHeadbandPanel().clearImage();
        getHeadbandPanel().repaint();
    }

    private JPanel getContainerPanel() {
        if (containerPanel == null) {
            containerPanel = UiPanelFactoryUtils.createNonOpaquePanel();
            // Leaves a 5 px vertical gap between the content and the button panel.
            containerPanel.setLayout(new BorderLayout(0, 5));
            containerPanel.setBorder(new EmptyBorder(0, contentMargin, contentMargin / 2, contentMargin));
        }
        return containerPanel;
    }

    public HeadbandPanel getHeadbandPanel() {
        // Lazily created, so setCloseIconAction may be called before initIHM and configures the
        // same instance that initComponents later adds.
        if (headbandPanel == null) {
            headbandPanel = new HeadbandPanel();
        }
        return headbandPanel;
    }

    private void initComponents() {
        // The headband goes north and the container centre; inside the container the content sits
        // in the centre and the buttons to the south.
        setLayout(new BorderLayout(0, 0));
        getContainerPanel().add(getContentPanel(), BorderLayout.CENTER);
        getContainerPanel().add(getButtonPanel(), BorderLayout.SOUTH);

        add(getHeadbandPanel(), BorderLayout.NORTH);
        add(getContainerPanel(), BorderLayout.CENTER);
    }

    @Override
    public void addComponentListeners() {
        super.addComponentListeners();
        // The container, content and button panels share the adapter of the popup, so a resize of
        // any of them runs the same resize handling.
        getContainerPanel().addComponentListener(getPopupComponentAdapter());
        getContentPanel().addComponentListener(getPopupComponentAdapter());
        getButtonPanel().addComponentListener(getPopupComponentAdapter());
    }

    private MouseAdapter getPopupMoveListener() {
        if (popupMoveListener == null) {
            popupMoveListener = new PopupMoveListener();
        }
        return popupMoveListener;
    }

    @Override
    public void resizePreferredParameters() {
        // Sends a synthetic COMPONENT_RESIZED event for the popup itself, running the adapter's
        // resize logic without any real resize.
        getPopupComponentAdapter().componentResized(new ComponentEvent(this, ComponentEvent.COMPONENT_RESIZED));
    }

    /**
     * Effectue les diff&eacute;rentes initialisations graphiques.
     */
    private void initPanelGUI() {
        // The background is always 1024x768; a larger popup shows no background beyond those
        // bounds.
        int width = 1024;
        int height = 768;
        impactImage = ImageFactory.createCompatibleImage(width, height, Transparency.TRANSLUCENT);
        Graphics2D g2d = ((BufferedImage) impactImage).createGraphics();

        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

        // Background
        GradientPaint bgGradient = new GradientPaint(new Point(0, 0), UiColorFactory.Specific.Background.DARKER_GRADIENT, new Point(0, height),
                UiColorFactory.Specific.Background.BRIGHTER_GRADIENT);
        // Vertical gradient from the darker colour at the top to the brighter one at the bottom.
        g2d.setPaint(bgGradient);
        g2d.fillRect(0, 0, width, height);

        // Patterns
        BufferedImage hatchImage = new BufferedImage(5, 5, BufferedImage.TYPE_INT_ARGB);
        // A 5x5 tile with one diagonal line from (0,4) to (4,0); TexturePaint repeats it every 5
        // px, drawing diagonal stripes over the gradient.
        Graphics2D g = hatchImage.createGraphics();
        g.setColor(UiColorFactory.Specific.Background.STRIPED_PATTERN);
        g.drawLine(0, 4, 4, 0);
        TexturePaint hatchPaint = new TexturePaint(hatchImage, new Rectangle(0, 0, 5, 5));

        g2d.setPaint(hatchPaint);
        g2d.fillRect(0, 0, width, height);

        // The 7 px empty border reserves the frame area painted by paintBorder, and the content is
        // laid out inside it.
        setBorder(new EmptyBorder(7, 7, 7, 7));
        // Non-opaque, so the corners outside the rounded clips show what lies behind the popup.
        setOpaque(false);
    }

    public JPanel createHeadbandPanel() {
        // Returns a new headband each time, separate from the one given by getHeadbandPanel.
        return new HeadbandPanel();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void paintBorder(Graphics g) {
        if (globalBorderImage == null) {
            initGlobalBorderImage();
        }
        // The clip is set on a copy so it does not affect later painting; the copy is disposed
        // afterwards.
        Graphics clonedGraphics = g.create();
        clonedGraphics.setClip(getBorderClipArea());
        clonedGraphics.drawImage(globalBorderImage, 0, 0, null);
        clonedGraphics.dispose();
    }

    private void initGlobalBorderImage() {
        // A popup not yet laid out has size 0, so the image falls back to 1024x768 to stay valid.
        int width = (getWidth() == 0) ? 1024 : getWidth();
        int height = (getHeight() == 0) ? 768 : getHeight();

        globalBorderImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = globalBorderImage.createGraphics();

        RoundRectangle2D externalRectangle = new RoundRectangle2D.Double(0, 0, width, height, 3, 3);
        // The inner rectangle is 5 px inside the outer one on every side; for a width of 450 it
        // covers x 5 to 445 (width 450 - 14 + 4 = 440).
        RoundRectangle2D middleRectangle = new RoundRectangle2D.Double(5, 5, width - 14 + 4, height - 14 + 4, 3, 3);

        g2d.setClip(getBorderClipArea());

        g2d.setColor(markingColor);
        g2d.fill(externalRectangle);
        g2d.setColor(thinBorderColor);
        g2d.fill(middleRectangle);

        g2d.dispose();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void paintComponent(Graphics g) {
        // The background image is drawn 100 px higher, so its rows from 100 down fill the popup,
        // clipped to the rounded component area.
        super.paintComponent(g);
        Graphics clonedGraphics = g.create();
        clonedGraphics.setClip(getComponentClipArea());
        clonedGraphics.drawImage(impactImage, 0, -100, null);
        clonedGraphics.dispose();
    }

    private Color getGradientColor1() {
        // The first value from createGradientColor1 is cached, so an override should return a
        // fixed colour.
        if (gradientColor1 == null) {
            gradientColor1 = createGradientColor1();
        }
        return gradientColor1;
    }

    private Color getGradientColor2() {
        if (gradientColor2 == null) {
            gradientColor2 = createGradientColor2();
        }
        return gradientColor2;
    }

    /**
     * Public factories of the headband gradient colours, which subclasses can override; the
     * default is a lighter grey-blue at the top and a darker one at the bottom.
     */
    public Color createGradientColor2() {
        return new Color(69, 82, 86);
    }

    public Color createGradientColor1() {
        return new Color(156, 167, 170);
    }

    @Override
    public int getFixedWidth() {
        return fixedWidth;
    }

    public void setCloseIconAction(Runnable runnable) {
        // The runnable is set on the close icon container of the headband.
        getHeadbandPanel().closeContainer.setAction(runnable);
    }

    protected final class HeadbandPanel extends JPanel implements IEffectStandAlone {
        /**
         * 450x50, used as is when the title is on one line and as the base width and height when
         * it wraps.
         */
        private final Dimension headbandDimension = new Dimension(fixedWidth, headbandPanelHeight);
        private BufferedImage headbandImage;
        private final Image popupSignImage = ResourceService.getImageFor("popupSign.png");
        private final ImageReactiveContainer closeContainer;

        public HeadbandPanel() {
            Image closeImage = ResourceService.getImageFor("closePopup.png");

            ImageProviderManager.loadImage(popupSignImage, true);
            closeContainer = new ImageReactiveContainer(closeImage, null, true);
            // Top inset equals half the headband height minus three quarters of the close image
            // height; a 20 px image gives 25 - 15 = 10 px. FlowLayout RIGHT keeps the icon at the
            // right edge.
            setBorder(new EmptyBorder(headbandDimension.height / 2 - (int) ((double) ImageProviderManager.getImageHeight(closeImage) * 3 / 4), 0, 0, 0));
            setLayout(new FlowLayout(FlowLayout.RIGHT));
            add(closeContainer);
            // The drag listener is registered on the headband, so the popup is dragged by its
            // title bar.
            addMouseListener(getPopupMoveListener());
            addMouseMotionListener(getPopupMoveListener());
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Dimension getPreferredSize() {
            if (!multilineTitle) {
                return headbandDimension;
            }
            // The headband grows by one font height for each extra line: 3 lines with a 16 px font
            // height give 50 + 2 x 16 = 82 px.
            final FontMetrics fm = getFontMetrics(FontManager.getSingleton().getCurrentFontFactory().getFontForType(IFontFactory.FontType.FONT_POPUP_TITLE));
            final int lines = getTitleLines(fm).size();
            return new Dimension(headbandDimension.width, headbandDimension.height + (lines - 1) * fm.getHeight());
        }

        /**
         * The title cut into the lines that fit between the sign image and the close icon (one line
         * when the title is not multiline).
         */
        private List<String> getTitleLines(FontMetrics fm) {
            final List<String> lines = new ArrayList<String>();
            final String title = strTitle == null ? "" : strTitle;
            // Width left for the title: the headband width minus the title start and 40 px for the
            // close icon; with 450 px and a 24 px sign image that is 450 - 44 - 40 = 366.
            final int width = (getWidth() > 0 ? getWidth() : headbandDimension.width) - getTitleX() - 40;
            // One line is kept when wrapping is off, when no width remains, or when the whole
            // title fits; a null title becomes an empty line.
            if (!multilineTitle || width <= 0 || fm.stringWidth(title) <= width) {
                lines.add(title);
                return lines;
            }
            StringBuilder line = new StringBuilder();
            // Greedy wrap on spaces: a word joins the current line unless that line is not empty
            // and the result would be too wide, so a single word wider than the space still gets a
            // line of its own.
            for (String word : title.split(" ")) {
                final String candidate = line.length() == 0 ? word : line + " " + word;
                if (line.length() > 0 && fm.stringWidth(candidate) > width) {
                    lines.add(line.toString());
                    line = new StringBuilder(word);
                } else {
                    line = new StringBuilder(candidate);
                }
            }
            // The last line is always added, so the list is never empty.
            lines.add(line.toString());
            return lines;
        }

        private int getTitleX() {
            // 10 px left margin, then the sign image, then a 10 px gap before the text.
            return 10 + ImageProviderManager.getImageWidth(popupSignImage) + 10;
        }

        /**
         * Construit l'image du bandeau.
         */
        private void initHeadbandImage() {
            headbandImage = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
            final Graphics2D g2d = headbandImage.createGraphics();

            g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

            // The gradient keeps the first colour over the top 40 % and ends at the second colour
            // 10 px above the bottom; the default NO_CYCLE mode extends that colour to the bottom
            // edge.
            LinearGradientPaint linearGradient = new LinearGradientPaint(0F, 0F, 0F, headbandImage.getHeight() - 10F, new float[] { 0.4f, 1f },
                new Color[] { getGradientColor1(), getGradientColor2() });

            g2d.setPaint(linearGradient);
            g2d.fillRect(0, 0, headbandImage.getWidth(), headbandImage.getHeight());

            // The sign image is drawn at x 10 and centred vertically.
            g2d.drawImage(popupSignImage, 10, headbandImage.getHeight() / 2 - (ImageProviderManager.getImageHeight(popupSignImage) / 2), null);

            g2d.setColor(Color.WHITE);
            g2d.setFont(FontManager.getSingleton().getCurrentFontFactory().getFontForType(IFontFactory.FontType.FONT_POPUP_TITLE));
            int xAfterImage = getTitleX();
            // The title starts 10 pixels after the sign image, and its baseline is roughly centred
            // vertically; the lines of a multiline title are centred as a block.
            final List<String> lines = getTitleLines(g2d.getFontMetrics());
            final int lineHeight = g2d.getFontMetrics().getHeight();
            // For a 50 px headband, ascent 12 and max descent 4, one line gets a baseline at 25 +
            // 6 - 2 - 2 = 27; each extra line moves the start up by half a line height, centring
            // the block.
            int y = headbandImage.getHeight() / 2 + (g2d.getFontMetrics().getAscent() / 2) - g2d.getFontMetrics().getMaxDescent() / 2 - 2
                - (lines.size() - 1) * lineHeight / 2;
            for (String line : lines) {
                g2d.drawString(line, xAfterImage, y);
                y += lineHeight;
            }

            g2d.dispose();
        }

        /**
         * Indique si l'image doit &ecirc;tre construit ou pas.
         *
         * @return <code>true</code> si l'image doit être construite.
         */
        private boolean mustInitImage() {
            // The image is rebuilt when it was cleared or when the panel size no longer matches,
            // for example after a resize or when a wrapped title changes the height.
            return headbandImage == null || headbandImage.getWidth() != getWidth() || headbandImage.getHeight() != getHeight();
        }

        private void clearImage() {
            headbandImage = null;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void paintComponent(Graphics g) {
            super.paintComponent(g);
            if (mustInitImage()) {
                initHeadbandImage();
            }
            g.drawImage(headbandImage, 0, 0, null);
        }
    }

    private void refreshPopupLocation() {
        // Puts the popup at its preferred size, centred on the centre point of the popup.
        setBounds(getCenterPopup().x - getPreferredSize().width / 2, getCenterPopup().y - getPreferredSize().height / 2, getPreferredSize().width,
            getPreferredSize().height);
        repaint();
    }

    private class PopupMoveListener extends MouseAdapter {
        private Point previousMousePoint;
        /**
         * The centre at the time of the press; each drag computes the new centre from this point
         * and the total mouse movement, not from the previous drag event.
         */
        private final Point record = new Point();


        @Override
        public void mouseDragged(MouseEvent e) {
            if (previousMousePoint != null) {
                Point current = e.getLocationOnScreen();
                // Press at (100,100) with the centre at (500,400), then drag to (130,90): the new
                // centre is (530,390).
                getCenterPopup().setLocation(record.x + (current.x - previousMousePoint.x), record.y + (current.y - previousMousePoint.y));
            }
            // Repositions even when no press was recorded, using the current centre.
            refreshPopupLocation();
        }

        @Override
        public void mousePressed(MouseEvent e) {
            previousMousePoint = e.getLocationOnScreen();
            record.setLocation(getCenterPopup());
            // movePopup is set before the new snapshot is taken and drawn, so painting switches to
            // an up-to-date image for the whole drag.
            copyImageForMove = null;
            movePopup = true;
            initCopyImageForMove();
            repaint();
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            super.mouseReleased(e);
            // Normal painting resumes, then the popup is brought back inside the frame if needed.
            movePopup = false;
            updatePosition();
        }

        private void updatePosition() {
            boolean move = false;
            // The check runs only for an auto-resized popup that is showing.
            if (!autoResized || !isShowing()) {
                return;
            }

            Rectangle mainFrameRectangle = ((FrameImpact) GekkoUtil.getFrame()).getContentPane().getBounds();
            Rectangle popupRectangle = getBounds();

            int x = popupRectangle.x;
            int y = popupRectangle.y;

            // The right-hand rule is applied after the left-hand one, so a popup wider than the
            // content pane ends up aligned on the right; the same holds for bottom over top. For a
            // 1000 px wide pane, a popup at x 800 that is 300 px wide moves to x 700.
            if (popupRectangle.x < mainFrameRectangle.x) {
                x = mainFrameRectangle.x;
                move = true;
            }

            // The right edge is compared with the pane's width and not with x + width.
            if (popupRectangle.x + popupRectangle.width > mainFrameRectangle.width) {
                x = mainFrameRectangle.width - popupRectangle.width;
                move = true;
            }

            if (popupRectangle.y < mainFrameRectangle.y) {
                y = mainFrameRectangle.y;
                move = true;
            }

            if (popupRectangle.y + popupRectangle.height > mainFrameRectangle.height) {
                y = mainFrameRectangle.height - popupRectangle.height;
                move = true;
            }

            Point point = new Point(x, y);

            if (move) {
                setBounds(point.x, point.y, popupRectangle.width, popupRectangle.height);
                // The centre is updated together with the bounds, so the next drag and
                // refreshPopupLocation start from the corrected position.
                getCenterPopup().setLocation(point.x + popupRectangle.width / 2, point.y + popupRectangle.height / 2);
            }
        }
    }

    @Override
    public void initIHM() {
        // The background image and the 7 px border are set up before the panels are added.
        initPanelGUI();
        initComponents();
    }

    @EventTopicSubscriber(topic = "LocalizationChanged")
    public final void onLocalizationChanged(final String topic, Object data) {
        // Reloading is skipped until construction is complete; after that the whole popup is
        // passed to APresenter.recursiveI18nReload.
        if (isConstructionAchieved()) {
            APresenter.recursiveI18nReload(this);
        }
    }

    @Override
    public void updateI18n() {
        // Reads the localized title again, so the headband shows it in the current language.
        internalSetPopupTitle(lsTitle.getValue());
    }
}
