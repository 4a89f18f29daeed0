/*
 * Wraps a ViewStructure, kept in an Object field, and forwards each setter and getExtras to the
 * matching ViewStructure method through the static ViewStructureApi helpers, casting the field
 * back on every call. Instances come from the constructor or of(), for example the structure that
 * ContentCaptureViewSession.createVirtualStructure returns. A caller fills in id, class name,
 * text, description, dimensions and text style, then getStructure hands back the raw
 * ViewStructure, which is the type notifyViewAppeared takes.
 */
package contentcapture;

import android.os.Bundle;
import android.view.ViewStructure;

public class ViewStructureWrapper {

    /**
     * Only ever set from a ViewStructure parameter, so every cast back to ViewStructure below
     * holds.
     */
    public final Object structure;

    public ViewStructureWrapper(ViewStructure structure) {
        this.structure = structure;
    }

    public static ViewStructureWrapper of(ViewStructure structure) {
        return new ViewStructureWrapper(structure);
    }

    public Bundle getExtras() {
        return ViewStructureApi.getExtras((ViewStructure) structure);
    }

    public void setClassName(String className) {
        ViewStructureApi.setClassName((ViewStructure) structure, className);
    }

    public void setText(CharSequence text) {
        ViewStructureApi.setText((ViewStructure) structure, text);
    }

    public void setContentDescription(CharSequence contentDescription) {
        ViewStructureApi.setContentDescription((ViewStructure) structure, contentDescription);
    }

    /**
     * The four values go to ViewStructure.setId in the same order: virtual id, package name, class
     * name, then view id string.
     */
    public void setId(int virtualViewId, String packageName, String className, String viewId) {
        ViewStructureApi.setId((ViewStructure) structure, virtualViewId, packageName, className, viewId);
    }

    /**
     * Arguments run left, top, right and bottom padding, then width and height, and are passed
     * straight through in that order.
     */
    public void setDimens(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom, int width, int height) {
        ViewStructureApi.setDimens((ViewStructure) structure, paddingLeft, paddingTop, paddingRight, paddingBottom, width, height);
    }

    /**
     * textSize is a float, while the two colors and style are ints; all four are passed on
     * unchanged.
     */
    public void setTextStyle(float textSize, int foregroundColor, int backgroundColor, int style) {
        ViewStructureApi.setTextStyle((ViewStructure) structure, textSize, foregroundColor, backgroundColor, style);
    }

    /**
     * Returns the same object given at construction, cast back to ViewStructure, for calls that
     * need the raw type.
     */
    public ViewStructure getStructure() {
        return (ViewStructure) structure;
    }

    public static class ViewStructureApi {
        public static void setText(ViewStructure structure, CharSequence text) {
            structure.setText(text);
        }

        public static void setContentDescription(ViewStructure structure, CharSequence contentDescription) {
            structure.setContentDescription(contentDescription);
        }

        public static void setId(ViewStructure structure, int virtualViewId, String packageName, String className, String viewId) {
            structure.setId(virtualViewId, packageName, className, viewId);
        }

        public static void setDimens(ViewStructure structure, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom, int width, int height) {
            structure.setDimens(paddingLeft, paddingTop, paddingRight, paddingBottom, width, height);
        }

        public static void setTextStyle(ViewStructure structure, float textSize, int foregroundColor, int backgroundColor, int style) {
            structure.setTextStyle(textSize, foregroundColor, backgroundColor, style);
        }

        public static void setClassName(ViewStructure structure, String className) {
            structure.setClassName(className);
        }

        public static Bundle getExtras(ViewStructure structure) {
            return structure.getExtras();
        }
    }
}
