/*
 * Loads the constituency list for the home screen and shows it in a two-tab pager, one tab for
 * names and one for constituencies. onViewCreated picks the source: with no stored version code it
 * fetches from the server. Otherwise, when online, checkVersionCode compares the server's version
 * with the stored one and either reads the local database or refetches; when offline it reads the
 * database. A database miss also falls back to fetchMPList, which stores the list and version
 * before handing sorted copies to populateTabs. The preference key "vertion_code_key" links these
 * steps across launches.
 */
package com.jalnorix.connect_mp.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnorix.connect_mp.R;
import com.jalnorix.connect_mp.APIResponse.ConstituencyList;
import com.jalnorix.connect_mp.APIResponse.MPListAPI;
import com.jalnorix.connect_mp.APIResponse.VerstionCodeAPI;
import com.jalnorix.connect_mp.adapters.HomeViewPagerAdapter;
import com.jalnorix.connect_mp.application.MyApplication;
import com.jalnorix.connect_mp.callbacks.ApiErrorDialogInterface;
import com.jalnorix.connect_mp.database.MPConnectDatabase;
import com.jalnorix.connect_mp.mappers.GetMPListMapper;
import com.jalnorix.connect_mp.mappers.GetVertionCodeMapper;
import com.jalnorix.connect_mp.utils.SharedPreferenceUtils;
import com.jalnorix.connect_mp.utils.Utils;
import com.jalnorix.connect_mp.views.MyTextViewAL;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HomeFragment extends AbstractFragment
{
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private LayoutInflater layoutInflater;
    /**
     * Two separate inflations of the same layout are needed because a view can have only one
     * parent, and each becomes a different tab's custom view.
     */
    private View byNameTab, byConstituencyTab;

    /**
     * Replaced by a new adapter on each populateTabs call.
     */
    private HomeViewPagerAdapter pagerAdapter;

    private View rootView;

    /**
     * Closes any loading dialog, then builds a new adapter from the two lists and rebuilds the
     * tabs from it. setupWithViewPager recreates the tabs, so the custom views must be set after
     * it. getTabAt(0) and getTabAt(1) return null unless the adapter reports at least two pages.
     */
    private void populateTabs(List<ConstituencyList> byNameItems, List<ConstituencyList> byConstituencyItems)
    {
        MyApplication.dismissProgress();

        pagerAdapter = new HomeViewPagerAdapter(byNameItems, byConstituencyItems, getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        tabLayout.setupWithViewPager(viewPager);

        tabLayout.getTabAt(0).setCustomView(byNameTab);
        tabLayout.getTabAt(1).setCustomView(byConstituencyTab);

        // The superclass keeps the tab indicator in step with swipes; the override also flips the
        // custom views' selected state, with page 0 meaning the by-name tab.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout)
        {
            @Override
            public void onPageSelected(int tab)
            {
                super.onPageSelected(tab);

                updateTabSelection(tab == 0);
            }
        });

        viewPager.setCurrentItem(0);
    }

    /**
     * Marks exactly one tab as selected: true selects the label and icon of the first tab and
     * clears them on the second, and false does the reverse.
     */
    private void updateTabSelection(boolean isTabOneSelected)
    {
        byNameTab.findViewById(R.id.tab_name_tv).setSelected(isTabOneSelected);
        byConstituencyTab.findViewById(R.id.tab_name_tv).setSelected(!isTabOneSelected);

        byNameTab.findViewById(R.id.tab_iv).setSelected(isTabOneSelected);
        byConstituencyTab.findViewById(R.id.tab_iv).setSelected(!isTabOneSelected);
    }

    private void initViews()
    {
        // The tab views are inflated without a parent and not attached, so they are free to be
        // handed to TabLayout later.
        layoutInflater = (LayoutInflater) MyApplication.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        byNameTab = layoutInflater.inflate(R.layout.home_tab_title_layout, null, false);
        byConstituencyTab = layoutInflater.inflate(R.layout.home_tab_title_layout, null, false);
        ((MyTextViewAL) byNameTab.findViewById(R.id.tab_name_tv)).setText("By Name");
        ((MyTextViewAL) byConstituencyTab.findViewById(R.id.tab_name_tv)).setText("By Constituency");

        // getRootView() returns the view inflated in onCreateView, so that must be assigned before
        // this method runs.
        viewPager = (ViewPager)getRootView().findViewById(R.id.pager1);
        tabLayout = (TabLayout)getRootView().findViewById(R.id.tab1);
        // With two pages, keeping up to two pages on each side alive means neither tab's fragment
        // view is torn down when swiping.
        viewPager.setOffscreenPageLimit(2);

        // Empty lists give the pager and tabs an adapter at once, before any data has loaded.
        populateTabs(new ArrayList<ConstituencyList>(), new ArrayList<ConstituencyList>());
    }

    /**
     * Sorts a copy, so the input list keeps its order. A null entry or an empty constituency name
     * sorts before any named one, and two of them compare as 0.
     */
    private ArrayList<ConstituencyList> sortByConstituency(List<ConstituencyList> constituencies)
    {
        ArrayList<ConstituencyList> newList = new ArrayList<>();
        newList.addAll(constituencies);

        Collections.sort(newList, new Comparator<ConstituencyList>()
        {
            @Override
            public int compare(ConstituencyList obj1, ConstituencyList obj2)
            {
                return compareConstituencyNames(obj1, obj2);
            }

            public int compareConstituencyNames(ConstituencyList constituencyObj1, ConstituencyList constituencyObj2)
            {
                int result = 0;

                if ((constituencyObj1 != null) && (!TextUtils.isEmpty(constituencyObj1.getConstituencyName())))
                {
                    if ((constituencyObj2 != null) && (!TextUtils.isEmpty(constituencyObj2.getConstituencyName())))
                    {
                        String name1 = constituencyObj1.getConstituencyName();
                        String name2 = constituencyObj2.getConstituencyName();

                        // Case is ignored. For example, "agra" against "Delhi" compares 'a' with
                        // 'd' and gives a negative value, so "agra" comes first.
                        result = name1.compareToIgnoreCase(name2);
                    }
                    else
                    {
                        result = 1;
                    }
                }
                else if ((constituencyObj2 != null) && (!TextUtils.isEmpty(constituencyObj2.getConstituencyName())))
                {
                    result = -1;
                }
                return result;
            }
        });

        return newList;
    }

    /**
     * Sorts a copy by first name joined to last name with no separator, e.g. "Ram" + "Kumar" gives
     * "RamKumar". A null or empty part counts as "". A null entry compares as 0; an empty full name
     * sorts before any other.
     */
    private ArrayList<ConstituencyList> sortByFullName(List<ConstituencyList> constituencies)
    {
        ArrayList<ConstituencyList> newList = new ArrayList<>();
        newList.addAll(constituencies);

        Collections.sort(newList, new Comparator<ConstituencyList>()
        {
            @Override
            public int compare(ConstituencyList obj1, ConstituencyList obj2)
            {
                return compareFullNames(obj1, obj2);
            }

            public int compareFullNames(ConstituencyList constituencyObj1, ConstituencyList constituencyObj2)
            {
                int result = 0;

                if ((constituencyObj1 != null) && (constituencyObj2 != null))
                {
                    // Because nothing separates the parts, "Anna"+"Lee" = "AnnaLee" sorts before
                    // "Ann"+"Lee" = "AnnLee", since 'a' precedes 'L' when case is ignored.
                    String fullName1 = (TextUtils.isEmpty(constituencyObj1.getFirstName())? "": constituencyObj1.getFirstName()) +
                            (TextUtils.isEmpty(constituencyObj1.getLastName())? "": constituencyObj1.getLastName());

                    String fullName2 = (TextUtils.isEmpty(constituencyObj2.getFirstName())? "": constituencyObj2.getFirstName()) +
                            (TextUtils.isEmpty(constituencyObj2.getLastName())? "": constituencyObj2.getLastName());

                    if ((!TextUtils.isEmpty(fullName1)) && (!TextUtils.isEmpty(fullName2)))
                    {
                        result = fullName1.compareToIgnoreCase(fullName2);
                    }
                    else
                    {
                        // Only one side can be empty here. Boolean.compare(false, true) is -1, so
                        // an empty name goes first, and two empty names give 0.
                        result = Boolean.compare(!TextUtils.isEmpty(fullName1), !TextUtils.isEmpty(fullName2));
                    }
                }
                return result;
            }
        });

        return newList;
    }

    /**
     * Shows a loading dialog, which populateTabs or fetchMPList later dismisses. Both database
     * lists must be non-empty to use the cache; a missing database or either empty list falls
     * through to the network check. The lists are passed on as the database returns them, without
     * the in-memory sort applied after a network fetch.
     */
    private void loadFromDatabase()
    {
        MPConnectDatabase database = MPConnectDatabase.getInstance(MyApplication.getContext());

        if (database != null)
        {
            MyApplication.showLoadingDialog();

            // The first list goes to the by-name tab and the second to the by-constituency tab,
            // following populateTabs' argument order.
            ArrayList<ConstituencyList> byNameList = database.getConstituencies();
            if ((byNameList != null) && (byNameList.size() != 0))
            {
                ArrayList<ConstituencyList> byConstituencyList = database.getConstituenciesByName();
                if ((byConstituencyList != null) && (byConstituencyList.size() != 0))
                    populateTabs(byNameList, byConstituencyList);
                else
                    checkNetworkAndFetchMPList();
            }
            else
            {
                checkNetworkAndFetchMPList();
            }
        }
        else
        {
            checkNetworkAndFetchMPList();
        }
    }

    /**
     * Asks the server for its current version code. Only a response with status "1" is used. Any
     * other response, a null version on either side, or a matching version reads the database;
     * only a differing version triggers a refetch.
     */
    private void checkVersionCode()
    {
        GetVertionCodeMapper mapper = new GetVertionCodeMapper();
        mapper.fetch(new GetVertionCodeMapper.VerstionCodeAPIListener()
        {

            @Override
            public void onResult(VerstionCodeAPI response, String errorMessage)
            {
                if ((response != null) && (response.getStatusCode().equalsIgnoreCase("1") && (!TextUtils.isEmpty(response.getStatusCode()))))
                {
                    String versionCode = response.getVersionCode();
                    String storedVersionCode = SharedPreferenceUtils.getString("vertion_code_key", null);

                    if ((versionCode == null) || (storedVersionCode == null))
                    {
                        loadFromDatabase();
                    }
                    else
                    {
                        // A changed server version means the cached list is stale
                        if (versionCode.equalsIgnoreCase(storedVersionCode))
                        {
                            loadFromDatabase();
                        }
                        else
                            checkNetworkAndFetchMPList();
                    }
                }
                else
                {
                    loadFromDatabase();
                }
            }
        });
    }

    /**
     * Loops until the device is online or the user gives up. The positive button rechecks by
     * calling this method again. The negative button finishes the Activity obtained from
     * MyApplication.getContext(), which must therefore be an Activity.
     */
    protected void checkNetworkAndFetchMPList()
    {
        if (!Utils.isNetworkConnected(MyApplication.getContext()))
        {
            showAlert("Alert", "Network not available", new ApiErrorDialogInterface()
            {
                @Override
                public void onPositive()
                {
                    checkNetworkAndFetchMPList();
                }

                @Override
                public void onNegative()
                {
                    ((Activity)MyApplication.getContext()).finish();
                }
            });
        }
        else
        {
            fetchMPList();
        }
    }

    /**
     * Dismisses any loading dialog left by loadFromDatabase before the request.
     */
    private void fetchMPList()
    {
        MyApplication.dismissProgress();

        GetMPListMapper mapper = new GetMPListMapper();
        mapper.fetch( new GetMPListMapper.MPListAPIListener()
        {
            @Override
            public void onResult(MPListAPI response, String errorMessage)
            {
                // A non-null list counts as success even when empty; a null response or list shows
                // a retry alert instead.
                if ((response != null) && (response.getConstituencyList() != null))
                {
                    MPConnectDatabase database = MPConnectDatabase.getInstance(MyApplication.getContext());
                    if (database != null)
                    {
                        // The database copy keeps the server's order; only the tabs get sorted
                        // copies.
                        database.replaceAll(response.getConstituencyList());

                        // An empty version code leaves the key as it was. If the key was never
                        // set, the next launch fetches from the network again.
                        if (!TextUtils.isEmpty(response.getVersionCode()))
                            SharedPreferenceUtils.putString("vertion_code_key", response.getVersionCode());
                    }
                    // The tabs are filled even when no database instance is available, so this
                    // launch still shows the data.
                    populateTabs(sortByFullName(response.getConstituencyList()), sortByConstituency(response.getConstituencyList()));
                }
                else
                {
                    showAlert("Alert", R.string.unable_to_get_mp_list_lbl, new ApiErrorDialogInterface()
                    {
                        @Override
                        public void onPositive()
                        {
                            checkNetworkAndFetchMPList();
                        }

                        @Override
                        public void onNegative()
                        {
                            ((Activity)MyApplication.getContext()).finish();
                        }
                    });
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // rootView must be set before initViews, which reads it through getRootView().
        rootView = inflater.inflate(R.layout.home_layout, container, false);

        initViews();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Without a stored version code the cache cannot be checked, so the list comes straight
        // from the server. With one stored, the version check runs only when a network is
        // available.
        if (SharedPreferenceUtils.getString("vertion_code_key", null) == null)
        {
            checkNetworkAndFetchMPList();
        }
        else
        {
            if (Utils.isNetworkAvailable())
                checkVersionCode();
            else
                loadFromDatabase();
        }
    }

    @Override
    View getRootView()
    {
        return rootView;
    }
}
