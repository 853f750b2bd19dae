package fr.pelnenia.impact.presenter.prepverif.sonde;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.GeometrieSabotNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.gui.prepverif.sabot.UiSabotGeometrie.EnumSabot;
import fr.pelnenia.impact.gui.prepverif.sonde.UiRepere;
import fr.pelnenia.impact.presenter.converter.AForwardConverterWithNullSource;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.uimodel.GeometrieSabot;
import fr.pelnenia.impact.uimodel.SabotIncline;

/**
 * Le presenteur du panel contenant les differents parametres concernant le
 * repere de l'onglet reglage
 * 
 */
public class UiReperePr extends APresenter<UiRepere>
{
    /**
     * Le validateur global
     */
    private static IMultiValidatorNode validatorNode;

    /**
     * Recupere le validateur de l'ecran de reglage, cree si il n'existe pas
     * encore
     * 
     * @return Le validateur de l'ecran de reglage
     */
    public static IMultiValidatorNode getValidatorNode()
    {
        if (validatorNode == null)
        {
            // Built once for the whole class and shared. Index -1 is passed to
            // getTransducerNodeAt.
            validatorNode = buildValidatorNode(-1);
        }
        return validatorNode;
    }

    /**
     * Construit le Node qui gère la validation de UiRepere et UiRepereSabotIncline
     * Ajoute des validateurs à ce Node principal pour chaque sous composant
     * @param index Index du transducer
     * @return Le MultiValidatorNode correspondant
     */
    static public IMultiValidatorNode buildValidatorNode(int index)
    {
        return buildValidatorNode(getTransducerNodeAt(index));
    }

    /**
     * The global validator only wraps the inclined-sabot validator for this transducer.
     */
    static public IMultiValidatorNode buildValidatorNode(TransducerNode instance)
    {
        IMultiValidatorNode validatorNode = NodeFactory.getInstance().createMultiValidatorNode();
        validatorNode.addValidatorNode(UiRepereSabotInclinePr.buildValidatorNode(instance));
        return validatorNode;
    }

    /**
     * Constructeur
     * 
     * @param context
     *            Le contexte global
     * @param component
     *            La vue associee
     */
    public UiReperePr(IGlobalContext context, UiRepere component)
    {
        super(context, component);
    }

    @Override
    public void install()
    {
        super.install();

        // Synchronisation uni-directionnelle du nom de la carte du panneau a
        // partir du type de sabot
        AForwardConverterWithNullSource<GeometrieSabot, EnumSabot> sabotEnumConverter =
                new AForwardConverterWithNullSource<GeometrieSabot, EnumSabot>()
        {
            @Override
            public EnumSabot getValueIfSourceNull()
            {
                return EnumSabot.PLAT;
            }

            @Override
            public EnumSabot convertForward(GeometrieSabot geoSabot)
            {
                // A null geometry also gives PLAT, the same as getValueIfSourceNull.
                if (geoSabot == null)
                {
                    return EnumSabot.PLAT;
                }
                else
                {
                    // This checks the exact class, so a subclass of SabotIncline would show the
                    // PLAT card.
                    return (geoSabot.getClass() == SabotIncline.class) ? EnumSabot.INCLINE
                            : EnumSabot.PLAT;
                }
            }
        };
        // This runs one way only, from the current transducer's sabot geometry to the card panel;
        // a card chosen in the panel is never written back to the geometry.
        addSynchro(getGeometrieSabotNode().createUniSynchro(getComponent().getCardPanel(), "selectedItem", sabotEnumConverter));
    }
    
    private GeometrieSabotNode<GeometrieSabot> getGeometrieSabotNode()
    {
        return getContext().getCurrentTransducerNode()
                .getSabotNode().getGeometrieSabotNode();
    }

    @Override
    public void validateModel()
    {
    }

    @Override
    public void preInitModel()
    {
    }

}
