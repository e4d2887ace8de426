/* Stand-in for the view-injection framework's annotation (the framework is not served): the base layout
 * that a base activity sets as content view; subclasses put their own @InjectLayer into one of its views. */
package com.android.pc.ioc.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface InjectPLayer {
    int value();

    boolean isTitle() default false;

    boolean isFull() default false;
}
