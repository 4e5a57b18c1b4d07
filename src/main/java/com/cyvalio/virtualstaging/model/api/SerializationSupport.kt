/*
 * Checks, for hand-written deserialization constructors, that every required field was read; the
 * opt-in allows the call to the internal throwMissingFieldException.
 */
@file:OptIn(InternalSerializationApi::class)

package com.cyvalio.virtualstaging.model.api

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * The check of a deserialization constructor: every required element (a bit of [required]) is among the
 * [seen] ones, else MissingFieldException names the missing keys of [descriptor]. Returns [first], the
 * constructor's first value, so the check runs before any value is used.
 */
internal fun <T> checkSeen(seen: Int, required: Int, descriptor: SerialDescriptor, first: T): T {
    // The infix and binds tighter than !=: seen 0b01 with required 0b11 masks to 0b01, which
    // differs from 0b11, so it throws.
    if (seen and required != required) throwMissingFieldException(seen, required, descriptor)
    return first
}
