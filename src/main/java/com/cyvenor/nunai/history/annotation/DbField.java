/*
 * Runtime-visible field annotation naming the provider column a field maps to; HistoryValues reads
 * it reflectively to build ContentValues keys.
 */
package com.cyvenor.nunai.history.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 给字段定义上数据库中的字段说明
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DbField {
    String columnName() default "";
}
