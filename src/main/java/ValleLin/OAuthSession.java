/*
 * Holds the settings of one OAuth exchange: endpoint URLs, client credentials, tokens, signing and
 * JWT options, callback and local web server options, firewall and proxy details, and the headers
 * and body of the last token answer. fromConfig and fromConfigWithParams build an instance from a
 * ResultRow of named options by passing each value to its setter. loadFromCallback and loadParams
 * then fill the params table that carries the state value. Many string setters turn null into an
 * empty string, and each table setter turns null into an empty Hashtable. Tables are kept by
 * reference, not copied.
 */
package ValleLin;

import java.util.Hashtable;

public class OAuthSession {
  private String accessTokenUrl = "";
  private String requestTokenUrl = "";
  private String authorizeUrl = "";
  private String verifier = "";
  private String verifierParamName = "";
  /**
   * Defaults to "1.0". getVerifierParamName checks for exactly this value, and setVersion restores
   * it when given null.
   */
  private String version = "1.0";
  private String user = "";
  private String password = "";
  private String scope = "";
  private String clientId = "";
  private String clientSecret = "";
  private String callbackUrl = "";
  private String token = "";
  private String tokenSecret = "";
  private String signMethodName = null;
  private boolean useJwt = false;
  private boolean useJwtCertStore = false;
  private boolean cacheEnabled = true;
  private boolean embeddedApp = false;
  private String jwtIssuer = "";
  private String jwtSubject = "";
  private String jwtAudience = "";
  private String jwtScope = "";
  private int jwtCertType = 0;
  private String jwtCertStore = "";
  private String jwtCertPassword = "";
  private String jwtCertSubject = "";
  private String jwtSignatureKey = "";
  private String jwtSignatureAlgorithm = "";
  private int jwtValidityTime = 3600;
  private long jwtValidityTimeLong = 0L;
  /**
   * Set only by setSignMethod: 0 for HMAC-SHA1, 1 for RSA-SHA1, 2 for PLAINTEXT and 3 for
   * HMAC-SHA256. It stays 0 until a known name arrives.
   */
  private int signMethodCode = 0;
  private String pkceVerifier = "";
  private int grantTypeCode = 1;
  private boolean usePkce = false;
  private String grantType = "";
  private String postData = "";
  /**
   * Parameters keyed by name. loadFromCallback writes the "state" entry here, and setParams or
   * loadParams replace the whole table.
   */
  private Hashtable params = new Hashtable();
  /**
   * The single table returned by getExtraParams, getRequestOptions and getAuthorizationOptions, so
   * an entry added through any of them shows in all three.
   */
  private Hashtable extraParams = new Hashtable();
  private Hashtable postDataParams = new Hashtable();
  private Hashtable jwtExtraClaims = new Hashtable();
  private Hashtable jwtExtraHeaders = new Hashtable();
  private Hashtable urlParams = new Hashtable();
  private String jwtCertSubjectRaw = "";
  private String successMessage = "OAuth Authorization Successful!";
  private String failureMessage = "OAuth Authorization Failed!";
  private String otherOptions = "";
  private String refreshToken = "";
  private String logFile = "";
  private String verbosity = "";
  private int webServerTimeoutCode = -1;
  private ConnectionProperties context;
  private byte[] jwtKeyBytes;
  private String jwtKeyStoreName;
  private String jwtKeyPassword;
  private String jwtKeyAlias;
  private String jwtKeyType;
  private String launchBrowserCmd = "";
  private boolean hideRequestFromLogFile = false;
  private String redirectUrl = "";
  private String webServerHost = "";
  private String webServerPath = "";
  private int webServerTimeout = 120;
  private boolean allowWebServer = true;
  private boolean external = false;
  private String sslCert = "";
  private String firewallServer = "";
  private String firewallType = "";
  private String firewallUser = "";
  private String firewallPassword = "";
  private String firewallPort = "";
  private String proxyAuto = "";
  private String proxyAuthScheme = "";
  private String proxySslType = "";
  private String proxyServer = "";
  private String proxyUser = "";
  private String proxyPassword = "";
  private String proxyPort = "";
  private String recordToFileName = "";
  private boolean clientAssertion = false;
  private boolean includeCallbackUrl = true;
  /**
   * Default name of the JWT assertion. fromConfigWithParams replaces it only when
   * jwt_assertion_name is non-empty.
   */
  private String assertionName = "assertion";
  private TokenHolder tokenHolder;
  private TokenStore tokenStore;
  private String callbackError = "";
  private String callbackErrorDescription = "";
  private String callbackErrorUri = "";
  private int expiresIn = -1;
  private String sslCertPassword = "";
  private String contentType = "";
  private String responseHeaders = "";
  private String responseBody = "";
  
  public String getRedirectUrl() {
    return this.redirectUrl;
  }
  
  public String getAccessTokenUrl() {
    return this.accessTokenUrl;
  }
  
  /**
   * Null becomes "", so getAccessTokenUrl returns "" rather than null. The other setters with the
   * same check behave alike, while those without it store null as given.
   */
  public void setAccessTokenUrl(String value) {
    if (value == null)
      value = ""; 
    this.accessTokenUrl = value;
  }
  
  public String getRequestTokenUrl() {
    return this.requestTokenUrl;
  }
  
  public void setRequestTokenUrl(String value) {
    if (value == null)
      value = ""; 
    this.requestTokenUrl = value;
  }
  
  public String getAuthorizeUrl() {
    return this.authorizeUrl;
  }
  
  public void setAuthorizeUrl(String value) {
    if (value == null)
      value = ""; 
    this.authorizeUrl = value;
  }
  
  public String getVerifier() {
    return this.verifier;
  }
  
  public void setVerifier(String value) {
    if (value == null)
      value = ""; 
    this.verifier = value;
  }
  
  /**
   * An explicitly set name wins. Otherwise version "1.0" gives "oauth_verifier", and any other
   * version, such as "2.0", gives "code". The version comparison is exact and case-sensitive.
   */
  public String getVerifierParamName() {
    if (!this.verifierParamName.equals(""))
      return this.verifierParamName; 
    if (this.version.equals("1.0"))
      return "oauth_verifier"; 
    return "code";
  }
  
  public String getVersion() {
    return this.version;
  }
  
  /**
   * Null maps to the default "1.0" rather than to "", which keeps the oauth_verifier choice in
   * getVerifierParamName.
   */
  public void setVersion(String value) {
    if (value == null)
      value = "1.0"; 
    this.version = value;
  }
  
  public void setUser(String value) {
    if (value == null)
      value = ""; 
    this.user = value;
  }
  
  public String getUser() {
    return this.user;
  }
  
  public void setPassword(String value) {
    if (value == null)
      value = ""; 
    this.password = value;
  }
  
  public String getPassword() {
    return this.password;
  }
  
  public void setScope(String value) {
    if (value == null)
      value = ""; 
    this.scope = value;
  }
  
  public String getScope() {
    return this.scope;
  }
  
  public String getClientId() {
    return this.clientId;
  }
  
  public void setClientId(String value) {
    if (value == null)
      value = ""; 
    this.clientId = value;
  }
  
  public String getClientSecret() {
    return this.clientSecret;
  }
  
  public void setClientSecret(String value) {
    if (value == null)
      value = ""; 
    this.clientSecret = value;
  }
  
  public String getLaunchBrowserCmd() {
    return this.launchBrowserCmd;
  }
  
  public void setLaunchBrowserCmd(String value) {
    if (value == null)
      value = ""; 
    this.launchBrowserCmd = value;
  }
  
  public String getCallbackUrl() {
    return this.callbackUrl;
  }
  
  public void setCallbackUrl(String value) {
    if (value == null)
      value = ""; 
    this.callbackUrl = value;
  }
  
  /**
   * Takes callback_url and state from the options and decides which redirect URL the session uses.
   * It writes into the current params table, so it must run after any setParams call whose table
   * should carry the state.
   */
  public void loadFromCallback(ResultRow options) throws ConnectorException {
    String callback = SettingsUtil.valueOrDefault(options.getValue("callback_url"), "");
    String state = SettingsUtil.valueOrDefault(options.getValue("state"), "");
    // For the hosted app the own callback URL travels in the state parameter
    if (SettingsUtil.textEquals(options.getValue("CDataApp"), "CloudHub") && 
      !SettingsUtil.textEquals(callback, "https://oauth.example/oauth/")) {
      // A non-empty callback replaces any earlier state entry. An empty one leaves params
      // untouched, and the fixed URL is still used. The options' own state value is ignored on
      // this path.
      if (!SettingsUtil.isNullOrEmpty(callback))
        this.params.put("state", callback); 
      // Assigned directly rather than through setCallbackUrl, since the value is a non-null
      // literal.
      this.callbackUrl = "https://oauth.example/oauth/";
    } else {
      setCallbackUrl(callback);
      // Outside the hosted case, a state such as "abc" is put under "state", and the callback
      // becomes callbackUrl through the null-safe setter. An empty state adds nothing, so any
      // state already in params stays.
      if (!SettingsUtil.isNullOrEmpty(state))
        this.params.put("state", state); 
    } 
  }
  
  public String getToken() {
    return this.token;
  }
  
  public void setToken(String value) {
    if (value == null)
      value = ""; 
    this.token = value;
  }
  
  public String getTokenSecret() {
    return this.tokenSecret;
  }
  
  public void setTokenSecret(String value) {
    if (value == null)
      value = ""; 
    this.tokenSecret = value;
  }
  
  public String getSignMethodName() {
    return this.signMethodName;
  }
  
  public int getSignMethodCode() {
    return this.signMethodCode;
  }
  
  /**
   * Maps a method name to signMethodCode regardless of case, so "hmac-sha256" becomes 3. Null,
   * empty and unknown names leave the current code unchanged. signMethodName is not touched here.
   */
  public void setSignMethod(String value) {
    if (value == null)
      value = ""; 
    // Null was already turned into "" above, so this one emptiness check covers both cases.
    if (SettingsUtil.isNullOrEmpty(value))
      return; 
    value = value.toUpperCase();
    if (value.equals("HMAC-SHA1")) {
      this.signMethodCode = 0;
    } else if (value.equals("HMAC-SHA256")) {
      this.signMethodCode = 3;
    } else if (value.equals("RSA-SHA1")) {
      this.signMethodCode = 1;
    } else if (value.equals("PLAINTEXT")) {
      this.signMethodCode = 2;
    } 
  }
  
  public boolean isUsePkce() {
    return this.usePkce;
  }
  
  public void setUsePkce(boolean value) {
    this.usePkce = value;
  }
  
  public String getPkceVerifier() {
    return this.pkceVerifier;
  }
  
  /**
   * Stored as given, without a null check. fromConfigWithParams passes the option through
   * valueOrDefault with "" as the default.
   */
  public void setPkceVerifier(String value) {
    this.pkceVerifier = value;
  }
  
  public int getGrantTypeCode() {
    return this.grantTypeCode;
  }
  
  public String getGrantType() {
    return this.grantType;
  }
  
  /**
   * Stores only the name. grantTypeCode is not derived from it and keeps its initial value of 1.
   */
  public void setGrantType(String value) {
    if (value == null)
      value = ""; 
    this.grantType = value;
  }
  
  public String getPostData() {
    return this.postData;
  }
  
  public void setPostData(String value) {
    if (value == null)
      value = ""; 
    this.postData = value;
  }
  
  public void setWebServerHost(String webServerHost) {
    if (webServerHost == null)
      webServerHost = ""; 
    this.webServerHost = webServerHost;
  }
  
  public void setWebServerPath(String value) {
    if (value == null)
      value = ""; 
    this.webServerPath = value;
  }
  
  public Hashtable getParams() {
    return this.params;
  }
  
  /**
   * Keeps the caller's table itself, not a copy, so later changes by either side are shared. Null
   * becomes a new empty table.
   */
  public void setParams(Hashtable value) {
    if (value == null)
      value = new Hashtable(); 
    this.params = value;
  }
  
  public Hashtable getExtraParams() {
    return this.extraParams;
  }
  
  public Hashtable getPostDataParams() {
    return this.postDataParams;
  }
  
  /**
   * Follows the same rules as setParams: the reference is kept, and null becomes an empty table.
   */
  public void setPostDataParams(Hashtable value) {
    if (value == null)
      value = new Hashtable(); 
    this.postDataParams = value;
  }
  
  /**
   * Has no null check, unlike many setters here. fromConfigWithParams calls it only with a
   * non-empty value.
   */
  public void setAssertionName(String value) {
    this.assertionName = value;
  }
  
  public String getAssertionName() {
    return this.assertionName;
  }
  
  public boolean isClientAssertion() {
    return this.clientAssertion;
  }
  
  public void setIncludeCallbackUrl(boolean value) {
    this.includeCallbackUrl = value;
  }
  
  public boolean isIncludeCallbackUrl() {
    return this.includeCallbackUrl;
  }
  
  public Hashtable getUrlParams() {
    return this.urlParams;
  }
  
  public void setUrlParams(Hashtable value) {
    if (value == null)
      value = new Hashtable(); 
    this.urlParams = value;
  }
  
  public String getJwtCertSubjectRaw() {
    return this.jwtCertSubjectRaw;
  }
  
  public boolean isUseJwt() {
    return this.useJwt;
  }
  
  public void setUseJwt(boolean value) {
    this.useJwt = value;
  }
  
  public String getJwtIssuer() {
    return this.jwtIssuer;
  }
  
  public void setJwtIssuer(String value) {
    if (value == null)
      value = ""; 
    this.jwtIssuer = value;
  }
  
  public String getJwtSubject() {
    return this.jwtSubject;
  }
  
  public void setJwtSubject(String value) {
    if (value == null)
      value = ""; 
    this.jwtSubject = value;
  }
  
  public Hashtable getJwtExtraClaims() {
    return this.jwtExtraClaims;
  }
  
  public void setJwtExtraClaims(Hashtable value) {
    if (value == null)
      value = new Hashtable(); 
    this.jwtExtraClaims = value;
  }
  
  public Hashtable getJwtExtraHeaders() {
    return this.jwtExtraHeaders;
  }
  
  public void setJwtExtraHeaders(Hashtable value) {
    if (value == null)
      value = new Hashtable(); 
    this.jwtExtraHeaders = value;
  }
  
  public boolean isUseJwtCertStore() {
    return this.useJwtCertStore;
  }
  
  public void setUseJwtCertStore(boolean value) {
    this.useJwtCertStore = value;
  }
  
  public String getJwtAudience() {
    return this.jwtAudience;
  }
  
  public void setJwtAudience(String value) {
    if (value == null)
      value = ""; 
    this.jwtAudience = value;
  }
  
  public String getJwtScope() {
    return this.jwtScope;
  }
  
  public void setJwtScope(String value) {
    if (value == null)
      value = ""; 
    this.jwtScope = value;
  }
  
  public String getJwtSignatureAlgorithm() {
    return this.jwtSignatureAlgorithm;
  }
  
  /**
   * Upper-cases the name first, then maps "RSA-SHA256" to "RS256". Any other value is kept
   * upper-cased, so "rs512" becomes "RS512", and null becomes "".
   */
  public void setJwtSignatureAlgorithm(String value) {
    if (value == null)
      value = ""; 
    value = value.toUpperCase();
    if (value.equals("RSA-SHA256")) {
      this.jwtSignatureAlgorithm = "RS256";
    } else {
      this.jwtSignatureAlgorithm = value;
    } 
  }
  
  public String getJwtSignatureKey() {
    return this.jwtSignatureKey;
  }
  
  public void setJwtSignatureKey(String value) {
    if (value == null)
      value = ""; 
    this.jwtSignatureKey = value;
  }
  
  public int getJwtValidityTime() {
    return this.jwtValidityTime;
  }
  
  /**
   * Stored without a range check, so zero or negative values pass through unchanged.
   */
  public void setJwtValidityTime(int value) {
    this.jwtValidityTime = value;
  }
  
  public long getJwtValidityTimeLong() {
    return this.jwtValidityTimeLong;
  }
  
  public String getJwtCertStore() {
    return this.jwtCertStore;
  }
  
  public void setJwtCertStore(String value) {
    if (value == null)
      value = ""; 
    this.jwtCertStore = value;
  }
  
  public int getJwtCertType() {
    return this.jwtCertType;
  }
  
  /**
   * Accepts any int without validation. Among the shown setters, only setJwtCertTypeFromString
   * rejects unknown types.
   */
  public void setJwtCertType(int value) {
    this.jwtCertType = value;
  }
  
  /**
   * Parses a store type name. Null returns with the type unchanged. A name parsed as -1 throws
   * ConnectorException, and a known name is stored through setJwtCertType.
   */
  public void setJwtCertTypeFromString(String value) throws ConnectorException {
    int certType = SettingsUtil.parseCertStoreType(value);
    if (value == null)
      return; 
    if (certType == -1)
      throw ErrorFactory.create("The OAuthJWTCertType value '{0}' is invalid.", value); 
    setJwtCertType(certType);
  }
  
  public String getJwtCertPassword() {
    return this.jwtCertPassword;
  }
  
  public void setJwtCertPassword(String value) {
    if (value == null)
      value = ""; 
    this.jwtCertPassword = value;
  }
  
  public String getJwtCertSubject() {
    return this.jwtCertSubject;
  }
  
  public void setJwtCertSubject(String value) {
    if (value == null)
      value = ""; 
    this.jwtCertSubject = value;
  }
  
  public String getSuccessMessage() {
    return this.successMessage;
  }
  
  public String getFailureMessage() {
    return this.failureMessage;
  }
  
  public String getOtherOptions() {
    return this.otherOptions;
  }
  
  /**
   * Free-form option text stored as given. getBasicAuthFlag searches it for
   * useBasicAuthToGetToken.
   */
  public void setOtherOptions(String value) {
    this.otherOptions = value;
  }
  
  public String getRefreshToken() {
    return this.refreshToken;
  }
  
  public void setRefreshToken(String value) {
    this.refreshToken = value;
  }
  
  public void setWebServerTimeoutCode(int value) {
    this.webServerTimeoutCode = value;
  }
  
  public String getLogFile() {
    return this.logFile;
  }
  
  public void setLogFile(String value) {
    this.logFile = value;
  }
  
  public String getVerbosity() {
    return this.verbosity;
  }
  
  public void setVerbosity(String value) {
    this.verbosity = value;
  }
  
  public Boolean getHideRequestFromLogFile() {
    return Boolean.valueOf(this.hideRequestFromLogFile);
  }
  
  /**
   * Unboxes the argument, so a null Boolean throws NullPointerException. fromConfigWithParams
   * passes Boolean.valueOf of a parsed flag.
   */
  public void setHideRequestFromLogFile(Boolean value) {
    this.hideRequestFromLogFile = value.booleanValue();
  }
  
  public int getWebServerTimeout() {
    return this.webServerTimeout;
  }
  
  public void setWebServerTimeout(int value) {
    this.webServerTimeout = value;
  }
  
  public String getSslCert() {
    return this.sslCert;
  }
  
  public void setSslCert(String value) {
    this.sslCert = value;
  }
  
  public String getFirewallServer() {
    return this.firewallServer;
  }
  
  public void setFirewallServer(String value) {
    this.firewallServer = value;
  }
  
  public String getFirewallType() {
    return this.firewallType;
  }
  
  public void setFirewallType(String value) {
    this.firewallType = value;
  }
  
  public String getFirewallUser() {
    return this.firewallUser;
  }
  
  public void setFirewallUser(String value) {
    this.firewallUser = value;
  }
  
  public String getFirewallPassword() {
    return this.firewallPassword;
  }
  
  public void setFirewallPassword(String value) {
    this.firewallPassword = value;
  }
  
  public String getFirewallPort() {
    return this.firewallPort;
  }
  
  public void setFirewallPort(String value) {
    this.firewallPort = value;
  }

  public String getProxyAuto() {
    return this.proxyAuto;
  }
  
  public void setProxyAuto(String value) {
    this.proxyAuto = value;
  }
  
  public String getProxyAuthScheme() {
    return this.proxyAuthScheme;
  }
  
  public void setProxyAuthScheme(String value) {
    this.proxyAuthScheme = value;
  }
  
  public String getProxySslType() {
    return this.proxySslType;
  }
  
  public void setProxySslType(String value) {
    this.proxySslType = value;
  }
  
  public String getProxyServer() {
    return this.proxyServer;
  }
  
  public void setProxyServer(String value) {
    this.proxyServer = value;
  }
  
  public String getProxyUser() {
    return this.proxyUser;
  }
  
  public void setProxyUser(String value) {
    this.proxyUser = value;
  }
  
  public String getProxyPassword() {
    return this.proxyPassword;
  }
  
  public void setProxyPassword(String value) {
    this.proxyPassword = value;
  }
  
  public String getProxyPort() {
    return this.proxyPort;
  }
  
  public void setProxyPort(String value) {
    this.proxyPort = value;
  }
  
  public String getRecordToFileName() {
    return this.recordToFileName;
  }
  
  public void setRecordToFileName(String value) {
    this.recordToFileName = value;
  }
  
  public TokenHolder getOAuthTokenHolder() {
    return this.tokenHolder;
  }
  
  public boolean isAllowWebServer() {
    return this.allowWebServer;
  }
  
  /**
   * Builds the params table with SettingsUtil.getMatchingValues and the pattern "param:*", then
   * leaves the rest to fromConfigWithParams.
   */
  public static OAuthSession fromConfig(ResultRow options) throws ConnectorException {
    return fromConfigWithParams(options, SettingsUtil.getMatchingValues(options, "param:*"));
  }
  
  /**
   * Builds a fresh session by reading each named option and handing it to the matching setter, so
   * each setter's null handling and defaults apply to missing options. Boolean and integer options
   * go through SettingsUtil.parseBoolean and parseInt with the fallback written at each call.
   */
  public static OAuthSession fromConfigWithParams(ResultRow options, Hashtable params) throws ConnectorException {
    OAuthSession oAuthSettings = new OAuthSession();
    oAuthSettings.setAccessTokenUrl(options.getValue("access_token_url"));
    oAuthSettings.setVerifier(options.getValue("verifier"));
    oAuthSettings.setVersion(options.getValue("version"));
    oAuthSettings.setUser(options.getValue("user"));
    oAuthSettings.setPassword(options.getValue("password"));
    oAuthSettings.setScope(options.getValue("scope"));
    oAuthSettings.setClientId(options.getValue("client_id"));
    oAuthSettings.setClientSecret(options.getValue("client_secret"));
    oAuthSettings.setLaunchBrowserCmd(options.getValue("launch_browser_cmd"));
    // Uses true as the fallback given to parseBoolean, matching the field's initial value.
    oAuthSettings.setIncludeCallbackUrl(SettingsUtil.parseBoolean(options.getValue("include_callback_url"), true));
    oAuthSettings.setToken(options.getValue("token"));
    oAuthSettings.setTokenSecret(options.getValue("token_secret"));
    oAuthSettings.setSignMethod(options.getValue("sign_method"));
    oAuthSettings.setGrantType(options.getValue("grant_type"));
    oAuthSettings.setPostData(options.getValue("post_data"));
    oAuthSettings.setParams(params);
    oAuthSettings.setPostDataParams(SettingsUtil.getMatchingValues(options, "postdataparam:*"));
    oAuthSettings.setUrlParams(SettingsUtil.getMatchingValues(options, "urlparam:*"));
    // Must stay after setParams. setParams swaps in the given table, and the state written here
    // goes into whichever table is current.
    oAuthSettings.loadFromCallback(options);
    oAuthSettings.setAuthorizeUrl(options.getValue("authorize_url"));
    oAuthSettings.setRequestTokenUrl(options.getValue("request_token_url"));
    oAuthSettings.setOtherOptions(options.getValue("other_options"));
    oAuthSettings.setRefreshToken(options.getValue("refresh_token"));
    oAuthSettings.setLogFile(options.getValue("logfile"));
    oAuthSettings.setVerbosity(options.getValue("verbosity"));
    oAuthSettings.setHideRequestFromLogFile(Boolean.valueOf(SettingsUtil.parseBoolean(options.getValue("hiderequestfromlogfile"), false)));
    oAuthSettings.setUseJwt(SettingsUtil.parseBoolean(options.getValue("oauth_use_jwt"), false));
    oAuthSettings.setJwtIssuer(options.getValue("jwt_issuer"));
    oAuthSettings.setJwtSubject(options.getValue("jwt_subject"));
    oAuthSettings.setJwtAudience(options.getValue("jwt_audience"));
    oAuthSettings.setJwtScope(options.getValue("jwt_scope"));
    oAuthSettings.setJwtSignatureAlgorithm(options.getValue("jwt_signature_algorithm"));
    oAuthSettings.setJwtSignatureKey(options.getValue("jwt_signature_key"));
    // Checked first, so a missing or empty name keeps the default "assertion".
    if (!SettingsUtil.isNullOrEmpty(options.getValue("jwt_assertion_name")))
      oAuthSettings.setAssertionName(options.getValue("jwt_assertion_name")); 
    Hashtable<Object, Object> extraHeaders = new Hashtable<>();
    // Pairs the name list and the value list by index. A repeated name keeps the value from its
    // last index, and a null name or value at any index would make Hashtable.put throw
    // NullPointerException.
    for (int index = 0; index < options.getCount("jwt_extraHeaderParams"); index++)
      extraHeaders.put(options.getValue("jwt_extraHeaderParams", index), options.getValue("jwt_extraHeaderParamsValue", index)); 
    oAuthSettings.setJwtExtraHeaders(extraHeaders);
    Hashtable<Object, Object> extraClaims = new Hashtable<>();
    // Built the same way as the extra headers, with names and values matched by index.
    for (int index = 0; index < options.getCount("jwt_extraClaimParams"); index++)
      extraClaims.put(options.getValue("jwt_extraClaimParams", index), options.getValue("jwt_extraClaimParamsValue", index)); 
    oAuthSettings.setJwtExtraClaims(extraClaims);
    // Defaults to "0". A numeric text such as "2" is parsed directly with 0 as the fallback, while
    // a name goes through setJwtCertTypeFromString and throws when unknown.
    String certStoreType = SettingsUtil.valueOrDefault(options.getValue("jwt_cert_store_type"), "0");
    if (SettingsUtil.isNumeric(certStoreType)) {
      oAuthSettings.setJwtCertType(SettingsUtil.parseInt(certStoreType, 0));
    } else {
      oAuthSettings.setJwtCertTypeFromString(certStoreType);
    } 
    oAuthSettings.setJwtCertStore(options.getValue("jwt_cert_store"));
    oAuthSettings.setUseJwtCertStore(SettingsUtil.parseBoolean(options.getValue("oauth_use_jwt_cert_store"), false));
    oAuthSettings.setJwtCertPassword(options.getValue("jwt_cert_store_password"));
    oAuthSettings.setJwtCertSubject(options.getValue("jwt_cert_subject"));
    // 3600 here and 120 on the next line are the fallbacks given to parseInt, matching the fields'
    // initial values.
    oAuthSettings.setJwtValidityTime(SettingsUtil.parseInt(options.getValue("jwt_validity_time"), 3600));
    oAuthSettings.setWebServerTimeout(SettingsUtil.parseInt(options.getValue("webservertimeout"), 120));
    oAuthSettings.setExternal(SettingsUtil.parseBoolean(options.getValue("is_external"), false));
    oAuthSettings.setSslCert(options.getValue("SSLCert"));
    oAuthSettings.setSslCertPassword(options.getValue("SSLCertPassword"));
    oAuthSettings.setFirewallServer(options.getValue("firewall_server"));
    oAuthSettings.setFirewallType(options.getValue("firewall_type"));
    oAuthSettings.setFirewallUser(options.getValue("firewall_user"));
    oAuthSettings.setFirewallPassword(options.getValue("firewall_password"));
    oAuthSettings.setFirewallPort(options.getValue("firewall_port"));
    oAuthSettings.setProxyAuto(options.getValue("proxy_auto"));
    oAuthSettings.setProxyAuthScheme(options.getValue("proxy_authscheme"));
    oAuthSettings.setProxySslType(options.getValue("proxy_ssltype"));
    oAuthSettings.setProxyServer(options.getValue("proxy_server"));
    oAuthSettings.setProxyUser(options.getValue("proxy_user"));
    oAuthSettings.setProxyPassword(options.getValue("proxy_password"));
    oAuthSettings.setProxyPort(options.getValue("proxy_port"));
    oAuthSettings.setRecordToFileName(options.getValue("recordtofile"));
    oAuthSettings.setEmbeddedApp(SettingsUtil.parseBoolean(options.getValue("iscdataapp"), false));
    // PKCE: OAuthConnectionHelper sets these for the AzureADPKCE and OAuthPKCE schemes
    oAuthSettings.setUsePkce(SettingsUtil.parseBoolean(options.getValue("UsePKCE"), false));
    oAuthSettings.setPkceVerifier(SettingsUtil.valueOrDefault(options.getValue("PKCEVerifier"), ""));
    return oAuthSettings;
  }
  
  public byte[] getJwtKeyBytes() {
    return this.jwtKeyBytes;
  }
  
  public String getJwtKeyStoreName() {
    return this.jwtKeyStoreName;
  }
  
  public String getJwtKeyPassword() {
    return this.jwtKeyPassword;
  }
  
  public String getJwtKeyAlias() {
    return this.jwtKeyAlias;
  }
  
  public String getJwtKeyType() {
    return this.jwtKeyType;
  }
  
  public ConnectionProperties getContext() {
    return this.context;
  }
  
  public void setContext(ConnectionProperties context) {
    this.context = context;
  }
  
  public boolean isCacheEnabled() {
    return this.cacheEnabled;
  }

  public TokenStore getTokenStore() {
    return this.tokenStore;
  }
  
  public boolean isEmbeddedApp() {
    return this.embeddedApp;
  }
  
  public void setEmbeddedApp(boolean value) {
    this.embeddedApp = value;
  }
  
  public void setCallbackError(String value) {
    if (value == null)
      value = ""; 
    this.callbackError = value;
  }
  
  public String getCallbackError() {
    return this.callbackError;
  }
  
  public void setCallbackErrorDescription(String value) {
    if (value == null)
      value = ""; 
    this.callbackErrorDescription = value;
  }
  
  public String getCallbackErrorDescription() {
    return this.callbackErrorDescription;
  }
  
  public void setCallbackErrorUri(String value) {
    if (value == null)
      value = ""; 
    this.callbackErrorUri = value;
  }
  
  public String getCallbackErrorUri() {
    return this.callbackErrorUri;
  }

  /**
   * Replaces the whole params table. It prefers a Hashtable stored on the connection under
   * caseSensitiveOAuthParams and otherwise collects the "param:*" options. A state entry added
   * earlier by loadFromCallback survives only if the new table contains one.
   */
  public void loadParams(ConnectionProperties connectionProperties) throws ConnectorException {
    // The cast expects a Hashtable whenever the attribute is present; any other type throws
    // ClassCastException.
    Hashtable caseSensitiveParams = (Hashtable)connectionProperties.getAttribute("caseSensitiveOAuthParams");
    if (caseSensitiveParams != null) {
      setParams(caseSensitiveParams);
    } else {
      setParams(SettingsUtil.getMatchingValues(connectionProperties.getOptions(), "param:*"));
    } 
  }
  
  public void setExternal(boolean value) {
    this.external = value;
  }
  
  public boolean isExternal() {
    return this.external;
  }
  
  // The token's lifetime in seconds from the token answer (expires_in), -1 when it gave none.
  public int getExpiresIn() {
    return this.expiresIn;
  }
  
  public void setExpiresIn(int value) {
    this.expiresIn = value;
  }
  
  // The content type of the body of a request that signUrl signs.
  public String getContentType() {
    return this.contentType;
  }
  
  public void setContentType(String value) {
    // Null becomes "", like the setters above that check for null.
    this.contentType = value == null ? "" : value;
  }
  
  // Client credentials in a Basic header when OtherOptions names useBasicAuthToGetToken.
  public boolean getBasicAuthFlag() {
    return SettingsUtil.contains(this.otherOptions, "useBasicAuthToGetToken", true);
  }
  
  // Extra parameters of the token request and of the authorization URL.
  public Hashtable getRequestOptions() {
    return this.extraParams;
  }
  
  /**
   * Returns the same extraParams table as getRequestOptions, not a separate set of options.
   */
  public Hashtable getAuthorizationOptions() {
    return this.extraParams;
  }
  
  // The password of the SSLCert store (the certificate of an https callback).
  public String getSslCertPassword() {
    return this.sslCertPassword;
  }
  
  public void setSslCertPassword(String value) {
    this.sslCertPassword = value == null ? "" : value;
  }
  
  // The headers and body of the last answer of the token endpoint.
  public String getResponseHeaders() {
    return this.responseHeaders;
  }
  
  public void setResponseHeaders(String value) {
    this.responseHeaders = value;
  }
  
  public String getResponseBody() {
    return this.responseBody;
  }
  
  public void setResponseBody(String value) {
    this.responseBody = value;
  }
}
