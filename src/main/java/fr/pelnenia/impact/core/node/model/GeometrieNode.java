/*
 * Models a specimen geometry that takes one of several concrete shapes, each held as a typed child
 * node. GeometryType lists the shapes and ties each to a localized label key and a license
 * feature, and it can build a placeholder PieceParametrique for a shape. The type node maps each
 * GeometryType to its model class. The thickness node reads the shape children and picks the first
 * one whose value is set. Both derived nodes are created on first request and cached in fields.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.IFacade;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.PropertyTypeNode;
import fr.pelnenia.impact.core.utils.IActivable;
import fr.pelnenia.impact.core.utils.ILicenseInfo;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.uimodel.Cao2D5;
import fr.pelnenia.impact.uimodel.CylindreExterne;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.uimodel.Nozzle;
import fr.pelnenia.impact.uimodel.Parallelepipede;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.PieceTeeWeld;
import fr.pelnenia.impact.util.ObjectFactoryEx;
import fr.m2m.capture.license.LICFeature;
import fr.m2m.resources.IResourceBundleKey;

public class GeometrieNode  extends APropertyNode<Geometrie> {

	private IRONode<Double> epaisseurNode;
	private PropertyTypeNode<GeometryType,Geometrie> typeNode;

	public GeometrieNode(IRONode<?> parent, IRONode<?> owner, Class<Geometrie> clazz) {
		super(parent, owner, clazz);
	}

	/**
	 * Each constant carries a resource bundle key for its label and a mutable active flag; the
	 * license check and the placeholder specimen both switch over the constant.
	 */
	public enum GeometryType implements IActivable, ILicenseInfo, IResourceBundleKey
	{
		CYLINDRE_EXTERNE(LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.CBO_EXTERNAL_CYLINDER), 
		PLAQUE_PLANE(LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.CBO_PLATE), 
		NOZZLE(LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.CBO_NOZZLE),
		PIECE_TEE_WELD(LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.CBO_PIECE_TEEWELD),
		CAO_2D5(LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.CBO_CAO_2D5);
		

		private final IResourceBundleKey bundleKey;

		/**
		 * As a field on an enum constant, this flag is shared by every user of that constant, and
		 * every constant starts active.
		 */
		private boolean active = true;

		GeometryType(IResourceBundleKey key) {
			this.bundleKey = key;
		}

		@Override
		public boolean isActive() {
			return active;
		}

		public void setActive(boolean active) {
			this.active = active;
		}

		/**
		 * Returns the validator value of the license feature that matches the shape; CAO_2D5 and
		 * any unlisted constant use the advanced-specimen feature. The Boolean is unboxed on
		 * return, so a null validator value would throw.
		 */
		@Override
		public boolean isLicenseAvailable() {
			switch (this) {
			case NOZZLE: 
				return (Boolean) GekkoUtil.getApplication().getLicenseManager().getLicenseFeatureNode()
				.getFeatureNode(LICFeature.LICF_Specimen_Nozzle).getValidatorNode().getValue();
			case PIECE_TEE_WELD:
				return (Boolean) GekkoUtil.getApplication().getLicenseManager().getLicenseFeatureNode()
				.getFeatureNode(LICFeature.LICF_Specimen_TWeld).getValidatorNode().getValue();
			case PLAQUE_PLANE: 
				return (Boolean) GekkoUtil.getApplication().getLicenseManager().getLicenseFeatureNode()
				.getFeatureNode(LICFeature.LICF_Specimen_Plane).getValidatorNode().getValue();
			case CYLINDRE_EXTERNE:
				return (Boolean) GekkoUtil.getApplication().getLicenseManager().getLicenseFeatureNode()
				.getFeatureNode(LICFeature.LICF_Specimen_Cylinder).getValidatorNode().getValue();
			case CAO_2D5:
			default:
				return (Boolean) GekkoUtil.getApplication().getLicenseManager().getLicenseFeatureNode()
					.getFeatureNode(LICFeature.LICF_Specimen_Advanced).getValidatorNode().getValue();
			}
		}

		@Override
		public String getKey() {
			return bundleKey.getKey();
		}

		/**
		 * Builds a new PieceParametrique through the model facade and attaches a fresh geometry of
		 * the matching model class.
		 */
		public PieceParametrique getFakeSpecimen()
		{
			PieceParametrique parametrique = getFacade().createModel(PieceParametrique.class);

			switch (this) {
			case NOZZLE:
				parametrique.setGeometrie(getFacade().createModel(Nozzle.class));
				break;

			case PIECE_TEE_WELD:
				parametrique.setGeometrie(getFacade().createModel(PieceTeeWeld.class));

				break;

			case PLAQUE_PLANE:
				parametrique.setGeometrie(getFacade().createModel(Parallelepipede.class));
				break;
			case CYLINDRE_EXTERNE:
				parametrique.setGeometrie(getFacade().createModel(CylindreExterne.class));
				break;

			// CAO_2D5 takes the plane variant from ObjectFactoryEx instead of a facade-created
			// model.
			case CAO_2D5:
				parametrique.setGeometrie(ObjectFactoryEx.createCao2D5Plane());
				break;

			default: 
				throw new UnsupportedOperationException();
			}

			return parametrique;
		}

		private IFacade getFacade() {
			return GekkoUtil.getApplication().getImpactModelFacade();
		}
	}

	public final ParallelepipedeNode getParallelepipedeNode() {
		return (ParallelepipedeNode) getChildNode(Parallelepipede.class);
	}

	public final CylindreExterneNode getCylindreExterneNode() {
		return (CylindreExterneNode) getChildNode(CylindreExterne.class);
	}
	
	public Cao2D5Node<Cao2D5> getCao2D5Node() {
		return (Cao2D5Node<Cao2D5>) getChildNode(Cao2D5.class);
	}
	
	public Cao2D5PlaneNode getCao2D5PlaneNode() {
		return getCao2D5Node().getCao2D5PlaneNode();
	}
	
	public Cao2D5CylNode getCao2D5CylNode() {
		return getCao2D5Node().getCao2D5CylNode();
	}

	public final NozzleNode getNozzleNode() {
		return (NozzleNode) getChildNode(Nozzle.class);
	}

	public final PieceTeeWeldNode getPieceTeeWeldNode() {
		return (PieceTeeWeldNode) getChildNode(PieceTeeWeld.class);
	}

	// Thickness of whichever geometry is set; CAO 2D5 geometries report 0
	public IRONode<Double> getEpaisseurNode() {
		// Built once and cached; the instance initializer registers the thickness nodes of the
		// plate, external cylinder, nozzle first cylinder and tee weld E1 as dependencies.
		if (epaisseurNode == null) {
			epaisseurNode = new AComputeNode<Double>(Double.class) {
				{
					addDependency(getParallelepipedeNode().getEpaisseurNode());
					addDependency(getCylindreExterneNode().getEpaisseurNode());
					addDependency(getNozzleNode().getFirstCylinderNode().getEpaisseurNode());
					addDependency(getPieceTeeWeldNode().getE1Node());
				}
				@Override
				public Double computePropertyValue() {
					// Shapes are tested in a fixed order (plate, external cylinder, nozzle, tee
					// weld, CAO) and the first with a non-null value wins; for example, with only
					// a CylindreExterne set, the plate test fails and the cylinder's epaisseur is
					// returned.
					if (getParallelepipedeNode().getValue() !=null) {
						return getParallelepipedeNode().getEpaisseurNode().getValue();
					} 
					else if (getCylindreExterneNode().getValue() !=null) {
						return getCylindreExterneNode().getEpaisseurNode().getValue();
					} 
					else if (getNozzleNode().getValue() !=null) {
						return getNozzleNode().getFirstCylinderNode().getEpaisseurNode().getValue();
					}
					else if (getPieceTeeWeldNode().getValue() !=null)
					{
						return getPieceTeeWeldNode().getE1Node().getValue();
					}
					else if (getCao2D5Node().getValue()!=null)
					{
						return 0.0;
					}
					// No shape is set, so the thickness is null and callers must allow for a
					// missing value.
					return null;
				}
			};
		}
		return epaisseurNode;
	}

	public PropertyTypeNode<GeometryType,Geometrie> getTypeNode() {
		// Created once; the anonymous factory lets the type node build the model object for a
		// chosen type.
		if (typeNode == null)
		{
			typeNode = new PropertyTypeNode<GeometryType,Geometrie>(GeometryType.class, this, new PropertyTypeNode.PropertyTypeFactory<Geometrie>()
					{
						@Override
						public <T extends Geometrie> T createObject(java.lang.Class<T> clazz, Geometrie parent) 
						{
							T result;
							// Any Cao2D5 class, subclasses included, gets the plane variant from
							// ObjectFactoryEx; every other class uses the default factory
							// behaviour.
							if (Cao2D5.class.isAssignableFrom(clazz))
							{
								result =  (T) ObjectFactoryEx.createCao2D5Plane();
	
							}
							else
							{
								 result = super.createObject(clazz, parent);

							}
							return result;
						}
	
					});
			// Maps each of the five GeometryType constants to the model class that is instantiated
			// when that type is chosen.
			typeNode.addType(GeometryType.PLAQUE_PLANE, Parallelepipede.class);
			typeNode.addType(GeometryType.CYLINDRE_EXTERNE, CylindreExterne.class);
			typeNode.addType(GeometryType.NOZZLE, Nozzle.class);
			typeNode.addType(GeometryType.PIECE_TEE_WELD, PieceTeeWeld.class);
			typeNode.addType(GeometryType.CAO_2D5, Cao2D5.class);
		}
		return typeNode;
	}

	/**
	 * Extends the base reset to the cached type node, which is held only in this class's field;
	 * the null check skips it when getTypeNode was never called.
	 */
	@Override
	public void clearLastValues() {
		super.clearLastValues();
		if (typeNode != null) {
			typeNode.clearLastValues();
		}
	}
}
