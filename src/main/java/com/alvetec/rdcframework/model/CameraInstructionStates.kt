package com.alvetec.rdcframework.model

// Which step of a camera instruction the check drawing shows; 0 is the plain drawing
enum class CameraInstructionStates(val value: Int) {
    INSTRUCTION_STATE_NORMAL(0), INSTRUCTION_STATE_STEP1(1), INSTRUCTION_STATE_STEP2(2), INSTRUCTION_STATE_STEP3(3), INSTRUCTION_STATE_STEP4(4);

    companion object {
        fun fromValue(value: Int): CameraInstructionStates = values().firstOrNull { it.value == value } ?: INSTRUCTION_STATE_NORMAL

        fun stateForIndex(index: Int): CameraInstructionStates = fromValue(index)
    }
}
