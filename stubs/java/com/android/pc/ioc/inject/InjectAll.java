/* Stand-in for the view-injection framework's annotation (the framework is not served): a holder object
 * whose view fields are all found by their names (or their @InjectView ids). */
package com.android.pc.ioc.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectAll {
}
