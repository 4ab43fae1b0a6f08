package ValleLin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class UniverseTreeLoader implements Initializable, ResponseHandler {
  private final ArrayList<FolderNode> roots = new ArrayList<FolderNode>();
  private final RestSession session;
  private final String universesPath;
  private ConnectionProperties sink;

  private String universeType = null;

  private String universeName = null;

  public UniverseTreeLoader(RestSession session, String universeId) {
    this.session = session;
    this.universesPath = session.getPathBuilder()
        .appendPath("sl/v1/universes").appendPath(new String[] { universeId })
        .toString();
  }

  @Override
  public void initialize(ConnectionProperties properties)
      throws ConnectorException {
    this.sink = properties;
    ResultRow request = this.session.createRequest(this.universesPath,
        "get", null);
    request.put("repeatelementxpath", "/universe/outline/folder");
    request.putPath("elementpath", "/universe/type");
    request.putPath("elementname", "universetype");
    this.session.executeWithHandler(this.sink, request, this);
    for (FolderNode root : this.roots)
      emitFolder(root);
  }

  private void emitFolder(FolderNode folder) throws ConnectorException {
    for (FolderNode subfolder : folder.subfolders) {
      emitFolder(subfolder);
    }
    for (ItemNode item : folder.items)
      emitItem(item);
  }

  private void emitItem(ItemNode item) throws ConnectorException {
    for (ItemNode child : item.children) {
      emitItem(child);
    }

    this.sink.getOutput().setMap(new HashMap());
    this.sink.getOutput().setList(new Vector());

    this.sink.set("itemid", item.id);
    this.sink.set("itemname", item.name);
    this.sink.set("itemtype", item.type);

    if (!StringUtil.isEmpty(item.path)) {
      this.sink.set("itempath", item.path);
    }
    if (!StringUtil.isEmpty(item.dataType)) {
      this.sink.set("itemdatatype", item.dataType);
    }
    if (!StringUtil.isEmpty(item.description)) {
      this.sink.set("itemdescription", item.description);
    }
    if (this.universeType != null) {
      this.sink.set("universetype", this.universeType);
      this.universeType = null;
    }

    this.sink.commitRow();
  }

  @Override
  public String getSourceName() {
    return null;
  }

  @Override
  public void readRow(ResultRow row) throws ConnectorException {
    FolderNode root = new FolderNode();
    root.subfolders.addAll(parseFolders(root,
        row));
    this.roots.add(root);

    if ((this.universeType == null)
        && (!StringUtil.isEmpty(row
            .get("universetype"))))
      this.universeType = row.get("universetype");
    if ((this.universeName == null)
        && (!StringUtil.isEmpty(row
            .get("universename"))))
      this.universeName = row.get("universename");
  }

  private Vector<FolderNode> parseFolders(FolderNode parent,
      ResultRow row) throws ConnectorException {
    Vector folders = new Vector();

    if (row.get("folder_name") != null) {
      int i = 1;
      ResultRow firstFolderRow = this.sink.createRow();

      for (String key : row.keys("folder_*")) {
        if ((key.length() > 7)
            && (!StringUtil.isDigits(key.substring(7, 8))))
          firstFolderRow.put(key.substring(7),
              row.get(key));
      }
      FolderNode firstFolder = new FolderNode();
      folders.add(firstFolder);
      firstFolder.subfolders.addAll(parseFolders(firstFolder, firstFolderRow));

      while (row.get("folder_" + i + "_name") != null) {
        ResultRow folderRow = this.sink.createRow();
        String prefix = "folder_" + i + "_";

        for (String key : row.keys(prefix + "*")) {
          folderRow.put(key.substring(prefix.length()),
              row.get(key));
        }
        FolderNode folder = new FolderNode();
        folders.add(folder);
        folder.subfolders.addAll(parseFolders(folder, folderRow));
        i++;
      }
    }

    parent.items.addAll(parseItems(row));

    return folders;
  }

  private Vector<ItemNode> parseItems(ResultRow row)
      throws ConnectorException {
    Vector items = new Vector();
    int i = 1;
    if (row.get("item_id") != null) {
      ResultRow firstItemRow = this.sink.createRow();
      for (String key : row.keys("item*")) {
        if ((key.length() > 5)
            && (!StringUtil.isDigits(key.substring(5, 6))))
          firstItemRow.put(key.substring(5),
              row.get(key));
      }
      ItemNode firstItem = new ItemNode(firstItemRow.get("id"),
          firstItemRow.get("name"),
          firstItemRow.get("type"),
          firstItemRow.get("datatype"),
          firstItemRow.get("path"),
          firstItemRow.get("description"));
      items.add(firstItem);
      firstItem.children.addAll(parseItems(firstItemRow));

      while (row.get("item_" + i + "_id") != null) {
        String prefix = "item_" + i + "_";
        String attributePrefix = "item_" + i + "@";
        ResultRow itemRow = this.sink.createRow();
        for (String key : row.keys(prefix + "*")) {
          if (key.length() > prefix.length())
            itemRow.put(key.substring(prefix.length()),
                row.get(key));
        }
        for (String key : row.keys(attributePrefix + "*")) {
          if (key.length() > attributePrefix.length())
            itemRow.put(key.substring(attributePrefix.length()),
                row.get(key));
        }
        ItemNode item = new ItemNode(
            itemRow.get("id"),
            itemRow.get("name"),
            itemRow.get("type"),
            itemRow.get("datatype"),
            itemRow.get("path"),
            itemRow.get("description"));
        items.add(item);
        item.children.addAll(parseItems(itemRow));
        i++;
      }
    }

    return items;
  }

  static class ItemNode {
    public final String id;
    public final String name;
    public final String type;
    public final String dataType;
    public final String path;
    public final String description;
    public final Vector<ItemNode> children = new Vector();

    public ItemNode(String id, String name, String type,
        String dataType, String path, String description) {
      this.id = id;
      this.name = name;
      this.type = type;
      this.dataType = dataType;
      this.path = path;
      this.description = description;
    }
  }

  static class FolderNode {
    public final Vector<UniverseTreeLoader.FolderNode> subfolders = new Vector();
    public final Vector<UniverseTreeLoader.ItemNode> items = new Vector();
  }
}
