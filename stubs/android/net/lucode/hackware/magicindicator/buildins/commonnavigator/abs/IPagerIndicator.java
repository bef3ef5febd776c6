/* Stand-in for MagicIndicator's IPagerIndicator: the mark drawn under the selected tab title. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

public interface IPagerIndicator {
    /** selectedTitle is the title view of the selected page, or null when there is none. */
    void onPageSelected(int index, View selectedTitle);
}
