package com.banking.uas.controllers

import com.banking.bankinglibrary.events.DialogConfirmationEvent

/**
 * Posted when the user answers the unified account summary's exit dialog; id is the chosen button.
 */
class UnifiedDialogConfirmationEvent(val id: Int) : DialogConfirmationEvent(id)
