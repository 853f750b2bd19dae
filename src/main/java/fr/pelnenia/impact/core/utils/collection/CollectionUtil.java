package fr.pelnenia.impact.core.utils.collection;

import java.lang.reflect.Array;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import fr.pelnenia.impact.core.utils.maths.MathUtil;

/**
 * Collection helpers: joining, filtering, transforming, converting.
 */
public final class CollectionUtil {

	private CollectionUtil() {
	}

	/**
	 * Says whether an element is wanted.
	 */
	@FunctionalInterface
	public interface IMatcher<T> {

		boolean match(T t);
	}

	/**
	 * @return a view of the elements of the iterables, one after the other, which follows their
	 *         changes
	 */
	@SafeVarargs
	public static <T> List<T> join(Iterable<? extends T>... iterables) {
		// Nothing is copied. size and get count every iterable again on each call, so indexed
		// loops over long or many iterables are slow; the iterator walks them once.
		return new AbstractList<T>() {

			@Override
			public T get(int index) {
				for (Iterable<? extends T> iterable : iterables) {
					int size = Iterables.size(iterable);
					if (index < size) {
						return Iterables.get(iterable, index);
					}
					// Moves the index into the next iterable: with sizes 2 and 3, index 3 is
					// element 1 of the second.
					index -= size;
				}
				throw new IndexOutOfBoundsException();
			}

			@Override
			public int size() {
				int size = 0;
				for (Iterable<? extends T> iterable : iterables) {
					size += Iterables.size(iterable);
				}
				return size;
			}

			@Override
			public Iterator<T> iterator() {
				return Iterables.<T>concat(iterables).iterator();
			}
		};
	}

	/**
	 * @return the elements of the collections, each once, in their first order
	 */
	@SafeVarargs
	public static <T> Set<T> unite(Collection<? extends T>... collections) {
		// A LinkedHashSet drops duplicates by equals and keeps the first order of appearance.
		Set<T> result = new LinkedHashSet<T>();
		for (Collection<? extends T> collection : collections) {
			result.addAll(collection);
		}
		return result;
	}

	/**
	 * @return the elements of a that are in b
	 */
	public static <T> Set<T> intersect(Collection<? extends T> a, Collection<? extends T> b) {
		// Order and duplicate removal follow a; b is only searched.
		Set<T> result = new LinkedHashSet<T>(a);
		result.retainAll(b);
		return result;
	}

	/**
	 * @return the elements of the iterable that are among the kept ones
	 */
	public static <T> Iterable<T> keep(Iterable<T> iterable, T[] kept) {
		// contains is linear, so each element costs a scan of the kept array.
		final List<T> keptList = Arrays.asList(kept);
		return filter(iterable, new IMatcher<T>() {
			@Override
			public boolean match(T t) {
				return keptList.contains(t);
			}
		});
	}

	/**
	 * @return the elements that match, in their order
	 */
	public static <T> Iterable<T> filter(Iterable<T> iterable, IMatcher<? super T> matcher) {
		// The result is a list filled now. Later changes to the iterable are not seen, unlike
		// join.
		List<T> result = new ArrayList<T>();
		for (T t : iterable) {
			if (matcher.match(t)) {
				result.add(t);
			}
		}
		return result;
	}

	/**
	 * @return the first element that matches, null when none does
	 */
	public static <T> T find(Iterable<T> iterable, IMatcher<? super T> matcher) {
		for (T t : iterable) {
			if (matcher.match(t)) {
				return t;
			}
		}
		// A matching null element also gives null, and callers cannot tell that apart from no
		// match.
		return null;
	}

	/**
	 * @return the images of the elements by the function, in their order
	 */
	public static <S, T> Iterable<T> transform(Iterable<S> iterable, Function<? super S, ? extends T> function) {
		// The function runs once per element, right away, not lazily.
		List<T> result = new ArrayList<T>();
		for (S s : iterable) {
			result.add(function.apply(s));
		}
		return result;
	}

	/**
	 * @return a view of the list in reverse order, which follows its changes
	 */
	public static <T> List<T> reverse(List<T> list) {
		return Lists.reverse(list);
	}

	/**
	 * @return a new list of the elements sorted by the comparator
	 */
	public static <T> List<T> sort(Collection<T> collection, Comparator<? super T> comparator) {
		// The collection is copied first, so it is left unsorted.
		List<T> result = new ArrayList<T>(collection);
		result.sort(comparator);
		return result;
	}

	/**
	 * @return an empty list for null, else the list of the element
	 */
	public static <T> List<T> optionalList(T element) {
		return element == null ? Collections.<T>emptyList() : Collections.singletonList(element);
	}

	/**
	 * @return the indices of the list: 0 to size - 1
	 */
	public static Iterable<Integer> rangeOver(Collection<?> collection) {
		// The size is read once; later changes to the collection do not change the range.
		return MathUtil.count(collection.size());
	}

	/**
	 * @return an array of the class holding the elements
	 */
	@SuppressWarnings("unchecked")
	public static <T> T[] createArray(Collection<? extends T> collection, Class<T> type) {
		// The array is sized exactly so toArray fills it instead of allocating. The class sets its
		// runtime type, for example String[] rather than Object[].
		return collection.toArray((T[]) Array.newInstance(type, collection.size()));
	}

	public static double[] toDoubleArray(Collection<Double> values) {
		double[] result = new double[values.size()];
		int i = 0;
		for (Double value : values) {
			// A null element throws NullPointerException on unboxing.
			result[i++] = value;
		}
		return result;
	}

	public static List<Double> toList(double[] values) {
		List<Double> result = new ArrayList<Double>(values.length);
		for (double value : values) {
			result.add(value);
		}
		return result;
	}
}
