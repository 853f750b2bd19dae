package fr.pelnenia.impact.presenter.prepverif.piece.weld;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.AsymmetricChamfer;
import fr.pelnenia.impact.uimodel.Chamfer;
import fr.pelnenia.impact.uimodel.ChamferDoubleU;
import fr.pelnenia.impact.uimodel.ChamferDoubleV;
import fr.pelnenia.impact.uimodel.ChamferJ;
import fr.pelnenia.impact.uimodel.ChamferK;
import fr.pelnenia.impact.uimodel.ChamferKUU;
import fr.pelnenia.impact.uimodel.ChamferKUV;
import fr.pelnenia.impact.uimodel.ChamferKVU;
import fr.pelnenia.impact.uimodel.ChamferStraight;
import fr.pelnenia.impact.uimodel.ChamferU;
import fr.pelnenia.impact.uimodel.ChamferV;
import fr.pelnenia.impact.uimodel.ChamferXUU;
import fr.pelnenia.impact.uimodel.ChamferXUUU;
import fr.pelnenia.impact.uimodel.ChamferXUUV;
import fr.pelnenia.impact.uimodel.ChamferXUV;
import fr.pelnenia.impact.uimodel.ChamferXVU;
import fr.pelnenia.impact.uimodel.ChamferXVV;
import fr.pelnenia.impact.uimodel.ChamferXVVU;
import fr.pelnenia.impact.uimodel.ChamferXVVV;
import fr.pelnenia.impact.uimodel.ChamferY;
import fr.pelnenia.impact.uimodel.SymmetricChamfer;

import java.awt.Image;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This class serves to navigate next and previous chamfers
 *
 */
public class TempChamferManager<T extends Chamfer> {
	/**
	 * This interface only exists to allow us to populate {@link #preferredAssociations}
	 */
	private interface IPreferredAssociationsPopulator{
		void populate(HashMap<Class<?>, Class<?>> map);
	}

	/**
	 * This field is used to remind which preference was given to same chamfer dimensions and positions
	 */
	private final HashMap<Class<?>, Class<?>> preferredAssociations = new HashMap<Class<?>, Class<?>>();
	/**
	 * This field is used to keep a single instance of a profile and to not lose any saved instances associated to chamfer position and type
	 */
	private final HashMap<Class<?>, T> cachedInstances = new HashMap<Class<?>, T>();
	/**
	 * This array explicitly lists known and navigable {@link Chamfer} instances
	 */
	private final Class<?>[] chamferTypes;

	/**
	 * This static instance was created to allow common access to a predefined list of {@link Chamfer} types
	 */
	private static TempChamferManager<Chamfer> allChamferManager = new TempChamferManager<Chamfer>(
			new Class[]{
					ChamferStraight.class,
					ChamferV.class, ChamferXVV.class, ChamferDoubleV.class, ChamferXVU.class,
					ChamferU.class, ChamferXUU.class, ChamferXUV.class,
					ChamferY.class, ChamferK.class, ChamferKVU.class,
					ChamferJ.class, ChamferKUU.class, ChamferKUV.class,
					ChamferDoubleU.class, ChamferXVVV.class, ChamferXUUU.class, ChamferXUUV.class, ChamferXVVU.class
			 },
			new IPreferredAssociationsPopulator() {
				@Override
				public void populate(HashMap<Class<?>, Class<?>> preferredAssociations) {
					preferredAssociations.put(ChamferV.class, ChamferY.class);
					preferredAssociations.put(ChamferXVV.class, ChamferK.class);
					preferredAssociations.put(ChamferXVU.class, ChamferKVU.class);

					preferredAssociations.put(ChamferU.class, ChamferJ.class);
					preferredAssociations.put(ChamferXUU.class, ChamferKUU.class);
					preferredAssociations.put(ChamferXUV.class, ChamferKUV.class);
					
					/* automatically inverse the access map */
					ArrayList<Class<?>> associations = new ArrayList<Class<?>>();
					// The keys are copied to a list first because putting into the map while
					// iterating its own key set would fail with a concurrent modification error.
					for(Class<?> chamferType : preferredAssociations.keySet()){
						associations.add(chamferType);
					}
					for(Class<?> chamferType : associations){
						// This makes every association two-way, so V maps to Y and Y maps back to
						// V. Each value must be unique and must not itself be a key, or an entry
						// gets overwritten.
						preferredAssociations.put(preferredAssociations.get(chamferType), chamferType);	
					}
				}
			});


	/**
	 * This method provides common access to a list of {@link Chamfer} types
	 * @return hard coded list of some popular {@link Chamfer} types
	 */
	public static TempChamferManager<Chamfer> getAllChamferManager(){
		return allChamferManager;
	}

	/**
	 * Use {@link TempChamferManager#TempChamferManager(Class[], IPreferredAssociationsPopulator)} for full features
	 * @param chamferTypes dependency injection to explicitly give the list of navigable {@link Chamfer} types
	 */
	private TempChamferManager(Class<?>[] chamferTypes){
		this.chamferTypes = chamferTypes;
	}

	/**
	 * Allow the client to define the collection of known {@link Chamfer} types and the preferred associations between 2 similar {@link Chamfer}s (same dimensions and orientation, but different object internal structure)
	 * @param chamferTypes dependency injection to explicitly give the list of navigable {@link Chamfer} types
	 * @param preferredAssociationsPopulator callback to set preferred associations when 2 {@link Chamfer} instances represent the same dimensions and orientation, but different object internal structure. I.E. {@link ChamferY} preferred over {@link ChamferV}
	 */
	private TempChamferManager(Class<?>[] chamferTypes, IPreferredAssociationsPopulator preferredAssociationsPopulator){
		this.chamferTypes = chamferTypes;
		preferredAssociationsPopulator.populate(this.preferredAssociations);
	}

	/**
	 * Next navigation for given chamfer
	 * @param chamfer current chamfer object to navigate from
	 * @param asymmetricSelect acceptable type of the value returned by successive calls to this method
	 * @return the next prototype in the navigable list of {@link Chamfer} types
	 */
	@SuppressWarnings("unchecked")
	public T getNextPrototype(T chamfer, Class<?> asymmetricSelect){
		return getAdjacentPrototype(chamfer, 1, asymmetricSelect);
	}
	/**
	 * Previous navigation for given chamfer
	 * @param chamfer current chamfer object to navigate from
	 * @param asymmetricSelect acceptable type of the value returned by successive calls to this method
	 * @return the previous prototype in the navigable list of {@link Chamfer} types
	 */
	@SuppressWarnings("unchecked")
	public T getPreviousPrototype(T chamfer, Class<?> asymmetricSelect){
		return getAdjacentPrototype(chamfer, -1, asymmetricSelect);
	}

	/**
	 * Common support for navigation methods {@link #getNextPrototype(Chamfer, Class)} and {@link #getPreviousPrototype(Chamfer, Class)}
	 * @param chamfer current chamfer object to navigate from
	 * @param increment impacts navigation direction (positive to iterate and negative/ decrement otherwise)
	 * @param asymmetricSelect acceptable type of the value returned by successive calls to this method
	 * @return next or previous adjacent prototype instance in the navigable list of {@link Chamfer} types
	 */
	@SuppressWarnings("unchecked")
	private T getAdjacentPrototype(T chamfer, int increment, Class<?> asymmetricSelect){
		T adjacentPrototype = null;
		int nextClassIndex = 0;

		Integer currentClassIndex = null;
		if(chamfer != null){
			for(int i=0; i<chamferTypes.length; ++i){
				if(chamferTypes[i] == chamfer.getClass()){
					// The chamfer's partner type replaces the filter only when the filter rejects
					// the chamfer's own type and accepts that partner. The search then stays on the
					// partner's side, symmetric or asymmetric.
					if(asymmetricSelect != null && !asymmetricSelect.isAssignableFrom(chamferTypes[i])
							&& preferredAssociations.containsKey(chamferTypes[i]) && asymmetricSelect.isAssignableFrom(preferredAssociations.get(chamferTypes[i]))){
						asymmetricSelect = preferredAssociations.get(chamferTypes[i]);
					}
					
					// With a null chamfer, or a type not in the list, this is never reached and
					// the index stays 0. That returns the first listed type.
					nextClassIndex = findNearestPosition(i, increment, asymmetricSelect);
					//we have found a match once...
					currentClassIndex = i;
					break;
				}
			}
		}

		//Something has been found? We want to backup current instance so the next navigation doesn't lose our data
		if(currentClassIndex != null){
			// The outgoing instance is stored under its own type so that returning to that type
			// later gives back the edited object and not a fresh copy.
			cachedInstances.put(chamferTypes[currentClassIndex], chamfer);
		}

		// A type's instance is created only once, on first visit, with values copied from the
		// current chamfer. Later visits reuse it unchanged, so edits made elsewhere in the
		// meantime do not carry over.
		if(!cachedInstances.containsKey(chamferTypes[nextClassIndex])){
			adjacentPrototype = createNewInstance(chamfer, chamferTypes[nextClassIndex]);
			cachedInstances.put((Class<T>) chamferTypes[nextClassIndex], adjacentPrototype);
		}else{
			adjacentPrototype = cachedInstances.get(chamferTypes[nextClassIndex]);
		}

		return adjacentPrototype;
	}

	/**
	 * This method allows navigation of a variety of chamfers and a constrained selection of Symmetric or Asymmetric Chamfer types
	 * @param current position in {@link TempChamferManager#chamferTypes} of current {@link Chamfer} type
	 * @param increment direction of navigation through {@link TempChamferManager#chamferTypes}. Valid values are -1(previous<-) and +1 (next->)
	 * @param asymmetricSelect acceptable type of the value returned by successive calls to this method
	 * @return adjacent {@link Chamfer} type
	 */
	private int findNearestPosition(int current, int increment, Class<?> asymmetricSelect){
		int iterator = current;

		// This wraps around the list in either direction. With 19 types, stepping -1 from index 0
		// gives 18. If no type matches the filter, the current type is returned after one full
		// cycle. The filter must accept the current type, or this loops forever.
		do{
			iterator += increment;

			//Incrémentation de iterator entre les bornes 0 et chamferTypes.length
			while(iterator < 0){
				iterator += chamferTypes.length;
			}
			while(iterator >= chamferTypes.length){
				iterator -= chamferTypes.length;
			}

		}while(asymmetricSelect != null && !asymmetricSelect.isAssignableFrom(chamferTypes[iterator]));

		return iterator;
	}

	public static Image getChamferImage(Chamfer chamfer){
		return ResourceService.getImageFor("ChamferProfile/Chamfer"+getRootName(chamfer.getClass())+".png");
	}

	private static String getRootName(Class<?> chamferClass){
		// This assumes every simple class name starts with "Chamfer". A shorter name throws here.
		return chamferClass.getSimpleName().substring("Chamfer".length());
	}
	/**
	 * This method provides the short {@link Chamfer} display name
	 * @param chamferClass {@link Class} to format
	 * @return short and end user friendly name of input {@link Class}
	 */
	public static <T> String getIdName(Class<T> chamferClass){
		String idName = getRootName(chamferClass);
		// Examples: "DoubleV" gives "Double V", "XVU" gives "X-VU", and "XVVU" gives "X-VV|U".
		// Other lengths are returned as they are.
		if(idName.startsWith("Double")){
			idName = "Double " + idName.substring("Double".length());
		}else if(idName.length() == 3){
			idName = idName.substring(0, 1) + '-' + idName.substring(1);
		}else if(idName.length() == 4){
			idName = idName.substring(0, 1) + '-' + idName.substring(1,3) + '|' + idName.charAt(idName.length()-1);
		}

		return idName;
	}

	/**
	 * Necessary caches to optimize {@link #copySettings(Chamfer, Chamfer)} method and to not compute several times memorized methods by {@link Class} reflection
	 */
	private final HashMap<Class<T>, HashMap<String, Method>> setterCache = new HashMap<>();
	private final HashMap<Class<?>, List<Method>> getterCache = new HashMap<Class<?>, List<Method>>();

	/**
	 * Do our best to transfer all common information between old and new {@link Chamfer} instance
	 * @param oldSetting input geometrical location data to save
	 * @param newSetting ouput target {@link Class} of saved values
	 */
	@SuppressWarnings("unchecked")
	private void copySettings(T oldSetting, T newSetting){
		if(oldSetting != null && newSetting != null){
			// The angle rescaling below applies only when one side is a SymmetricChamfer and the
			// other an AsymmetricChamfer. Every other pair copies values directly.
			final boolean oldChamferIsSymetric = SymmetricChamfer.class.isAssignableFrom(oldSetting.getClass());
			final boolean newChamferHasTwoSymetryAxis = AsymmetricChamfer.class.isAssignableFrom(newSetting.getClass());
			final boolean symetricToAsymmetricConversion = (oldChamferIsSymetric && newChamferHasTwoSymetryAxis); 
			
			final boolean oldChamferHasTwoSymetryAxis = AsymmetricChamfer.class.isAssignableFrom(oldSetting.getClass());
			final boolean asymmetricToSymmetricConversion = (oldChamferHasTwoSymetryAxis && SymmetricChamfer.class.isAssignableFrom(newSetting.getClass()));
			
			HashMap<String, Method> newSettingSetters;
			// Setters are cached per concrete target class. Only public one-argument methods named
			// "set..." are kept, keyed by full name, so overloads of the same name replace each
			// other.
			if(!setterCache.containsKey((Class<T>) newSetting.getClass())){
				newSettingSetters = new HashMap<String, Method>();

				Method[] simpleSetters = newSetting.getClass().getMethods();
				for(Method simpleSetter : simpleSetters){
					if(simpleSetter.getName().startsWith("set")
							&& simpleSetter.getParameterTypes().length == 1){
						newSettingSetters.put(simpleSetter.getName(), simpleSetter);
					}
				}

				setterCache.put((Class<T>) newSetting.getClass(), newSettingSetters);
			}else{
				newSettingSetters = setterCache.get(newSetting.getClass());
			}

			List<Method> oldSettingGetters;
			// Getters are cached per concrete source class. Every public no-argument "get..."
			// method is kept, including getClass. It finds no setter "setClass", so it is skipped.
			if(!getterCache.containsKey(oldSetting.getClass())){
				oldSettingGetters = new ArrayList<Method>();

				Method[] simpleGetters = oldSetting.getClass().getMethods();
				for(Method simpleGetter : simpleGetters){
					if(simpleGetter.getName().startsWith("get")
							&& simpleGetter.getParameterTypes().length == 0){
						oldSettingGetters.add(simpleGetter);
					}
				}

				getterCache.put(oldSetting.getClass(), oldSettingGetters);
			}else{
				oldSettingGetters = getterCache.get(oldSetting.getClass());
			}

			/* iterate over getters for more precise control over values */
			for(Method oldSettingGetter : oldSettingGetters){
				String propName = oldSettingGetter.getName();
				// A property is copied only when the target has a setter with the same suffix
				// whose parameter type accepts the getter's return type.
				if(newSettingSetters.containsKey("set"+ propName.substring(3))){
					Method newSettingSetter = newSettingSetters.get("set"+ propName.substring(3));
					if(oldSettingGetter.getReturnType() != null 
							&& newSettingSetter.getParameterTypes()[0].isAssignableFrom(oldSettingGetter.getReturnType())){
						try {
							// Properties without "Angle" in their name, and all properties between
							// chamfers of the same symmetry kind, are copied as they are.
							if(!symetricToAsymmetricConversion && !asymmetricToSymmetricConversion || !propName.contains("Angle")){
								newSettingSetter.invoke(newSetting, oldSettingGetter.invoke(oldSetting));
							}else{
								//When assets are different symetry types, we must compute the real angle with new math formula depending on old and new model
								if(symetricToAsymmetricConversion){
									//From 1 Axis supported by old to two Axis supported by new : new = old/2
									newSettingSetter.invoke(newSetting, (Double)(Double)oldSettingGetter.invoke(oldSetting)/2.0D);
								}else{ //we known here asymmetricToSymmetricConversion already
									//From 2 Axis supported by old to one Axis supported by new
									newSettingSetter.invoke(newSetting, (Double)(Double)oldSettingGetter.invoke(oldSetting)*2.0D);
								}
							}
						} catch (IllegalArgumentException e) {
							// Reflection failures become unchecked exceptions, so one failing
							// property aborts the whole copy with the target only partly filled.
							throw new RuntimeException(e);
						} catch (IllegalAccessException e) {
							throw new RuntimeException(e);
						} catch (InvocationTargetException e) {
							throw new RuntimeException(e);
						}
					}
				}
			}
		}
	}

	/**
	 * Instantiate {@link Chamfer} instances and share geometrical details of previous {@link Chamfer} instance to dumbly instantiated instance
	 * @param oldSetting current {@link Chamfer} instance to clone
	 * @param chamferType target {@link Chamfer} {@link Class} to instantiate
	 * @return instantiated {@link Chamfer} with geometrical details shared from prototype to given target {@link Class}
	 */
	private T createNewInstance(T oldSetting, Class<?> chamferType){
		// The model facade builds the blank instance, and its result is cast to Chamfer.
		// copySettings then fills it from the old chamfer, and does nothing if the old chamfer is
		// null.
		Chamfer newChamfer = (Chamfer) GekkoUtil.getApplication().getImpactModelFacade().createModel(chamferType);
		copySettings(oldSetting, (T) newChamfer);

		return (T) newChamfer;
	}
}
