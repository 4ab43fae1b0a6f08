package ValleLin;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

/** PKCE (RFC 7636): the code verifier, its S256 challenge and the challenge method. */
public class HttpTestHelper {
    private HttpTestHelper() {
    }

    /** A random verifier, or a fixed one when HTTP exchanges are replayed or recorded (so that they match). */
    public static String createVerifier(boolean fixedForTests) {
        byte[] bytes = new byte[32];
        if (!fixedForTests) {
            new SecureRandom().nextBytes(bytes);
        }
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    /** The challenge of the settings' verifier (kept in pkceVerifier). */
    public static String createChallenge(OAuthSession settings) throws ConnectorException {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(StringUtil.toBytes(settings.getPkceVerifier()));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(digest);
        } catch (java.security.GeneralSecurityException e) {
            throw ExceptionFactory.wrap(e);
        }
    }

    public static String getChallengeMethod(OAuthSession settings) {
        return "S256";
    }
}
