package com.banking.bankinglibrary.utils;

import com.banking.bankinglibrary.R;
import com.banking.core.models.response.HtmlContainer;

import app.session.SessionState;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class:               HtmlContainerAspect
 * <p>
 * Description:         Reads AspectRatio from HtmlContainer
 */
public class HtmlContainerAspect {

    /**
     * content and aspectRatio are lazy caches; null means not computed yet.
     */
    public final HtmlContainer container;
    public String content;
    public Double aspectRatio;
    public boolean valid;

    public static final Pattern ASPECT_HEIGHT_PATTERN =
            Pattern.compile("data-aspect-height=[\"'](\\d+\\.?\\d*)[\"']");

    /**
     * Constructor.
     *
     * @param container HtmlContainer object owned by this instance
     */
    public HtmlContainerAspect(HtmlContainer container) {
        this.container = container;
        updateValidity();
    }

    /**
     * Check validity of container.
     */
    public void updateValidity() {
        // container is final, so this value cannot change after construction.
        valid = container != null;
    }

    /**
     * Returns validity of container.
     *
     * @return true, or false.
     */
    public boolean isValid() {
        return valid;
    }

    /**
     * Returns content from html message.
     *
     * @return html message.
     */
    public String getContent() {
        if (content == null) {
            content = buildContent();
        }

        return content;
    }

    /**
     * Returns data-aspect-height value from html message.
     *
     * @return data-aspect-height.
     */
    public double getAspectRatio() {
        // Fills content first, because extractAspectHeight matches against that field.
        getContent();

        if (aspectRatio == null) {
            aspectRatio = computeAspectRatio();
        }

        return aspectRatio;
    }

    /**
     * Returns data-aspect-height value from the container html message.
     *
     * @return data-aspect-height value, or empty string if not found.
     */
    public final String extractAspectHeight() {
        String aspectRatio = "";
        // Uses only the first match. The value must be unsigned digits with an optional fraction,
        // in single or double quotes.
        Matcher matcher = ASPECT_HEIGHT_PATTERN.matcher(content);
        if (matcher.find()) {
            aspectRatio = matcher.group(1);
        }
        return aspectRatio;
    }

    public final String buildContent() {
        String content = null;
        if (container != null) {
            String guid = SessionState.getInstance().getSelectedAccountGuid();
            String fiid = Utils.normalizeDiId(Utils.getResourceString(R.string.fiid));

            String htmlMessage = container.getHtmlMessage();

            // String.replace swaps every occurrence of each placeholder. Without a container this
            // returns null, so getContent rebuilds on every call.
            content =
                    htmlMessage.replace("@fiid@", fiid).replace("@guid@", guid);
        }
        return content;
    }

    /**
     * Computes data-aspect-height value from the container html message.
     *
     * @return data-aspect-height value.
     */
    public final double computeAspectRatio() {
        String aspectHeight = extractAspectHeight();

        // 0.4 is used when the attribute is missing, unparseable or above 0.5. Examples: "0.3"
        // gives 0.3, "0.75" gives 0.4, a missing attribute gives 0.4.
        double aspectRatio = .4;

        if (!aspectHeight.isEmpty()) {
            try {
                aspectRatio = Double.parseDouble(aspectHeight);
            } catch (NumberFormatException exception) {
                aspectRatio = .4;
            }

            // If ratio exceeds 0.5, set it back to 0.4
            if (aspectRatio > 0.5) {
                aspectRatio = .4;
            }
        }
        return aspectRatio;
    }
}
