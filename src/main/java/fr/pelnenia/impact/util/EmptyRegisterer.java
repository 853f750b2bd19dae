package fr.pelnenia.impact.util;

/**
 * This class does nothing and that's the point ! {@link Registerer#register(Object)} does nothing
 */
public class EmptyRegisterer<Type> implements Registerer<Type> {
  /**
   * One shared instance serves every type parameter, since register keeps no state.
   */
  private static EmptyRegisterer instance = new EmptyRegisterer();

  @SuppressWarnings("unchecked")
  public static <Type> EmptyRegisterer<Type> get() {
    return instance;
  }

  @Override
  public void register(Type o) {
  }
}
