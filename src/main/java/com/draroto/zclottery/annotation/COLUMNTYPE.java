/*
 * Value types that an ORM column or primary key can declare through Column or ID.
 */
package com.draroto.zclottery.annotation;

/**
 * ORM 数据类型
 */
public enum COLUMNTYPE {
  INT, BYTE, DOUBLE, FLOAT, LONG, SHORT, STRING, BOOLEAN, CHAR
}
