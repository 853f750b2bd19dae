package fr.pelnenia.impact.gui.prepverif.sonde;

import fr.pelnenia.impact.core.node.model.IImageConverterType;
import fr.pelnenia.impact.gui.prepverif.sabot.UiSabotGeometrie;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.panel.APanel;
import fr.pelnenia.impact.swing.panel.CardPanel;
import fr.pelnenia.impact.swing.panel.ILazyPanel;

import java.awt.BorderLayout;

/**
 * La classe UiRepere est une Interface Homme Machine(UI) affichant le choix du
 * repère selon le type de sabot (plat ou incliné).
 *
 */
@SuppressWarnings("serial")
public class UiRepere extends APanel {
    /**
     * Both views are created lazily, on the first getter call or when the card panel is built.
     */
    private UiRepereSabotDefault uiRepereSabotDefault;
    private UiRepereSabotIncline uiRepereSabotIncline;
    private CardPanel<UiSabotGeometrie.EnumSabot> cardPanel;


    /**
     *  Types de cale susceptible d'être placée en dessous du
     *  transducteur.
     *
     */
    public static enum EnumWedgeType implements IImageConverterType {
        /**
         *  Le transducteur est utilisé en direct, sans aucune cale.
         */
        WITHOUT("without"),
        /**
         *  Une cale plate permet de positionner la face de la sonde
         *  parallèlement à la surface d'examen.
         */
        FLAT("flat"),
        /**
         *  Une cale courbe permet de positionner la face de la sonde
         *  sur une pièce cylindrique ou sphérique.
         */
        FLAT_CURVED("flat_curved"),
        /**
         *  Une cale inclinée permet d'injecter les ultrasons avec un angle
         *  différent.
         */
        ANGLED("angled"),
        /**
         *  Une cale courbe permet de positionner la face de la sonde
         *  sur une pièce cylindrique ou sphérique en incliné.
         */
        ANGLED_CURVED("angled_curved");
        
        private String id;
        
        /**
         * The id, not the constant name, is what toString returns. A rename of the constant
         * therefore keeps the same text, but a change of id changes it.
         */
        private EnumWedgeType(String id) {
            this.id=id;
        }

        @Override
        public String toString() {
            return id;
        }
        
        /**
         * @return {@code true} pour les cales courbes, {@code false}
         *         pour les cales planes.
         */
        public boolean isCurved() {
            // Each constant has its own case. The default branch throws only if a constant is
            // added to the enum without a matching case here.
            switch (this) {
            case WITHOUT:
                return false;
            case FLAT:
                return false;
            case FLAT_CURVED:
                return true;
            case ANGLED:
                return false;
            case ANGLED_CURVED:
                return true;
            default:
                throw new UnsupportedOperationException();
            }
        }
    }

    @Override
    public void initIHM() {
        initComponents();
    }

    public UiRepereSabotDefault getUiRepereSabotDefault() {
        if (uiRepereSabotDefault == null) {
            uiRepereSabotDefault = UiFactory.createUiRepereSabotDefault();
        }
        return uiRepereSabotDefault;
    }

    public UiRepereSabotIncline getUiRepereSabotIncline() {
        if (uiRepereSabotIncline == null) {
        	uiRepereSabotIncline = UiFactory.createUiRepereSabotIncline();
        }
        return uiRepereSabotIncline;
    }  
    
    /**
     * The keys tie the inclined wedge type to the inclined reference view and the flat type to the
     * default view. The card is selected by these keys, so they must stay in step with
     * UiSabotGeometrie.EnumSabot.
     */
    public CardPanel<UiSabotGeometrie.EnumSabot> getCardPanel() {
        if (cardPanel == null) {
            cardPanel = new CardPanel<>();
            cardPanel.setOpaque(false);
            cardPanel.add(getUiRepereSabotIncline(), UiSabotGeometrie.EnumSabot.INCLINE);
            cardPanel.add(getUiRepereSabotDefault(), UiSabotGeometrie.EnumSabot.PLAT);
        }
        return cardPanel;
    }
    /* (non-Javadoc)
     * @see fr.pelnenia.impact.swing.panel.APanel#getRegisteredLazyComponents()
     */
    @Override
    public ILazyPanel[] getRegisteredLazyComponents() {
        // Returning the card panel here hands it to APanel as a lazy component, which also reaches
        // both views it contains.
        return new ILazyPanel[] {
                getCardPanel()
        };
    }
    
    /**
     * Initialisation du composant graphique
     */
    private void initComponents() {
        setOpaque(false);
        setLayout(new BorderLayout(0, 0));
        add(getCardPanel(), BorderLayout.CENTER);
    }
    
    
}
