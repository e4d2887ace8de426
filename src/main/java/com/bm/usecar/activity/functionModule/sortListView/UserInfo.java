/*
 * Declares an empty class with no fields or methods.
 */
package com.bm.usecar.activity.functionModule.sortListView;

public class UserInfo {
}
