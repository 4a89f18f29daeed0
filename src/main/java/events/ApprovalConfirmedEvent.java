package events;

import g3.ApprovalTarget;

/**
 * Posted when the user confirms an item's action on the approval detail; the detail screen closes
 * and hands the item (and a changed delivery date, if any) back to the approvals list.
 */
public class ApprovalConfirmedEvent {

    public final ApprovalTarget target;
    public final String date;

    public ApprovalConfirmedEvent(ApprovalTarget target, String date) {
        this.target = target;
        this.date = date;
    }
}
