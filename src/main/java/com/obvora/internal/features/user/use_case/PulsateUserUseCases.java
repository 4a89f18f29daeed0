/*
 * Holds the user feature's use cases as public final fields, each set once by the constructor, so
 * the group is passed around as one object. Java callers use the fields or the two getters.
 */
package com.obvora.internal.features.user.use_case;

import com.obvora.internal.features.user.use_case.cases.PulsateGetActiveUserAlias;
import com.obvora.internal.features.user.use_case.cases.PulsateSetActiveUserAlias;
import com.obvora.internal.features.user.use_case.cases.actions.PulsateDeleteUserActions;
import com.obvora.internal.features.user.use_case.cases.actions.PulsateGetUserActions;
import com.obvora.internal.features.user.use_case.cases.actions.PulsateInsertUserAction;
import com.obvora.internal.features.user.use_case.cases.data.PulsateGetUserData;
import com.obvora.internal.features.user.use_case.cases.data.PulsateUpdateUserData;
import com.obvora.internal.features.user.use_case.cases.updates.PulsateDeleteUserUpdates;
import com.obvora.internal.features.user.use_case.cases.updates.PulsateGetUserUpdates;
import com.obvora.internal.features.user.use_case.cases.updates.PulsateInsertUserUpdates;

/**
 * The user use cases, each one an invokable object: callers write {@code getUserData()} or
 * {@code getUserData.invoke()}.
 */
public final class PulsateUserUseCases {
    /**
     * Each field is public, so callers reach any use case directly. The two getters below return
     * the same objects as their fields.
     */
    public final PulsateGetUserData getUserData;
    public final PulsateUpdateUserData updateUserData;
    public final PulsateGetActiveUserAlias getActiveUserAlias;
    public final PulsateSetActiveUserAlias setActiveUserAlias;
    public final PulsateGetUserActions getUserActions;
    public final PulsateInsertUserAction insertUserAction;
    public final PulsateDeleteUserActions deleteUserActions;
    /**
     * getUserUpdates reads the queue that insertUserUpdates adds to. deleteUserUpdates removes
     * only the rows a send covered, matching each on key, value and time.
     */
    public final PulsateGetUserUpdates getUserUpdates;
    public final PulsateInsertUserUpdates insertUserUpdates;
    public final PulsateDeleteUserUpdates deleteUserUpdates;

    /**
     * Every parameter has its own type, so arguments in the wrong order fail to compile. Nulls are
     * stored as passed.
     */
    public PulsateUserUseCases(PulsateGetUserData getUserData, PulsateUpdateUserData updateUserData,
                               PulsateGetActiveUserAlias getActiveUserAlias, PulsateSetActiveUserAlias setActiveUserAlias,
                               PulsateGetUserActions getUserActions, PulsateInsertUserAction insertUserAction,
                               PulsateDeleteUserActions deleteUserActions, PulsateGetUserUpdates getUserUpdates,
                               PulsateInsertUserUpdates insertUserUpdates, PulsateDeleteUserUpdates deleteUserUpdates) {
        this.getUserData = getUserData;
        this.updateUserData = updateUserData;
        this.getActiveUserAlias = getActiveUserAlias;
        this.setActiveUserAlias = setActiveUserAlias;
        this.getUserActions = getUserActions;
        this.insertUserAction = insertUserAction;
        this.deleteUserActions = deleteUserActions;
        this.getUserUpdates = getUserUpdates;
        this.insertUserUpdates = insertUserUpdates;
        this.deleteUserUpdates = deleteUserUpdates;
    }

    /**
     * Returns the same object as the getUserData field.
     */
    public PulsateGetUserData getGetUserData() {
        return getUserData;
    }

    /**
     * Returns the same object as the insertUserAction field.
     */
    public PulsateInsertUserAction getInsertUserAction() {
        return insertUserAction;
    }
}
