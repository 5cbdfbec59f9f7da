package com.bravetia.syas.core.ASM.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Column annotation for each fields in model class
 */
@Target(value = ElementType.FIELD)
@Retention(value = RetentionPolicy.RUNTIME)
public @interface ASMColumnAnnotation {

    /**
     * The name of column in table
     *
     * @return Column name
     */
    public String name();

    /**
     * If it's true column and cell in table should be unique else it can be occur more than once
     * default value is false
     *
     * @return Unique value
     */
    public boolean unique() default false;

    /**
     * If it's false cell in table can be null for each record
     * default value is true
     *
     * @return Nullable value
     */
    public boolean nullable() default true;

    /**
     * This is the length of column
     * default value is 0
     *
     * @return Length of cell
     */
    public int len() default 0;

    /**
     * If it's true this column is the id column and has a auto increment value
     * default value is false
     *
     * @return True if this column has auto increment value
     */
    public boolean autoIncrement() default false;

    /**
     * The cell data type
     * default is integer
     *
     * @return The data type of each cell in this column
     */
    public ASMColumnType columnType() default ASMColumnType.INTEGER;
}
