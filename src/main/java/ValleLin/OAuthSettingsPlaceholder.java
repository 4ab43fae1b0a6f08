/*
 * Declares a package-private subclass of BaseType that adds no members.
 */
package ValleLin;

class OAuthSettingsPlaceholder extends BaseType {}
