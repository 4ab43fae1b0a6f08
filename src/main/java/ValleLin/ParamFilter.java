package ValleLin;

/** An OAuth token operation (DefaultParamFilter, ManagedIdentityFlow): its row gives OAuthAccessToken. */
public interface ParamFilter extends Initializable {
}
