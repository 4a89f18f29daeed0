package com.banking.bankinglibrary.model.JSON.userConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's profile statuses, handed over from the configuration's "profileStatus" list. A
 * status that is not valid asks the user to act.
 */
public class ProfileStatusConfiguration implements FeatureConfiguration
{
    private List<ProfileStatus> mProfileStatuses = new ArrayList<>();

    public List<ProfileStatus> getProfileStatuses() {
        return mProfileStatuses;
    }

    public void setProfileStatuses(List<ProfileStatus> profileStatuses) {
        mProfileStatuses = (profileStatuses == null) ? new ArrayList<ProfileStatus>() : profileStatuses;
    }

    /** The statuses, in their order, whose status block is not valid. */
    public List<ProfileStatus> getActionableStatuses() {
        List<ProfileStatus> actionable = new ArrayList<>();
        for (ProfileStatus profileStatus : mProfileStatuses) {
            if (profileStatus.getStatus() != null && !profileStatus.getStatus().isValid()) {
                actionable.add(profileStatus);
            }
        }
        return actionable;
    }
}
