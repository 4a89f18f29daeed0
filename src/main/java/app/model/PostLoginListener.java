/*
 * Receives the type of a post-login condition together with its current status.
 */
package app.model;

import com.banking.bankinglibrary.model.beans.PostLoginCondition;

/**
 * Post-login condition listener.
 */
public interface PostLoginListener {
    void onConditionUpdated(PostLoginCondition.PostLoginConditionType type, PostLoginCondition.PostLoginConditionStatus status);

}
