/*
 * Holds one process-wide static SparseArray mapping integer keys to Fragment instances.
 */
package app.log;

import android.util.SparseArray;

import androidx.fragment.app.Fragment;

/**
 * Handy cache of fragments.
 */
public class FragmentCache {
    public static SparseArray<Fragment> fragments = new SparseArray<>();
}
