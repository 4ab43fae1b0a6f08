/*
 * Static catalogue describing a data-source driver: fixed identity strings, setting-name tables
 * with a lookup over them, the sensitive-setting lists, lazily built keyword and operator lists,
 * and getProperty, which maps a case-insensitive key to a constant or to a value from another
 * helper. Nothing holds instance state. The lazily built lists are created on first request and
 * reused afterwards.
 */
package ValleLin;

import java.util.ArrayList;
import java.util.List;

public class DriverInfo {
  private static int settingStride = 5;
  public static int formatVersion = 1;
  public static int maxSchemaLevel = 4;
  /**
   * Empty, so indexOfSetting finds nothing and returns -1 for every name.
   */
  public static String[] settingNames = new String[0];
  public static String buildNumber = "9770";
  public static String driverPackage = "cdata.jdbc.sapbusinessobjectsbi";
  public static String productCode = "GJRNV";
  public static String productName = "SAP BusinessObjects BI";
  public static String jdbcUrlPrefix = "jdbc:sapbusinessobjectsbi:";
  public static String helpUrl = "https://cdn.examplevendor.example/help/GJN/jdbc/default.htm";
  public static String vendorName = "Example Vendor LLC";
  public static String vendorSite = "www.examplevendor.example";
  public static String copyrightNotice = "All rights reserved.";
  public static Boolean debugEnabled = Boolean.valueOf(false);
  public static String jarName = "cdata.jdbc.sapbusinessobjectsbi.jar";
  public static String protocol = "jdbc";
  public static String[] tableSuffixes = { "_jdbc", "_synch", "_enthubh", "_datahubh" };

  /**
   * getSensitiveSettings joins these password names after the secret names below.
   */
  private static String[] passwordSettings = { "FirewallPassword", "OdaPassword", "Password", "ProxyPassword", "PWD", "SSOPassword" };

  private static String[] secretSettings = { "OAuthEncryptKey", "OEMKey", "PLI", "SSLCert", "SSLServerCert" };
  private static String[] extraSettings = new String[0];
  private static String[] hiddenSettings = new String[0];
  private static String[] operatorList = null;

  private static String keywordList = null;

  public static Connector createConnector(String connectionString) {
    return ConnectorFactory.create(connectionString);
  }

  /**
   * Returns the static array itself, so changing an element changes it for every caller.
   */
  public static String[] getPasswordSettings() {
    return passwordSettings;
  }

  public static String[] getSecretSettings() {
    return secretSettings;
  }

  // settingNames holds records of settingStride entries, the name first
  public static int indexOfSetting(String name) {
    // Only every fifth slot is compared, case-insensitively. A name found in the third record
    // returns 10, and no match returns -1.
    int i = -1;
    for (int x = 0; x < settingNames.length; x += settingStride)
      if (StringUtil.equalsIgnoreCase(name, settingNames[x])) {
        i = x;
        break;
      }
    return i;
  }

  public static String[] getSensitiveSettings() {
    // Secret names come first, then password names: 5 + 6 gives 11 entries, with secrets at 0 to 4
    // and passwords at 5 to 10.
    String[] s = new String[secretSettings.length + passwordSettings.length];
    System.arraycopy(secretSettings, 0, s, 0, secretSettings.length);
    System.arraycopy(passwordSettings, 0, s, secretSettings.length, passwordSettings.length);
    return s;
  }

  public static String[] getExtraSettings() {
    return extraSettings;
  }

  public static String[] getHiddenSettings() {
    return hiddenSettings;
  }

  public static void enableFipsCompliance() {
    // A new FipsConfig is built on each call and given the single setting string.
    FipsConfig c = new FipsConfig();
    c.apply("UseFIPSCompliantAPI=true");
  }

  public static String getKeywords() {
    // Built once. Each keyword, the last included, ends in a comma.
    if (keywordList == null)
      keywordList = "select,insert,update,delete,orderby,limit,offset,";
    return keywordList;
  }

  public static String[] getOperators() {
    if (operatorList == null) {
      List operators = new ArrayList();
      operators.add("AND");
      operators.add("OR");
      operators.add("NOT");
      operators.add("=");
      operators.add("!=");
      operators.add("<=");
      operators.add("<");
      operators.add(">=");
      operators.add(">");
      operators.add("IS");
      operators.add("IS NOT");
      operators.add("LIKE");
      operators.add("NOT IN");
      operators.add("IN");
      // The array is built once, and the same instance is returned on later calls, in the order
      // the operators were added.
      operatorList = ((String[]) operators.toArray(new String[0]));
    }
    return operatorList;
  }

  public static String getProperty(String k) {
    // Keys compare case-insensitively, and any key not listed falls through to null.
    if ("Product".equalsIgnoreCase(k))
      return "Example Vendor JDBC Driver for SAP BusinessObjects BI 2026";
    if ("Edition".equalsIgnoreCase(k))
      return "JDBC";
    if ("Version".equalsIgnoreCase(k))
      return "26.0.9770.0";
    if ("Datasource".equalsIgnoreCase(k))
      return productName;
    if ("NodeId".equalsIgnoreCase(k))
      return NodeInfo.getNodeId();
    if ("HelpURL".equalsIgnoreCase(k))
      return helpUrl;
    if ("SKU".equalsIgnoreCase(k))
      return "GJN";
    if ("Lang".equalsIgnoreCase(k))
      return "en";
    if ("License".equalsIgnoreCase(k))
      return LicenseInfo.getLicenseText();
    // Path of the jar or directory this class was loaded from.
    if ("Location".equalsIgnoreCase(k))
      return DriverInfo.class.getProtectionDomain().getCodeSource().getLocation().getPath();
    // Reads the java.version system property through StringUtil, passing null as the second
    // argument.
    if ("Environment".equalsIgnoreCase(k))
      return StringUtil.getSystemProperty("java.version", null);
    if ("DataSyncVersion".equalsIgnoreCase(k))
      return "Standard";
    if ("DataSyncCategory".equalsIgnoreCase(k))
      return "Source";
    if ("AppCfg".equalsIgnoreCase(k))
      return "";
    if ("DefaultLocation".equalsIgnoreCase(k))
      return getDefaultLocation();
    if ("EnterpriseHubVersion".equalsIgnoreCase(k))
      return "";
    if ("RealDB".equalsIgnoreCase(k))
      return "false";
    if ("MarketingCategory".equalsIgnoreCase(k))
      return "crmerp";
    if ("WhiteLabel".equalsIgnoreCase(k))
      return "false";
    if ("SNO".equalsIgnoreCase(k))
      try {
        // All three arguments are null, and any exception from the serial lookup turns into a null
        // result.
        return LicenseInfo.getSerialNumber((boolean[]) null, (boolean[]) null, (int[]) null);
      } catch (Exception e) {
        return null;
      }
    return null;
  }

  public static String getPropertyAt(int i) {
    // Returns null for every index.
    return null;
  }

  public static License getLicense() {
    return LicenseInfo.current();
  }

  private static String getDefaultLocation() {
    // The path keeps its environment variable placeholder unexpanded.
    return "%APPDATA%\\Example Vendor\\SAPBusinessObjectsBI Data Provider\\Schema";
  }
}
