// Stand-in for react-native-screens' ScreenFragment (an npm-built library no Maven registry serves).
package com.swmansion.rnscreens;

import androidx.fragment.app.Fragment;

/**
 * The fragment react-native-screens attaches for each native screen the JavaScript side shows.
 */
public class ScreenFragment extends Fragment {
}
