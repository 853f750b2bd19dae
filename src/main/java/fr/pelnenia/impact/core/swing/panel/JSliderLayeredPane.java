package fr.pelnenia.impact.core.swing.panel;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.effect.ALoadThread;
import fr.pelnenia.impact.core.utils.IFontFactory;
import fr.pelnenia.impact.resources.FontManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

public class JSliderLayeredPane<T extends Component> extends JLayeredPane implements ISliderLayeredPane<T> {

    private ImpactScrollAncestrorChecker scrollChecker;

    /** Le panel de scroll utilise */
    private ImpactScrollPane pane;

    private BufferedImage frontImage;
    private String frontText;
    private boolean displayFrontText;
    private Font frontImageFont = FontManager.getSingleton().getCurrentFontFactory().getFontForType(IFontFactory.FontType.FONT_INSTRUCTIONS_TITLE);
    private FontMetrics frontImageFontMetrics = ALoadThread.createFontMetrics(frontImageFont);

    private T view;

    /**
     * Constructeur par defaut
     */
    public JSliderLayeredPane() {
        this(null);
    }

    /**
     * Constructeur
     * @param view La vue qui sera viusalisable dans le slider
     */
    @SuppressWarnings("rawtypes")
//    Permet d etre notifie de quand l'utilisateur n'est plus dans le list layored pane
//    et replace les listener a leur emplacement d origine
    public JSliderLayeredPane(T view) {
        this.view = view;
        initComponents(view);
        setOpaque(false);
//        Plusieurs objet intermediaire ont besoin de recevoir les notification de l utilisateur
//        Ces composants sont les listener de l objet courant.
//        Ces particularite est defini dans la methode getMouseListeners du panel.
//        Plusieurs type particulier de notification sont envoyes par cette class:
//
//        notifyInsideScrollPane : Notification envoyee si l'utilisateur vien de laisser le controle a un
//                                 autre Panel
//                                 L'objet retire donc manuellement tout les listeners pour eviter une possible
//                                 perte d'event
//        notifyOutsideScrollPane: Vas ajouter la liste des listener, ajouter au prealable lors du notify Inside
//                                 a l'objet JSliderLayeredPane
        scrollChecker = new ImpactScrollAncestrorChecker(this) {

            private MouseListener[] mouseListeners;
            private MouseMotionListener[] mouseMotionListeners;

            @Override
            public void notifyInsideScrollPane() {
                // Listeners are saved and removed while the pointer is inside the scroll pane, so
                // this pane stops receiving mouse events there.
                mouseListeners = JSliderLayeredPane.this.getMouseListeners();
                for (MouseListener mouseListener : mouseListeners) {
                    JSliderLayeredPane.this.removeMouseListener(mouseListener);
                }

                mouseMotionListeners = JSliderLayeredPane.this.getMouseMotionListeners();
                for (MouseMotionListener mouseMotionListener : mouseMotionListeners) {
                    JSliderLayeredPane.this.removeMouseMotionListener(mouseMotionListener);
                }
            }

            @Override
            public void notifyOutsideScrollPane() {
                // Puts back the listeners saved on entry. This assumes notifyInsideScrollPane ran
                // first; otherwise the saved arrays are still null.
                for (MouseListener mouseListener : mouseListeners) {
                    JSliderLayeredPane.this.addMouseListener(mouseListener);
                }

                for (MouseMotionListener mouseMotionListener : mouseMotionListeners) {
                    JSliderLayeredPane.this.addMouseMotionListener(mouseMotionListener);
                }
            }
        };
    }

    /**
     * Mutateur pour changer la police du texte superpose au slider
     * @param frontImageFont
     */
    public void setFrontImageFont(Font frontImageFont) {
        // Font and metrics must change together because initFrontImage measures with the metrics
        // and draws with the font.
        this.frontImageFont = frontImageFont;
        frontImageFontMetrics = ALoadThread.createFontMetrics(frontImageFont);
        // Dropping the cached image makes the next paint rebuild it with the new font.
        frontImage = null;
        repaint();
    }

	@Override
	public T getView() {
		return view;
	}

	/**
     * Mutateur pour activer ou non la visualisation du texte
     * @param displayFrontText vrai si le texte est affiche, faux sinon
     */
    public void setDisplayBackgroundText(boolean displayFrontText) {
        this.displayFrontText = displayFrontText;
        repaint();
    }

    /**
     * Mutateur pour changer le texte visualise
     * @param frontText Le texte a afficher
     */
    public void setFrontText(String frontText) {
        this.frontText = frontText;
        // The cached image holds the old text, so it is dropped and rebuilt on the next paint.
        frontImage = null;
        repaint();
    }

    @Override
    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        // The scroll pane always fills this layered pane. The image is dropped so the next paint
        // rebuilds it at the new size.
        if (pane != null) {
            pane.setBounds(0, 0, width, height);
        }
        frontImage = null;
    }

    /**
     * Initialise le front Image de la class:
     * Une image sera creer contenant le texte a afficher.
     */
    private void initFrontImage() {
        // The image is exactly as wide as the text and as tall as max ascent plus max descent. An
        // empty text gives a width of 0, which BufferedImage rejects.
        int stringWidth = frontImageFontMetrics.stringWidth(frontText);
        int height = frontImageFontMetrics.getMaxAscent() + frontImageFontMetrics.getMaxDescent();

        frontImage = new BufferedImage(stringWidth, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = frontImage.createGraphics();
        g2.setFont(frontImageFont);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.setColor(new Color(180, 180, 180));
        // The baseline sits at max ascent, so the tallest glyph touches the top of the image.
        g2.drawString(frontText, 0, frontImageFontMetrics.getMaxAscent());
        g2.dispose();
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        // The text image is drawn after super.paint, so it lies over the view. It is built lazily,
        // so a text must be set before display is turned on.
        if (displayFrontText && frontText != null && !frontText.isEmpty()) {
            if (frontImage == null) {
                initFrontImage();
            }
            // The image is centred: a 400x300 pane with a 100x20 image draws at (150, 140).
            g.drawImage(frontImage, getWidth() / 2 - frontImage.getWidth() / 2, getHeight() / 2 - frontImage.getHeight() / 2, null);
        }
    }

    @Override
    public void setOpaque(boolean arg0) {
        super.setOpaque(arg0);
        // The constructor calls this after initComponents, once the pane exists. Calling it before
        // would fail on the null pane.
        pane.setOpaque(arg0);
        if (pane.getViewport() != null) {
            pane.getViewport().setOpaque(arg0);
        }
    }

    @Override
    public void setPreferredSize(Dimension preferredSize) {
        super.setPreferredSize(preferredSize);
        if (pane != null) {
            pane.setPreferredSize(preferredSize);
        }
    }

    @Override
    public void setView(T view) {
        this.view = view;
        pane.setViewportView(view);
        // The new viewport view keeps the same opacity as this pane.
        pane.getViewport().setOpaque(isOpaque());
    }

    /**
     * Affectue un reset de la position initial du viewport
     */
    public final void resetInitialPosition() {
        pane.getViewport().setViewPosition(new Point());
    }

    /**
     * Accesseur du panel utilisee
     */
    public ImpactScrollPane getPane() {
        // Created lazily because initComponents runs from the constructor and needs the pane
        // before any other setup.
        if (pane == null) {
            pane = new ImpactScrollPane();
        }

        return pane;
    }

    /**
     * Initialise les composants utilises par le panel
     * @param view
     */
    private void initComponents(Component view) {
        // GekkoUtil must already hold a frame when this panel is built, since its slider panel is
        // set as the priority component.
        getPane().setPriorityComponent(GekkoUtil.getFrame().getUiSliderPanel());
        getPane().setViewportView(view);
        getPane().setBorder(null);
        // The scroll pane is the base layer. Its size follows this pane through setBounds.
        add(getPane(), DEFAULT_LAYER);

    }

    /**
     * Mutateur de l'etat d'observation de l'utilisateur au travers du panel
     * @param mouseEntered
     */
//    Cette methode permet de faire circuler les informations
//    Sur le fait ou l'utilisateur au travers du composant ou par au dela.
//
//    Cette methode se permet de controler s'il doit recevoir les messages evenements
//    Si l'utilisateur a le controle de ce panel ou non.
    public void setMouseEntered(boolean mouseEntered) {
        // Passed straight to the scroll pane, which decides whether it takes the mouse events.
        getPane().setMouseEntered(mouseEntered);
    }


    // MAIN A PARTIR D'ICI

    public static void main(String[] args) {
        JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setSize(1024, 768);

        JPanel contentPane = new JPanel();
        contentPane.setBackground(Color.BLACK);

        JPanel targetPanel = new JPanel();
        targetPanel.setBackground(Color.WHITE);
        targetPanel.setPreferredSize(new Dimension(500, 500));
        targetPanel.setLayout(new BorderLayout());

        JSliderLayeredPane<JList> lanJSliderLayeredPane = new JSliderLayeredPane<>();
        DefaultListModel model = new DefaultListModel<>();

        for (int i = 0; i < 100; i++) {
            model.addElement("Element n°" + i);
        }

        JList list = new JList<>(model);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        lanJSliderLayeredPane.setView(list);

        targetPanel.add(lanJSliderLayeredPane);

        frame.setContentPane(contentPane);

        contentPane.add(targetPanel);

        frame.setVisible(true);
    }




}
