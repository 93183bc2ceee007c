/*
 * Runtime-visible field annotation naming the primary-key column; its type defaults to INT.
 */
package com.draroto.zclottery.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * ORM 主键ID
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ID {
  String value();

  COLUMNTYPE type() default COLUMNTYPE.INT;
}
