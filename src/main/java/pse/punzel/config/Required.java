package pse.punzel.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a config field that must be set after loading. Checked by {@link ConfigLoader}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Required {

    /**
     * Some primitive types like int can not be used with NaN. For an int field, this value is the one that is
     * treated as not set.
     *
     * @return the only value that is treated as not set.
     * @see ConfigLoader
     */
    int initialIntValue() default -1;
}
