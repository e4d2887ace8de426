package com.bm.usecar.util;

/**
 * Callback contract with one result method typed by T and two methods for commit failure and
 * commit success.
 */
public interface OnSuccessListener<T> {
    void onSucess(T t);

    void onCommitFail();

    void onCommitSuccess(Object s);
}
