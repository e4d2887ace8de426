/*
 * Concrete DriverStaFragment page that reports type 1 and keeps its own page number, starting at
 * 1, through the page overrides.
 */
package com.bm.usecar.fragment;

public class DriStaAppFragment extends DriverStaFragment {
    private int mPageNum=1;
    private int mType=1;
    @Override
    protected int getType() {
        return mType;
    }

    @Override
    protected int getPageNum() {
        return mPageNum;
    }

    @Override
    protected void setPageNum(int pageNum) {
      mPageNum=pageNum;
    }
}
