package com.banking.bankinglibrary.activities.fragment

import androidx.compose.material.ModalBottomSheetState

// Suspends until the bottom sheet state change has finished.
internal suspend fun runSheetAction(sheetState: ModalBottomSheetState) {
	sheetState.show()
}
