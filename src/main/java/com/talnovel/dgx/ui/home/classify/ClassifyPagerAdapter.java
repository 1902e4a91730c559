/*
 * Groups a flat list of categories into pages of up to eight and shows each page as a grid inside
 * a ViewPager. The constructor splits the data once. For each page, instantiateItem inflates a
 * GridView and backs it with a GridViewAdapter over that page's sublist. Tapping a cell opens the
 * category screen with the category's name and id. Page views are added to and removed from the
 * container directly, and each view is its own page key.
 */
package com.talnovel.dgx.ui.home.classify;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.ClassifyBean;
import com.talnovel.dgx.ui.project.ProjectClassifyActivity;

import java.util.ArrayList;
import java.util.List;

public class ClassifyPagerAdapter extends PagerAdapter {
    private Context mContext;
    /**
     * Each inner list is one page. It is filled only from the constructor, so later changes to the
     * source list never reach the pager.
     */
    private List<List<ClassifyBean>> totalClassifyBeans = new ArrayList<>();

    public ClassifyPagerAdapter(List<ClassifyBean> bean, Context context) {
        mContext = context;
        initData(bean);
    }

    // Splits the categories into pages of at most 8 items each
    private void initData(List<ClassifyBean> bean) {
        // The current page being filled. For example, 19 categories give pages of 8, 8 and 3.
        List<ClassifyBean> list = new ArrayList<>(8);
        if (bean != null) {
            for (int kk = 0; kk < bean.size(); kk++) {
                // When the current page is full, it is stored and a new page is started with the
                // current item.
                if (list.size() == 8) {
                    totalClassifyBeans.add(list);
                    list = new ArrayList<>(8);
                    list.add(bean.get(kk));
                } else {
                    list.add(bean.get(kk));
                }
            }
            // Stores the last, possibly partial page. An empty non-null list therefore yields one
            // empty page and getCount returns 1, while a null list yields zero pages.
            totalClassifyBeans.add(list);
        }
    }

    @Override
    public int getCount() {
        return totalClassifyBeans.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final List<ClassifyBean> mClassifyBeans = totalClassifyBeans.get(position);
        GridView view = (GridView) LayoutInflater.from(mContext).inflate(R.layout.home_classify_gridview, container, false);
        GridViewAdapter mGridViewAdapter = new GridViewAdapter(mContext, mClassifyBeans);
        view.setAdapter(mGridViewAdapter);
        view.setOnItemClickListener(new GridView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This position is the cell index within this page and shadows the page position,
                // so it indexes the page's own sublist.
                ClassifyBean mClassify = mClassifyBeans.get(position);
                Intent intent = new Intent(mContext, ProjectClassifyActivity.class);
                intent.putExtra("title", mClassify.getName());
                intent.putExtra("id", mClassify.getId());
                mContext.startActivity(intent);
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the GridView itself, so an identity check matches a page to its
        // view.
        return view == object;
    }
}
