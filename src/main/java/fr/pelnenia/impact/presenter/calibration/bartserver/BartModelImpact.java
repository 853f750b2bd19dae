/*
 * Adapts an array of Bart server models to the impact model interface, reading gate, sampling,
 * shot and channel settings from the first element only. Most geometry queries return fixed
 * answers: one line, one scan position, one shot per sequence, zero angles, zero increments.
 * getEspaceRepresentation chains these answers through initModeleReconstruction and a path array
 * to build a representation space. A shared node holds the current immutable snapshot.
 * createImmutableModelImpact makes a copy that shares the server models and that node, and
 * updateImmutableModelImpact publishes a snapshot into the node.
 */
package fr.pelnenia.impact.presenter.calibration.bartserver;

import fr.pelnenia.ceaaccess.model.EUnit;
import fr.pelnenia.ceaaccess.model.us.EspaceRepresentation;
import fr.pelnenia.ceaaccess.model.us.ModelUSSimple;
import fr.pelnenia.ceaaccess.us.ModelUsFactory;
import fr.pelnenia.impact.application.bart.BartServerModel;
import fr.pelnenia.impact.core.HardwarePropertiesManager;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.modelereconstruction.modelereconstructionmodels.ChoixCalcul;
import fr.pelnenia.modelereconstruction.modelereconstructionmodels.ChoixModele;
import fr.pelnenia.modelereconstruction.modelereconstructionmodels.Concatenation;
import fr.pelnenia.modelereconstruction.modelereconstructionmodels.ControleCylindre;
import fr.pelnenia.modelereconstruction.modelereconstructionmodels.ControlePlan;
import fr.pelnenia.modelereconstruction.modelereconstructionmodels.ModeleReconstruction;
import fr.pelnenia.modelereconstruction.modelereconstructionmodels.ModeleSimple;
import fr.pelnenia.modelereconstruction.modelereconstructionmodels.ParametrageTrajets;
import fr.pelnenia.modelereconstruction.modelereconstructionmodels.Tir;
import fr.m2m.hal.settings.data.implementations.generator.SalvoPAAllChannelsGenerator;
import fr.m2m.hal.settings.data.interfaces.base.IGate;

import java.beans.PropertyVetoException;

public class BartModelImpact extends ModelImpactNotImplemented
{
    /**
     * Only index 0 is ever read, so the array must hold at least one model; otherwise every getter
     * that reads it throws ArrayIndexOutOfBoundsException.
     */
    private final BartServerModel[] bartServerModels;
    /**
     * Created once by the public constructor and shared by every copy made through
     * createImmutableModelImpact, so all of them publish to and read from the same node.
     */
    private final INode<IImmutableModelImpact> immutableModelImpactNode;

    /**
     * constructor
     */
    public BartModelImpact(BartServerModel[] bartServerModels)
    {
        this.bartServerModels = bartServerModels;
        this.immutableModelImpactNode = NodeFactory.getInstance().createExternalNode(IImmutableModelImpact.class);
    }

    /**
     * Copy used for immutable snapshots. It shares the parent's model array and snapshot node by
     * reference, so its getters read the same live server models. The lazily built digit delay and
     * range nodes are not carried over and are built again on first use.
     */
    private BartModelImpact(BartModelImpact parent)
    {
        super();
        this.bartServerModels = parent.bartServerModels;
        this.immutableModelImpactNode = parent.immutableModelImpactNode;
    }

    @Override
    public IGate getGateForId(int id)
    {
        // Every id maps to the numerisation gate of the first server model.
        return bartServerModels[0].getNumerisationGate();
    }

    private double getDepth()
    {
        // Span of the numerisation gate from its earliest start to its latest end.
        final IGate gate = bartServerModels[0].getNumerisationGate();
        return gate.getMaxEnd() - gate.getMinStart();
    }

    @Override
    public int getDigitDepth()
    {
        // The sample count is the gate span divided by the sampling period, truncated toward zero.
        // For example, a span of 10.5 with a period of 0.5 gives 21, which the even rule below
        // turns into 22.
        int countOfSampleOI = (int) (getDepth() / getSamplingPeriod());
        if (countOfSampleOI == 0)
        {
            // A span shorter than one sampling period truncates to 0, so the hardware minimum
            // sample count is used instead; it still goes through the even rule.
            countOfSampleOI = HardwarePropertiesManager.getCountOfSampleMin100MHz();
        }
        // Must be even
        if (countOfSampleOI % 2 != 0)
        {
            countOfSampleOI += 1;
        }
        return countOfSampleOI;
    }

    @Override
    public double getDigitDelay()
    {
        return bartServerModels[0].getNumerisationGate().getMinStart();
    }

    @Override
    public double getSamplingPeriod()
    {
        // The period is the reciprocal of the reception transducer's sampling frequency, so a
        // frequency of 100 gives 0.01. A zero frequency gives positive infinity, which makes
        // getDigitDepth truncate to 0 and fall back to the hardware minimum.
        return 1.0 / bartServerModels[0].getTransducerReception().getSamplingFrequency();
    }

    @Override
    public double getAmplitudeMinValue()
    {
        // The amplitude bounds equal Short.MIN_VALUE and Short.MAX_VALUE, and the reference value
        // below equals the maximum.
        return -32768;
    }

    @Override
    public double getAmplitudeMaxValue()
    {
        return 32767;
    }

    @Override
    public double getAmplitudeRefValue()
    {
        return 32767;
    }

    @Override
    public double[] getTrajet3D(final int iLigne, final int iBalayage, final int iTir, final int iSeq, final int delay, double[] result)
            throws InterruptedException
    {
        // No 3D path is computed: an empty array is returned and the supplied result buffer is
        // left untouched.
        return new double[0];
    }

    @Override
    public int getNumeroSegmentDansPiece() throws InterruptedException
    {
        return 0;
    }

    @Override
    public boolean isNumeroSegmentDansPieceOK() throws InterruptedException
    {
        return true;
    }

    /**
     * The fixed geometry is one line with one scan position, so getEspaceRepresentation sizes its
     * path array to 1 by 1.
     */
    @Override
    public int getNbLignes()
    {
        return 1;
    }

    @Override
    public int getNbBalayages(final int iLigne)
    {
        return 1;
    }

    @Override
    public int getNbSequences() throws InterruptedException
    {
        // CUSTOM mode takes the sequence count from the configured shot count. Otherwise a
        // non-null single-channel mode means one sequence, and any other case gives one sequence
        // per emission channel; for example, 16 channels give 16 sequences.
        if (bartServerModels[0].getModePA() == SalvoPAAllChannelsGenerator.ModePA.CUSTOM)
        {
            return bartServerModels[0].getShotCount();
        }
        else if (bartServerModels[0].getModePA1Chan() != null)
        {
            return 1;
        }
        else
        {
            return bartServerModels[0].getChannelCountEmission();
        }
    }

    @Override
    public double getPasBalayage() throws InterruptedException
    {
        return 1;
    }

    @Override
    public double getPasIncrement() throws InterruptedException
    {
        return 1;
    }

    @Override
    public double getBalayage(final int iLigne, final int iBalayage) throws InterruptedException
    {
        return 0;
    }

    @Override
    public double getIncrement(final int iLigne) throws InterruptedException
    {
        return 0;
    }

    /**
     * With one shot per sequence, initModeleReconstruction creates exactly one Tir for each
     * sequence.
     */
    @Override
    public int getNbTirsE(final int iSeq) throws InterruptedException
    {
        return 1;
    }

    @Override
    public boolean hasAngle()
    {
        return false;
    }

    @Override
    public double getAngle(final int iTir)
    {
        return 0;
    }

    @Override
    public double[] getDecalagePseudoTrad(final int iTir) throws InterruptedException
    {
        return new double[]
        { 0, 0 };
    }

    @Override
    public boolean isMultiElem()
    {
        return true;
    }

    @Override
    public boolean hasTrajets() throws InterruptedException
    {
        return false;
    }

    @Override
    public int getTypeOndes() throws InterruptedException
    {
        return 8;
    }

    @Override
    public int getOrientationPlanReconstruction()
    {
        return 0;
    }

    @Override
    public EUnit getBalayageUnite() throws InterruptedException
    {
        return EUnit.Unite_indefini;
    }

    @Override
    public EUnit getIncrementUnite() throws InterruptedException
    {
        return EUnit.Unite_indefini;
    }

    /**
     * Builds the reconstruction model passed to ModelUsFactory: a simple model choice whose plane
     * and cylinder controls both carry the given time offset, plus one Tir per shot of every
     * sequence. On PropertyVetoException or InterruptedException the stack trace is printed and
     * the model is returned as far as it was built, so callers get no exception from here.
     */
    private ModeleReconstruction initModeleReconstruction(final double pOffsetTemps)
    {
        final ModeleReconstruction mdlRec = new ModeleReconstruction();
        try
        {
            Concatenation cnctResult;
            cnctResult = new Concatenation();
            mdlRec.setConcatenation(cnctResult);

            final ChoixModele chMdl = new ChoixModele();
            chMdl.setChoix(0);
            final ModeleSimple mdl = new ModeleSimple();
            final ControlePlan cp = new ControlePlan();
            cp.setOffsetTemps(pOffsetTemps);
            mdl.setControlePlan(cp);
            final ControleCylindre cyl = new ControleCylindre();
            mdl.setTypeControleSimple(0);
            cyl.setOffsetTemps(pOffsetTemps);
            mdl.setControleCylindre(cyl);
            chMdl.setModeleSimple(mdl);
            mdlRec.setChoixModele(chMdl);

            // Trajets
            // ------- Parametres
            final ParametrageTrajets param = new ParametrageTrajets();
            // The sequence count read from the first server model at call time fixes how many Tir
            // entries are added. With 4 sequences of one shot each, four Tir objects are added for
            // sequences 0 to 3, each with shot 0.
            final int nbSeq = getNbSequences();
            // ------- Ajout des tirs
            for (int iSeq = 0; iSeq < nbSeq; iSeq++)
            {
                final int nbTirs = getNbTirsE(iSeq);
                for (int iTir = 0; iTir < nbTirs; iTir++)
                {
                    final Tir tir = new Tir();
                    tir.setNumSeq(iSeq);
                    tir.setNumTir(iTir);
                    final double angle = getAngle(iTir);
                    // A NaN angle is stored as 0; since getAngle returns 0 here, every Tir gets
                    // angle 0.
                    tir.setAngle(Double.isNaN(angle) ? 0 : angle);
                    tir.setTempsEntree(0);
                    tir.setOffsetPtEmerg(0);
                    param.addTirs(tir);
                }
            }

            // -------Assemblage du choixCalcul
            final ChoixCalcul chCalc = new ChoixCalcul();
            chCalc.setParametrageTrajets(param);
            mdlRec.setChoixCalcul(chCalc);
        }
        // CHECKSTYLE:OFF
        catch (final PropertyVetoException | InterruptedException ex)
        {
            ex.printStackTrace();
        }
        // CHECKSTYLE:ON

        return mdlRec;
    }

    /**
     * Builds the reconstruction model with offsetX as its time offset. It then builds a path array
     * indexed by line and scan position, whose two entries are the line increment and the scan
     * value; with the fixed geometry here that is a single entry of 0 and 0. pNumSequence and
     * pLongueurPareilloscope are only passed on to the EspaceRepresentation constructor.
     */
    @Override
    public EspaceRepresentation getEspaceRepresentation(final double offsetX, final double pLongueurPareilloscope, final int pNumSequence)
            throws InterruptedException
    {
        final ModeleReconstruction modele2Impact = initModeleReconstruction(offsetX);

        final int nbLignes = getNbLignes();
        final double[][][] parcours = new double[nbLignes][][];
        for (int i = 0; i < nbLignes; i++)
        {
            final double increment = getIncrement(i);
            final int nbBalayages = getNbBalayages(i);
            parcours[i] = new double[nbBalayages][2];
            for (int j = 0; j < nbBalayages; j++)
            {
                parcours[i][j][0] = increment;
                parcours[i][j][1] = getBalayage(i, j);
            }
        }

        final ModelUSSimple bc = ModelUsFactory.buildModelUSSimple(modele2Impact, parcours);

        return new EspaceRepresentation(bc, pNumSequence, offsetX, pLongueurPareilloscope);
    }

    @Override
    public ModelMode getMode()
    {
        return ModelMode.BartServer;
    }

    @Override
    public boolean isTOFDModel()
    {
        return false;
    }

    @Override
    public boolean isFTP()
    {
        return false;
    }

    @Override
    public boolean isATFM()
    {
        return false;
    }

    /**
     * Returns a new snapshot object that shares this instance's server models and snapshot node.
     * It does not publish itself; updateImmutableModelImpact does that.
     */
    @Override
    public IImmutableModelImpact createImmutableModelImpact()
    {
        return new BartModelImpact(this);
    }

    @Override
    public IRONode<IImmutableModelImpact> getImmutableModelImpactNode()
    {
        return this.immutableModelImpactNode;
    }

    @Override
    public void updateImmutableModelImpact(IImmutableModelImpact immutableModelImpact)
    {
        // Publishes the snapshot into the shared node, which every copy returns from
        // getImmutableModelImpactNode.
        this.immutableModelImpactNode.setValue(immutableModelImpact);
    }

    @Override
    public boolean isSynchronizedGate(int idxGate)
    {
        // Not handled yet
        return false;
    }

    @Override
    public int getNbElementsTraducteur()
    {
        // The transducer element count is the number of active emission channels of the first
        // server model.
        return bartServerModels[0].getTransducerEmission().getActiveChannels().size();
    }

    /**
     * Built lazily. These fields are public and non-final, so code holding this object can replace
     * or clear them, and a null value makes the getters build a new node.
     */
    public INode<Double> digitDelayNode;
    public INode<Double> rangeNode;

    /**
     * @return node giving the digit delay, created on first call
     */
    @Override
    public IRONode<Double> getDigitDelayNode()
    {
        if (digitDelayNode == null)
        {
            // Built from the server model's own digit delay, not from getDigitDelay of this class,
            // which reads the gate start. The value is read on this first call; later calls return
            // the same node without reading the model again.
            digitDelayNode = NodeFactory.getInstance().createExternalNode(bartServerModels[0].getDigitDelay());
        }
        return digitDelayNode;
    }

    /**
     * @return node giving the depth, created on first call
     */
    @Override
    public IRONode<Double> getRangeNode()
    {
        if (rangeNode == null)
        {
            // Same lazy rule, built from the server model's depth rather than from the gate span
            // computed by getDepth.
            rangeNode = NodeFactory.getInstance().createExternalNode(bartServerModels[0].getDepth());
        }
        return rangeNode;
    }

}
