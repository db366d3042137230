/*
 * Empty support-library Fragment subclass declaring no members of its own.
 */
package com.cydelix.ztb.test;

import android.support.v4.app.Fragment;

public class IRecyclerViewTestFragment extends Fragment {
}
