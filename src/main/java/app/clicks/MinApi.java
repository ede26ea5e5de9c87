package app.clicks;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * The lowest API level on which the annotated type may be loaded.
 */
@Target(ElementType.TYPE)
public @interface MinApi {
    int value();
}
