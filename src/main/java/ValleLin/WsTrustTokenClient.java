/*
 * Runs a two-step federated sign-in over HTTP. discoverFederatedRealm posts the user name to a
 * realm lookup endpoint; when the realm is federated, it reads the STS address, downloads the
 * metadata at the MEX url to find the matching SOAP action, and writes url, action and issuer into
 * the target row as wstrust_* properties. requestSamlAssertion then reads those same properties
 * from its settings row, builds a WS-Trust SOAP request carrying user name and password, posts it
 * to the STS and extracts the SAML Assertion element. Every HTTP call goes through sendWithRetry,
 * and parseFault turns SOAP faults in the token reply into a ConnectorException. All methods are
 * static and no fields exist, so every input travels in the ResultRow arguments.
 */
package ValleLin;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

// WS-Trust token client used for federated authentication.
public class WsTrustTokenClient {

	// Looks up the user's realm; for a federated namespace the STS url, soap action and issuer are stored in the target properties.
	public static boolean discoverFederatedRealm(ResultRow source, ResultRow target, ConnectionHandle connection) throws ConnectorException {
		// The user name is URL-encoded as UTF-8 for the form body, and xml=1 is sent alongside the
		// login field.
		String user = source.getProperty("user");
		String body = "login="+(user == null ? null : URLEncoder.encode(user, StandardCharsets.UTF_8))+"&xml=1";
		HttpRequest request = new HttpRequest(source,connection.getLogger());
		request.setUrl(AzureEnvironmentUrls.getUserRealmUrl(source));
		request.setCharset("utf-8");
		request.setContentType("application/x-www-form-urlencoded");
		request.setLogger(connection.getLogger());

		MultipartBody multipartBody = new MultipartBody(request, false);		
		multipartBody.setBody(body);

		// Sent through sendWithRetry, so transient failures are retried and final ones are thrown
		// rather than returned.
		String response = sendWithRetry("POST", multipartBody, connection);
		boolean federated = false;		
		XmlDocument xml = new XmlDocument();
		xml.loadXml(response);
		boolean success = false;
		// Discovery continues only if a Success attribute on RealmInfo parses as true; a missing
		// or unparsable value defaults to false.
		xml.setXPath("/RealmInfo");
		int count = xml.getAttributeCount();
		for (int j = 0; j < count; j++) {
			if (StringUtil.isEqual(xml.getAttributeName(j), "Success")) {
				if (StringUtil.toBoolean(xml.getAttributeValue(j), false)) {
					success = true;
					break;
				}
			}
		}
		if (success) {
			xml.setXPath("/RealmInfo/NameSpaceType");
			String nameSpaceType = xml.getText();
			// Both NameSpaceType equal to Federated and IsFederatedNS true are required; otherwise
			// false is returned and target is left untouched.
			if (StringUtil.isEqual(nameSpaceType, "Federated")) {
				xml.setXPath("/RealmInfo/IsFederatedNS");
				if (StringUtil.toBoolean(xml.getText(), false)) {
					if (StringUtil.isEqual(nameSpaceType, "Federated")) {
						xml.setXPath("/RealmInfo/STSAuthURL");
						String stsUrl = xml.getText();
						xml.setXPath("/RealmInfo/MEXURL");
						String mexUrl = xml.getText();
						// The MEX metadata is fetched with a GET and searched for the port whose
						// address equals the STS url, which gives the soap action to use.
						String metadata = fetchDocument(mexUrl, source, connection);
						String action = findSoapAction(stsUrl, metadata);
						xml.setXPath("/RealmInfo/CloudInstanceIssuerUri");
						String issuer = xml.getText();						
						// These keys are the ones requestSamlAssertion and buildSoapRequest read,
						// so target must later be passed to them as the settings row.
						target.setProperty("wstrust_stsurl", stsUrl);
						target.setProperty("wstrust_action", action);
						target.setProperty("wstrust_issuer", issuer);
						federated = true;
					}
				}
			}
		}
		return federated;
	}

	// 	Uses user credential to get user SAML token from STS.
	public static String requestSamlAssertion(ResultRow settings, ResultRow credentials, ConnectionHandle connection) throws ConnectorException {
		String stsUrl = settings.getProperty("wstrust_stsurl");
		String action = settings.getProperty("wstrust_action");
		String request = buildSoapRequest(settings, credentials);		
		String assertion = null;
		// buildSoapRequest returns null for any action other than the two WS-Trust versions it
		// builds, which is reported here as an unknown action before any network call.
		if (StringUtil.isEmpty(request)) {
			throw ExceptionFactory.create(new ErrorInfo.Builder().messageFormat("Unknown ws-trust action '{0}'", action).build());
		}		
		else {
			assertion = requestAssertion(stsUrl, action, request, credentials, connection);
		}
		return assertion;
	}

	private static String requestAssertion(String stsUrl, String action, String request, ResultRow properties, ConnectionHandle connection) throws ConnectorException {
		HttpRequest httpRequest = new HttpRequest(properties,connection.getLogger());
		httpRequest.setUrl(stsUrl);
		httpRequest.setCharset("utf-8");
		httpRequest.setContentType("application/soap+xml");
		httpRequest.setSoap(true);
		// The password element is registered as a sensitive tag on this request.
		httpRequest.addSensitiveTag("o:Password");
		httpRequest.setLogger(connection.getLogger());
		MultipartBody body = new MultipartBody(httpRequest,false);
		body.setBody(request);
		String response = sendWithRetry("POST",body,connection);		
		// A SOAP fault in the reply is thrown before any assertion is extracted.
		ConnectorException ex = parseFault(response);
		if (ex != null)
			throw ex;			
		String assertion = null;
		// The two action URIs differ in reply shape: the older one has
		// RequestSecurityTokenResponse directly under Body, while the 200512 one wraps it in
		// RequestSecurityTokenResponseCollection.
		if (action.equals("http://schemas.xmlsoap.org/ws/2005/02/trust/RST/Issue")) {
			XmlDocument xml = new XmlDocument();
			xml.loadXml(response);
			String bodyPath = "/Envelope/Body";
			String responsePath = "/RequestSecurityTokenResponse";
			String tokenPath = "/RequestedSecurityToken";
			String assertionPath = "/Assertion";
			xml.setXPath(bodyPath + responsePath + tokenPath + assertionPath);
			// getXml returns the markup of the Assertion element, which is what callers receive.
			assertion = xml.getXml();		
		}
		else if (action.equals("http://docs.oasis-open.org/ws-sx/ws-trust/200512/RST/Issue")) {
			XmlDocument xml = new XmlDocument();
			xml.loadXml(response);
			String bodyPath = "/Envelope/Body";
			String collectionPath = "/RequestSecurityTokenResponseCollection";
			String responsePath = "/RequestSecurityTokenResponse";
			String tokenPath = "/RequestedSecurityToken";
			String assertionPath = "/Assertion";
			xml.setXPath(bodyPath + collectionPath + responsePath + tokenPath + assertionPath);
			assertion = xml.getXml();
		}
		// Any other action leaves the assertion null.
		return assertion;
	}

	/**
	 * A plain GET with no body text, used here for the MEX document.
	 */
	private static String fetchDocument(String url, ResultRow properties, ConnectionHandle connection) throws ConnectorException {
		HttpRequest request = new HttpRequest(properties,connection.getLogger());
		request.setUrl(url);
		request.setCharset("utf-8");
		request.setLogger(connection.getLogger());
		MultipartBody body = new MultipartBody(request,false);
		return sendWithRetry("GET",body,connection);
	}

	// Finds the soap action of the binding whose port has the given address.
	private static String findSoapAction(String address, String wsdl) {
		XmlDocument xml = new XmlDocument();
		xml.loadXml(wsdl);
		xml.setXPath("/definitions");
		// The first pass counts children of definitions whose local name is binding, whatever
		// their namespace prefix, so the later loop knows how many bindings to visit.
		int definitionCount = xml.getChildCount();
		int bindingCount = 0;
		int portCount = 0;
		String portName = "";
		String location = "";
		String childName = "";		
		for (int i = 0; i < definitionCount; i++) {
			childName = stripNamespacePrefix(xml.getChildName(i));
			if (StringUtil.isEqual(childName,"binding"))
				bindingCount++;
		}
		xml.setXPath("/definitions/service");
		int serviceCount = xml.getChildCount();
		for (int j = 0; j < serviceCount; j++) {
			childName = stripNamespacePrefix(xml.getChildName(j));
			if (StringUtil.isEqual(childName,"port"))
				portCount++;
		}
		// XPath indexes start at 1, so the first port uses the bare path and later ones use
		// port[j+1]; j=1 gives /definitions/service/port[2].
		for (int j = 0; j < portCount; j++) {
			StringBuilder sb = new StringBuilder();
			if (j == 0)
				xml.setXPath(sb.append("/definitions/service/port").toString());
			else
				xml.setXPath(sb.append("/definitions/service/port[").append(j + 1).append("]").toString());
			portName = findValueByName(xml,"name");
			// sb still holds the port path, so appending yields that port's address child, for
			// example /definitions/service/port[2]/address.
			xml.setXPath(sb.append("/address").toString());
			location = findValueByName(xml,"location");
			// If no location matches, portName keeps the last visited port's name, or stays empty
			// when there are no ports.
			if (location.equals(address))
				break;
		}
		String soapAction = "";
		// The loop does not stop at a match, so if several bindings share the port's name the last
		// one's soapAction is returned; with no match the result is an empty string.
		for (int j = 0; j < bindingCount; j++) {
			StringBuilder sba = new StringBuilder();
			if (j == 0)
				xml.setXPath(sba.append("/definitions/binding").toString());
			else
				xml.setXPath(sba.append("/definitions/binding[").append(j + 1).append("]").toString());	
			String bindingName = findValueByName(xml,"name");
			if (portName.equals(bindingName)) {
				// The soapAction attribute sits on the nested operation element of the matched
				// binding.
				xml.setXPath(sba.append("/operation/operation").toString());
				soapAction = findValueByName(xml,"soapAction");
			}
		}
		return soapAction;
	}
	
	/**
	 * Created is the current time and Expires five minutes later, both in the same pattern.
	 */
	private static String[] getTimestamps() 
	{
		String times[] = new String[2];
		TimeValue now = TimeValue.now();
		times[0] = now.format("yyyy-MM-dd'T'HH:mm:ss.fff",true);
		now.addMinutes(5);
		times[1] = now.format("yyyy-MM-dd'T'HH:mm:ss.fff",true);
		return times;
	}

	private static String buildSoapRequest(ResultRow settings, ResultRow credentials) throws ConnectorException {
		String action = settings.getProperty("wstrust_action");
		String issuer = settings.getProperty("wstrust_issuer");
		String stsUrl = settings.getProperty("wstrust_stsurl");
		// User and password are XML-escaped before being placed into the envelope text.
		String user = StringUtil.escapeXml(credentials.getProperty("user"));
		String password = StringUtil.escapeXml(credentials.getProperty("password"));
		String request = "";
		if (StringUtil.isEqual(action, "http://schemas.xmlsoap.org/ws/2005/02/trust/RST/Issue")) {
			request += "<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:a=\"http://www.w3.org/2005/08/addressing\" xmlns:u=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd\">";
			request += "  <s:Header>";
			request += "    <a:Action s:mustUnderstand=\"1\">http://schemas.xmlsoap.org/ws/2005/02/trust/RST/Issue</a:Action>";
			request += "    <a:ReplyTo>";
			request += "      <a:Address>http://www.w3.org/2005/08/addressing/anonymous</a:Address>";
			request += "    </a:ReplyTo>";
			request += "    <a:To s:mustUnderstand=\"1\">%4$s</a:To>";
			request += "    <o:Security s:mustUnderstand=\"1\" xmlns:o=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd\">";
			request += "      <o:UsernameToken>";
			request += "        <o:Username>%1$s</o:Username>";
			request += "        <o:Password>%2$s</o:Password>";
			request += "      </o:UsernameToken>";
			request += "    </o:Security>";
			request += "  </s:Header>";
			request += "  <s:Body>";
			request += "    <t:RequestSecurityToken xmlns:t=\"http://schemas.xmlsoap.org/ws/2005/02/trust\">";
			request += "      <wsp:AppliesTo xmlns:wsp=\"http://schemas.xmlsoap.org/ws/2004/09/policy\">";
			request += "        <a:EndpointReference>";
			request += "          <a:Address>%3$s</a:Address>";
			request += "        </a:EndpointReference>";
			request += "      </wsp:AppliesTo>";
			request += "      <t:KeyType>http://schemas.xmlsoap.org/ws/2005/05/identity/NoProofKey</t:KeyType>";
			request += "      <t:RequestType>http://schemas.xmlsoap.org/ws/2005/02/trust/Issue</t:RequestType>";
			request += "      <t:TokenType>urn:oasis:names:tc:SAML:1.0:assertion</t:TokenType>";
			request += "    </t:RequestSecurityToken>";
			request += "  </s:Body></s:Envelope>";
			// Positional specifiers pick arguments by index: %1$s user, %2$s password, %3$s issuer
			// as the AppliesTo address, %4$s the STS url in the To header.
			request = String.format(request, user, password, issuer, stsUrl);
		}
		else if (StringUtil.isEqual(action, "http://docs.oasis-open.org/ws-sx/ws-trust/200512/RST/Issue")) {
			// The 200512 request adds a Timestamp block filled from getTimestamps, and the
			// template appends a Z to each value.
			String times[] = getTimestamps();
			String usernameToken = "<o:UsernameToken u:Id=\"uuid-14bed392-2320-44ae-859d-fa4ec83df57a-1\">\n" +
					"        <o:Username>%3$s</o:Username>\n" +
					"        <o:Password\n            Type=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-username-token-profile-1.0#PasswordText\">" +
					"%4$s</o:Password>\n      </o:UsernameToken>\n";
			String requestType = "<t:RequestType>http://docs.oasis-open.org/ws-sx/ws-trust/200512/Issue</t:RequestType>%8$s\n";			
			request += "<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\"\n";
			request += "    xmlns:a=\"http://www.w3.org/2005/08/addressing\"\n";
			request += "    xmlns:u=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd\">\n";
			request += "  <s:Header>\n";
			request += "    <a:Action s:mustUnderstand=\"1\">http://docs.oasis-open.org/ws-sx/ws-trust/200512/RST/Issue</a:Action>\n";
			request += "    <a:MessageID>urn:uuid:%5$s</a:MessageID>\n";
			request += "    <a:ReplyTo>\n";
			request += "      <a:Address>http://www.w3.org/2005/08/addressing/anonymous</a:Address>\n";
			request += "    </a:ReplyTo>\n";
			request += "    <a:To s:mustUnderstand=\"1\">%7$s</a:To>\n";
			request += "    <o:Security s:mustUnderstand=\"1\"\n";
			request += "        xmlns:o=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd\">\n";
			request += "      <u:Timestamp u:Id=\"_0\">\n";
			request += "        <u:Created>%1$sZ</u:Created>\n";
			request += "        <u:Expires>%2$sZ</u:Expires>\n";
			request += "      </u:Timestamp>\n";
			request += "      " + usernameToken;
			request += "    </o:Security>\n";
			request += "  </s:Header>\n";
			request += "  <s:Body>\n";
			request += "    <t:RequestSecurityToken xmlns:t=\"http://docs.oasis-open.org/ws-sx/ws-trust/200512\">\n";
			request += "      " + requestType;
			request += "      <wsp:AppliesTo xmlns:wsp=\"http://schemas.xmlsoap.org/ws/2004/09/policy\">\n";
			request += "        <a:EndpointReference>\n";
			request += "          <a:Address>%6$s</a:Address>\n";
			request += "        </a:EndpointReference>\n";
			request += "      </wsp:AppliesTo>\n";
			request += "    </t:RequestSecurityToken>\n";
			request += "  </s:Body>\n";
			request += "</s:Envelope>";
			String tokenType = "";			
			// Arguments map as %1$s created, %2$s expires, %3$s user, %4$s password, %5$s a fresh
			// random UUID for MessageID, %6$s issuer, %7$s STS url and %8$s tokenType, which is
			// empty, so nothing follows RequestType.
			request = String.format(request,times[0],times[1],user,password,UUID.randomUUID().toString(),issuer,stsUrl,tokenType);
		}
		else {
			// Null tells requestSamlAssertion that the action is not supported.
			request = null;
		}
		
		return request;
	}

	private static String stripNamespacePrefix(String name) {
		// Only the text after the first colon is kept, so wsdl:binding becomes binding; names
		// without a colon pass through unchanged.
		int index = name.indexOf(':');
		String result;
		if (index > -1) {
			result = name.substring(index + 1);
		}
		else
			result = name;
		return result;
	}

	/**
	 * Reads the attributes of the element at the current XPath and returns the first one with this
	 * name, or an empty string rather than null when none has it.
	 */
	private static String findValueByName(XmlDocument xml, String name) {
		String value = "";
		int count = xml.getAttributeCount();
		for (int i = 0; i < count; i++) {
			if (StringUtil.isEqual(xml.getAttributeName(i), name)) {
				value = xml.getAttributeValue(i);
				break;
			}		
		}
		return value;
	}
	
	// Sends an http request with retries using the specified retry policy. 
	private static String sendWithRetry(String method, MultipartBody body, ConnectionHandle connection) throws ConnectorException 
	{
		// attempt counts executions, and a failure is retried only while attempt is at most
		// retryCount, so retryCount 2 allows up to three calls.
		int attempt = 0;
		int retryWait = RetryPolicy.getRetryWait(connection); 
		int retryCount = RetryPolicy.getRetryCount(connection); 
		Exception failure = null;
		String response = null;

		while (true) {
			// A new executor is made for each attempt, while the same body is resent every time.
			HttpExecutor executor = new HttpExecutor();
			try {
				attempt++;
				response = executor.execute(body, method);
				break;				
			}
			catch (Exception e) {
				if (attempt > retryCount) {
					failure = e;
					break;
				}
				// Only errors that findRetryable recognises are retried; any other error reads the
				// reply text from the executor, ends the loop at once and is thrown below.
				ConnectorException ex = ExceptionFactory.findRetryable(e);
				if (ex != null) {
					// A positive delay carried by the error replaces retryWait for this and later
					// waits; zero or a negative value keeps the previous wait.
					int retry = ExceptionFactory.getRetryDelay(ex);
					if (retry > 0)
						retryWait = retry;

					if (connection.getLogger() != null)
						connection.getLogger().log(1,LogCategory.CONNECTION,ErrorInfo.format("Retrying the request attempt number [{0}] after finding error: {1}",attempt,StringUtil.formatError(ex)));

					try {
						// retryWait goes to Thread.sleep, so it is in milliseconds.
						Thread.sleep(retryWait);
					}
					catch (InterruptedException ei) {
						ErrorReporter.report(ei);
						// The interrupt flag is restored so callers can still see it, and the
						// interruption becomes the failure thrown below.
						Thread.currentThread().interrupt();
						failure = ei;
						break;
					}
				}
				else {
					response = executor.getResponseText();
					failure = e;
					break;
				}
			}
		}
		if (failure != null) {
			// ConnectorException failures are normalised and rethrown; anything else is wrapped.
			if (failure instanceof ConnectorException) {
				throw ExceptionFactory.rethrowable(ExceptionFactory.normalize((ConnectorException)failure));
			}
			else
				throw ExceptionFactory.wrap(failure);
		}
		return response;
	}
	
	// Parse XML to an exception error 
	private static ConnectorException parseFault(String response) {
		String faultPath = "/Envelope/Body/Fault";
		String reasonPath = "/Envelope/Body/Fault/Reason/Text";
		String subcodePath = "/Envelope/Body/Fault/Code/Subcode/Value";
		String detailPath = "/Envelope/Body/Fault/Detail/error/internalerror/text";
		XmlDocument xml = new XmlDocument();
		xml.config("ResolveXPathOnSet=true");		
		xml.loadXml(response);		
		// A reply with no Fault under Body is not an error, and null is returned.
		if (!xml.hasXPath(faultPath)) {
			return null;
		}
		else {			
			String reason = null;
			if (xml.hasXPath(reasonPath)) {
				xml.setXPath(reasonPath);
				reason = xml.getText();
			}
			// Reason text falls back to the fault subcode value, then to the literal
			// ConnectorException.
			if (StringUtil.isEmpty(reason)) {
				if (xml.hasXPath(subcodePath)) {
					xml.setXPath(subcodePath);
					reason = xml.getText();
				}
			}
			if (StringUtil.isEmpty(reason)) {
				reason = "ConnectorException";
			}
			// Detail from the internal error text is added after the bracketed reason when
			// present, giving a message like [reason] detail.
			String detail = null;
			if (xml.hasXPath(detailPath)) {
				xml.setXPath(detailPath);
				detail = xml.getText();
			}
			if (StringUtil.isEmpty(detail))
				return ExceptionFactory.create(new ErrorInfo.Builder().messageFormat("[{0}]",reason).build());
			else
				return ExceptionFactory.create(new ErrorInfo.Builder().messageFormat("[{0}] {1}", reason, detail).build());
		}
	}

}
