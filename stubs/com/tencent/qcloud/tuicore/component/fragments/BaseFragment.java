// Stands in for the chat kit's BaseFragment: the base of the kit's fragments.
package com.tencent.qcloud.tuicore.component.fragments;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
}
