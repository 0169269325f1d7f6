/*
 * Marker annotation with no members, placed on fields and kept for reading by reflection at run
 * time.
 */
package cn.com.do1.common.util.reflation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target( { ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface EveryBigChrWord {
}
