/*
 * Runtime-visible field annotation naming the column a field maps to, readable through reflection.
 */
package com.draroto.zclottery.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * ORM 表列信息
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
  String value();

  /**
   * STRING is used when the type is omitted.
   */
  COLUMNTYPE type() default COLUMNTYPE.STRING;
}
