package com.bravetia.syas.core.ASM.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * To each model class add a table name as annotation to implement and use ASM
 */
@Target(value = ElementType.TYPE)
@Retention(value = RetentionPolicy.RUNTIME)
public @interface ASMTableAnnotation {

    /**
     * The name of table in database(asm)
     * @return The name of table
     */
    public String name();
}
