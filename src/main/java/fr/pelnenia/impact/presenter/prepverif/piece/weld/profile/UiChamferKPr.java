/*
 * Runs the K-chamfer profile editor, mirroring the J variant but with two angles, an H length and
 * a second validator. The weld context is taken from the modify-weld presenter. On install it
 * fills the orientation combo box, binds each K-chamfer node to its view field and registers a
 * heel-width update trigger. Lengths go through a millimetre/inch convert node tied to the
 * preferences resolution, and decimal formats and unit labels also follow preference nodes. Two
 * lazily cached validators, S and H, are attached to the talon and H field bindings. The static
 * builders make fresh validators from a geometry node and a chamfer node.
 */
package fr.pelnenia.impact.presenter.prepverif.piece.weld.profile;

import fr.pelnenia.impact.context.WeldContext;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.ChamferKNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.gui.prepverif.piece.weld.profile.UiChamferK;
import fr.pelnenia.impact.presenter.converter.unit.MmInchConverter;
import fr.pelnenia.impact.presenter.prepverif.piece.UiWeldPr;
import fr.pelnenia.impact.presenter.prepverif.piece.weld.UiModifyWeldPr;
import fr.pelnenia.impact.presenter.prepverif.piece.weld.profile.validator.ChamferSValidatorNode;
import fr.pelnenia.impact.presenter.prepverif.piece.weld.profile.validator.ChamferXHValidatorNode;
import fr.pelnenia.impact.presenter.tools.AContextPresenter;
import fr.pelnenia.impact.uimodel.ChamferK;
import fr.pelnenia.impact.uimodel.EnumOrientationChamfer;

import javax.swing.DefaultComboBoxModel;

public class UiChamferKPr extends AContextPresenter<UiChamferK, WeldContext> {
  /**
   * Filled on the first call to getSValidatorNode and reused after that.
   */
  private IValidatorNode<Double> sValidatorNode;
  /**
   * Filled on the first call to getHValidatorNode and reused after that.
   */
  private IValidatorNode<Double> hValidatorNode;

  /**
   * Adds the S and H validators, then the spacing, S, angle1, angle2 and H node validators. Unlike
   * the J variant, no orientation validator is added. Each call builds new S and H validators,
   * separate from the cached ones.
   */
  public static IMultiValidatorNode buildValidatorNode(GeometrieNode geometrieNode, ChamferKNode<ChamferK> chamferKNode)
  {
    IMultiValidatorNode multiValidatorNode = NodeFactory.getInstance().createMultiValidatorNode();
    multiValidatorNode.addValidatorNode(buildSValidatorNode(geometrieNode, chamferKNode));
    multiValidatorNode.addValidatorNode(buildHValidatorNode(geometrieNode, chamferKNode));
    multiValidatorNode.addValidatorNode(chamferKNode.getSpacingNode().getValidatorNode());
    multiValidatorNode.addValidatorNode(chamferKNode.getSNode().getValidatorNode());
    multiValidatorNode.addValidatorNode(chamferKNode.getAngle1Node().getValidatorNode());
    multiValidatorNode.addValidatorNode(chamferKNode.getAngle2Node().getValidatorNode());
    multiValidatorNode.addValidatorNode(chamferKNode.getHNode().getValidatorNode());
    return multiValidatorNode;
  }

  public static IValidatorNode<Double> buildSValidatorNode(GeometrieNode geometrieNode, ChamferKNode<ChamferK> chamferKNode)
  {
    return new ChamferSValidatorNode(geometrieNode.getEpaisseurNode(),
                                     chamferKNode.getSNode());
  }

  /**
   * Combines three nodes: the geometry's epaisseur node, the chamfer's S node and its H node. A
   * new instance is returned on each call.
   */
  public static IValidatorNode<Double> buildHValidatorNode(GeometrieNode geometrieNode, ChamferKNode<ChamferK> chamferKNode)
  {
    return new ChamferXHValidatorNode(geometrieNode.getEpaisseurNode(),
                                      chamferKNode.getSNode(),
                                      chamferKNode.getHNode());
  }

  public UiChamferKPr(UiChamferK ui)
  {
    super(ui);
  }

  /**
   * Returns the modify-weld presenter's context, reached through the frame's view hierarchy,
   * instead of building a new one.
   */
  @Override
  public WeldContext createContext()
  {
    return getPresenter(getFrameImpact().getUiPrepVerif().getUiPiece().getUiWeld().getUiModifyWeld(), UiModifyWeldPr.class).getContext();
  }

  /**
   * The first call reads the context's geometry and K-chamfer nodes, so it must follow context
   * availability; initSynchro triggers it during install.
   */
  public IValidatorNode<Double> getSValidatorNode()
  {
    if (sValidatorNode == null)
    {
      sValidatorNode = buildSValidatorNode(getContext().getGeometrieNode(), getContext().getChamferKNode());
    }

    return sValidatorNode;
  }

  /**
   * Same lazy pattern as the S validator, built from the same context nodes.
   */
  public IValidatorNode<Double> getHValidatorNode() {
    if (hValidatorNode == null)
    {
      hValidatorNode = buildHValidatorNode(getContext().getGeometrieNode(), getContext().getChamferKNode());
    }

    return hValidatorNode;
  }


  @Override
  public void preInitModel()
  {
  }

  /**
   * The base install runs first, and the combo box is populated before its selectedItem binding is
   * created in initSynchro.
   */
  @Override
  public void install()
  {
    super.install();

    fillCbbOrientation();
    initSynchro();
    initListeners();
  }

  /**
   * UiWeldPr wires a trigger, built from the parametric piece node and the weld's STS node, to the
   * geometry and weld nodes; addActivityUpdate then registers it with this presenter.
   */
  private void initListeners()
  {
    AMultiInvalidationTrigger updateHewwldTrigger = UiWeldPr.createHeelWidthUpdateTrigger(getContext().getPieceParametriqueNode(),
                                                                                          getContext().getWeldNode().getWeldSTSNode());

    UiWeldPr.setHeelWidthUpdateTrigger(getContext().getGeometrieNode(), getContext().getWeldNode(), updateHewwldTrigger);

    addActivityUpdate(updateHewwldTrigger);
  }


  private void fillCbbOrientation()
  {
    // Provides one entry per EnumOrientationChamfer constant, in declaration order.
    getComponent().getCbbOrientation().setModel(new DefaultComboBoxModel<>(EnumOrientationChamfer.values()));
  }

  private void initSynchro()
  {
    addSynchro(getContext().getChamferKNode().getEnumOrientationChamferNode().createSynchro(getComponent().getCbbOrientation(), "selectedItem"));

    addSynchro(getContext().getChamferKNode().getSpacingNode()
                           .getConvertNode(getContext().getPreferencesNode().getResolutionNode(), MmInchConverter.get())
                           .createSynchro(getComponent().getFtfEcartement(), "value"));

    // The talon field binding carries the cached S validator. The spacing binding above has no
    // validator in this variant.
    addSynchro(getContext().getChamferKNode().getSNode()
                           .getConvertNode(getContext().getPreferencesNode().getResolutionNode(), MmInchConverter.get())
                           .createSynchro(getComponent().getFtfTalon(), "value", getSValidatorNode()));

    // Both angles are bound without conversion, and each gets its own decimal format binding
    // below.
    addSynchro(getContext().getChamferKNode().getAngle1Node().createSynchro(getComponent().getFtfAngle1(), "value"));
    addSynchro(getContext().getChamferKNode().getAngle2Node().createSynchro(getComponent().getFtfAngle2(), "value"));
    addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 2).createSynchro(getComponent().getFtfAngle1(), "DecimalFormat"));
    addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 2).createSynchro(getComponent().getFtfAngle2(), "DecimalFormat"));
    // The H field binding carries the cached H validator, which also depends on the S and
    // epaisseur nodes.
    addSynchro(getContext().getChamferKNode().getHNode()
                           .getConvertNode(getContext().getPreferencesNode().getResolutionNode(), MmInchConverter.get())
                           .createSynchro(getComponent().getFtfH(), "value", getHValidatorNode()));

    addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(getComponent().getFtfEcartement(), "DecimalFormat"));
    addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(getComponent().getFtfH(), "DecimalFormat"));
    addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(getComponent().getFtfTalon(), "DecimalFormat"));
    addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitEcartement(), "value"));
    addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitRayon1(), "value"));
    addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitTalon(), "value"));

    // Heel width is read from the context's generic chamfer node and bound with createUniSynchro,
    // not createSynchro.
    addSynchro(this.getContext().getChamferNode().getHeelWidthNode().getConvertNode(getContext().getPreferencesNode().getResolutionNode(),
                                                                                    MmInchConverter.get()).createUniSynchro(getComponent().getFieldHeelWidth(),"value"));

    addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(getComponent().getFieldHeelWidth(), "DecimalFormat"));
    addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitHeelWidth(), "value"));
  }
}
