/*
 * Opens a writable SQLite database through the nested SQLiteOpenHelper and offers insert, query,
 * update and delete operations on model classes, with table names, columns and row values resolved
 * by ASMModelManager. The constructor builds the helper from an ASMDataBase's name, version and
 * create and upgrade query lists, then keeps the opened database in one field that every other
 * method uses. Reads build a column array from the class, run the query, and for model-returning
 * methods pass the cursor to a shared private helper that maps rows and closes it. Failures from
 * the manager are rethrown as ASMDataAccessException, except in the two Cursor-returning methods,
 * which throw ASMAccessException.
 */
package com.bravetia.syas.core.ASM.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bravetia.syas.core.ASM.annotation.ASMColumnAnnotation;
import com.bravetia.syas.core.ASM.db.ASMDataBase;
import com.bravetia.syas.core.ASM.db.ASMModelManager;
import com.bravetia.syas.core.ASM.exception.ASMAccessException;
import com.bravetia.syas.core.ASM.exception.ASMAutoIncrementException;
import com.bravetia.syas.core.ASM.exception.ASMDataAccessException;
import com.bravetia.syas.core.ASM.exception.ASMModelException;
import com.bravetia.syas.core.ASM.query.ASMQuery;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * This class is used to execute database queries
 */
public class ASMAdapter {
    /**
     * Assigned once in the constructor and used by every method; no method in this class closes
     * it.
     */
    private SQLiteDatabase db;

    public ASMAdapter(Context context, ASMDataBase asmDataBase) throws ASMDataAccessException {
        try {
            DBHelper dbHelper = new DBHelper(context, asmDataBase.getDatabaseName(), null,
                    asmDataBase.getDatabaseVersion(), asmDataBase.getCreateTableQueries(),
                    asmDataBase.getUpdateDatabaseQueries());
            // getWritableDatabase runs onCreate when the database file does not exist yet, or
            // onUpgrade when the stored version is lower than the requested one, before it
            // returns.
            db = dbHelper.getWritableDatabase();
        } catch (ASMModelException e) {
            // Only the cause and message are carried over; the ASMModelException itself is not
            // kept as the cause.
            throw new ASMDataAccessException(e.getCause(), e.getMessage());
        }
    }

    /**
     * Save list of entries with same class
     *
     * @param clazz   The data class of each entries
     * @param entries List of entries to be saved in asm
     * @throws ASMDataAccessException Throw exception if there is any error in process
     */
    public void saveEntries(Class clazz, Object[] entries) throws ASMDataAccessException {
        try {
            // Looked up once per call and made accessible so the generated row id can be written
            // back even into a private field.
            Field autoIncrementField = ASMModelManager.getAutoIncrementField(clazz);
            autoIncrementField.setAccessible(true);

            String tableName = ASMModelManager.getTableName(clazz);
            // Each entry is inserted on its own without a transaction, so when a later insert
            // fails, the earlier rows stay saved and keep their assigned ids.
            for (Object entry : entries) {
                ContentValues contentValue = ASMModelManager.getContentValue(clazz, entry);

                // insert returns the new rowid, or -1 when SQLite rejects the row.
                long result = db.insert(tableName, null, contentValue);
                if (result == -1) {
                    throw new ASMDataAccessException(null);
                } else {
                    try {
                        // The rowid is narrowed to int before being stored; for example rowid 42
                        // sets the field to 42, while a rowid above Integer.MAX_VALUE keeps only
                        // its low 32 bits.
                        autoIncrementField.setInt(entry, (int) result);
                    } catch (IllegalAccessException e) {
                        throw new ASMModelException(e.getCause());
                    }
                }
            }
        } catch (ASMModelException e) {
            throw new ASMDataAccessException(e.getCause(), e.getMessage());
        } catch (ASMAccessException e) {
            throw new ASMDataAccessException(e.getCause(), e.getMessage());
        }
    }

    /**
     * Save list of entries in one bulk insert without setting their ids; the auto increment
     * column is left out of the inserted columns
     *
     * @param clazz   The data class of each entries
     * @param entries List of entries to be saved in asm
     */
    public void saveEntriesWithoutSetID(Class clazz, Object[] entries) throws ASMDataAccessException {
        try {
            String Tablename = ASMModelManager.getTableName(clazz);
            List<Field> fields = ASMModelManager.getAllFields(clazz);

            List<String> autoIncrementColumns = new ArrayList<String>();
            for (Field field : fields) {
                // Takes the first declared annotation of each field and casts it to
                // ASMColumnAnnotation, so every field returned by getAllFields has to carry that
                // annotation first; a field with no annotations makes the index throw.
                ASMColumnAnnotation asmColumnAnnotation = (ASMColumnAnnotation) field.getDeclaredAnnotations()[0];

                if (asmColumnAnnotation.autoIncrement()) {
                    autoIncrementColumns.add(asmColumnAnnotation.name());
                }
            }

            // All inserts share one transaction: if any insertOrThrow throws,
            // setTransactionSuccessful is skipped and endTransaction rolls back every row of this
            // call.
            db.beginTransaction();
            try {
                for (Object entry : entries) {
                    ContentValues contentValue = ASMModelManager.getContentValue(clazz, entry);
                    for (String column : autoIncrementColumns) {
                        // Removing the auto increment columns lets SQLite assign their values
                        // instead of inserting whatever the entry's field holds.
                        contentValue.remove(column);
                    }
                    // insertOrThrow raises an unchecked SQLException instead of returning -1; the
                    // catch clauses below do not handle it, so it reaches the caller after the
                    // rollback.
                    db.insertOrThrow(Tablename, null, contentValue);
                }
                db.setTransactionSuccessful();
            } finally {
                // Runs on both success and exception, so the transaction is always closed and the
                // connection is not left inside it.
                db.endTransaction();
            }
        } catch (ASMModelException e) {
            throw new ASMDataAccessException(e.getCause(), e.getMessage());
        } catch (ASMAccessException e) {
            throw new ASMDataAccessException(e.getCause(), e.getMessage());
        }
    }

    /**
     * Query all rows of the table of the given data class
     *
     * @param clazz Data class
     * @return Cursor over all rows
     */
    public Cursor getAll(Class clazz) throws ASMAccessException {
        String tableName;
        try {
            tableName = ASMModelManager.getTableName(clazz);
            List<String> columnsName = ASMModelManager.getColumnsName(clazz);
            String[] columns = columnsName.toArray(new String[columnsName.size()]);
            // Returns the open cursor as is; the caller owns it and has to close it.
            return db.query(tableName, columns, null, null, null, null, null);
        } catch (ASMModelException e) {
            // The whole ASMModelException is kept as the cause here, unlike the methods that pass
            // only e.getCause().
            throw new ASMAccessException(e, e.getMessage());
        }
    }

    /**
     * Works like getAll, but name is used as the raw GROUP BY clause; for example a column name
     * yields one row per distinct value of that column.
     */
    public Cursor getAllGroupBy(Class clazz, String name) throws ASMAccessException {
        String tableName;
        try {
            tableName = ASMModelManager.getTableName(clazz);
            List<String> columnsName = ASMModelManager.getColumnsName(clazz);
            String[] columns = columnsName.toArray(new String[columnsName.size()]);
            return db.query(tableName, columns, null, null, name, null, null);
        } catch (ASMModelException e) {
            throw new ASMAccessException(e, e.getMessage());
        }
    }


    /**
     * Returns null when the table has no rows, because readModels maps only non-empty cursors.
     */
    public List<Object> getAllEntries(Class clazz) throws ASMDataAccessException {
        String tableName;
        try {
            tableName = ASMModelManager.getTableName(clazz);
            List<String> columnsName = ASMModelManager.getColumnsName(clazz);
            String[] columns = columnsName.toArray(new String[columnsName.size()]);
            Cursor cursor = db.query(tableName, columns, null, null, null, null, null);
            return readModels(cursor, clazz, columns);
        } catch (ASMModelException e) {
            throw new ASMDataAccessException(e.getCause(), e.getMessage());
        } catch (ASMAccessException e) {
            throw new ASMDataAccessException(e.getCause(), e.getMessage());
        }
    }

    /**
     * sorting is passed as the raw ORDER BY clause, such as "name DESC"; null leaves the order to
     * SQLite.
     */
    public List<Object> getAllEntriesSorted(Class clazz, String sorting) throws ASMDataAccessException {
        String tableName;
        try {
            tableName = ASMModelManager.getTableName(clazz);
            List<String> columnsName = ASMModelManager.getColumnsName(clazz);
            String[] columns = columnsName.toArray(new String[columnsName.size()]);
            Cursor cursor = db.query(tableName, columns, null, null, null, null, sorting);
            return readModels(cursor, clazz, columns);
        } catch (ASMModelException e) {
            throw new ASMDataAccessException(e.getCause(), e.getMessage());
        } catch (ASMAccessException e) {
            throw new ASMDataAccessException(e.getCause(), e.getMessage());
        }
    }

    /**
     * Maps the cursor's rows to models and closes the cursor, also when mapping throws. Stays null
     * when no rows match, so callers get null rather than an empty list.
     */
    private static List<Object> readModels(Cursor cursor, Class clazz, String[] columns)
            throws ASMModelException, ASMAccessException {
        try {
            return cursor.getCount() > 0 ? ASMModelManager.initialModels(cursor, clazz, columns) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Query database with query understandable of SQLite and return a list of results
     *
     * @param asmQuery Query which is capable of SQLite
     * @return Model of data
     */
    public List<Object> getEntries(Class clazz, ASMQuery asmQuery) throws ASMDataAccessException {
        String tableName;
        try {
            tableName = ASMModelManager.getTableName(clazz);
            List<String> columnsName = ASMModelManager.getColumnsName(clazz);
            String[] columns = columnsName.toArray(new String[columnsName.size()]);
            // getFinalQuery supplies the WHERE clause text with no bind arguments, so any values
            // have to be written into the query string itself.
            Cursor cursor = db.query(tableName, columns, asmQuery.getFinalQuery(), null, null, null, null);
            return readModels(cursor, clazz, columns);
        } catch (ASMModelException e) {
            throw new ASMDataAccessException(e.getCause(), e.getMessage());
        } catch (ASMAccessException e) {
            throw new ASMDataAccessException(e.getCause(), e.getMessage());
        }
    }


    /**
     * Query database with query understandable of SQLite and return a list of results
     *
     * @param asmQuery Query which is capable of SQLite
     * @return Model of data
     */
    public List<Object> query(ASMQuery asmQuery, Class clazz) throws ASMDataAccessException {
        // Runs the same query as getEntries with the parameters in the other order; it also
        // returns null when no rows match.
        String tableName;
        try {
            tableName = ASMModelManager.getTableName(clazz);
            List<String> columnsName = ASMModelManager.getColumnsName(clazz);
            String[] columns = columnsName.toArray(new String[columnsName.size()]);
            Cursor cursor = db.query(tableName, columns, asmQuery.getFinalQuery(), null, null, null, null);
            return readModels(cursor, clazz, columns);
        } catch (ASMModelException e) {
            throw new ASMDataAccessException(e.getCause(), e.getMessage());
        } catch (ASMAccessException e) {
            throw new ASMDataAccessException(e.getCause(), e.getMessage());
        }
    }

    /**
     * Delete list of data objects from asm
     *
     * @param clazz Data class
     * @param items Items to be deleted
     * @throws ASMDataAccessException
     */
    public void deleteEntries(Class clazz, Object[] items) throws ASMDataAccessException {
        try {
            for (Object item : items) {
                // The pair's name is used as the table name and its value as the WHERE clause, one
                // DELETE per item without a transaction.
                NameValuePair nvp = ASMModelManager.getCommonQuery(clazz, item);
                // The number of deleted rows is ignored, so an item with no matching row is passed
                // over silently.
                db.delete(nvp.getName(), nvp.getValue(), null);
            }
        } catch (ASMAutoIncrementException e) {
            throw new ASMDataAccessException(e.getCause(), e.getMessage());
        }
    }

    /**
     * Check list of data objects and update them in asm
     *
     * @param clazz Data class
     * @param items Items to be checked
     */
    public void updateEntries(Class clazz, Object[] items) throws ASMDataAccessException {
        try {
            for (Object item : items) {
                NameValuePair nameValuePair = ASMModelManager.getCommonQuery(clazz, item);
                ContentValues contentValues = ASMModelManager.getContentValue(clazz, item);
                // The affected row count is ignored, so an item whose row does not exist is
                // neither inserted nor reported.
                db.update(nameValuePair.getName(), contentValues, nameValuePair.getValue(), null);
            }
        } catch (ASMAutoIncrementException e) {
            throw new ASMDataAccessException(e.getCause(), e.getMessage());
        } catch (ASMModelException e) {
            throw new ASMDataAccessException(e.getCause(), e.getMessage());
        } catch (ASMAccessException e) {
            throw new ASMDataAccessException(e.getCause(), e.getMessage());
        }
    }

    /**
     * Holds the two query lists given by ASMDataBase and runs them from the SQLiteOpenHelper
     * lifecycle callbacks that getWritableDatabase triggers.
     */
    static class DBHelper extends SQLiteOpenHelper {

        private List<ASMQuery> createTableQueries;
        private List<ASMQuery> updateDatabaseQueries;

        DBHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory, int version,
                 List<ASMQuery> _createTableQueries, List<ASMQuery> _updateDatabaseQueries) {
            super(context, name, cursorFactory, version);
            createTableQueries = _createTableQueries;
            updateDatabaseQueries = _updateDatabaseQueries;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The create queries run in list order, so a table has to be created before any later
            // statement that refers to it; SQLiteOpenHelper wraps onCreate in a transaction, so a
            // failing statement aborts the whole open.
            for (ASMQuery query : createTableQueries) {
                db.execSQL(query.getFinalQuery());
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Every update query runs regardless of oldVersion and newVersion, so each statement
            // has to be valid for any version an upgrade can start from.
            for (ASMQuery query : updateDatabaseQueries) {
                db.execSQL(query.getFinalQuery());
            }
        }
    }
}
