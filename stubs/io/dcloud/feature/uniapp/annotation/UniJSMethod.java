// Stand-in for the uni-app runtime, which hosts this plug-in and is served by no registry: only
// what the plug-in uses. Marks a module method that JS may call; uiThread says where it runs.
package io.dcloud.feature.uniapp.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface UniJSMethod {
    boolean uiThread() default true;
}
