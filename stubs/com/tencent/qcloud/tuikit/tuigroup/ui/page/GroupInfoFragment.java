// Stands in for the chat kit's group profile fragment; the app names it only as the target of the
// picture result that SelectPictureActivity returns.
package com.tencent.qcloud.tuikit.tuigroup.ui.page;

import com.tencent.qcloud.tuicore.component.fragments.BaseFragment;

public class GroupInfoFragment extends BaseFragment {
}
