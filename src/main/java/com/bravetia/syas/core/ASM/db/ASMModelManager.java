/*
 * Static reflection helpers that move data between annotated model objects and SQLite rows.
 * getAllFields is the base most others build on: it walks a class and its superclasses and keeps
 * the fields carrying an ASMColumnAnnotation, topmost ancestor first. getContentValue and
 * getInsertQuery read an object's non-auto-increment columns into ContentValues or SQL literal
 * strings, and getCommonQuery builds a "column=value" key from the auto-increment field.
 * initialModels and setValueToProperties write cursor or supplied values back into fields, with
 * getEnumValue turning stored ordinals into enum constants. In every direction, the column type in
 * each annotation picks which reflective getter or setter is used.
 */
package com.bravetia.syas.core.ASM.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.bravetia.syas.core.ASM.annotation.ASMColumnAnnotation;
import com.bravetia.syas.core.ASM.annotation.ASMColumnType;
import com.bravetia.syas.core.ASM.annotation.ASMTableAnnotation;
import com.bravetia.syas.core.ASM.exception.ASMAccessException;
import com.bravetia.syas.core.ASM.exception.ASMAutoIncrementException;
import com.bravetia.syas.core.ASM.exception.ASMCreateObjectException;
import com.bravetia.syas.core.ASM.exception.ASMModelException;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ASMModelManager {
    /**
     * @param c class
     * @return list of fields with signs
     */
    public static List<Field> getAllFields(Class c) {
        // Recurses through getSuperclass until it reaches null, which returns null;
        // getFieldsWithSign turns that null into an empty list. Example: for C extends B extends
        // Object the result is B's annotated fields, then C's. A null class itself yields null,
        // not an empty list.
        List<Field> fieldList = new ArrayList<Field>();
        if (c == null) {
            fieldList = null;
        } else {
            Field[] declaredFields;
            List<Field> allFields;
            //call parent
            List<Field> superFields = getFieldsWithSign(getAllFields(c.getSuperclass()));
            if (superFields != null && superFields.size() > 0) {
                fieldList.addAll(superFields);
            }
            //add current fields
            declaredFields = c.getDeclaredFields();
            allFields = new ArrayList<Field>();
            Collections.addAll(allFields, declaredFields);
            fieldList.addAll(getFieldsWithSign(allFields));
        }
        return fieldList;
    }

    /**
     * @param c class
     * @return Field of the auto increment field
     */
    public static Field getAutoIncrementField(Class c) {
        // Returns the first field, in getAllFields order, whose column annotation has
        // autoIncrement set, so a marked inherited field wins over a marked field of the class
        // itself; null when none is marked or c is null.
        Field result = null;
        List<Field> fields = getAllFields(c);
        if (fields != null) {
            for (Field field : fields) {
                for (Annotation annotation : field.getDeclaredAnnotations()) {
                    if (annotation instanceof ASMColumnAnnotation &&
                            ((ASMColumnAnnotation) annotation).autoIncrement()) {
                        return field;
                    }
                }
            }
        }
        return result;
    }

    /**
     * @param field field
     * @return column name
     */
    public static String getColumnName(Field field) {
        // Name from the first ASMColumnAnnotation on the field; null for a field without one.
        String result = null;
        for (Annotation annotation : field.getDeclaredAnnotations()) {
            if (annotation instanceof ASMColumnAnnotation) {
                result = ((ASMColumnAnnotation) annotation).name();
                break;
            }
        }
        return result;
    }

    /**
     * @param c class
     * @return List of columns name
     */
    public static List<String> getColumnsName(Class c) {
        // Names in getAllFields order, auto-increment columns included; null for a null class and
        // an empty list for a class without column fields.
        List<String> result = null;
        List<Field> fields = getAllFields(c);
        if (fields != null) {
            result = new ArrayList<String>(fields.size());
            for (Field field : fields) {
                for (Annotation annotation : field.getDeclaredAnnotations()) {
                    if (annotation instanceof ASMColumnAnnotation) {
                        result.add(((ASMColumnAnnotation) annotation).name());
                    }
                }
            }
        }
        return result;
    }

    /**
     * @param model model class
     * @param object object
     * @return BasicNameValuePair for manipulate data with auto increment where
     * statement
     */
    public static NameValuePair getCommonQuery(Class model, Object object)
            throws ASMAutoIncrementException {
        try {
            BasicNameValuePair result = null;
            ASMTableAnnotation tableAnnotation;
            Field currentAutoIncrementField = getAutoIncrementField(model);
            // A model without an auto-increment field, or a null model, throws
            // ASMAutoIncrementException before anything else happens.
            if (currentAutoIncrementField == null) {
                throw new ASMAutoIncrementException(null);
            }
            // getAnnotations, unlike the getDeclaredAnnotations used elsewhere, also returns
            // @Inherited annotation types carried by a superclass; if no table annotation is
            // found, null is returned.
            for (Annotation annotation : model.getAnnotations()) {
                if (annotation instanceof ASMTableAnnotation) {
                    tableAnnotation = (ASMTableAnnotation) annotation;
                    StringBuilder key = new StringBuilder();
                    for (Annotation tmpAnnotation : currentAutoIncrementField.getDeclaredAnnotations()) {
                        if (tmpAnnotation instanceof ASMColumnAnnotation) {
                            try {
                                currentAutoIncrementField.setAccessible(true);
                                // The field is read with getInt, so it must be an int, short, byte
                                // or char field; a long field makes getInt throw
                                // IllegalArgumentException, which the outer catch rethrows.
                                // Example: table "users" with auto-increment column "id" holding 7
                                // gives the pair ("users", "id=7").
                                key.append(((ASMColumnAnnotation) tmpAnnotation).name()).append("=")
                                        .append(currentAutoIncrementField.getInt(object));
                            } catch (IllegalAccessException e) {
                                // TODO: Handle Exception
                            }
                            break;
                        }
                    }
                    result = new BasicNameValuePair(tableAnnotation.name(), key.toString());
                    break;
                }
            }
            return result;
        } catch (Throwable throwable) {
            // rethrow passes checked exceptions, such as ASMAutoIncrementException, through
            // unchanged.
            throw rethrow(throwable);
        }
    }

    /**
     * @param model model class
     * @param object object
     * @return values of the columns that are not auto increment
     */
    public static ContentValues getContentValue(Class model, Object object)
            throws ASMAccessException, ASMModelException {
        // Keys are the annotation column names; auto-increment columns are left out so the
        // database assigns them. A model without a directly declared table annotation gives empty
        // values.
        ContentValues values = new ContentValues();
        ASMColumnAnnotation columnAnnotation;
        Field[] fields;
        for (Annotation annotation : model.getDeclaredAnnotations()) {
            if (annotation instanceof ASMTableAnnotation) {
                fields = getAllFields(model).toArray(new Field[]{});
                for (Field field : fields) {
                    for (Annotation tmpAnnotation : field.getDeclaredAnnotations()) {
                        if (tmpAnnotation instanceof ASMColumnAnnotation) {
                            columnAnnotation = (ASMColumnAnnotation) tmpAnnotation;
                            if (!columnAnnotation.autoIncrement()) {
                                try {
                                    field.setAccessible(true);
                                    ASMColumnType columnType = columnAnnotation.columnType();
                                    String name = columnAnnotation.name();
                                    // Each getter must suit the field's Java type: the primitive
                                    // getters accept the named type or one that widens to it, so
                                    // an INTEGER column on a long field throws
                                    // IllegalArgumentException, while the String and byte[] casts
                                    // throw ClassCastException on a mismatch.
                                    switch (columnType) {
                                        case VARCHAR:
                                            values.put(name, (String) field.get(object));
                                            break;
                                        case BLOB:
                                            values.put(name, (byte[]) field.get(object));
                                            break;
                                        case BYTE:
                                            // BYTE and SHORT values are widened to int before
                                            // being stored, since they share SQLite's integer
                                            // storage; BOOLEAN is put as a Boolean.
                                            values.put(name, (int) field.getByte(object));
                                            break;
                                        case SHORT:
                                            values.put(name, (int) field.getShort(object));
                                            break;
                                        case INTEGER:
                                            values.put(name, (int) field.getInt(object));
                                            break;
                                        case BOOLEAN:
                                            values.put(name, field.getBoolean(object));
                                            break;
                                        case LONG:
                                            values.put(name, (Long) field.getLong(object));
                                            break;
                                        case FLOAT:
                                            values.put(name, (float) field.getFloat(object));
                                            break;
                                        case DOUBLE:
                                            values.put(name, (double) field.getDouble(object));
                                            break;
                                        case ENUM:
                                            // Enums are stored by ordinal, so reordering an enum's
                                            // constants changes what stored numbers mean; a null
                                            // enum becomes SQL NULL.
                                            if (field.get(object) == null) {
                                                values.putNull(name);
                                            } else {
                                                values.put(name, ((Enum) field.get(object)).ordinal());
                                            }
                                            break;
                                    }
                                } catch (IllegalAccessException e) {
                                    throw new ASMAccessException(e.getCause());
                                }
                            }
                        }
                    }
                }
            }
        }
        return values;
    }

    /**
     * @param number enum position in the enum
     * @param field  field contain enum
     * @return enumerate
     */
    public static Enum getEnumValue(int number, Field field) {
        // Finds the constant whose ordinal equals number by walking the public fields of the
        // field's type, which must be an enum, and looking each name up with Enum.valueOf.
        // Example: for enum {RED, GREEN, BLUE}, number 1 gives GREEN, while 5 or -1 matches
        // nothing and yields null.
        Enum result = null;
        Class<?> type = field.getType();
        Field[] fields = type.getFields();
        for (Field tmpField : fields) {
            Enum tmpEnum = Enum.valueOf((Class<Enum>) type, tmpField.getName());
            if (tmpEnum.ordinal() == number) {
                result = tmpEnum;
                break;
            }
        }
        return result;
    }

    /**
     * @param fieldList fields
     * @return fields that have a column annotation
     */
    public static List<Field> getFieldsWithSign(List<Field> fieldList) {
        // Keeps fields carrying an ASMColumnAnnotation, in input order; the break adds each field
        // once. A null list gives an empty list, which is what ends getAllFields' recursion
        // cleanly.
        List<Field> result = new ArrayList<Field>();
        if (fieldList != null) {
            for (Field field : fieldList) {
                for (Annotation tmpAnnotation : field.getDeclaredAnnotations()) {
                    if (tmpAnnotation instanceof ASMColumnAnnotation) {
                        result.add(field);
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * @param model   model class
     * @param objects objects
     * @return list of column values for each object
     */
    public static List<List<String>> getInsertQuery(Class model, Object[] objects)
            throws ASMAccessException {
        // Builds one row per object, indexed like objects, each a list of SQL literal strings for
        // the non-auto-increment columns in getAllFields order. The outer loops go column by
        // column and the inner loop walks the objects, so row i gains one entry per column.
        // Example: VARCHAR name and INTEGER age for Ann, 30 and O'Neil, 41 give [["'Ann'", "30"],
        // ["'O''Neil'", "41"]]. Empty objects, or a model without a table annotation, give an
        // empty list.
        List<List<String>> values = new ArrayList<List<String>>(objects.length);
        ASMColumnAnnotation columnAnnotation;
        Field[] fields;
        for (Annotation annotation : model.getDeclaredAnnotations()) {
            if (annotation instanceof ASMTableAnnotation) {
                fields = getAllFields(model).toArray(new Field[]{});
                for (Field field : fields) {
                    for (Annotation tmpAnnotation : field.getDeclaredAnnotations()) {
                        if (tmpAnnotation instanceof ASMColumnAnnotation) {
                            columnAnnotation = (ASMColumnAnnotation) tmpAnnotation;
                            if (!columnAnnotation.autoIncrement()) {
                                // position restarts at 0 for every column so each column's values
                                // line up with the same rows.
                                int position = 0;
                                field.setAccessible(true);
                                ASMColumnType columnType = columnAnnotation.columnType();
                                String name = columnAnnotation.name();
                                for (Object object : objects) {
                                    // Only the first column creates rows; at that moment size
                                    // equals position, so the add appends at the end.
                                    if (values.size() < (position + 1)) {
                                        values.add(position, new ArrayList<String>());
                                    }
                                    List<String> tmpList = values.get(position);
                                    try {
                                        switch (columnType) {
                                            case VARCHAR:
                                                // quotes inside the value are doubled for SQL literals
                                                tmpList.add(field.get(object) == null ? "NULL"
                                                        : "'" + String.valueOf(field.get(object)).replace("'", "''") + "'");
                                                break;
                                            case BLOB:
                                                // BLOB columns add no entry, so a row holds one
                                                // string per non-BLOB, non-auto-increment column.
                                                break;
                                            case BYTE:
                                                tmpList.add(field.getByte(object) + "");
                                                break;
                                            case SHORT:
                                                tmpList.add(field.getShort(object) + "");
                                                break;
                                            case INTEGER:
                                                tmpList.add(field.getInt(object) + "");
                                                break;
                                            case BOOLEAN:
                                                // Booleans become the text true or false; numbers
                                                // use Java's string conversion, e.g. a float 1.5
                                                // gives "1.5".
                                                tmpList.add(field.getBoolean(object) + "");
                                                break;
                                            case LONG:
                                                tmpList.add(field.getLong(object) + "");
                                                break;
                                            case FLOAT:
                                                tmpList.add(field.getFloat(object) + "");
                                                break;
                                            case DOUBLE:
                                                tmpList.add(field.getDouble(object) + "");
                                                break;
                                            case ENUM:
                                                Enum number = (Enum) field.get(object);
                                                tmpList.add(number == null ? "NULL" : number.ordinal() + "");
                                                break;
                                        }
                                    } catch (IllegalAccessException e) {
                                        throw new ASMAccessException(e.getCause());
                                    }
                                    values.set(position, tmpList);
                                    position++;
                                }
                            }
                        }
                    }
                }
            }
        }
        return values;
    }

    /**
     * @param c class
     * @return table name
     */
    public static String getTableName(Class c) throws ASMModelException {
        // Only a directly declared ASMTableAnnotation counts; without one ASMModelException is
        // thrown, so callers never receive null.
        String result = null;
        ASMTableAnnotation tableAnnotation;
        for (Annotation annotation : c.getDeclaredAnnotations()) {
            if (annotation instanceof ASMTableAnnotation) {
                tableAnnotation = (ASMTableAnnotation) annotation;
                result = tableAnnotation.name();
                break;
            }
        }
        if (result == null) {
            throw new ASMModelException(null);
        }
        return result;
    }

    /**
     * Create model objects from the table
     *
     * @param cursor      cursor
     * @param model       model class
     * @param columnNames columns name
     * @return objects
     */
    public static List<Object> initialModels(Cursor cursor, Class model, String[] columnNames)
            throws ASMAccessException, ASMCreateObjectException {
        // Creates one object per cursor row, starting at the first row and advancing with
        // moveToNext until it returns false. Each object comes from the model's no-argument
        // constructor, made accessible so a private one also works. Every column field is then
        // filled from the cursor column whose name matches its annotation.
        List<Object> objects = new ArrayList<Object>(cursor.getCount());
        cursor.moveToFirst();
        do {
            List<Field> fields = getAllFields(model);
            try {
                Constructor con = model.getDeclaredConstructor();
                con.setAccessible(true);
                Object newInstance = con.newInstance();
                for (Field field : fields) {
                    Annotation[] annotations = field.getDeclaredAnnotations();
                    if (annotations != null) {
                        for (Annotation annotation : annotations) {
                            if (annotation instanceof ASMColumnAnnotation) {
                                // Lookup is by the annotation's column name, not by position, so
                                // the order of columns in the query result does not matter.
                                int cursorIndex = cursor.getColumnIndex(((ASMColumnAnnotation) annotation).name());
                                ASMColumnType columnType = ((ASMColumnAnnotation) annotation).columnType();
                                field.setAccessible(true);
                                try {
                                    switch (columnType) {
                                        case VARCHAR:
                                            field.set(newInstance, cursor.getString(cursorIndex));
                                            break;
                                        case BLOB:
                                            field.set(newInstance, cursor.getBlob(cursorIndex));
                                            break;
                                        case BYTE:
                                            // The narrowing cast keeps the low 8 bits: a stored
                                            // 300 becomes 44.
                                            field.set(newInstance, (byte) cursor.getInt(cursorIndex));
                                            break;
                                        case SHORT:
                                            // getShort's result is boxed to Short here, and
                                            // field.set unboxes it into a short field.
                                            field.set(newInstance, cursor.getShort(cursorIndex));
                                            break;
                                        case INTEGER:
                                            field.setInt(newInstance, cursor.getInt(cursorIndex));
                                            break;
                                        case BOOLEAN:
                                            field.setBoolean(newInstance, ASMColumnType.getBoolean(cursor.getInt(cursorIndex)));
                                            break;
                                        case LONG:
                                            field.setLong(newInstance, cursor.getLong(cursorIndex));
                                            break;
                                        case FLOAT:
                                            field.setFloat(newInstance, cursor.getFloat(cursorIndex));
                                            break;
                                        case DOUBLE:
                                            field.setDouble(newInstance, cursor.getDouble(cursorIndex));
                                            break;
                                        case ENUM:
                                            // The stored integer is treated as an ordinal; one
                                            // with no matching constant sets the field to null.
                                            field.set(newInstance, getEnumValue(cursor.getInt(cursorIndex), field));
                                            break;
                                    }
                                } catch (IllegalAccessException e) {
                                    throw new ASMAccessException(e.getCause());
                                }
                            }
                        }
                    }
                }
                objects.add(newInstance);
            } catch (NoSuchMethodException e) {
                throw new ASMCreateObjectException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new ASMAccessException(e.getCause());
            } catch (InstantiationException e) {
                throw new ASMCreateObjectException(e.getCause());
            } catch (Exception e) {
                throw new ASMCreateObjectException(e.getCause());
            }
        } while (cursor.moveToNext());
        return objects;
    }

    /**
     * @param newInstance new instance
     * @param field       field
     * @param value       new value
     * @param <T>         type
     */
    public static <T> void setValueToProperties(Object newInstance, Field field, T value)
            throws ASMAccessException {
        // The boxed type of value must match the cast for its column type: Byte, Short, Integer,
        // Long or Double; a float column takes any Number. Booleans and enums arrive as an Integer. A different box throws
        // ClassCastException.
        Annotation[] annotations = field.getDeclaredAnnotations();
        // The field's own column annotation picks the setter; a field without one is left
        // unchanged. VARCHAR and BLOB values are assigned as given.
        if (annotations != null) {
            for (Annotation annotation : annotations) {
                if (annotation instanceof ASMColumnAnnotation) {
                    ASMColumnType columnType = ((ASMColumnAnnotation) annotation).columnType();
                    field.setAccessible(true);
                    try {
                        switch (columnType) {
                            case VARCHAR:
                                field.set(newInstance, value);
                                break;
                            case BLOB:
                                field.set(newInstance, value);
                                break;
                            case BYTE:
                                field.setByte(newInstance, (Byte) value);
                                break;
                            case SHORT:
                                field.setShort(newInstance, (Short) value);
                                break;
                            case INTEGER:
                                field.setInt(newInstance, (Integer) value);
                                break;
                            case BOOLEAN:
                                field.setBoolean(newInstance, ASMColumnType.getBoolean((Integer) value));
                                break;
                            case LONG:
                                field.setLong(newInstance, (Long) value);
                                break;
                            case FLOAT:
                                field.setFloat(newInstance, ((Number) value).floatValue());
                                break;
                            case DOUBLE:
                                field.setDouble(newInstance, (Double) value);
                                break;
                            case ENUM:
                                // The Integer is taken as an ordinal; one with no matching
                                // constant sets the field to null.
                                field.set(newInstance, getEnumValue((Integer) value, field));
                                break;
                        }
                    } catch (IllegalAccessException e) {
                        throw new ASMAccessException(e.getCause());
                    }
                }
            }
        }
    }

    /**
     * Rethrows any throwable, checked ones included, without declaring it.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Erasure makes the cast to T unchecked, so the original throwable leaves unchanged while
        // the compiler, inferring T as RuntimeException at the call, needs no throws clause. The
        // RuntimeException return type lets callers write throw rethrow(x), though the method
        // never returns.
        throw (T) thrown;
    }
}
