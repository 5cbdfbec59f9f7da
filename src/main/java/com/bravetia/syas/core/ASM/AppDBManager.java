/*
 * Loads the database description from an XML asset when constructed, and builds database adapters
 * from it on request. The constructor opens Database-Configure.xml, and loadDBConfig takes the
 * first element child of the first database-configure element as the database entry. That entry's
 * name and version attributes, and the ref attribute of each of its element children, go into a
 * DatabaseConfig. getAdapter turns the stored version into an int, resolves the entity classes and
 * wraps a new ASMDataBase in an ASMAdapter. A missing asset or a bad or incomplete file makes
 * construction throw ASMDataAccessException.
 */
package com.bravetia.syas.core.ASM;

import android.content.Context;

import com.bravetia.syas.core.ASM.adapter.ASMAdapter;
import com.bravetia.syas.core.ASM.db.ASMDataBase;
import com.bravetia.syas.core.ASM.exception.ASMDataAccessException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AppDBManager {

	private static final String ROOT_ELEMENT = "database-configure";
	private static final String CONFIG_FILE = "Database-Configure.xml";

	private DatabaseConfig databaseConfig;
	private Context context;

	public AppDBManager(Context context) throws ASMDataAccessException {
		this.context = context;

		InputStream appConfig = null;
		try {
			// A missing asset throws IOException, which is rethrown as ASMDataAccessException.
			appConfig = context.getAssets().open(CONFIG_FILE);
			loadDBConfig(appConfig);
		} catch (IOException e) {
			throw new ASMDataAccessException(e, e.getMessage());
		} finally {
			// The stream is closed whether parsing succeeds or fails.
			if (appConfig != null) {
				try {
					appConfig.close();
				} catch (IOException e) {
					// Nothing more to do with the stream.
				}
			}
		}
	}

	private void loadDBConfig(InputStream stream) throws ASMDataAccessException {
		String dbName = null;
		String dbVersion = null;
		List<String> entities = new ArrayList<String>();

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// Do not resolve external entities.
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				// Feature not supported by this parser.
			}
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document dom = builder.parse(stream);

			// If no database-configure element exists, item(0) is null and getChildNodes throws
			// NullPointerException, which the catch below rewraps.
			Element element = (Element) dom.getElementsByTagName(ROOT_ELEMENT).item(0);
			NodeList nl = element.getChildNodes();// database;
			Node child;
			Element ele;
			// Non-element nodes such as whitespace text are skipped, and the loop stops after the
			// first element child, so any later entries are ignored.
			for (int i = 0; i < nl.getLength(); i++) {
				child = nl.item(i);
				if (child.getNodeType() == Node.ELEMENT_NODE) {
					ele = (Element) child;
					dbName = ele.getAttribute(DatabaseConfig.NAME_ATTRIBUTE);
					dbVersion = ele.getAttribute(DatabaseConfig.VERSION_ATTRIBUTE);
					NodeList entityNodes = ele.getChildNodes();
					// Every element child counts as an entity whatever its tag name, and only its
					// ref attribute is read.
					for (int j = 0; j < entityNodes.getLength(); j++) {
						child = entityNodes.item(j);
						if (child.getNodeType() == Node.ELEMENT_NODE) {
							ele = (Element) child;
							entities.add(ele.getAttribute(DatabaseConfig.REF_ATTRIBUTE));
						}
					}
					// We assume now has an unique database name and versions
					// And there are no another database configures.
					break;
				}
			}

			// dbName and dbVersion stay null only when no element child was found; an empty entity
			// list also throws.
			if (dbName == null || dbVersion == null || entities.size() <= 0) {
				throw new ASMDataAccessException(null, "Can't load xml file");
			}
			databaseConfig = new DatabaseConfig(dbName, dbVersion, entities);

		} catch (Exception e) {
			// Every failure here, including the throw above, is rebuilt from the original
			// exception's cause and message.
			throw new ASMDataAccessException(e.getCause(), e.getMessage());
		}
	}

	public ASMAdapter getAdapter() throws ASMDataAccessException {

		int dbVersion;
		try {
			// The version is parsed only here, so a non-numeric value passes construction but
			// fails on every getAdapter call; for example, "2" gives 2 while "v2" throws.
			dbVersion = Integer.parseInt(databaseConfig.getDbVersion());
		} catch (NumberFormatException e) {
			throw new ASMDataAccessException(e, e.getMessage());
		}
		// Each call builds a new ASMDataBase and ASMAdapter and resolves the entity classes again
		// through getModels.
		ASMDataBase dataBase = new ASMDataBase(databaseConfig.getDbName(),
				dbVersion, databaseConfig.getModels());
		ASMAdapter asmAdapter = new ASMAdapter(context, dataBase);
		return asmAdapter;
	}

}
