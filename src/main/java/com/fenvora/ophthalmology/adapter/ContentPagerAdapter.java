/*
 * Pages a ViewPager over a list of BaseTab objects, using the string at the same index of titles
 * as each page's title. The views array caches one view per tab, so a page that is destroyed and
 * instantiated again gets the same view back.
 */
package com.fenvora.ophthalmology.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.fenvora.ophthalmology.fragment.BaseTab;

import java.util.ArrayList;

/**
 * 个人档案的页签：one page per BaseTab, titled from titles. A tab builds its view once
 * (initView) and reloads its data (initData) each time its page is instantiated.
 */
public class ContentPagerAdapter extends PagerAdapter {

    private ArrayList<BaseTab> tabs;
    private String[] titles;
    private View[] views;

    public ContentPagerAdapter(Activity activity, ArrayList<BaseTab> tabs, String[] titles) {
        this.tabs = tabs;
        this.titles = titles;
        // Sized once from the tab list, so the list must not grow after construction.
        this.views = new View[tabs.size()];
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles must hold at least getCount() entries.
        return titles[position];
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so this is an identity match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BaseTab tab = tabs.get(position);
        if (views[position] == null) {
            views[position] = tab.initView();
        }
        container.addView(views[position]);
        tab.initData();
        return views[position];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; the cached entry in views stays for the next instantiateItem.
        container.removeView((View) object);
    }
}
