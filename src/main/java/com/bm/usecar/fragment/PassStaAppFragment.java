/*
 * Feeds page type 1 and its own page counter, starting at 1, into the paged statistics list of
 * PassStaFragment.
 */
package com.bm.usecar.fragment;

//APP页面
public class PassStaAppFragment extends PassStaFragment {


    private static int mType = 1;
    private int mPageNum = 1;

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
