package com.banking.bankinglibrary.model.beans;

import java.util.Comparator;

/**
 * One step the user must go through after sign-in (a disclosure, a verification, the PIN, the
 * TOTP prompt, notification permission), with whether it has been handled yet.
 */
public class PostLoginCondition {

    /**
     * The kinds of step, in the order they are shown.
     */
    public enum PostLoginConditionType {
        SECONDARY_DISCLOSURE,
        E_SIGN,
        E_SIGN_NEW,
        TCPA,
        TCPA_NEW,
        EMAIL,
        LOGINID,
        PIN,
        TOTP_PROMPT,
        PERMISSION_PRIMING
    }

    public enum PostLoginConditionStatus {
        NOT_HANDLED,
        HANDLED
    }

    /**
     * Orders conditions by their type's place in PostLoginConditionType.
     */
    public static class PostLoginConditionComparator implements Comparator<PostLoginCondition> {
        @Override
        public int compare(PostLoginCondition first, PostLoginCondition second) {
            return first.getType().compareTo(second.getType());
        }
    }

    private final PostLoginConditionType mType;

    private PostLoginConditionStatus mStatus = PostLoginConditionStatus.NOT_HANDLED;

    public PostLoginCondition(PostLoginConditionType type) {
        mType = type;
    }

    public PostLoginConditionType getType() {
        return mType;
    }

    public PostLoginConditionStatus getStatus() {
        return mStatus;
    }

    public void setStatus(PostLoginConditionStatus status) {
        mStatus = status;
    }
}
