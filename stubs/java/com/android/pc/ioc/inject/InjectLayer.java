/* Stand-in for the view-injection framework's annotation (the framework is not served): the layout of an
 * activity, put into the view `parent` of the base layout (or set as the content view when no parent). */
package com.android.pc.ioc.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface InjectLayer {
    int value();

    int parent() default -1;

    boolean isTitle() default false;

    boolean isFull() default false;
}
