// Stand-in for the MagicIndicator library's IPagerTitleView, which is not served here: a title that
// the navigator marks as selected or not.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
