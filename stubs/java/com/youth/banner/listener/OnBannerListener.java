// Stand-in for the banner library (com.youth.banner 1.x): hears a click on a page (position from 0).
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
