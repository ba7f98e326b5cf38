/*
 * Supplies the two home tabs to a pager, each a SwipedRecyclerViewFragment given one of two
 * constituency lists kept from the constructor. Page 0 gets a HomeTab1Fragment with tab1Items and
 * page 1 gets a HomeTab2Fragment with tab2Items; both tabs have empty titles.
 */
package com.jalnorix.connect_mp.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.jalnorix.connect_mp.APIResponse.ConstituencyList;
import com.jalnorix.connect_mp.fragments.HomeTab1Fragment;
import com.jalnorix.connect_mp.fragments.HomeTab2Fragment;
import com.jalnorix.connect_mp.fragments.SwipedRecyclerViewFragment;

import java.util.List;

public class HomeViewPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Static and shared by every instance; getCount always reports it, so getItem must handle each
     * position below it.
     */
    private static int pageCount = 2;
    private final List<ConstituencyList> tab1Items;
    private final List<ConstituencyList> tab2Items;

    public HomeViewPagerAdapter(List<ConstituencyList> tab1Items, List<ConstituencyList> tab2Items,
                                FragmentManager fm) {
        super(fm);
        this.tab2Items = tab2Items;
        this.tab1Items = tab1Items;
    }

    @Override
    public Fragment getItem(int position) {
        // getItem builds a new fragment on each call, which the state pager adapter makes when a
        // page is first needed or recreated; a position other than 0 or 1 returns null.
        SwipedRecyclerViewFragment fragment = null;
        switch (position) {
            case 0:
                HomeTab1Fragment tab1Fragment = new HomeTab1Fragment();
                fragment = tab1Fragment;
                tab1Fragment.setConstituencies(tab1Items);
                break;
            case 1:
                HomeTab2Fragment tab2Fragment = new HomeTab2Fragment();
                fragment = tab2Fragment;
                tab2Fragment.setConstituencies(tab2Items);
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        final CharSequence pageTitle;
        switch (position) {
            case 0:
                pageTitle = "";
                break;
            case 1:
                pageTitle = "";
                break;
            default:
                // Only positions other than 0 and 1 fall back to the base title.
                pageTitle = super.getPageTitle(position);
                break;
        }
        return pageTitle;
    }
}
