/*
 * Helpers that filter a collection with a Predicates and test whether a file name ends in one of
 * the given extensions.
 */
package cc.evrotra.live.file.utils;

import cc.evrotra.live.file.fragment.Predicates;

import java.util.ArrayList;
import java.util.Collection;

public class Utils {

	public static <T> Collection<T> filter(Collection<T> target, Predicates<T> predicate) {
		// Builds a new ArrayList in iteration order and leaves target unchanged.
		Collection<T> result = new ArrayList<T>();
		for (T element : target) {
			if (predicate.apply(element)) {
				result.add(element);
			}
		}
		return result;
	}

	/**
	 * 文件名的扩展名（不分大小写）是否在 types 中
	 */
	public static boolean contains(String[] types, String name) {
		String lower = name.toLowerCase();
		for (String type : types) {
			// Both sides are lowercased and the dot is required: "Mp4" matches "/x/a.MP4", but it
			// does not match "/x/amp4".
			if (lower.endsWith("." + type.toLowerCase())) {
				return true;
			}
		}
		return false;
	}
}
