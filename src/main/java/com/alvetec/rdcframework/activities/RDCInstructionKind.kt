package com.alvetec.rdcframework.activities

// The instruction CameraInstructionActivity shows (intent extra "com.alvetec.deposit.instructionKind")
enum class RDCInstructionKind { FRONT, BACK, PREVIEW }
