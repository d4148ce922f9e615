package com.renlenex.commonsui.share;

import android.app.Fragment;

/**
 * The fragment that SaveExportActivity hosts; its arguments are the activity's intent extras.
 */
public class SaveExportFragment extends Fragment {
}
