// Stand-in for Mitek MiSnap's MiSnapAnalyzerResult: which of the frame checks a preview frame passed.
package com.miteksystems.misnap.analyzer;

import java.util.EnumSet;
import java.util.Set;

public class MiSnapAnalyzerResult {
    public enum FrameChecks { FOUR_CORNER_CONFIDENCE, HORIZONTAL_MINFILL, MIN_PADDING, GLARE }

    private final Set<FrameChecks> passed;

    public MiSnapAnalyzerResult(Set<FrameChecks> passed) {
        this.passed = passed.isEmpty() ? EnumSet.noneOf(FrameChecks.class) : EnumSet.copyOf(passed);
    }

    public boolean getCheckPassed(FrameChecks check) {
        return passed.contains(check);
    }
}
