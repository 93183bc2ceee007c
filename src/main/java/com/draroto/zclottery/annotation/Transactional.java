/*
 * Annotation with no members; without @Retention it keeps class-file retention, so reflection
 * cannot see it at run time.
 */
package com.draroto.zclottery.annotation;

public @interface Transactional {

}
