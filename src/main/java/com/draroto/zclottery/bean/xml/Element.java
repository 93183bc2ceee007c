/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.draroto.zclottery.bean.xml;

public class Element {
}
