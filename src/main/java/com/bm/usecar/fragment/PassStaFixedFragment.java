/*
 * Feeds page type 0 and its own page counter, starting at 1, into the paged statistics list of
 * PassStaFragment.
 */
package com.bm.usecar.fragment;

//固定站点
public class PassStaFixedFragment extends PassStaFragment {


    private int mPageNum = 1;
    private int mType = 0;

    @Override
    protected int getPageType() {
        return mType;
    }

    @Override
    protected int getPageNum() {
        return mPageNum;
    }

    @Override
    protected void setPageNum(int pageNum) {
        mPageNum = pageNum;
    }
}
