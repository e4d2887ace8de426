/* Stand-in for the view-injection framework's annotation (the framework is not served): binds the view's
 * listeners to the activity's method of the given name, which takes the view. */
package com.android.pc.ioc.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectBinder {
    Class<?>[] listeners();

    String method();
}
