/*
 * Holds a beam together with a balancing mode and an active flag, and exposes that flag through
 * IActivable. The shared INVALID instance wraps a default-constructed beam in N_BEAMS mode and
 * starts inactive.
 */
package fr.pelnenia.impact.gui.calibration.calibamp.beamBalancing;

import fr.pelnenia.impact.core.utils.IActivable;
import fr.pelnenia.impact.uimodel.Beam;
import fr.pelnenia.impact.uimodel.EnumBeamBalancingMode;

public class BeamRenderer implements IActivable
{
    private static final Beam inactifBeam = new Beam();
    /**
     * A single shared instance, so calling setActive on it changes the flag seen by every holder
     * of INVALID.
     */
    public static BeamRenderer INVALID = new BeamRenderer(inactifBeam, EnumBeamBalancingMode.N_BEAMS, false);
    public boolean active;
    public Beam beam;
    public EnumBeamBalancingMode mode;

    public BeamRenderer(final Beam p_beam, final EnumBeamBalancingMode p_mode, final boolean p_active)
    {
        this.beam = p_beam;
        this.active = p_active;
        this.mode = p_mode;
    }

    /**
     * Same as the three-argument constructor with p_active set to true.
     */
    public BeamRenderer(final Beam p_beam, final EnumBeamBalancingMode p_mode)
    {
        this.beam = p_beam;
        this.active = true;
        this.mode = p_mode;
    }

    @Override
    public boolean isActive()
    {
        return this.active;
    }

    public void setActive(final boolean p_active)
    {
        this.active = p_active;
    }

    public Beam getBeam()
    {
        return this.beam;
    }

    /**
     * @return the mode
     */
    public EnumBeamBalancingMode getMode()
    {
        return this.mode;
    }
}
