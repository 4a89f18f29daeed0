package com.banking.bankinglibrary.analytics;

/**
 * toString and getValue both return the label text; "@" marks a slot for fillPlaceholders.
 */
public enum IfsAppParameter {

    DESTINATION("Destination"),
    DESTINATION_BASE_NOT_AVAILABLE("@: Not available for user"),
    DESTINATION_SSO_VALUE("SSO @: @"),
    DESTINATION_SSO_NOT_AVAILABLE("SSO @: Not available for user"),
    MEDIUM("Medium"),
    QUICK_LINK_NAME("QuickLinkName"),
    NAVIGATED("navigated");

    private final String parameter;

    private IfsAppParameter(String s) { this.parameter = s; }

    @Override
    public String toString() { return this.parameter; }

    public static IfsAppParameter[] getAllParameters() {
        return new IfsAppParameter[] { DESTINATION, DESTINATION_BASE_NOT_AVAILABLE,
                DESTINATION_SSO_VALUE, DESTINATION_SSO_NOT_AVAILABLE, MEDIUM, QUICK_LINK_NAME,
                NAVIGATED
        };
    }

    /**
     * Replaces placeholder(s) in parameter's String value with provided arguments
     * @param args -- the arguments; each one replaces the next remaining "@" placeholder, in order
     * @return -- the parameter's String value, with the above argument(s) inserted as specified
     */
	public String fillPlaceholders( String... args ){
		// 1. start w/this IfsAppParameter's String value
		String template = this.parameter;

		// 2. replace each output placeholder with a supplied argument, one-by-one:
		for( String placeholderValue : args ){
			// Example: DESTINATION_SSO_VALUE with ("A", "B") gives "SSO A: B". Extra arguments
			// change nothing, and missing ones leave "@" in place. As a replaceFirst replacement,
			// a "$" or "\" in an argument is treated specially.
			template = template.replaceFirst( "@", placeholderValue );
		}
		return template;
	}

    public String getValue() { return parameter; }
    
}
