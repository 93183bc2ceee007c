/*
 * Runtime-visible table-name annotation; with no @Target, it is not limited to types.
 */
package com.draroto.zclottery.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * ORM 表名
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface TableName {
  String value();
}
