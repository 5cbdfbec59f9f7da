package com.lightstreamer.ls_client;

/**
 * Class communicating to the LS_Client to subscribe to a set of items,
 * sharing a set of field names.
 */

public class ExtendedTableInfo
  extends SimpleTableInfo
{
  // Items
  final String[] items;
  // Field names
  final String[] fields;

  /**
   * Constructor for the TableInfo object grouping a set of items with a common set of field names.
   * @param items     Items.
   * @param adapter   The Data Adapter.
   * @param fields    Schema.
   * @param snapshot  Snapshot=true/false
   * @exception SubscrException  If the superclass rejects the parameters.
   */
  public ExtendedTableInfo(String[] items, String adapter, String[] fields, boolean snapshot)
    throws SubscrException
  {
    // The group and schema names are joined with single spaces, so items {"a","b","c"} give "a b
    // c". An empty array fails at index 0, and a null array throws NullPointerException, both
    // before the superclass constructor runs.
    super(getGroupName(items), adapter, getSchemaName(fields), snapshot);
    // Clone the items and store.
    this.items = (String[]) items.clone();
    // Clone the schema and store.
    this.fields = (String[]) fields.clone();
  }


  // Builds the space-separated name for the group
  private static String getGroupName(String[] items)
  {
    // The first item starts the buffer, so a one-element array yields just that item with no
    // separator.
    StringBuffer buffer = new StringBuffer(items[0]);
    for (int i = 1; i < items.length; ++i) {
      buffer.append(' ');
      buffer.append(items[i]);
    }
    return buffer.toString();
  }

  // Builds the space-separated name for the schema
  private static String getSchemaName(String[] fields)
  {
    StringBuffer buffer = new StringBuffer(fields[0]);
    for (int i = 1; i < fields.length; ++i) {
      buffer.append(' ');
      buffer.append(fields[i]);
    }
    return buffer.toString();
  }
  
  /**
   * Clones this TableInfo object.
   */
  public Object clone()
  {
    // super.clone is shallow, so the items and fields arrays stay shared. That is harmless because
    // both are final and the shown getters only hand out copies.
    ExtendedTableInfo cloned = (ExtendedTableInfo)(super.clone());
    return cloned;
  }

  /**
   * The set of field names for each of the items in the group.
   */
  public String[] getFields()
  {
    // A copy is returned so callers cannot alter the stored schema.
    return (String[])fields.clone();
  }

  /**
   * A group name computed from the items list.
   */
  public String getGroup()
  {
    return group;
  }

  /**
   * The array of item names for this group.
   */
  public String[] getItems()
  {
    // A copy is returned so callers cannot alter the stored items.
    return (String[])items.clone();
  }

  /**
   * A schema name computed from the field names list.
   */
  public String getSchema()
  {
    return schema;
  }

  // Ranges are not supported for this table type.
  public void setRange(int start, int end)
  {
  }
}
