/* Stand-in for the view-injection framework's listener marker (the framework is not served): a click
 * listener, for @InjectBinder. */
package com.android.pc.ioc.view.listener;

public class OnClick {
}
