package ValleLin;

/** The single sign-on identity providers. */
public enum SsoProvider {
    CYBER_ARK
}
