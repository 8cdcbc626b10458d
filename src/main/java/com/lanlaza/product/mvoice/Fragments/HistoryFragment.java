package com.lanlaza.product.mvoice.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lanlaza.product.mvoice.Adapter.PagerAdapter;
import com.lanlaza.product.mvoice.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Customer history screen with three tabs: invoices, quotations and payments, the pages
 * PagerAdapter builds. Selecting a tab moves the pager to the page at the same position.
 */
public class HistoryFragment extends Fragment implements View.OnClickListener,TabLayout.OnTabSelectedListener {

    public static final String TAG="customer_history_fragment";
    private ViewPager pager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final View view = inflater.inflate(R.layout.content_customer_detail, container, false);

        TabLayout tabLayout = view.findViewById(R.id.tlHistory);
        // The order in which tabs are added sets their positions 0 to 2. onTabSelected passes
        // these positions straight to the pager as page indexes.
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.invoice)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.quotation)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.payments)));

        pager = view.findViewById(R.id.viewPager);
        pager.setAdapter(new PagerAdapter(getChildFragmentManager(), tabLayout.getTabCount(), getArguments().getInt("c_id")));

        // The two listeners keep tabs and pager in step in both directions: swiping the pager
        // selects the matching tab, and tapping a tab moves the pager.
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        pager.setCurrentItem(tab.getPosition());

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
