package com.obdaza.android.mvc.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Store the meta-data for how to marshall/unmarshall JSON
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface JsonField {

	/**
	 * Location of json
	 */
	public String name();

	public String path() default "";

	/**
	 * True if the json value is nested at a different level, extract it out first.
	 */
	public boolean nested() default false;

}
