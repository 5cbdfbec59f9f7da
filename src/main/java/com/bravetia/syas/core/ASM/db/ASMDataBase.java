/*
 * Holds a database's name, version and the model classes that map to its tables, and turns those
 * classes into table-creation queries. For each model class that directly declares an
 * ASMTableAnnotation, both query methods build one ASMCreateTableQuery. Each query carries that
 * table annotation plus the ASMColumnAnnotation of every column field that
 * ASMModelManager.getAllFields finds on the class and its superclasses. The other methods return
 * the stored values, and the SQLite file name is derived from the database name.
 */
package com.bravetia.syas.core.ASM.db;

import com.bravetia.syas.core.ASM.annotation.ASMColumnAnnotation;
import com.bravetia.syas.core.ASM.annotation.ASMTableAnnotation;
import com.bravetia.syas.core.ASM.exception.ASMModelException;
import com.bravetia.syas.core.ASM.query.ASMCreateTableQuery;
import com.bravetia.syas.core.ASM.query.ASMQuery;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ASMDataBase {
    private String databaseName;
    private int databaseVersion;
    /**
     * Model classes in the order given; the query lists follow this order, and a class without a
     * table annotation adds no query.
     */
    private Class[] models;

    /**
     * @param databaseName    DataBase name
     * @param databaseVersion DataBase version
     * @param models          list of all tables in the DataBase
     */
    public ASMDataBase(String databaseName, int databaseVersion, Class[] models) {
        this.databaseName = databaseName;
        this.databaseVersion = databaseVersion;
        this.models = models;
    }

    /**
     * Returns one query per annotated model, with columns listed superclass fields first and then
     * the class's own, following the order getAllFields produces.
     */
    public List<ASMQuery> getCreateTableQueries() throws ASMModelException {
        List<ASMQuery> queries = new ArrayList<ASMQuery>(this.models.length);
        ASMTableAnnotation tableAnnotation;
        ASMColumnAnnotation columnAnnotation;
        List<Field> fields;
        for (Class model : this.models) {
            // Only directly declared annotations are checked, so a table annotation a class would
            // merely inherit from its superclass is not seen here.
            for (Annotation annotation : model.getDeclaredAnnotations()) {
                if (annotation instanceof ASMTableAnnotation) {
                    tableAnnotation = (ASMTableAnnotation) annotation;
                    ASMCreateTableQuery query = new ASMCreateTableQuery();
                    query.setTableAnnotation(tableAnnotation);
                    fields = ASMModelManager.getAllFields(model);
                    for (Field field : fields) {
                        // getAllFields already keeps only fields that carry a column annotation;
                        // this inner loop pulls that annotation out of each one.
                        for (Annotation annotation1 : field.getDeclaredAnnotations()) {
                            if (annotation1 instanceof ASMColumnAnnotation) {
                                columnAnnotation = (ASMColumnAnnotation) annotation1;
                                query.addColumnAnnotation(columnAnnotation);
                            }
                        }
                    }
                    queries.add(query);
                }
            }
        }
        return queries;
    }

    /**
     * @return DataBase queries for creating database.
     */
    public List<ASMQuery> getUpdateDatabaseQueries() {
        List<ASMQuery> queries = new ArrayList<ASMQuery>(this.models.length);
        ASMTableAnnotation tableAnnotation;
        ASMColumnAnnotation columnAnnotation;
        List<Field> fields;
        for (Class model : this.models) {
            for (Annotation annotation : model.getDeclaredAnnotations()) {
                if (annotation instanceof ASMTableAnnotation) {
                    tableAnnotation = (ASMTableAnnotation) annotation;
                    ASMCreateTableQuery query = new ASMCreateTableQuery();
                    query.setTableAnnotation(tableAnnotation);
                    fields = ASMModelManager.getAllFields(model);
                    for (Field field : fields) {
                        for (Annotation annotation1 : field.getDeclaredAnnotations()) {
                            if (annotation1 instanceof ASMColumnAnnotation) {
                                columnAnnotation = (ASMColumnAnnotation) annotation1;
                                query.addColumnAnnotation(columnAnnotation);
                            }
                        }
                    }
                    queries.add(query);
                }
            }
        }
        return queries;
    }

    /**
     * @return database name
     */
    public String getDatabaseName() {
        return databaseName;
    }

    /**
     * @return database version
     */
    public int getDatabaseVersion() {
        return databaseVersion;
    }

    /**
     * @return tables class
     */
    public Class[] getModels() {
        return models;
    }

    /**
     * @return SQLite database name string
     */
    public String getSQLiteDataBaseName() {
        // File name used for SQLite, e.g. "shop" becomes "shop.db"; a null name gives "null.db"
        // through string concatenation.
        return this.databaseName + ".db";
    }
}
