// Stand-in for the MagicIndicator library's IPagerIndicator, which is not served here: a view laid
// over the titles that follows the pager.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.ViewGroup;

/**
 * The library's indicator gets title positions through onPositionDataProvide instead.
 */
public interface IPagerIndicator {

    /** The row holding the title views, one child per page, in the indicator's coordinates. */
    void onTitlesLaidOut(ViewGroup titles);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
