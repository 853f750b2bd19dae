package fr.pelnenia.impact.imagerie.ibst;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.civavisu.src.ibst.IIbstFramePart;
import fr.pelnenia.civavisu.src.ibst.IIbstGridPart;
import fr.pelnenia.civavisu.src.ibst.IIbstProfilPart;
import fr.pelnenia.civavisu.src.ibst.IIbstRayPathPart;
import fr.pelnenia.civavisu.src.ibst.IIbstSignalDataPart;
import fr.pelnenia.civavisu.src.ibst.IbstSrc;
import fr.pelnenia.civavisu.src.ibst.util.IBSTIndexationTool;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.utils.ResetNode;
import fr.pelnenia.util.IProgressMonitor;
import fr.pelnenia.xtools.dn.AInstanceNode;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.IOException;

/**
 *  Implantation d'un noeud IBST IMPACT.
 *
 *  Le noeud <code>IIBSTSrcNode</code> expose la donnée <code>IBSTSrc</code> software.
 *  Le noeud a besoin d'un: noeud au sens model (il a une interface fournissant des services
 *  sur la donnée centralisant toutes les donnes d'entrée et résultats IMPACT) ainsi que d'une usine
 *  pour construire chaque partie de la donnée <code>IBSTSrc</code> : profil, signaux,
 *  trajets de rayon, trame et grille.
 *
 *  Le noeud n'supporte pas l'enregistrement de son contenu.
 *
 *  @see IIBSTSrc
 */
public final class IBSTSrcNodeImpact extends AInstanceNode<IIBSTSrc> implements IIBSTSrcNode
{
    /**
     *  Usine de parties profil ibst.
     */
    private final IIbstProfilPartFactory profilPartFactory;
    /**
     *  Usine de parties de signaux ibst.
     */
    private final IIbstSignalDataPartFactory signalDataPartFactory;
    /**
     *  Usine de parties de grille ibst.
     */
    private final IIbstGridPartFactory gridPartFactory;
    /**
     *  Usine de parties de trajet rayon ibst.
     */
    private final IIbstRayPathPartFactory rayPathPartFactory;
    /**
     *  Usine de parties de trame ibst.
     */
    private final IIbstFramePartFactory framePartFactory;
    /**
     *  Le modèle impact implanté par le noeud du modèle.
     */
    private final IModelImpactProducer modelProducer;
    /**
     * Le noeud modèle d'un Reset de la mesure.
     */
    private final ResetNode resetScanNode;

    /**
     * Construit un noeud exposant la donnée IBSTSrc.
     * Il écoute le noeud de Reset de la mesure pour informer du changement de chaque partie.
     * @param modelProducer le fournisseur du noeud de donnée au sens modèle.
     * @param resetScanNode le Reset de la mesure à respecter.
     * @param profilPartFactory l'usine sort profil software.
     * @param gridPartFactory l'usine sort grille software.
     * @param signalDataPartFactory l'usine sort signaux software.
     * @param rayPathPartFactory l'usine sort trajets de rayon software.
     * @param framePartFactory l'usine sort trame des signaux software.
     */
    public IBSTSrcNodeImpact(IModelImpactProducer modelProducer, ResetNode resetScanNode, IIbstProfilPartFactory profilPartFactory, IIbstGridPartFactory gridPartFactory, IIbstSignalDataPartFactory signalDataPartFactory, IIbstRayPathPartFactory rayPathPartFactory, IIbstFramePartFactory framePartFactory)
    {
        this.modelProducer = modelProducer;
        this.profilPartFactory = profilPartFactory;
        this.signalDataPartFactory = signalDataPartFactory;
        this.gridPartFactory = gridPartFactory;
        this.rayPathPartFactory = rayPathPartFactory;
        this.framePartFactory = framePartFactory;
        this.resetScanNode = resetScanNode;
        // Reset events from this node drive the part change notifications in
        // handlePropertyChangeEvent.
        this.listenTo(this.resetScanNode);
    }

    @Override
    public final void loadFrom(File repertoire, String baseFilename) throws IOException
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void saveTo(File repertoire, String baseFilename) throws IOException
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void handlePropertyChangeEvent(PropertyChangeEvent evt)
    {
        // Only a "DataNodeContent" event coming from the reset node triggers the part
        // notifications.
        if ((evt != null) &&
                (evt.getSource() != null) &&
                (evt.getPropertyName() != null) &&
                (evt.getSource() == this.resetScanNode) &&
                (evt.getPropertyName() == "DataNodeContent") )
        {
            // On notifie le changement de chaque partie de la donnée IBST
            this.notifyDataNodeChange(new PropertyChangeEvent(this, "GridChange", null, null));
            // One notification per part name, including gates, so every listener on any part
            // refreshes after a reset.
            this.notifyDataNodeChange(new PropertyChangeEvent(this, "RayPathChange", null, null));
            this.notifyDataNodeChange(new PropertyChangeEvent(this, "ProfilChange", null, null));
            this.notifyDataNodeChange(new PropertyChangeEvent(this, "SignalDataChange", null, null));
            this.notifyDataNodeChange(new PropertyChangeEvent(this, "FrameChange", null, null));
            this.notifyDataNodeChange(new PropertyChangeEvent(this, "GateChange", null, null));
        }
        // Runs for every event, so the base class still handles events that pass or fail the
        // filter above.
        super.handlePropertyChangeEvent(evt);
    }

    @Override
    public IIBSTSrc newInstance() throws UnavailableInstanceException
    {
        // Every part is built from this one model snapshot, so all parts agree on the same data.
        final IImmutableModelImpact immutableModelImpact = (IImmutableModelImpact) this.modelProducer.getModelImpact().getImmutableModelImpactNode().getValue();
        // Step 1 Create slave parts :

        // Step 1.1 Profils
        IIbstProfilPart ibstProfilPart = profilPartFactory.build(immutableModelImpact);
        // Step 1.2 Grid
        final IIbstGridPart ibstGridPart = gridPartFactory.build(immutableModelImpact);
        // Step 1.3 : Ray Path
        IIbstRayPathPart ibstRayPathPart = rayPathPartFactory.build(immutableModelImpact, ibstGridPart);
        // Step 1.4 : Signal Data
        IIbstSignalDataPart ibstSignalDataPart = signalDataPartFactory.build(immutableModelImpact, ibstGridPart, ibstRayPathPart);
        // Step 1.5 : Frame
        IIbstFramePart ibstFramePart = framePartFactory.build(ibstGridPart, ibstSignalDataPart, ibstRayPathPart);
        final IBSTIndexationTool ibstIndexationTool;
        try
        {
            // The indexation tool needs the signal and grid parts, so it is built after them.
            ibstIndexationTool = IBSTIndexationTool.buildIndexationTool(ibstSignalDataPart, ibstGridPart);
        }
        catch (InterruptedException e)
        {
            // An interruption makes the instance unavailable instead of returning a partial
            // source.
            throw new UnavailableInstanceException();
        }

        return new IbstSrc(ibstGridPart, ibstRayPathPart, ibstProfilPart, ibstSignalDataPart, ibstFramePart, ibstIndexationTool);
    }


    public boolean isAllDataInMemoryAvailable()
    {
        throw new UnsupportedOperationException();
    }

    public boolean isAllDataLoaded()
    {
        throw new UnsupportedOperationException();
    }

    public void loadAllDataInMemory(IProgressMonitor iProgressMonitor) throws InterruptedException
    {
        throw new UnsupportedOperationException();
    }

    public void unloadAllDataInMemory()
    {
        throw new UnsupportedOperationException();
    }

    public boolean checkLoadAllDataInMemory() throws InterruptedException
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void releaseRessources()
    {
        // Stops listening to the reset node that the constructor subscribed to.
        super.releaseRessources();
        /* On s'arrête d'écouter le noeud de Reset de la mesure.*/
        this.stopListening(resetScanNode);
    }
}
