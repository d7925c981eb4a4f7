// Stand-in for the MagicIndicator library's CommonNavigatorAdapter, which is not served here:
// the app gives the navigator its title count, title views and indicator through it.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

/**
 * Unlike the library's adapter, this has no notifyDataSetChanged.
 */
public abstract class CommonNavigatorAdapter {

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    /** May return null: the navigator then shows no indicator. */
    public abstract IPagerIndicator getIndicator(Context context);
}
