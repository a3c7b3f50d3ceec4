package com.solbetor.finder.utils.support;

/**
 * The support library's ArrayMap (android.support.v4.util), under the app's own package.
 */
public class ArrayMap<K, V> extends android.support.v4.util.ArrayMap<K, V> {
}
