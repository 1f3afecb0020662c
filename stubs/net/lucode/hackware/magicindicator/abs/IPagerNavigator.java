// Replacement for MagicIndicator (net.lucode.hackware.magicindicator), which Maven Central does not serve: what a MagicIndicator shows; it follows the ViewPager's pages.
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onAttachToMagicIndicator();
}
