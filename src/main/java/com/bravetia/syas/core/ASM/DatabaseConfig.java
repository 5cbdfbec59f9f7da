/*
 * Holds the database name, version string and entity class names read from XML; getModels resolves
 * the names through ClassResolver into the Class array used to build the database.
 */
package com.bravetia.syas.core.ASM;

import com.bravetia.syas.common.util.ClassResolver;
import com.bravetia.syas.core.ASM.exception.ASMDataAccessException;

import java.util.List;

public class DatabaseConfig {

	public static final String ROOT_ELEMENT = "database";
	public static final String ENTITY_ELEMENT = "entity";
	public static final String NAME_ATTRIBUTE = "name";
	public static final String VERSION_ATTRIBUTE = "version";
	public static final String REF_ATTRIBUTE = "ref";

	private String dbName;
	private String dbVersion;
	private List<String> entities = null;

	public DatabaseConfig(String dbName, String dbVersion, List<String> entities) {
		super();
		this.dbName = dbName;
		this.dbVersion = dbVersion;
		this.entities = entities;
	}

	public String getDbName() {
		return dbName;
	}

	public String getDbVersion() {
		return dbVersion;
	}

	/**
	 * Returns the stored list itself, so changes the caller makes show up in getModels.
	 */
	public List<String> getEntities() {
		return entities;
	}

	public Class[] getModels() throws ASMDataAccessException {
		// The array keeps the list's order and length.
		Class[] models = new Class[entities.size()];
		try {
			int i = 0;
			for (String entity : entities) {
				models[i++] = ClassResolver.resolve(entity);
			}
		} catch (ClassNotFoundException e) {
			// The first name that cannot be resolved aborts the whole call, and the exception is
			// rebuilt from the ClassNotFoundException's cause and message.
			throw new ASMDataAccessException(e.getCause(), e.getMessage());
		}
		return models;
	}

	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	public void setDbVersion(String dbVersion) {
		this.dbVersion = dbVersion;
	}

	public void setEntities(List<String> entities) {
		this.entities = entities;
	}
}
