// Stands in for the chat kit's IAddMoreActivity: a screen that adds friends through AddMorePresenter.
package com.tencent.qcloud.tuikit.tuicontact.ui.interfaces;

public interface IAddMoreActivity {
}
