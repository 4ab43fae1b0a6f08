package ValleLin;

import com.fasterxml.jackson.databind.node.ObjectNode;
import java.security.Signature;
import java.util.Base64;
import java.util.Map;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The signed JWT of an OAuth exchange (a JWT bearer grant, or a client assertion): issuer,
 * subject, audience, scope, issue and expiry times and the extra claims and headers of the
 * settings, signed RS256/384/512 with the key of OAuthJWTCert, or HS256/384/512 with OAuthJWTEncryptionKey.
 */
public class AssertionBuilder {
    private AssertionBuilder() {
    }

    public static String build(OAuthSession settings) throws ConnectorException {
        String alg = StringUtil.ifEmpty(settings.getJwtSignatureAlgorithm(), "RS256").toUpperCase();
        ObjectNode header = JsonRequestOptions.MAPPER.createObjectNode().put("alg", alg).put("typ", "JWT");
        long now = System.currentTimeMillis() / 1000;
        String issuer = StringUtil.ifEmpty(settings.getJwtIssuer(), settings.getClientId());
        ObjectNode claims = JsonRequestOptions.MAPPER.createObjectNode().put("iss", issuer).put("sub", StringUtil.ifEmpty(settings.getJwtSubject(), issuer))
            .put("aud", StringUtil.ifEmpty(settings.getJwtAudience(), settings.getAccessTokenUrl())).put("iat", now).put("exp", now + settings.getJwtValidityTime());
        if (!StringUtil.isEmpty(settings.getJwtScope())) {
            claims.put("scope", settings.getJwtScope());
        }
        putAll(header, settings.getJwtExtraHeaders());
        putAll(claims, settings.getJwtExtraClaims());
        String content = encode(StringUtil.toBytes(header.toString())) + "." + encode(StringUtil.toBytes(claims.toString()));
        String bits = alg.substring(2);
        try {
            byte[] signature;
            if (alg.startsWith("HS")) {
                Mac mac = Mac.getInstance("HmacSHA" + bits);
                mac.init(new SecretKeySpec(StringUtil.toBytes(settings.getJwtSignatureKey()), "HmacSHA" + bits));
                signature = mac.doFinal(StringUtil.toBytes(content));
            } else if (alg.startsWith("RS")) {
                JwtBuilder store = new JwtBuilder();
                store.setCertificate(settings.getJwtCertType(), settings.getJwtCertStore(), settings.getJwtCertPassword(), settings.getJwtCertSubject());
                Signature signer = Signature.getInstance("SHA" + bits + "withRSA");
                signer.initSign(store.getPrivateKey());
                signer.update(StringUtil.toBytes(content));
                signature = signer.sign();
            } else {
                throw ErrorFactory.create(ErrorCategory.OAUTH, "The JWT signature algorithm [{0}] is not supported.", alg);
            }
            return content + "." + encode(signature);
        } catch (java.security.GeneralSecurityException e) {
            throw ExceptionFactory.wrap(e);
        }
    }

    /** Values of digits only go in as numbers (nbf, exp), others as text. */
    private static void putAll(ObjectNode node, Map<?, ?> values) {
        values.forEach((k, v) -> {
            String value = String.valueOf(v);
            if (value.matches("\\d{1,18}")) {
                node.put(String.valueOf(k), Long.parseLong(value));
            } else {
                node.put(String.valueOf(k), value);
            }
        });
    }

    private static String encode(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }
}
