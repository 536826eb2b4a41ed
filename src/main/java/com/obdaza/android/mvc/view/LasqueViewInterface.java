/*
 * Declares four no-argument view lifecycle callbacks, none returning values, for implementers.
 */
package com.obdaza.android.mvc.view;

public interface LasqueViewInterface {
    void loadView();

    void viewDidLoad();

    void viewWillDestory();

    void viewNeedRest();
}
