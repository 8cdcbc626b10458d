/*
 * Supplies the pages of a tabbed view, one HistoryRecyclerFragment per tab, each given the same
 * c_id and a type that depends on the tab index. FragmentStatePagerAdapter calls getItem whenever
 * it needs a page, so each call builds a fresh fragment and argument bundle. The page count is the
 * numOfTabs passed in.
 */
package com.lanlaza.product.mvoice.Adapter;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lanlaza.product.mvoice.Common.Common;
import com.lanlaza.product.mvoice.Fragments.HistoryRecyclerFragment;

public class PagerAdapter extends FragmentStatePagerAdapter {

    public static final String TAG = "pager_adapter";

    int mNumOfTabs, cId;

    public PagerAdapter(FragmentManager fm, int numOfTabs, int cId) {
        super(fm);
        this.mNumOfTabs = numOfTabs;
        this.cId = cId;
    }

    @Override
    public Fragment getItem(int position) {
        // The values travel through setArguments, so the fragment can read them back even after
        // the system recreates it.
        Bundle bundle = new Bundle();
        bundle.putInt("c_id", cId);
        Log.e(TAG, "getItem: " + cId);

        // Tabs 0, 1 and 2 map to types 11, 12 and 14. Any later position, allowed when numOfTabs
        // is above 3, gets no type argument.
        switch (position) {
            case 0:
                bundle.putInt("type", Common.TYPE_INVOICE);
                break;

            case 1:
                bundle.putInt("type", Common.TYPE_QUOTE);
                break;

            case 2:
                bundle.putInt("type", Common.TYPE_PAYMENT);
                break;
        }

        HistoryRecyclerFragment historyRecyclerFragment = new HistoryRecyclerFragment();
        historyRecyclerFragment.setArguments(bundle);

        return historyRecyclerFragment;
    }

    @Override
    public int getCount() {
        // The pager requests pages 0 up to this count minus one through getItem.
        return mNumOfTabs;
    }
}
