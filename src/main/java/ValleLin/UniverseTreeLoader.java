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

  public UniverseTreeLoader(RestSession paramHttpConnection, String paramString) {
    this.session = paramHttpConnection;
    this.universesPath = paramHttpConnection.getPathBuilder()
        .appendPath("sl/v1/universes").appendPath(new String[] { paramString })
        .toString();
  }

  @Override
  public void initialize(ConnectionProperties paramConnectionProperties)
      throws ConnectorException {
    this.sink = paramConnectionProperties;
    ResultRow localResultRow = this.session.createRequest(this.universesPath,
        "get", (String) null);
    localResultRow.put("repeatelementxpath", "/universe/outline/folder");
    localResultRow.putPath("elementpath", "/universe/type");
    localResultRow.putPath("elementname", "universetype");
    this.session.executeWithHandler(this.sink, localResultRow, this);
    for (FolderNode localFolderNode : this.roots)
      emitFolder(localFolderNode);
  }

  private void emitFolder(FolderNode paramFolderNode) throws ConnectorException {
    for (FolderNode localFolderNode : paramFolderNode.subfolders) {
      emitFolder(localFolderNode);
    }
    for (ItemNode localItemNode : paramFolderNode.items)
      emitItem(localItemNode);
  }

  private void emitItem(ItemNode paramItemNode) throws ConnectorException {
    for (ItemNode localItemNode : paramItemNode.children) {
      emitItem(localItemNode);
    }

    this.sink.getOutput().setMap(new HashMap());
    this.sink.getOutput().setList(new Vector());

    this.sink.set("itemid", paramItemNode.id);
    this.sink.set("itemname", paramItemNode.name);
    this.sink.set("itemtype", paramItemNode.type);

    if (!StringUtil.isEmpty(paramItemNode.path)) {
      this.sink.set("itempath", paramItemNode.path);
    }
    if (!StringUtil.isEmpty(paramItemNode.dataType)) {
      this.sink.set("itemdatatype", paramItemNode.dataType);
    }
    if (!StringUtil.isEmpty(paramItemNode.description)) {
      this.sink.set("itemdescription", paramItemNode.description);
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
  public void readRow(ResultRow paramResultRow) throws ConnectorException {
    FolderNode localFolderNode = new FolderNode();
    localFolderNode.subfolders.addAll(parseFolders(localFolderNode,
        paramResultRow));
    this.roots.add(localFolderNode);

    if ((this.universeType == null)
        && (!StringUtil.isEmpty(paramResultRow
            .get("universetype"))))
      this.universeType = paramResultRow.get("universetype");
    if ((this.universeName == null)
        && (!StringUtil.isEmpty(paramResultRow
            .get("universename"))))
      this.universeName = paramResultRow.get("universename");
  }

  private Vector<FolderNode> parseFolders(FolderNode paramFolderNode,
      ResultRow paramResultRow) throws ConnectorException {
    Vector localVector = new Vector();

    if (paramResultRow.get("folder_name") != null) {
      int i = 1;
      ResultRow localResultRow1 = this.sink.createRow();

      for (String str1 : paramResultRow.keys("folder_*")) {
        if ((str1.length() > 7)
            && (!StringUtil.isLetter(str1.substring(7, 8))))
          localResultRow1.put(str1.substring(7),
              paramResultRow.get(str1));
      }
      FolderNode localFolderNode1 = new FolderNode();
      localVector.add(localFolderNode1);
      localFolderNode1.subfolders.addAll(parseFolders(localFolderNode1, localResultRow1));

      while (paramResultRow.get("folder_" + i + "_name") != null) {
        ResultRow localResultRow2 = this.sink.createRow();
        String str2 = "folder_" + i + "_";

        for (String str3 : paramResultRow.keys(str2 + "*")) {
          localResultRow2.put(str3.substring(str2.length()),
              paramResultRow.get(str3));
        }
        FolderNode localFolderNode2 = new FolderNode();
        localVector.add(localFolderNode2);
        localFolderNode2.subfolders.addAll(parseFolders(localFolderNode2, localResultRow2));
        i++;
      }
    }

    paramFolderNode.items.addAll(parseItems(paramResultRow));

    return localVector;
  }

  private Vector<ItemNode> parseItems(ResultRow paramResultRow)
      throws ConnectorException {
    Vector localVector = new Vector();
    int i = 1;
    if (paramResultRow.get("item_id") != null) {
      ResultRow localResultRow1 = this.sink.createRow();
      for (String str1 : paramResultRow.keys("item*")) {
        if ((str1.length() > 5)
            && (!StringUtil.isLetter(str1.substring(5, 6))))
          localResultRow1.put(str1.substring(5),
              paramResultRow.get(str1));
      }
      ItemNode localItemNode1 = new ItemNode(localResultRow1.get("id"),
          localResultRow1.get("name"),
          localResultRow1.get("type"),
          localResultRow1.get("datatype"),
          localResultRow1.get("path"),
          localResultRow1.get("description"));
      localVector.add(localItemNode1);
      localItemNode1.children.addAll(parseItems(localResultRow1));

      while (paramResultRow.get("item_" + i + "_id") != null) {
        String str2 = "item_" + i + "_";
        String str3 = "item_" + i + "@";
        ResultRow localResultRow2 = this.sink.createRow();
        for (String str4 : paramResultRow.keys(str2 + "*")) {
          if (str4.length() > str2.length())
            localResultRow2.put(str4.substring(str2.length()),
                paramResultRow.get(str4));
        }
        for (String str4 : paramResultRow.keys(str3 + "*")) {
          if (str4.length() > str3.length())
            localResultRow2.put(str4.substring(str3.length()),
                paramResultRow.get(str4));
        }
        ItemNode localItemNode2 = new ItemNode(
            localResultRow2.get("id"),
            localResultRow2.get("name"),
            localResultRow2.get("type"),
            localResultRow2.get("datatype"),
            localResultRow2.get("path"),
            localResultRow2.get("description"));
        localVector.add(localItemNode2);
        localItemNode2.children.addAll(parseItems(localResultRow2));
        i++;
      }
    }

    return localVector;
  }

  static class ItemNode {
    public final String id;
    public final String name;
    public final String type;
    public final String dataType;
    public final String path;
    public final String description;
    public final Vector<ItemNode> children = new Vector();

    public ItemNode(String paramString1, String paramString2, String paramString3,
        String paramString4, String paramString5, String paramString6) {
      this.id = paramString1;
      this.name = paramString2;
      this.type = paramString3;
      this.dataType = paramString4;
      this.path = paramString5;
      this.description = paramString6;
    }
  }

  static class FolderNode {
    public final Vector<UniverseTreeLoader.FolderNode> subfolders = new Vector();
    public final Vector<UniverseTreeLoader.ItemNode> items = new Vector();
  }
}
